package com.galrerex.miido.answer.model;

import com.config.BaseModel;

import java.util.List;

/**
 * A page of the questions the current user asked and the total count.
 */
public class MyQuestionModel extends BaseModel {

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
         * One question and how many answers it has.
         */
        public static class RowsBean {
            private int questionid;
            private String title;
            private String updatetime;
            private int answercount;

            public int getQuestionid() {
                return questionid;
            }

            public String getTitle() {
                return title;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public int getAnswercount() {
                return answercount;
            }
        }
    }
}
