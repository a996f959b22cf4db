package com.galrerex.miido.association.model;

/**
 * A followed community in the "my associations" grid; hasnew 1 marks unread posts.
 */
public class AssociationSchoolInfoVo {

    private int id;
    private String name;
    private String schoolName;
    private String image;
    private int hasnew;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getImage() {
        return image;
    }

    public int getHasnew() {
        return hasnew;
    }

    public void setHasnew(int hasnew) {
        this.hasnew = hasnew;
    }
}
