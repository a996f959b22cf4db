/*
 * Holds the parsed reply for the teacher honor wall. HonorModel wraps one DatainfoEntity, which
 * carries counters, a time range, a total, the evaluation rows, the newest evaluation, school-term
 * entries and a per-school score list. The nested SchoolItemEntity, RowsEntity and GradeInfoEntity
 * types give the shape of the list items and the grade block. Every type is a plain holder with
 * get/set pairs and no logic, so each getter returns whatever was stored last.
 */
package com.dalvivan.honor.model;

import com.common.DeviceEvaluateEntity;
import com.config.BaseModel;
import com.galrerex.miido.comment.model.SchoolEvaluationVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师荣誉墙界面数据源
 */
public class HonorModel extends BaseModel {

    /**
     * Stays null until setDatainfo is called, so code reading getDatainfo must handle null.
     */
    private DatainfoEntity datainfo;

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    /**
     * 实体对象
     */
    public static class DatainfoEntity {

        /**
         * beanCount is a separate int from the beanscount object declared below; nothing here
         * links the two.
         */
        private int beanCount;
        private String fqid;
        private String begin_time;
        private String end_time;
        private int total;
        /**
         * Read and written through getGradeinfo and setGradeinfo, whose names differ from this
         * field's name.
         */
        private GradeInfoEntity beanscount;
        /**
         * Holds one page of evaluation records; because RowsEntity adds nothing to
         * DeviceEvaluateEntity, the rows and newgrade share the same shape.
         */
        private List<RowsEntity> rows;
        private DeviceEvaluateEntity newgrade;
        /**
         * Declared as ArrayList rather than List, so the setter accepts only an ArrayList and
         * callers get one back.
         */
        private ArrayList<SchoolEvaluationVo> schoolterm;
        private List<SchoolItemEntity> schoolscore;

        public int getBeanCount() {
            return beanCount;
        }

        public void setBeanCount(int beanCount) {
            this.beanCount = beanCount;
        }

        public String getFqid() {
            return fqid;
        }

        public void setFqid(String fqid) {
            this.fqid = fqid;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setGradeinfo(GradeInfoEntity beanscount) {
            this.beanscount = beanscount;
        }

        public void setRows(List<RowsEntity> rows) {
            this.rows = rows;
        }

        public int getTotal() {
            return total;
        }

        public GradeInfoEntity getGradeinfo() {
            return beanscount;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public DeviceEvaluateEntity getNewgrade() {
            return newgrade;
        }

        public void setNewgrade(DeviceEvaluateEntity newgrade) {
            this.newgrade = newgrade;
        }

        public List<SchoolItemEntity> getSchoolscore() {
            return schoolscore;
        }

        public void setSchoolscore(List<SchoolItemEntity> schoolscore) {
            this.schoolscore = schoolscore;
        }

        public ArrayList<SchoolEvaluationVo> getSchoolterm() {
            return schoolterm;
        }

        public void setSchoolterm(ArrayList<SchoolEvaluationVo> schoolterm) {
            this.schoolterm = schoolterm;
        }

        /**
         * The fields are public as well as having accessors, so other code may set them directly
         * without going through the setters.
         */
        public static class SchoolItemEntity {
            public String id;
            public String img;
            public String name;
            public int score;
            public String classname;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getClassname() {
                return classname;
            }

            public void setClassname(String classname) {
                this.classname = classname;
            }
        }

        /**
         * Empty subtype that only gives the row list its own element type; every field comes from
         * DeviceEvaluateEntity.
         */
        public static class RowsEntity extends DeviceEvaluateEntity {

        }

        /**
         * All four values are ints that stay 0 when never set.
         */
        public static class GradeInfoEntity {
            private int familyCount;
            private int pic;
            private int level;
            private int schoolCount;

            public void setFamilyCount(int familyCount) {
                this.familyCount = familyCount;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setSchoolCount(int schoolCount) {
                this.schoolCount = schoolCount;
            }

            public void setPic(int pic) {
                this.pic = pic;
            }

            public int getFamilyCount() {
                return familyCount;
            }

            public int getLevel() {
                return level;
            }

            public int getSchoolCount() {
                return schoolCount;
            }

            public int getPic() {
                return pic;
            }
        }
    }
}
