/*
 * Extends BaseModel with a datainfo holding a picture, a title, a targetTime and an int status. It
 * also holds a list of SeedContentModel info items and an ArrayList of NoticeSeedModel
 * recommendations. All of these are plain stored values with no logic.
 */
package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class SeedNoticeDetailModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private String picture;
        /**
         * Kept as a string; nothing here parses it as a time.
         */
        private String targetTime;
        private String title;
        /**
         * A raw int with no values defined here; it defaults to 0 when never set.
         */
        private int status;
        /**
         * Declared as ArrayList while infoItems is a List, so its setter accepts only ArrayList
         * values. Both getters return the stored reference, not a copy.
         */
        private ArrayList<NoticeSeedModel> recommendBeans;
        private List<SeedContentModel> infoItems;

        public ArrayList<NoticeSeedModel> getRecommendBeans() {
            return recommendBeans;
        }

        public void setRecommendBeans(ArrayList<NoticeSeedModel> recommendBeans) {
            this.recommendBeans = recommendBeans;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getTargetTime() {
            return targetTime;
        }

        public void setTargetTime(String targetTime) {
            this.targetTime = targetTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public List<SeedContentModel> getInfoItems() {
            return infoItems;
        }

        public void setInfoItems(List<SeedContentModel> infoItems) {
            this.infoItems = infoItems;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }
}
