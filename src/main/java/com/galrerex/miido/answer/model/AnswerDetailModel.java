package com.galrerex.miido.answer.model;

import com.config.BaseModel;

import java.util.List;

/**
 * One answer with the current user's state on it and the first page of its comments; also the
 * reply for a saved draft answer. Code 2 means the answer no longer exists.
 */
public class AnswerDetailModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    /**
     * title is the question's title. replytime and updatetime are equal until the answer is
     * edited. hascollection, haslike and hashit are 1 when the current user collected, liked or
     * disliked it; isanonymous is 1 for an anonymous answer; draftid is the draft it came from.
     */
    public static class DatainfoBean {
        private int id;
        private int questionid;
        private String userid;
        private String title;
        private String nickname;
        private String headimg;
        private int role;
        private String answer;
        private String replytime;
        private String updatetime;
        private int isanonymous;
        private int draftid;
        private int hascollection;
        private int collectcount;
        private int commentcount;
        private int likecount;
        private int hitcount;
        private int haslike;
        private int hashit;
        private List<AnswerImagesBean> images;
        private CommentListModel.DatainfoBean comments;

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

        public String getNickname() {
            return nickname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public int getRole() {
            return role;
        }

        public String getAnswer() {
            return answer;
        }

        public String getReplytime() {
            return replytime;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public int getIsanonymous() {
            return isanonymous;
        }

        public int getDraftid() {
            return draftid;
        }

        public int getHascollection() {
            return hascollection;
        }

        public void setHascollection(int hascollection) {
            this.hascollection = hascollection;
        }

        public int getCollectcount() {
            return collectcount;
        }

        public void setCollectcount(int collectcount) {
            this.collectcount = collectcount;
        }

        public int getCommentcount() {
            return commentcount;
        }

        public int getLikecount() {
            return likecount;
        }

        public void setLikecount(int likecount) {
            this.likecount = likecount;
        }

        public int getHitcount() {
            return hitcount;
        }

        public void setHitcount(int hitcount) {
            this.hitcount = hitcount;
        }

        public int getHaslike() {
            return haslike;
        }

        public void setHaslike(int haslike) {
            this.haslike = haslike;
        }

        public int getHashit() {
            return hashit;
        }

        public void setHashit(int hashit) {
            this.hashit = hashit;
        }

        public List<AnswerImagesBean> getImages() {
            return images;
        }

        public CommentListModel.DatainfoBean getComments() {
            return comments;
        }
    }
}
