package com.galrerex.miido.seed.bean;

import com.config.BaseModel;
import java.util.List;

/**
 * One page of a seed ranking (pages of 20), the seed it belongs to and the number of planters.
 */
public class SeedRankingModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private List<ItemsBean> items;
        private Bean bean;
        private int totalCount;

        public List<ItemsBean> getItems() {
            return items;
        }

        public Bean getBean() {
            return bean;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public static class ItemsBean {
            private UserBean user;
            private int totalWateringCount;
            private int totalActiveScore;
            private int activeScore;
            private int wateringCount;
            private int redFlagCount;
            private int totalRedFlag;
            private boolean planted;

            public UserBean getUser() {
                return user;
            }

            public int getTotalWateringCount() {
                return totalWateringCount;
            }

            public int getTotalActiveScore() {
                return totalActiveScore;
            }

            public int getActiveScore() {
                return activeScore;
            }

            public int getWateringCount() {
                return wateringCount;
            }

            public int getRedFlagCount() {
                return redFlagCount;
            }

            public int getTotalRedFlag() {
                return totalRedFlag;
            }

            public boolean isPlanted() {
                return planted;
            }

            public static class UserBean {
                private String id;
                private String photo;
                private String name;
                private String schoolId;
                private String className;

                public String getId() {
                    return id;
                }

                public String getPhoto() {
                    return photo;
                }

                public String getName() {
                    return name;
                }

                public String getSchoolId() {
                    return schoolId;
                }

                public String getClassName() {
                    return className;
                }
            }
        }

        /**
         * The seed the ranking belongs to; handed on to the ranking click handler as it came.
         */
        public static class Bean {
        }
    }
}
