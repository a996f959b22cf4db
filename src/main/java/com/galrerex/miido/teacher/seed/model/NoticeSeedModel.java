package com.galrerex.miido.teacher.seed.model;

import java.io.Serializable;

/**
 * A seed recommended by a notice. cover is an uploaded image; when it is empty, picture holds the number of
 * the built-in style. Serializable: lists of it travel as intent extras.
 */
public class NoticeSeedModel implements Serializable {
    private long id;
    private String name;
    private String cover;
    private String picture;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
