package com.galrerex.miido.seed.bean;

/**
 * A ranking filter entry: the label shown and the id sent to the server.
 */
public class SeedFrankingCateItem {
    private String text;
    private String id;
    private boolean select;

    public SeedFrankingCateItem(String text, String id) {
        this.text = text;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    public boolean isSelect() {
        return select;
    }
}
