// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import java.io.File;

/** A voice recording. */
public class TIMSoundElem extends TIMElem {
    private String path = "";
    private long duration;
    private String uuid = "";

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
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

    public long getDataSize() {
        return new File(path).length();
    }

    /** Copies the recording to path. */
    public void getSoundToFile(String path, TIMCallBack cb) {
        IMCloud.get().copyFile(this.path, path, cb);
    }

    void upload(String uuid) {
        if (this.uuid.isEmpty()) {
            this.uuid = uuid;
        }
    }
}
