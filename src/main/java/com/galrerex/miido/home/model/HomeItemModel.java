package com.galrerex.miido.home.model;

/**
 * One block of the home page, in display order: its type (e.g. 56 education, 59 school news) and title.
 */
public class HomeItemModel {
    private int type;
    private String title;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
