package com.galrerex.miido.answer.model;

import java.io.Serializable;

/**
 * An image picked for a question, an answer or a post: content is the full picture address,
 * remark the thumbnail address. Serializable so lists of it travel in intent extras, and sent to
 * the server as JSON with these two field names.
 */
public class ImageModel implements Serializable {

    private String content;
    private String remark;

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
}
