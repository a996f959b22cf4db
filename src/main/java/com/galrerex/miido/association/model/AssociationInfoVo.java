package com.galrerex.miido.association.model;

import com.galrerex.miido.association.adapter.factory.ItemTypeFactory;

import java.util.List;

/**
 * One association post (article) as the feed, the community detail and the article detail list
 * it: author community, text, images or video, likes and the term it belongs to. showDate and
 * sameDate are set by the screens, not sent by the server.
 */
public class AssociationInfoVo implements Visitable {

    private int id;
    private int communityid;
    private String name;
    private String schoolname;
    private String image;
    private String content;
    private List<String> images;
    private String video;
    private String coverimg;
    /**
     * 0 text only, 1 text and images, 2 text and video.
     */
    private int sourcetype;
    private int haslike;
    private int likecount;
    private String addtime;
    private String schoolterm;
    private String termName;
    private String createUserId;
    private boolean showDate;
    private boolean sameDate;

    public int getId() {
        return id;
    }

    public int getCommunityid() {
        return communityid;
    }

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

    public List<String> getImages() {
        return images;
    }

    public String getVideo() {
        return video;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public int getSourcetype() {
        return sourcetype;
    }

    public int getHaslike() {
        return haslike;
    }

    public void setHaslike(int haslike) {
        this.haslike = haslike;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getSchoolterm() {
        return schoolterm;
    }

    public String getTermName() {
        return termName;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public boolean isSameDate() {
        return sameDate;
    }

    public void setSameDate(boolean sameDate) {
        this.sameDate = sameDate;
    }

    @Override
    public int type(ItemTypeFactory typeFactory) {
        return typeFactory.getItemType(this);
    }
}
