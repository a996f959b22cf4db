package com.galrerex.miido.teacher.school.model;

import java.io.Serializable;

/**
 * A teacher of the school structure. groupid is stamped on the device with the node id of the
 * group the teacher is listed under.
 */
public class SchoolTeacher implements Serializable {

    private static final long serialVersionUID = 1L;
    private String teacherid;
    private String name;
    private String phonenum;
    private String img;
    private String groupid;

    public String getTeacherid() {
        return teacherid;
    }

    public String getName() {
        return name;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getImg() {
        return img;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
}
