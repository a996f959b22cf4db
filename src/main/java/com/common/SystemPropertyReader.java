package com.common;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the system build properties (build.prop under the system directory), which tell the
 * vendor ROM apart.
 */
public class SystemPropertyReader {

    private final Properties properties = new Properties();

    private SystemPropertyReader() throws IOException {
        InputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    /** Reads the properties afresh; fails when the file cannot be read. */
    public static SystemPropertyReader getInstance() throws IOException {
        return new SystemPropertyReader();
    }

    public boolean hasProperty(String key) {
        return properties.containsKey(key);
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
