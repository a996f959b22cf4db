package com.dalvivan.release.model;

/**
 * One entry of a filter drop-down (class, tag or school term): the text shown, the id sent with
 * the request (a tag entry has none; its text is sent) and whether it is the chosen one.
 */
public class EvalCateItem {

    private String name;
    private String id;
    private boolean select;

    public EvalCateItem(String name) {
        this.name = name;
    }

    public EvalCateItem(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public EvalCateItem(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
