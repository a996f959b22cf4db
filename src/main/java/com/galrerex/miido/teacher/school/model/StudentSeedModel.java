/*
 * Carries a list of per-student seed entries, each with a level, a last watering time as text, a
 * watering count and a SeedSearchModel.DatainfoBean.
 */
package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;
import com.galrerex.miido.teacher.seed.model.SeedSearchModel;

import java.util.List;

public class StudentSeedModel extends BaseModel {
    private List<Datainfo> datainfo;

    public List<Datainfo> getDatainfo() {
        return datainfo;
    }

    public static class Datainfo {
        private int level;
        /**
         * Kept as text; the class does no date parsing, so callers must interpret the format
         * themselves.
         */
        private String lastWaterTime;
        private int wateringCount;
        /**
         * Package-private, with no modifier, so code in this package can read or replace it
         * directly, bypassing getBean and setBean.
         */
        SeedSearchModel.DatainfoBean  bean;

        public SeedSearchModel.DatainfoBean getBean() {
            return bean;
        }

        public void setBean(SeedSearchModel.DatainfoBean bean) {
            this.bean = bean;
        }

        public String getLastWaterTime() {
            return lastWaterTime;
        }

        public void setLastWaterTime(String lastWaterTime) {
            this.lastWaterTime = lastWaterTime;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getWateringCount() {
            return wateringCount;
        }

        public void setWateringCount(int wateringCount) {
            this.wateringCount = wateringCount;
        }
    }
}
