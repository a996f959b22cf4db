package com.dalvivan.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * A page of the seeds a class holds: total count and the rows of this page.
 */
public class ClassSeedModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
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
         * One class seed: its id (bjdmid), name, how many students joined, special 1 for an
         * activity seed.
         */
        public static class RowsBean {

            private int bjdmid;
            private String name;
            private int joinNum;
            private int special;

            public int getBjdmid() {
                return bjdmid;
            }

            public String getName() {
                return name;
            }

            public int getJoinNum() {
                return joinNum;
            }

            public int getSpecial() {
                return special;
            }
        }
    }
}
