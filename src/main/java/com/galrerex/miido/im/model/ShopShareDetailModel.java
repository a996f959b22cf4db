package com.galrerex.miido.im.model;

/**
 * A shared shop or news page (custom IM message 0x66 / 0x69); command is set by the receiver to
 * pick the web container.
 */
public class ShopShareDetailModel {

    private String title;
    private String content;
    private String redirectUrl;
    private String imageUrl;
    private transient int command;

    public ShopShareDetailModel(String title, String content, String redirectUrl, String imageUrl) {
        this.title = title;
        this.content = content;
        this.redirectUrl = redirectUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }
}
