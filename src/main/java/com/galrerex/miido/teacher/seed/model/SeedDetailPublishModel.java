package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;
import java.util.List;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;

/**
 * Reply of the seed detail request of a published seed; code 2 means the seed is gone.
 */
public class SeedDetailPublishModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    /**
     * A published seed: its state, counts, creator, current notice and the first page (10) of watering records.
     */
    public static class DatainfoBean {
        private long id;
        private String name;
        private String picture;
        private int type;
        private int status;
        private int stageSubStatus;
        private int totalPlant;
        private int maxPlant;
        private boolean hasPlantLimit;
        private int todayPlant;
        private int todayWater;
        private int digoutCount;
        private boolean canShare;
        private boolean admin;
        private CreatorBean creator;
        private NoticeBean notice;
        private List<SeedWaterRecordModel> wateringRecords;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public int getStageSubStatus() {
            return stageSubStatus;
        }

        public int getTotalPlant() {
            return totalPlant;
        }

        public int getMaxPlant() {
            return maxPlant;
        }

        public boolean isHasPlantLimit() {
            return hasPlantLimit;
        }

        public int getTodayPlant() {
            return todayPlant;
        }

        public int getTodayWater() {
            return todayWater;
        }

        public int getDigoutCount() {
            return digoutCount;
        }

        public boolean isCanShare() {
            return canShare;
        }

        public boolean isAdmin() {
            return admin;
        }

        public CreatorBean getCreator() {
            return creator;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public List<SeedWaterRecordModel> getWateringRecords() {
            return wateringRecords;
        }

        /**
         * type 13 is a teacher.
         */
        public static class CreatorBean {
            private String id;
            private String name;
            private String photo;
            private int type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhoto() {
                return photo;
            }

            public int getType() {
                return type;
            }
        }

        /**
         * The current notice of the seed, null when there is none.
         */
        public static class NoticeBean {
            private String title;
            private String targetTime;
            private String picture;

            public String getTitle() {
                return title;
            }

            public String getTargetTime() {
                return targetTime;
            }

            public String getPicture() {
                return picture;
            }
        }
    }
}
