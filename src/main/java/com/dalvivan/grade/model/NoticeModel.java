package com.dalvivan.grade.model;

import com.config.BaseModel;

import java.util.List;

/**
 * One page of the notices or homework a teacher sent or received: the total and the rows.
 */
public class NoticeModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private int total;
        private List<PublishEntity> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<PublishEntity> getRows() {
            return rows;
        }

        public void setRows(List<PublishEntity> rows) {
            this.rows = rows;
        }
    }
}
