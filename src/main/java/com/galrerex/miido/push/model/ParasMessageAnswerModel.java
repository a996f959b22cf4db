package com.galrerex.miido.push.model;

/**
 * Paras of an answer notification (command 350): which question or answer the tap opens. Type 1
 * and 3 open the question, 2, 4 and 5 the answer; other types open the answer message list.
 */
public class ParasMessageAnswerModel {
    private int type;
    private int questionid;
    private int answerid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public int getAnswerid() {
        return answerid;
    }

    public void setAnswerid(int answerid) {
        this.answerid = answerid;
    }
}
