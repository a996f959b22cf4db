package com.galrerex.miido.teacher.school.model;

import android.text.TextUtils;

/**
 * One chosen receiver of a notice or medal: type 0 is a whole group (teacher group or class),
 * type 1 a single person (teacher or student) within the group.
 */
public class ChoosePersonModel {

    private int type;
    private String groupId;
    private String groupName;
    private String personId;
    private String name;
    private String nickname;

    public ChoosePersonModel(int type, String groupId, String groupName) {
        this.type = type;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public ChoosePersonModel(int type, String groupId, String groupName, String personId, String name, String nickname) {
        this(type, groupId, groupName);
        this.personId = personId;
        this.name = name;
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getPersonId() {
        return personId;
    }

    /** A group shows its name; a person the remark name where given, else the name. */
    public String getShowName() {
        if (type == 0) {
            return groupName;
        }
        return TextUtils.isEmpty(nickname) ? name : nickname;
    }
}
