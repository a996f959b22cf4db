package com.galrerex.miido.answer.model;

import com.config.BaseModel;

import java.util.List;

/**
 * A page of the current user's answers and the total count.
 */
public class MyAnswerModel extends BaseModel {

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
         * One answer: title is the question's title.
         */
        public static class RowsBean {
            private int id;
            private String title;
            private String answer;
            private String updatetime;
            private int likecount;
            private int commentcount;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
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
        }
    }
}
