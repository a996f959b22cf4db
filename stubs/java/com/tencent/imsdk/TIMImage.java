// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import android.net.Uri;

import java.io.File;

/** One size of a sent image. The "upload" keeps the sender's file, so the URL is a file:// URL. */
public class TIMImage {
    private final TIMImageType type;
    private final String path;
    private final String uuid;
    private final long width;
    private final long height;

    TIMImage(TIMImageType type, String path, String uuid, long width, long height) {
        this.type = type;
        this.path = path;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        return Uri.fromFile(new File(path)).toString();
    }

    public String getUuid() {
        return uuid;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public long getSize() {
        return new File(path).length();
    }

    /** Copies the image to path. */
    public void getImage(String path, TIMCallBack cb) {
        IMCloud.get().copyFile(this.path, path, cb);
    }
}
