package com.galrerex.miido.answer.model;

import com.config.BaseModel;

import java.util.List;

/**
 * A page of the questions the current user follows and the total count.
 */
public class MuFocusModel extends BaseModel {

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
         * One followed question with its answer and follower counts.
         */
        public static class RowsBean {
            private int questionid;
            private String title;
            private int answercount;
            private int followcount;

            public int getQuestionid() {
                return questionid;
            }

            public String getTitle() {
                return title;
            }

            public int getAnswercount() {
                return answercount;
            }

            public int getFollowcount() {
                return followcount;
            }
        }
    }
}
