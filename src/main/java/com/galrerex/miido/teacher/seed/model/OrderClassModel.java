package com.galrerex.miido.teacher.seed.model;

/**
 * A class to filter watering records by; an empty classId means all classes.
 */
public class OrderClassModel {
    private String className;
    private String classId;

    public OrderClassModel(String className, String classId) {
        this.className = className;
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public String getClassId() {
        return classId;
    }
}
