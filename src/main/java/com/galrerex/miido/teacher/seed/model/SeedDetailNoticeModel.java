package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * Notices of a seed.
 */
public class SeedDetailNoticeModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One notice of a seed; status 1 waiting, 2 invalid.
         */
        public static class ItemsBean {
            private long id;
            private String title;
            private String targetTime;
            private String picture;
            private int status;

            public long getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getTargetTime() {
                return targetTime;
            }

            public String getPicture() {
                return picture;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
