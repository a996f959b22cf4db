package com.galrerex.miido.teacher.school.model;

import android.text.TextUtils;

import com.config.BaseModel;

import java.util.List;

/**
 * The students of one class with the read state of the notice ("0" unread, "1" confirmed, "2"/"3"
 * read).
 */
public class NoticeReadParentsStudentModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private String name;
        private String nickname;
        private String state;

        /** The remark name where the class has one, else the student's name. */
        public String getShowName() {
            return TextUtils.isEmpty(nickname) ? name : nickname;
        }

        public String getState() {
            return state;
        }
    }
}
