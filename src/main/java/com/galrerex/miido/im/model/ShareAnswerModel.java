package com.galrerex.miido.im.model;

/**
 * A shared question (type 1) or answer (type 2) of the Q&A (custom IM message 104).
 */
public class ShareAnswerModel {

    private String title;
    private String content;
    private int id;
    private int type;
    private String imageUrl;

    public ShareAnswerModel(String title, String content, int id, int type) {
        this.title = title;
        this.content = content;
        this.id = id;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
