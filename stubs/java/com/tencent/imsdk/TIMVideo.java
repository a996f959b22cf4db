// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import java.io.File;

/** The video file of a video message. */
public class TIMVideo {
    private String path = "";
    private String type = "";
    private long duration;
    private String uuid = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUuid() {
        return uuid;
    }

    public long getSize() {
        return new File(path).length();
    }

    /** Copies the video to path. */
    public void getVideo(String path, TIMCallBack cb) {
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
