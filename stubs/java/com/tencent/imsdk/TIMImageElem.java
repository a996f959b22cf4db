// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/** An image; the sizes (getImageList) exist once the message was sent. */
public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level = 1;
    private final List<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    /** 0 sends the original, 1 a compressed copy (kept for the caller; the file is stored as is). */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<TIMImage> getImageList() {
        return new ArrayList<>(imageList);
    }

    /** Called when the message is stored: makes the Original, Large and Thumb entries from the file. */
    void upload(String uuid) {
        if (!imageList.isEmpty() || path.isEmpty()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        long w = Math.max(options.outWidth, 0);
        long h = Math.max(options.outHeight, 0);
        imageList.add(new TIMImage(TIMImageType.Original, path, uuid, w, h));
        imageList.add(new TIMImage(TIMImageType.Large, path, uuid, scaled(w, w, h, 720), scaled(h, w, h, 720)));
        imageList.add(new TIMImage(TIMImageType.Thumb, path, uuid, scaled(w, w, h, 198), scaled(h, w, h, 198)));
    }

    private static long scaled(long side, long w, long h, long max) {
        long longest = Math.max(w, h);
        return longest <= max ? side : side * max / longest;
    }
}
