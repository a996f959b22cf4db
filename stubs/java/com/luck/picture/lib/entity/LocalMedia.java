// Stand-in for PictureSelector (com.luck.picture.lib.entity.LocalMedia): one picked item, a local
// file path.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
