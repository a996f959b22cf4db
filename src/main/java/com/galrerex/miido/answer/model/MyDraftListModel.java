package com.galrerex.miido.answer.model;

import com.config.BaseModel;

import java.util.List;

/**
 * A page of the current user's saved draft answers and the total count.
 */
public class MyDraftListModel extends BaseModel {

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
         * One draft: id is the draft's id, questionid and title those of the question it answers, addtime when it was saved.
         */
        public static class RowsBean {
            private int id;
            private int questionid;
            private String title;
            private String answer;
            private String addtime;

            public int getId() {
                return id;
            }

            public int getQuestionid() {
                return questionid;
            }

            public String getTitle() {
                return title;
            }

            public String getAnswer() {
                return answer;
            }

            public String getAddtime() {
                return addtime;
            }
        }
    }
}
