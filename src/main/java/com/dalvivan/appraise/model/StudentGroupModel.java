package com.dalvivan.appraise.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 班级学生分组: the groups of one class, each with its name and its students (the same student
 * entries the class page lists).
 */
public class StudentGroupModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private String groupId;
        private String groupName;
        private List<AppraiseInfoModel.DatainfoEntity.StudentsEntity> groupStudent;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<AppraiseInfoModel.DatainfoEntity.StudentsEntity> getGroupStudent() {
            return groupStudent;
        }

        public void setGroupStudent(List<AppraiseInfoModel.DatainfoEntity.StudentsEntity> groupStudent) {
            this.groupStudent = groupStudent;
        }
    }
}
