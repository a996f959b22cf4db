package com.syvaza.ninegridview;

import java.io.Serializable;

/**
 * 九宫格中一张图片：缩略图地址与大图（原图）地址。
 */
public class ImageInfo implements Serializable {

    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    /** 原图地址，即大图地址。 */
    public void setOriginalUrl(String originalUrl) {
        setBigImageUrl(originalUrl);
    }
}
