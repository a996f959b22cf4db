/*
 * Holds a BaseModel payload of five int counters and a waterMonth list of Integer values. All are
 * exposed through plain getters and setters, with no checks and no derived values.
 */
package com.garrelor.seed.model;

import com.config.BaseModel;

import java.util.List;

public class SeedRecordModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        /**
         * These getters use a capital N (getClassJoinNum, getJoinNum), while HabitDetailModel uses
         * getClassJoinnum and getJoinnum. Code that reads them by property name must use each
         * class's own spelling.
         */
        private int classJoinNum;
        private int waterTotal;
        private int plantDays;
        private int joinNum;
        private int waterSerial;
        /**
         * waterMonth holds boxed Integer values and stays null until set, so check the list and
         * each element before unboxing.
         */
        private List<Integer> waterMonth;

        public int getClassJoinNum() {
            return classJoinNum;
        }

        public void setClassJoinNum(int classJoinNum) {
            this.classJoinNum = classJoinNum;
        }

        public int getJoinNum() {
            return joinNum;
        }

        public void setJoinNum(int joinNum) {
            this.joinNum = joinNum;
        }

        public int getPlantDays() {
            return plantDays;
        }

        public void setPlantDays(int plantDays) {
            this.plantDays = plantDays;
        }

        public int getWaterSerial() {
            return waterSerial;
        }

        public void setWaterSerial(int waterSerial) {
            this.waterSerial = waterSerial;
        }

        public int getWaterTotal() {
            return waterTotal;
        }

        public void setWaterTotal(int waterTotal) {
            this.waterTotal = waterTotal;
        }

        public List<Integer> getWaterMonth() {
            return waterMonth;
        }

        public void setWaterMonth(List<Integer> waterMonth) {
            this.waterMonth = waterMonth;
        }
    }
}
