/*
 * Holds a list of teacher entries. Each entry carries the same six String fields as
 * AppraiseModel.DatainfoEntity.TeacherEntity, plus three fields of its own: isSelected, sortName
 * and type. Every value is stored and returned exactly as given through getters and setters.
 */
package com.dalvivan.appraise.model;

import com.config.BaseModel;

import java.util.List;

public class teachersModel extends BaseModel {

    /**
     * A List, whereas the other models here each hold a single DatainfoEntity; it stays null until
     * setDatainfo is called.
     */
    private List<DatainfoEntity> datainfo;

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity {
        private String id;
        private String schoolid;
        private String name;
        private String phonenum;
        private String isteacher;
        private String teachefor;
        /**
         * isSelected starts false and type starts 0, so an untouched entry reads as unselected
         * with type 0. sortName has no initializer and stays null until set.
         */
        private boolean isSelected = false;
        private String sortName;
        private int type = 0;

        public void setId(String id) {
            this.id = id;
        }

        public void setSchoolid(String schoolid) {
            this.schoolid = schoolid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhonenum(String phonenum) {
            this.phonenum = phonenum;
        }

        public void setIsteacher(String isteacher) {
            this.isteacher = isteacher;
        }

        public void setTeachefor(String teachefor) {
            this.teachefor = teachefor;
        }

        public String getId() {
            return id;
        }

        public String getSchoolid() {
            return schoolid;
        }

        public String getName() {
            return name;
        }

        public String getPhonenum() {
            return phonenum;
        }

        public String getIsteacher() {
            return isteacher;
        }

        public String getTeachefor() {
            return teachefor;
        }

        /**
         * Follows the JavaBean boolean pattern, with an is-prefixed getter and a setSelected
         * setter for the selected property.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getSortName() {
            return sortName;
        }

        public void setSortName(String sortName) {
            this.sortName = sortName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
