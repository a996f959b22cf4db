package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;
import java.util.List;

/**
 * A page of seeds found by name.
 */
public class SeedSearchModel extends BaseModel {
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    /**
     * A seed found: cover is an uploaded image; when it is empty, picture holds the built-in style number.
     */
    public static class DatainfoBean {
        private long id;
        private String name;
        private String cover;
        private String picture;
        private String tag;
        private int totalPlant;
        private CreatorBean creator;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getPicture() {
            return picture;
        }

        public String getTag() {
            return tag;
        }

        public int getTotalPlant() {
            return totalPlant;
        }

        public CreatorBean getCreator() {
            return creator;
        }

        /**
         * type 13 is a teacher.
         */
        public static class CreatorBean {
            private String name;
            private int type;

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }
        }
    }
}
