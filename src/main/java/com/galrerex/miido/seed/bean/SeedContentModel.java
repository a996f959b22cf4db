package com.galrerex.miido.seed.bean;

import java.io.Serializable;

/**
 * One content item of a seed or a watering. type: 0 text, 1 voice, 2 image, 3 video; content is the text or
 * the media URL; remark is the voice duration in seconds, or the thumbnail/cover URL of an image or video.
 */
public class SeedContentModel implements Serializable {
    private int type;
    private String content;
    private String remark;
    private int width;
    private int height;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
