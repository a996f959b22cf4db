package com.dalvivan.release.model;

import java.util.List;

/**
 * One receiver group of an evaluation as sent to the backend (serialised to JSON): the class id
 * and name, and the ids of the chosen students (empty when the whole class is meant).
 */
public class EvaluatePublicModel {

    private String groupid;
    private String groupname;
    private List<String> userid;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public List<String> getUserid() {
        return userid;
    }

    public void setUserid(List<String> userid) {
        this.userid = userid;
    }
}
