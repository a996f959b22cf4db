package com.galrerex.miido.answer.model;

import com.config.BaseModel;

import java.util.List;

/**
 * A page of questions (the Q&A lists and the home page's question section) and the total count.
 */
public class QuestionModel extends BaseModel {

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
         * One question: tags are comma-separated, readcount is the number of views.
         */
        public static class RowsBean {
            private int questionid;
            private String title;
            private String tags;
            private int readcount;
            private List<ImagesBean> images;

            public int getQuestionid() {
                return questionid;
            }

            public String getTitle() {
                return title;
            }

            public String getTags() {
                return tags;
            }

            public int getReadcount() {
                return readcount;
            }

            public List<ImagesBean> getImages() {
                return images;
            }

            /**
             * An image of the question; remark is the thumbnail address.
             */
            public static class ImagesBean {
                private String content;
                private String remark;

                public String getRemark() {
                    return remark;
                }
            }
        }
    }
}
