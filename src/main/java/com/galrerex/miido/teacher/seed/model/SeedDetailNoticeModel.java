package com.galrerex.miido.teacher.seed.model;

/**
 * Notices of a seed.
 */
public class SeedDetailNoticeModel {
    public static class DatainfoBean {
        /**
         * One notice of a seed; status 1 waiting, 2 invalid.
         */
        public static class ItemsBean {
            private String title;
            private String targetTime;
            private String picture;
            private int status;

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
