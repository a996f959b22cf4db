package com.galrerex.miido.association.model;

import com.galrerex.miido.association.adapter.factory.ItemTypeFactory;

/**
 * A list row that is not a post: a section title (type 0; isShowTitle 1 shows its "more" link) or
 * a "watch more" row of a term's posts (type 1 this term, 2 an earlier term) that keeps the paging
 * state of that term.
 */
public class AssociationTitleVo implements Visitable {

    private String title;
    private int isShowTitle;
    private int type;
    private String schoolterm;
    private int commityid;
    private int pageNumber;
    private boolean last;

    public AssociationTitleVo(String title, int isShowTitle) {
        this.title = title;
        this.isShowTitle = isShowTitle;
    }

    public AssociationTitleVo(String title, int isShowTitle, int type, String schoolterm, int commityid) {
        this.title = title;
        this.isShowTitle = isShowTitle;
        this.type = type;
        this.schoolterm = schoolterm;
        this.commityid = commityid;
    }

    public String getTitle() {
        return title;
    }

    public int getIsShowTitle() {
        return isShowTitle;
    }

    public int getType() {
        return type;
    }

    public String getSchoolterm() {
        return schoolterm;
    }

    public int getCommityid() {
        return commityid;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public int type(ItemTypeFactory typeFactory) {
        return typeFactory.getItemType(this);
    }
}
