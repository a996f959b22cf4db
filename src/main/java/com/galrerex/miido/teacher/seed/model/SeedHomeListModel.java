package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;
import java.util.List;

/**
 * Seeds of the home lists, grouped by type.
 */
public class SeedHomeListModel extends BaseModel {
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    /**
     * A group of seeds (by type) with its name.
     */
    public static class DatainfoBean {
        private int type;
        private String name;
        private List<BeansBean> beans;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public List<BeansBean> getBeans() {
            return beans;
        }

        /**
         * One seed: picture is the built-in style number, cover an uploaded image; stageSubStatus 2 not started,
         * 3 running, 4 ended; restrictionType 1 is time-limited.
         */
        public static class BeansBean {
            private long id;
            private String name;
            private String picture;
            private String cover;
            private String tag;
            private String creatorName;
            private String beginDate;
            private int restrictionType;
            private int stageSubStatus;
            private int totalPlant;
            private int todayWater;

            public long getId() {
                return id;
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

            public String getTag() {
                return tag;
            }

            public String getCreatorName() {
                return creatorName;
            }

            public String getBeginDate() {
                return beginDate;
            }

            public int getRestrictionType() {
                return restrictionType;
            }

            public int getStageSubStatus() {
                return stageSubStatus;
            }

            public int getTotalPlant() {
                return totalPlant;
            }

            public int getTodayWater() {
                return todayWater;
            }
        }
    }
}
