package com.common;

import java.io.Serializable;

/**
 * A document or audio file found on the device: its kind (from the name's suffix), title, path
 * and size in bytes. Passed back from the file chooser as a Serializable extra.
 */
public class FileModel implements Serializable {

    public enum FileType {
        FILE_DOC, FILE_XLS, FILE_PPT, FILE_TXT, FILE_PDF, FILE_MP3, FILE_NONE
    }

    private FileType type;
    private String name;
    private String path;
    private long size;

    public FileModel(FileType type, String name, String path, long size) {
        this.type = type;
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public FileType getType() {
        return type;
    }

    /** The same kind as getType. */
    public FileType getFileType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
