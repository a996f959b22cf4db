package com.valledex.net.model;

/**
 * A short video shared into a chat: title, text, the share page, the video id and its cover.
 */
public class ShopShareDetailModel {

    private String title;
    private String content;
    private String redirectUrl;
    private String videoId;
    private String imageUrl;

    public ShopShareDetailModel(String title, String content, String redirectUrl, String videoId, String imageUrl) {
        this.title = title;
        this.content = content;
        this.redirectUrl = redirectUrl;
        this.videoId = videoId;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
