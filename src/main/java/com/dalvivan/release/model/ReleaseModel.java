package com.dalvivan.release.model;

import android.text.TextUtils;

import com.common.DeviceEvaluateEntity;
import com.config.BaseModel;

import java.util.List;

/**
 * A page of evaluation records: total count, the rows of this page, and the tags and school terms
 * the records can be filtered by.
 */
public class ReleaseModel extends BaseModel {

    private DatainfoEntity datainfo;

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoEntity {

        private int total;
        private List<RowsEntity> rows;
        private List<String> tags;
        private List<SchoolTermEntity> schoolterm;

        public int getTotal() {
            return total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public List<String> getTags() {
            return tags;
        }

        public List<SchoolTermEntity> getSchoolterm() {
            return schoolterm;
        }

        /**
         * One evaluation; name and nickname are the student's.
         */
        public static class RowsEntity extends DeviceEvaluateEntity {

            private String name;
            private String nickname;

            /**
             * Name followed directly by nickname, as the other student names are shown.
             */
            public String getShowName() {
                return name + (TextUtils.isEmpty(nickname) ? "" : nickname);
            }
        }

        /**
         * A school term: its title and the schoolterm value sent back as filter.
         */
        public static class SchoolTermEntity {

            private String title;
            private String schoolterm;

            public String getTitle() {
                return title;
            }

            public String getSchoolterm() {
                return schoolterm;
            }
        }
    }
}
