package com.dalvivan.questions.model;

import com.config.BaseModel;

import java.util.List;

/**
 * Live result of a published question: the question and its options, the class size and how many
 * students answered, answered right and answered wrong, and the right rate in percent.
 */
public class QuestionResultModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private QuestionDetailModel.DatainfoBean.QuestionBean question;
        private List<QuestionDetailModel.DatainfoBean.SelectBean> select;
        private int classCount;
        private int commitCount;
        private int rightCount;
        private int wrongCount;
        private int rate;

        public QuestionDetailModel.DatainfoBean.QuestionBean getQuestion() {
            return question;
        }

        public void setQuestion(QuestionDetailModel.DatainfoBean.QuestionBean question) {
            this.question = question;
        }

        public List<QuestionDetailModel.DatainfoBean.SelectBean> getSelect() {
            return select;
        }

        public void setSelect(List<QuestionDetailModel.DatainfoBean.SelectBean> select) {
            this.select = select;
        }

        public int getClassCount() {
            return classCount;
        }

        public void setClassCount(int classCount) {
            this.classCount = classCount;
        }

        public int getCommitCount() {
            return commitCount;
        }

        public void setCommitCount(int commitCount) {
            this.commitCount = commitCount;
        }

        public int getRightCount() {
            return rightCount;
        }

        public void setRightCount(int rightCount) {
            this.rightCount = rightCount;
        }

        public int getWrongCount() {
            return wrongCount;
        }

        public void setWrongCount(int wrongCount) {
            this.wrongCount = wrongCount;
        }

        public int getRate() {
            return rate;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }
    }
}
