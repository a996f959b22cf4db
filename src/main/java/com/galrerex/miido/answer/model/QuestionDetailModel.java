package com.galrerex.miido.answer.model;

import com.config.BaseModel;

import java.util.List;

/**
 * One question with the current user's state on it and the first page of its answers. Code 2
 * means the question no longer exists.
 */
public class QuestionDetailModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    /**
     * id and questionid both hold the question's id. hasrecommend is 1 once the question has been
     * recommended (the author may then no longer edit or delete it); hasfollow and hasanswer are 1
     * when the current user follows/has answered it; draftid is the user's saved draft answer, 0
     * for none; tags are comma-separated.
     */
    public static class DatainfoBean {
        private int id;
        private int questionid;
        private String userid;
        private String title;
        private String desc;
        private String tags;
        private int hasrecommend;
        private int followcount;
        private int answercount;
        private int hasfollow;
        private int hasanswer;
        private int draftid;
        private List<AnswerImagesBean> images;
        private AnswerListModel.DatainfoBean answers;

        public int getId() {
            return id;
        }

        public int getQuestionid() {
            return questionid;
        }

        public String getUserid() {
            return userid;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getTags() {
            return tags;
        }

        public int getHasrecommend() {
            return hasrecommend;
        }

        public int getFollowcount() {
            return followcount;
        }

        public void setFollowcount(int followcount) {
            this.followcount = followcount;
        }

        public int getAnswercount() {
            return answercount;
        }

        public int getHasfollow() {
            return hasfollow;
        }

        public void setHasfollow(int hasfollow) {
            this.hasfollow = hasfollow;
        }

        public int getHasanswer() {
            return hasanswer;
        }

        public int getDraftid() {
            return draftid;
        }

        public List<AnswerImagesBean> getImages() {
            return images;
        }

        public AnswerListModel.DatainfoBean getAnswers() {
            return answers;
        }
    }
}
