package com.galrerex.miido.association.model;

import com.galrerex.miido.association.adapter.factory.ItemTypeFactory;

/**
 * The community itself at the top of its detail page: name, school, cover, description, whether
 * the user follows it (issub 1) and who created and manages it (managerid lists user ids).
 */
public class AssociationSchoolDetailInfoVo implements Visitable {

    private String name;
    private String schoolname;
    private String image;
    private String content;
    private int issub;
    private String creater;
    private String managerid;

    public String getName() {
        return name;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public int getIssub() {
        return issub;
    }

    public String getCreater() {
        return creater;
    }

    public String getManagerid() {
        return managerid;
    }

    @Override
    public int type(ItemTypeFactory typeFactory) {
        return typeFactory.getItemType(this);
    }
}
