/*
 * Models the reply status of one notice: the class names it went to and four lists of per-person
 * entries. LookReplyActivity copies wdList into its unread list, ydList into its read list,
 * wqrList into its not-replied list and yqrList into its replied list, and then filters each list
 * by class.
 */
package com.dalvivan.grade.model;

import com.config.BaseModel;

import java.util.List;

public class NoticeReplyModel extends BaseModel{

    /**
     * Payload of the response. LookReplyActivity treats a null value as a failed load.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * Each name can be picked as the class filter. LookReplyActivity selects the first one by
         * default and hides its class chooser when this list is empty.
         */
        private List<String> classNames;
        private List<ReplyListBean> wdList;
        private List<ReplyListBean> wqrList;
        private List<ReplyListBean> ydList;
        private List<ReplyListBean> yqrList;

        public List<String> getClassNames() {
            return classNames;
        }

        public void setClassNames(List<String> classNames) {
            this.classNames = classNames;
        }

        public List<ReplyListBean> getWdList() {
            return wdList;
        }

        public void setWdList(List<ReplyListBean> wdList) {
            this.wdList = wdList;
        }

        public List<ReplyListBean> getWqrList() {
            return wqrList;
        }

        public void setWqrList(List<ReplyListBean> wqrList) {
            this.wqrList = wqrList;
        }

        public List<ReplyListBean> getYdList() {
            return ydList;
        }

        public void setYdList(List<ReplyListBean> ydList) {
            this.ydList = ydList;
        }

        public List<ReplyListBean> getYqrList() {
            return yqrList;
        }

        public void setYqrList(List<ReplyListBean> yqrList) {
            this.yqrList = yqrList;
        }

        public static class ReplyListBean {

            /**
             * When a class is selected, an entry is kept only if its className exactly equals that
             * class name.
             */
            private String classId;
            private String className;
            /**
             * Passed on as the miidoId extra when a row is tapped, and GuardiansPhoneActivity uses
             * it to fetch guardian data.
             */
            private String miidoid;
            private String name;
            /**
             * Kept as the raw string; nothing here parses it.
             */
            private String readtime;

            public String getClassId() {
                return classId;
            }

            public void setClassId(String classId) {
                this.classId = classId;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public String getMiidoid() {
                return miidoid;
            }

            public void setMiidoid(String miidoid) {
                this.miidoid = miidoid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getReadtime() {
                return readtime;
            }

            public void setReadtime(String readtime) {
                this.readtime = readtime;
            }
        }
    }
}
