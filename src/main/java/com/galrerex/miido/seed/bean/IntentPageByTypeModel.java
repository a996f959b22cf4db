package com.galrerex.miido.seed.bean;

/**
 * A jump target as the server and the web pages describe it. jumpType: 0 open the URL preContent + content,
 * 1 seed detail (content = seed id), 2 shop page, 3 question (content = question id), 4 listen page,
 * 6 short videos, 8 association home. cover and title are shown where it is listed as a course.
 * Setters are there for the JSON binder used by the web bridge.
 */
public class IntentPageByTypeModel {
    private int jumpType;
    private String preContent;
    private String content;
    private String cover;
    private String title;

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getPreContent() {
        return preContent;
    }

    public void setPreContent(String preContent) {
        this.preContent = preContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
