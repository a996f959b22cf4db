package com.galrerex.miido.seed.bean.footprint;

/**
 * A seed as listed in a category or in the footprint list. cover is an uploaded image; when it is empty,
 * picture holds the number of the built-in style.
 */
public class SeedCategoryItemModel {
    private long id;
    private String name;
    private String cover;
    private String picture;
    private String remark;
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

    public String getRemark() {
        return remark;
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
