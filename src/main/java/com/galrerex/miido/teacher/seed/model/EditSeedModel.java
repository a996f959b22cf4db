/*
 * Carries the same editable seed fields as CreateSeedModel plus a long id, as a mutable bean with
 * no logic. It has no visibleScope field, so that value cannot be carried through this class.
 * Fields never set keep 0, false or null, and nothing validates the dates, the limits or the
 * restriction settings.
 */
package com.galrerex.miido.teacher.seed.model;

import com.galrerex.miido.seed.bean.ContentIsSelectModel;

import java.util.ArrayList;

/**
 * 老师编辑种子
 *
 */
public class EditSeedModel {
    /**
     * Defaults to 0 when never set; this class does not check that an id was supplied.
     */
    private long id;
    /**
     * Raw strings, as is endDate; no parsing or ordering check is done here.
     */
    private String beginDate;
    private String endDate;
    /**
     * Independent of maxPlant. Clearing this flag leaves maxPlant holding whatever was last set.
     */
    private boolean hasPlantLimit;
    private int maxPlant;
    private String name;
    private String picture;
    private int plantScope;
    private boolean publish;
    private String scopeList;
    private int restrictionType;//浇水限制  ,1、强制备注（文字，图片，语音），2、可选备注（文字，图片，语音）
    /**
     * Declared as ArrayList, so only an ArrayList can be passed in. The getter hands back the same
     * list object the setter stored.
     */
    private ArrayList<SeedContentModel> contentItems;
    private String tag;
    private String remark;
    private boolean videoWater;
    private String cover;
    /**
     * Separate from the int restrictionType; this class never keeps the two in step.
     */
    private ContentIsSelectModel wateringRestriction;//浇水限制
    private int type;//0=使用者发布成种子 1问题成种子   2公告成种子
    private int resultLimit;//提问成种子  回复数量限制
    private int version;//版本号，传0即可。


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isHasPlantLimit() {
        return hasPlantLimit;
    }

    public void setHasPlantLimit(boolean hasPlantLimit) {
        this.hasPlantLimit = hasPlantLimit;
    }

    public int getMaxPlant() {
        return maxPlant;
    }

    /**
     * Stores any int without a range check, including 0 or negatives.
     */
    public void setMaxPlant(int maxPlant) {
        this.maxPlant = maxPlant;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getPlantScope() {
        return plantScope;
    }

    public void setPlantScope(int plantScope) {
        this.plantScope = plantScope;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }


    public int getRestrictionType() {
        return restrictionType;
    }

    public void setRestrictionType(int restrictionType) {
        this.restrictionType = restrictionType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getScopeList() {
        return scopeList;
    }

    public void setScopeList(String scopeList) {
        this.scopeList = scopeList;
    }

    public ArrayList<SeedContentModel> getContentItems() {
        return contentItems;
    }

    public void setContentItems(ArrayList<SeedContentModel> contentItems) {
        this.contentItems = contentItems;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isVideoWater() {
        return videoWater;
    }

    public void setVideoWater(boolean videoWater) {
        this.videoWater = videoWater;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public ContentIsSelectModel getWateringRestriction() {
        return wateringRestriction;
    }

    public void setWateringRestriction(ContentIsSelectModel wateringRestriction) {
        this.wateringRestriction = wateringRestriction;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResultLimit() {
        return resultLimit;
    }

    public void setResultLimit(int resultLimit) {
        this.resultLimit = resultLimit;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
