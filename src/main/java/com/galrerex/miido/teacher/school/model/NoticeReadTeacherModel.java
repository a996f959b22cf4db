package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

import java.util.List;

/**
 * The teachers a notice went to, each with its read state (0 unread, 1 confirmed, 2/3 read).
 */
public class NoticeReadTeacherModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private String name;
        private int state;
        private String img;

        public String getName() {
            return name;
        }

        public int getState() {
            return state;
        }

        public String getImg() {
            return img;
        }
    }
}
