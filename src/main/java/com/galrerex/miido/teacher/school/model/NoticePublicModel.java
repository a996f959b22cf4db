package com.galrerex.miido.teacher.school.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One receiver group of a published notice, sent as JSON in the "receiver" field: the group (teacher
 * group or class) and the ids of the chosen persons in it; an empty list means the whole group.
 */
public class NoticePublicModel {

    private String groupid;
    private String groupname;
    private List<String> userids = new ArrayList<>();

    public NoticePublicModel(String groupid, String groupname) {
        this.groupid = groupid;
        this.groupname = groupname;
    }

    public String getGroupid() {
        return groupid;
    }

    public void addUser(String userId) {
        if (!userids.contains(userId)) {
            userids.add(userId);
        }
    }

    /** The whole group is chosen: no single persons are listed. */
    public void cleanUser() {
        userids.clear();
    }
}
