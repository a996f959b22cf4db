package com.galrerex.miido.association.model;

/**
 * An association post shared into a chat: title, post id and text.
 */
public class AssociationArticleToImVo {
    private String name;
    private int articleId;
    private String content;

    public AssociationArticleToImVo(String name, int articleId, String content) {
        this.name = name;
        this.articleId = articleId;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getContent() {
        return content;
    }
}
