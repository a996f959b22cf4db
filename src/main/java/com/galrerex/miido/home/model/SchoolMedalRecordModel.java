package com.galrerex.miido.home.model;

import com.config.BaseModel;
import java.util.List;

/**
 * The medals a school was given.
 */
public class SchoolMedalRecordModel extends BaseModel {
    private List<Medal> datainfo;

    public List<Medal> getDatainfo() {
        return datainfo;
    }

    /**
     * One medal given: why, when, and by whom (name and role).
     */
    public static class Medal {
        private String reason;
        private String addtime;
        private String sendname;
        private String role;

        public String getReason() {
            return reason;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getSendname() {
            return sendname;
        }

        public String getRole() {
            return role;
        }
    }
}
