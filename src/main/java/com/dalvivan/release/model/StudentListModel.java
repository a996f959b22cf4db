/*
 * Student list model grouping StudentEntity objects by class: datainfo holds one DatainfoEntity
 * per class, each with its classid, classname, a total, an edit code, two selection flags and its
 * own student list. Both list fields start as empty ArrayLists, so a new model or class entry can
 * be read and appended to without a null check. setDatainfo, setStudent and the list constructor
 * replace those lists with whatever the caller passes, including null.
 */
package com.dalvivan.release.model;

import com.config.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生名单
 */

public class StudentListModel extends BaseModel {
    private List<DatainfoEntity> datainfo = new ArrayList<>();

    public StudentListModel() {
        super();
    }

    public StudentListModel(List<DatainfoEntity> datainfo) {
        // Keeps the caller's list object itself, so later changes to that list show up in this
        // model.
        this.datainfo = datainfo;
    }

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity {
        private String classid;
        private String classname;
        private int total;
        /**
         * edit is an integer code with no meaning given here.
         */
        private int edit;
        /**
         * select and selectAll are separate flags; nothing here keeps them in step with the
         * isSelect flags of the students in this class.
         */
        private boolean select;
        private boolean selectAll;
        private List<StudentEntity> student = new ArrayList<>();

        public DatainfoEntity(String classid, String classname) {
            this.classid = classid;
            this.classname = classname;
        }

        /**
         * Leaves classid and classname null, while student is still an empty list.
         */
        public DatainfoEntity() {

        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public String getClassid() {
            return classid;
        }

        public void setClassid(String classid) {
            this.classid = classid;
        }

        public void setStudent(List<StudentEntity> student) {
            this.student = student;
        }

        public String getClassname() {
            return classname;
        }

        public List<StudentEntity> getStudent() {
            return student;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getEdit() {
            return edit;
        }

        public void setEdit(int edit) {
            this.edit = edit;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isSelectAll() {
            return selectAll;
        }

        public void setSelectAll(boolean selectAll) {
            this.selectAll = selectAll;
        }
    }
}
