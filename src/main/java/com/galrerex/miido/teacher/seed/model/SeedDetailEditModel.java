package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;
import java.util.ArrayList;
import com.galrerex.miido.seed.bean.ContentIsSelectModel;

/**
 * Reply of the seed-by-id request used to open a seed for editing.
 */
public class SeedDetailEditModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    /**
     * The seed as the edit screens need it. restrictionType 1 is a time-limited seed; picture is the built-in style number.
     */
    public static class DatainfoBean {
        private long id;
        private int stageStatus;
        private String name;
        private String picture;
        private String cover;
        private int restrictionType;
        private String beginDate;
        private String endDate;
        private boolean hasSetMaxPlantCount;
        private int maxPlant;
        private String tagId;
        private String tag;
        private boolean acceptVideo;
        private ArrayList<SeedContentModel> contentItems;
        private ContentIsSelectModel wateringRestriction;
        private int type;
        private int resultLimit;

        public long getId() {
            return id;
        }

        public int getStageStatus() {
            return stageStatus;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public String getCover() {
            return cover;
        }

        public int getRestrictionType() {
            return restrictionType;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public boolean isHasSetMaxPlantCount() {
            return hasSetMaxPlantCount;
        }

        public int getMaxPlant() {
            return maxPlant;
        }

        public String getTagId() {
            return tagId;
        }

        public String getTag() {
            return tag;
        }

        public boolean isAcceptVideo() {
            return acceptVideo;
        }

        public ArrayList<SeedContentModel> getContentItems() {
            return contentItems;
        }

        public ContentIsSelectModel getWateringRestriction() {
            return wateringRestriction;
        }

        public int getType() {
            return type;
        }

        public int getResultLimit() {
            return resultLimit;
        }
    }
}
