package com.garrelor.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * A page of activity seed check-ins (photos): total count and the rows of this page.
 */
public class SeedActivityHistoryModel extends BaseModel {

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
         * One check-in: the student's name, the parent, school and class, when it was added and
         * the photo (full image and thumbnail URLs).
         */
        public static class RowsBean {

            private String name;
            private String parentName;
            private String schoolName;
            private String className;
            private String addTime;
            private String img;
            private String thumbnail;

            public String getName() {
                return name;
            }

            public String getParentName() {
                return parentName;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public String getClassName() {
                return className;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getImg() {
                return img;
            }

            public String getThumbnail() {
                return thumbnail;
            }
        }
    }
}
