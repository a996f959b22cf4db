/*
 * Carries a BaseModel payload of three counts and two lists, trueList and wishList, whose elements
 * share one type, RewardsBean. A RewardsBean can be built empty and then filled field by field, or
 * built with just a type and a title name, which leaves every other field at 0 or null. The counts
 * are stored on their own and are never derived from the lists.
 */
package com.garrelor.seed.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

public class SeedRewardsModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private int familyCount;
        /**
         * trueCount and wishCount are not tied to trueList.size() or wishList.size(). When a list
         * is replaced, the matching count keeps its old value unless it is set as well.
         */
        private int trueCount;
        private int wishCount;
        /**
         * Both lists hold the same element type, so one RewardsBean can be moved between them
         * unchanged. Each list stays null until set.
         */
        private List<RewardsBean> trueList;
        private List<RewardsBean> wishList;

        public int getFamilyCount() {
            return familyCount;
        }

        public void setFamilyCount(int familyCount) {
            this.familyCount = familyCount;
        }

        public int getTrueCount() {
            return trueCount;
        }

        public void setTrueCount(int trueCount) {
            this.trueCount = trueCount;
        }

        public int getWishCount() {
            return wishCount;
        }

        public void setWishCount(int wishCount) {
            this.wishCount = wishCount;
        }

        public List<RewardsBean> getTrueList() {
            return trueList;
        }

        public void setTrueList(List<RewardsBean> trueList) {
            this.trueList = trueList;
        }

        public List<RewardsBean> getWishList() {
            return wishList;
        }

        public void setWishList(List<RewardsBean> wishList) {
            this.wishList = wishList;
        }

        /**
         * Implements Serializable with no declared serialVersionUID, so Java derives one from the
         * class shape. Any field change then stops earlier serialized instances from being read
         * back.
         */
        public static class RewardsBean implements Serializable {

            private int type;
            private String titleName;

            private String addtime;
            private String changetime;
            private int charge;
            private String ico;
            private int id;
            private String miidoid;
            private String name;
            private int state;

            /**
             * Declaring the two-argument constructor removes Java's implicit no-argument one, so
             * this explicit empty constructor keeps new RewardsBean() available. Removing it
             * breaks any code or library that creates instances that way.
             */
            public RewardsBean(){};
            /**
             * Sets only type and titleName. For example, new RewardsBean(1, "A") leaves charge, id
             * and state at 0, and addtime, changetime, ico, miidoid and name at null.
             */
            public RewardsBean(int type, String titleName ) {
                this.type = type;
                this.titleName = titleName;
            }
            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getTitleName() {
                return titleName;
            }

            public void setTitleName(String titleName) {
                this.titleName = titleName;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public String getChangetime() {
                return changetime;
            }

            public void setChangetime(String changetime) {
                this.changetime = changetime;
            }

            public int getCharge() {
                return charge;
            }

            public void setCharge(int charge) {
                this.charge = charge;
            }

            public String getIco() {
                return ico;
            }

            public void setIco(String ico) {
                this.ico = ico;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getMiidoid() {
                return miidoid;
            }

            public void setMiidoid(String miidoid) {
                this.miidoid = miidoid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }
        }
    }
}
