package com.dalvivan.release.model;

/**
 * One entry of the "selected" screen: type 0 a whole class (group id and name), type 1 a single
 * student of a class (person id and shown name). edit shows the remove icon.
 */
public class EvaluateSelectedItemModel {

    private int type;
    private String groupId;
    private String groupName;
    private String personId;
    private String name;
    private boolean edit;

    public EvaluateSelectedItemModel(int type, String groupId, String groupName) {
        this.type = type;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public EvaluateSelectedItemModel(int type, String groupId, String groupName, String personId, String name) {
        this(type, groupId, groupName);
        this.personId = personId;
        this.name = name;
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

    public String getName() {
        return name;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
