/*
 * Holds the parsed answer-report reply: a DatainfoBean with the knowledge count, one
 * AnswerReportBean day summary and a list of RowsBean, one per answered question. The activity
 * reads getCode() from BaseModel first, then treats a null datainfo or a null answerReport as no
 * data, and a null or empty rows list as no questions. The beans only store values, and their int
 * fields stay 0 until set.
 */
package com.garrelor.question.model;

import com.config.BaseModel;

import java.util.List;

public class QuestionIndexModel extends BaseModel {

    /**
     * May be null even in a successful reply, so the activity checks it before reading anything
     * inside.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        /**
         * Shown in the summary header after being converted to a string.
         */
        private int knowledgeCount;
        /**
         * Null means there is no report for the requested day: the first load then shows the empty
         * layout, and a date query shows a toast.
         */
        private AnswerReportBean answerReport;
        /**
         * Copied into the activity's adapter-backed list; null is handled like an empty list.
         */
        private List<RowsBean> rows;

        public AnswerReportBean getAnswerReport() {
            return answerReport;
        }

        public void setAnswerReport(AnswerReportBean answerReport) {
            this.answerReport = answerReport;
        }

        public int getKnowledgeCount() {
            return knowledgeCount;
        }

        public void setKnowledgeCount(int knowledgeCount) {
            this.knowledgeCount = knowledgeCount;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }



        /**
         * One answered question; tapping its row passes questionid, isright, both answers and rate
         * to the detail screen.
         */
        public static class RowsBean {

            /**
             * Sent to the detail screen as text with a percent sign added, so 75 becomes "75%".
             */
            private int rate;
            private int questionid;
            /**
             * Forwarded unchanged as an int to the detail screen.
             */
            private int isright;
            private String rightanswer;
            private String commitanswer;
            private String title;
            private String imgurl;

            public int getRate() {
                return rate;
            }

            public void setRate(int rate) {
                this.rate = rate;
            }

            public int getQuestionid() {
                return questionid;
            }

            public void setQuestionid(int questionid) {
                this.questionid = questionid;
            }

            public int getIsright() {
                return isright;
            }

            public void setIsright(int isright) {
                this.isright = isright;
            }

            public String getRightanswer() {
                return rightanswer;
            }

            public void setRightanswer(String rightanswer) {
                this.rightanswer = rightanswer;
            }

            public String getCommitanswer() {
                return commitanswer;
            }

            public void setCommitanswer(String commitanswer) {
                this.commitanswer = commitanswer;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }
        }

        /**
         * Day summary that drives the header numbers, the cover page and the share text.
         */
        public static class AnswerReportBean {

            private String miidoid;
            /**
             * Compared as text with today's and yesterday's dates formatted by
             * AppUtils.formatDate, and reused as the calendar's selected date and in the share
             * link, so the labels only match when it has that same format.
             */
            private String date;
            /**
             * Shown with the suffix 题 in both the summary and the cover page.
             */
            private int answerCount;
            /**
             * Shown as the first argument of the class-percent text, ahead of classRet.
             */
            private int rightCount;
            private int lastIsRight;
            private String lastQuestion;
            /**
             * Shown with the suffix 个 in both the summary and the cover page.
             */
            private int beanCount;
            /**
             * Treated as a percentage: 50 or more shows the share layout and allows the cover
             * page, and 80 or more picks the second cover background and the leave5 title.
             */
            private int avgRet;
            /**
             * Shown with a percent sign appended inside the class-percent text.
             */
            private int classRet;

            public String getMiidoid() {
                return miidoid;
            }

            public void setMiidoid(String miidoid) {
                this.miidoid = miidoid;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getAnswerCount() {
                return answerCount;
            }

            public void setAnswerCount(int answerCount) {
                this.answerCount = answerCount;
            }

            public int getRightCount() {
                return rightCount;
            }

            public void setRightCount(int rightCount) {
                this.rightCount = rightCount;
            }

            public int getLastIsRight() {
                return lastIsRight;
            }

            public void setLastIsRight(int lastIsRight) {
                this.lastIsRight = lastIsRight;
            }

            public String getLastQuestion() {
                return lastQuestion;
            }

            public void setLastQuestion(String lastQuestion) {
                this.lastQuestion = lastQuestion;
            }

            public int getBeanCount() {
                return beanCount;
            }

            public void setBeanCount(int beanCount) {
                this.beanCount = beanCount;
            }

            public int getAvgRet() {
                return avgRet;
            }

            public void setAvgRet(int avgRet) {
                this.avgRet = avgRet;
            }

            public int getClassRet() {
                return classRet;
            }

            public void setClassRet(int classRet) {
                this.classRet = classRet;
            }
        }
    }
}
