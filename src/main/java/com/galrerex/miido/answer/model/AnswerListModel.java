package com.galrerex.miido.answer.model;

import com.config.BaseModel;

import java.util.List;

/**
 * A page of answers to one question and the total count; each answer carries its first comments.
 */
public class AnswerListModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * One answer: role is 1 for a teacher; comments is the first page of its comments, while
         * commentcount counts them all.
         */
        public static class RowsBean {
            private int id;
            private String userid;
            private String nickname;
            private String headimg;
            private int role;
            private String answer;
            private String updatetime;
            private int likecount;
            private int commentcount;
            private List<AnswerImagesBean> images;
            private CommentListModel.DatainfoBean comments;

            public int getId() {
                return id;
            }

            public String getUserid() {
                return userid;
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

            public String getUpdatetime() {
                return updatetime;
            }

            public int getLikecount() {
                return likecount;
            }

            public void setLikecount(int likecount) {
                this.likecount = likecount;
            }

            public int getCommentcount() {
                return commentcount;
            }

            public void setCommentcount(int commentcount) {
                this.commentcount = commentcount;
            }

            public List<AnswerImagesBean> getImages() {
                return images;
            }

            public CommentListModel.DatainfoBean getComments() {
                return comments;
            }
        }
    }
}
