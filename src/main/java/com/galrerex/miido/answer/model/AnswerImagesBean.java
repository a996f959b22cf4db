package com.galrerex.miido.answer.model;

/**
 * An image of a question or an answer as the server returns it: content is the full picture
 * address, remark the thumbnail address.
 */
public class AnswerImagesBean {

    private String content;
    private String remark;

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }
}
