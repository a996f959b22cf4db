/*
 * Extends BaseModel with a datainfo that describes one seed in detail: its dates, limits,
 * counters, stage codes, content items, creator and watering restriction. Every class here is a
 * static nested bean with plain getters and setters, so the whole tree can be filled field by
 * field without an enclosing instance. Nothing computes or checks values. Counters, status codes
 * and flags are whatever was set, and default to 0, false or null.
 */
package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;

import java.util.List;

public class SeedDetailUnPlantModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private boolean acceptVideo;
        /**
         * Kept as a string, as are endDate and creationTime; nothing here parses them or checks
         * their order.
         */
        private String beginDate;
        private String creationTime;
        /**
         * Null until set. The creator carries its own String id, unlike the long id of the seed
         * itself.
         */
        private CreatorBean creator;
        private String endDate;
        /**
         * Independent of maxPlant and totalPlant. Nothing here compares totalPlant with maxPlant
         * or enforces the limit, so totalPlant can exceed maxPlant.
         */
        private boolean hasPlantLimit;
        private long id;
        private int maxPlant;
        private String name;
        private String picture;
        /**
         * An int code stored next to the wateringRestriction object. This class does not keep the
         * two consistent.
         */
        private int restrictionType;
        /**
         * Raw int codes with no meanings defined in this class. stageSubStatus is stored
         * separately and is not tied to stageStatus here.
         */
        private int stageStatus;
        private int stageSubStatus;
        private String tag;
        private int totalPlant;
        private int totalWater;
        /**
         * Declared as List, unlike the ArrayList used in CreateSeedModel and EditSeedModel, so any
         * List implementation can be set. The getter returns the stored list itself.
         */
        private List<SeedContentModel> contentItems;
        /**
         * Held as given; it is not computed from totalWater or from any other field.
         */
        private int restWaterCount;
        /**
         * Uses the nested WateringRestriction type rather than the ContentIsSelectModel used by
         * CreateSeedModel and EditSeedModel.
         */
        private WateringRestriction wateringRestriction;
        private int resultLimit;

        public boolean isAcceptVideo() {
            return acceptVideo;
        }

        public void setAcceptVideo(boolean acceptVideo) {
            this.acceptVideo = acceptVideo;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(String creationTime) {
            this.creationTime = creationTime;
        }

        public CreatorBean getCreator() {
            return creator;
        }

        public void setCreator(CreatorBean creator) {
            this.creator = creator;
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

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getMaxPlant() {
            return maxPlant;
        }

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

        public int getRestrictionType() {
            return restrictionType;
        }

        public void setRestrictionType(int restrictionType) {
            this.restrictionType = restrictionType;
        }

        public int getStageStatus() {
            return stageStatus;
        }

        public void setStageStatus(int stageStatus) {
            this.stageStatus = stageStatus;
        }

        public int getStageSubStatus() {
            return stageSubStatus;
        }

        public void setStageSubStatus(int stageSubStatus) {
            this.stageSubStatus = stageSubStatus;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getTotalPlant() {
            return totalPlant;
        }

        public void setTotalPlant(int totalPlant) {
            this.totalPlant = totalPlant;
        }

        public int getTotalWater() {
            return totalWater;
        }

        public void setTotalWater(int totalWater) {
            this.totalWater = totalWater;
        }

        public List<SeedContentModel> getContentItems() {
            return contentItems;
        }

        public void setContentItems(List<SeedContentModel> contentItems) {
            this.contentItems = contentItems;
        }

        public int getRestWaterCount() {
            return restWaterCount;
        }

        public void setRestWaterCount(int restWaterCount) {
            this.restWaterCount = restWaterCount;
        }

        public WateringRestriction getWateringRestriction() {
            return wateringRestriction;
        }

        public void setWateringRestriction(WateringRestriction wateringRestriction) {
            this.wateringRestriction = wateringRestriction;
        }

        public int getResultLimit() {
            return resultLimit;
        }

        public void setResultLimit(int resultLimit) {
            this.resultLimit = resultLimit;
        }

        /**
         * Five independent boolean flags, each false by default. Setting one does not clear or
         * change the others.
         */
        public static class WateringRestriction {
            private boolean audio;
            private boolean empty;
            private boolean picture;
            private boolean text;
            private boolean video;

            public boolean isAudio() {
                return audio;
            }

            public void setAudio(boolean audio) {
                this.audio = audio;
            }

            /**
             * Returns the stored empty flag only. It does not test whether the other four flags
             * are all false.
             */
            public boolean isEmpty() {
                return empty;
            }

            public void setEmpty(boolean empty) {
                this.empty = empty;
            }

            public boolean isPicture() {
                return picture;
            }

            public void setPicture(boolean picture) {
                this.picture = picture;
            }

            public boolean isText() {
                return text;
            }

            public void setText(boolean text) {
                this.text = text;
            }

            public boolean isVideo() {
                return video;
            }

            public void setVideo(boolean video) {
                this.video = video;
            }
        }

        /**
         * type is a raw int and photo a raw string; this class gives neither a fixed meaning.
         */
        public static class CreatorBean {
            private String id;
            private String name;
            private String photo;
            private int type;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
