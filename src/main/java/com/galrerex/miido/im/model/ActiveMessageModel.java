package com.galrerex.miido.im.model;

/**
 * An activity message (custom IM message 101): type 0 shows imgUrl as a picture, other types
 * open htmlUrl.
 */
public class ActiveMessageModel {

    private int type;
    private String title;
    private String imgUrl;
    private String htmlUrl;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }
}
