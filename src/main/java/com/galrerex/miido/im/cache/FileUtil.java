package com.galrerex.miido.im.cache;

import android.os.Environment;

import com.config.BaseApplication;

import java.io.File;

/**
 * Where the chat keeps files: downloads saved by the user, and a cache for sounds and covers.
 */
public class FileUtil {

    private FileUtil() {
    }

    /** Whether a file of this name is in the public folder of this type (e.g. DIRECTORY_DOWNLOADS). */
    public static boolean isFileExist(String fileName, String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        return new File(dir, fileName).exists();
    }

    /** The path in the downloads folder for a saved file; the folder is made when missing. */
    public static String getFilePath(String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    /** The path in the app's cache folder for a file fetched or made by the chat. */
    public static String getCacheFilePath(String fileName) {
        File dir = new File(BaseApplication.getInstance().getCacheDir(), "im");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
