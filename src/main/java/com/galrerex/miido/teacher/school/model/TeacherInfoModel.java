package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

/**
 * One teacher's profile: phone, role and head image.
 */
public class TeacherInfoModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private String phonenum;
        private String role;
        private String headImg;

        public String getPhonenum() {
            return phonenum;
        }

        public String getRole() {
            return role;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
