package com.dalvivan.questions.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * One class-quiz question: the question (title, image URL in remark, its library node and source)
 * and its options. Serializable, because the editor receives it whole as an extra; the class
 * question list reuses DatainfoBean, whose id is then the id of the question in the class.
 */
public class QuestionDetailModel extends BaseModel implements Serializable {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean implements Serializable {
        private int id;
        private QuestionBean question;
        private List<SelectBean> select;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public QuestionBean getQuestion() {
            return question;
        }

        public void setQuestion(QuestionBean question) {
            this.question = question;
        }

        public List<SelectBean> getSelect() {
            return select;
        }

        public void setSelect(List<SelectBean> select) {
            this.select = select;
        }

        /**
         * remark holds the URL of the question's image; linked is the library node it belongs to.
         */
        public static class QuestionBean implements Serializable {
            private int id;
            private String title;
            private String remark;
            private int source;
            private int linked;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getSource() {
                return source;
            }

            public void setSource(int source) {
                this.source = source;
            }

            public int getLinked() {
                return linked;
            }

            public void setLinked(int linked) {
                this.linked = linked;
            }
        }

        /**
         * One option: its letter (tag), its text and whether it is the right answer (1).
         */
        public static class SelectBean implements Serializable {
            private String tag;
            private String content;
            private int isRightanswer;

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getIsRightanswer() {
                return isRightanswer;
            }

            public void setIsRightanswer(int isRightanswer) {
                this.isRightanswer = isRightanswer;
            }
        }
    }
}
