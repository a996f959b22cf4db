// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import java.io.File;

/** The cover picture of a video message. */
public class TIMSnapshot {
    private String path = "";
    private String type = "";
    private long width;
    private long height;
    private String uuid = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public String getUuid() {
        return uuid;
    }

    public long getSize() {
        return new File(path).length();
    }

    /** Copies the picture to path. */
    public void getImage(String path, TIMCallBack cb) {
        IMCloud.get().copyFile(this.path, path, cb);
    }

    void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    String getPath() {
        return path;
    }

    void upload(String uuid) {
        if (this.uuid.isEmpty()) {
            this.uuid = uuid;
        }
    }
}
