/*
 * Holds the detail of one class's seed: the joined and not-joined counts, a description URL, and
 * two student lists, one for those who joined and one for those who did not. Both lists use the
 * JoinArrayBean entry type, which the class detail adapter binds into grid cells. Fields are plain
 * values with getters and setters, and they stay zero or null until set.
 */
package com.dalvivan.seed.model;

import com.config.BaseModel;

import java.util.List;

public class ClassSeedDetailModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private int classJoinNum;
        private String descUrl;
        private int joinNum;
        private int unJoinNum;
        /**
         * Both student lists stay null until they are set, and they share one entry type.
         */
        private List<JoinArrayBean> joinArray;
        private List<JoinArrayBean> unJoinArray;

        public int getClassJoinNum() {
            return classJoinNum;
        }

        public void setClassJoinNum(int classJoinNum) {
            this.classJoinNum = classJoinNum;
        }

        public String getDescUrl() {
            return descUrl;
        }

        public void setDescUrl(String descUrl) {
            this.descUrl = descUrl;
        }

        public int getJoinNum() {
            return joinNum;
        }

        public void setJoinNum(int joinNum) {
            this.joinNum = joinNum;
        }

        public int getUnJoinNum() {
            return unJoinNum;
        }

        public void setUnJoinNum(int unJoinNum) {
            this.unJoinNum = unJoinNum;
        }

        public List<JoinArrayBean> getJoinArray() {
            return joinArray;
        }

        public void setJoinArray(List<JoinArrayBean> joinArray) {
            this.joinArray = joinArray;
        }

        public List<JoinArrayBean> getUnJoinArray() {
            return unJoinArray;
        }

        public void setUnJoinArray(List<JoinArrayBean> unJoinArray) {
            this.unJoinArray = unJoinArray;
        }

        /**
         * Holds one student's entry: days fills the watering-count text and level selects the icon
         * and badge. growinfoid is held here as an int, while the history request takes its id as
         * a string.
         */
        public static class JoinArrayBean {

            private int days;
            /**
             * The detail adapter treats a negative level as its own state, shown with the bad
             * badge and no level text.
             */
            private int level;
            private String name;

            private int growinfoid;

            public int getDays() {
                return days;
            }

            public void setDays(int days) {
                this.days = days;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getGrowinfoid() {
                return growinfoid;
            }

            public void setGrowinfoid(int growinfoid) {
                this.growinfoid = growinfoid;
            }
        }
    }
}
