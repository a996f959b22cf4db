package com.dalvivan.appraise.model;

/**
 * One attendance status a teacher can pick: its label and its type code (the label's index in
 * R.array.attend_status).
 */
public class AttendStatusModel {

    private String name;
    private int type;

    public AttendStatusModel(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
