/*
 * Holds one datainfo object of device settings as the ints lostStatus, showPhoneNum and beanWater,
 * plus a nested dnd object with use, start and end, the same three keys setDndSchedule in MiidoApi
 * sends.
 */
package com.garrelor.miido.model;

import com.config.BaseModel;

public class RemoteModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private int lostStatus;
        private int showPhoneNum;
        private int beanWater;
        /**
         * Stays null until setDnd is called, so a caller reading getDnd().getUse() must check it
         * first.
         */
        private DndBean dnd;

        public int getBeanWater() {
            return beanWater;
        }

        public void setBeanWater(int beanWater) {
            this.beanWater = beanWater;
        }

        public DndBean getDnd() {
            return dnd;
        }

        public void setDnd(DndBean dnd) {
            this.dnd = dnd;
        }

        public int getLostStatus() {
            return lostStatus;
        }

        public void setLostStatus(int lostStatus) {
            this.lostStatus = lostStatus;
        }

        public int getShowPhoneNum() {
            return showPhoneNum;
        }

        public void setShowPhoneNum(int showPhoneNum) {
            this.showPhoneNum = showPhoneNum;
        }


        public static class DndBean {

            private int use;
            /**
             * start and end are kept as strings, with no format check or ordering rule between
             * them here.
             */
            private String start;
            private String end;

            public String getEnd() {
                return end;
            }

            public void setEnd(String end) {
                this.end = end;
            }

            public String getStart() {
                return start;
            }

            public void setStart(String start) {
                this.start = start;
            }

            public int getUse() {
                return use;
            }

            public void setUse(int use) {
                this.use = use;
            }
        }
    }
}
