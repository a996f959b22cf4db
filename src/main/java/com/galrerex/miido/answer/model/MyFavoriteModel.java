package com.galrerex.miido.answer.model;

import com.config.BaseModel;

import java.util.List;

/**
 * A page of the answers the current user collected and the total count.
 */
public class MyFavoriteModel extends BaseModel {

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
         * One collected answer: id is the answer's id, title the question's title, role 1 a teacher author.
         */
        public static class RowsBean {
            private int id;
            private String nickname;
            private String headimg;
            private int role;
            private String title;
            private String answer;
            private String updatetime;
            private int likecount;
            private int commentcount;

            public int getId() {
                return id;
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

            public int getCommentcount() {
                return commentcount;
            }
        }
    }
}
