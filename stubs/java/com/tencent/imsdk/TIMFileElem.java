// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import java.io.File;

/** A file. */
public class TIMFileElem extends TIMElem {
    private String path = "";
    private String fileName = "";
    private String uuid = "";

    public TIMFileElem() {
        type = TIMElemType.File;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    public String getUuid() {
        return uuid;
    }

    public long getFileSize() {
        return new File(path).length();
    }

    /** Copies the file to path. */
    public void getToFile(String path, TIMCallBack cb) {
        IMCloud.get().copyFile(this.path, path, cb);
    }

    void upload(String uuid) {
        if (this.uuid.isEmpty()) {
            this.uuid = uuid;
        }
    }
}
