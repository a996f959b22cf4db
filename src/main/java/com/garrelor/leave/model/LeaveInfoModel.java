package com.garrelor.leave.model;

import com.config.BaseModel;

import java.util.List;

/**
 * Reply body for a page of the child's leave requests (code 27): the class teacher's name, the
 * page number, the total count and the rows of the page. type, state and the ids come as strings.
 */
public class LeaveInfoModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private String bzr;
        private int pagenow;
        private int total;
        private List<RowsBean> rows;

        public String getBzr() {
            return bzr;
        }

        public void setBzr(String bzr) {
            this.bzr = bzr;
        }

        public int getPagenow() {
            return pagenow;
        }

        public void setPagenow(int pagenow) {
            this.pagenow = pagenow;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {

            private String id;
            private String type;
            private String state;
            private String fortime;
            private String content;
            private String addtime;
            private String applyer;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getFortime() {
                return fortime;
            }

            public void setFortime(String fortime) {
                this.fortime = fortime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public String getApplyer() {
                return applyer;
            }

            public void setApplyer(String applyer) {
                this.applyer = applyer;
            }
        }
    }
}
