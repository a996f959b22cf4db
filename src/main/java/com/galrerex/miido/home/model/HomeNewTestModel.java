package com.galrerex.miido.home.model;

/**
 * The test entry of the home page: names, image, number of people who joined and the page it opens.
 */
public class HomeNewTestModel {
    private String name;
    private String subhead;
    private String imgUrl;
    private int joinSum;
    private String link;

    public String getName() {
        return name;
    }

    public String getSubhead() {
        return subhead;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getJoinSum() {
        return joinSum;
    }

    public String getLink() {
        return link;
    }
}
