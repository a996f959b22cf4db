package com.galrerex.miido.answer.model;

import com.config.BaseModel;

import java.util.List;

/**
 * A page of comments on an answer and the total count. The same page shape also comes inside an
 * answer's detail and inside each row of a question's answer list.
 */
public class CommentListModel extends BaseModel {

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
         * One comment. role and atrole are 1 for a teacher; atusername is set when the comment
         * replies to another user. haslike/hashit are 1 when the current user liked/disliked it,
         * likecount/hitcount the totals.
         */
        public static class RowsBean {
            private int id;
            private String userid;
            private String nickname;
            private String headimg;
            private int role;
            private String atusername;
            private int atrole;
            private String comment;
            private String commtime;
            private int likecount;
            private int hitcount;
            private int haslike;
            private int hashit;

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

            public String getAtusername() {
                return atusername;
            }

            public int getAtrole() {
                return atrole;
            }

            public String getComment() {
                return comment;
            }

            public String getCommtime() {
                return commtime;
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
        }
    }
}
