/*
 * Plain holder for a name, an int community id and a content string. All three are set together by
 * the constructor and each can be replaced through its setter; the class has no base class and no
 * behaviour beyond access.
 */
package com.galrerex.miido.association.model;

public class AssociationComityToImVo {
    private String name;
    private int communityid;
    private String content;

    public AssociationComityToImVo(String name, int communityid, String content) {
        this.name = name;
        this.communityid = communityid;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCommunityid() {
        return communityid;
    }

    public void setCommunityid(int communityid) {
        this.communityid = communityid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
