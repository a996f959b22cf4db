package com.common;

import java.io.Serializable;

/**
 * One evaluation of a student as the backend lists it: its type (1 and 3 rewards, others
 * criticism), the bean score, tag, content, who sent it and when (addtime, "yyyy-MM-dd HH:mm:ss").
 * Passed between screens as a Serializable extra.
 */
public class DeviceEvaluateEntity implements Serializable {

    private int type;
    private int score;
    private String tag;
    private String content;
    private String sendname;
    private String addtime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendname() {
        return sendname;
    }

    public void setSendname(String sendname) {
        this.sendname = sendname;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
