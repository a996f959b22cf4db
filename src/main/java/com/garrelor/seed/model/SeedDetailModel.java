/*
 * Holds a BaseModel payload with a description URL string, a HabitCultureBean record and a
 * waterWeek list of Integer values. HabitCultureBean repeats the per-item fields of
 * HomeSeedModel's DataListBean and adds a long diffDay. Neither type extends or converts the
 * other, so data moves between them only by copying each field. All members are plain get/set
 * pairs with no checks, so every value reads back exactly as last set, or as null or 0 if never
 * set.
 */
package com.garrelor.seed.model;

import com.config.BaseModel;

import java.util.List;

public class SeedDetailModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private String descUrl;
        /**
         * habitCulture stays null until set, so reading any of its fields needs a null check
         * first.
         */
        private HabitCultureBean habitCulture;
        /**
         * waterWeek holds boxed Integer values, so an element can be null. Unboxing a null element
         * into an int throws NullPointerException, for example while summing the list.
         */
        private List<Integer> waterWeek;

        public String getDescUrl() {
            return descUrl;
        }

        public void setDescUrl(String descUrl) {
            this.descUrl = descUrl;
        }

        public HabitCultureBean getHabitCulture() {
            return habitCulture;
        }

        public void setHabitCulture(HabitCultureBean habitCulture) {
            this.habitCulture = habitCulture;
        }

        public List<Integer> getWaterWeek() {
            return waterWeek;
        }

        public void setWaterWeek(List<Integer> waterWeek) {
            this.waterWeek = waterWeek;
        }

        /**
         * Does not implement Serializable, so unlike HomeSeedModel's DataListBean it cannot be
         * written with ObjectOutputStream.
         */
        public static class HabitCultureBean {

            private int dmid;
            private int state;
            private String name;
            private int level;
            private int waterSerial;
            /**
             * lastWater, planttime and ripeTime are kept as the given Strings, with no date
             * parsing.
             */
            private String lastWater;
            /**
             * isClass, special, isripe, fruit and isWatered are ints rather than booleans. No
             * range is enforced, and an unset field reads as 0.
             */
            private int isClass;
            private int special;
            private String miidoid;
            private int waterTotal;
            private String planttime;
            private int isripe;
            private int fruit;
            private String ripeTime;
            /**
             * diffDay is the only long field in this model. Assigning getDiffDay() to an int needs
             * an explicit cast, and that cast drops the upper bits of values above
             * Integer.MAX_VALUE.
             */
            private long diffDay;
            private int id;
            private int isWatered;

            public int getIsripe() {
                return isripe;
            }

            public void setIsripe(int isripe) {
                this.isripe = isripe;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getMiidoid() {
                return miidoid;
            }

            public void setMiidoid(String miidoid) {
                this.miidoid = miidoid;
            }

            public int getIsClass() {
                return isClass;
            }

            public void setIsClass(int isClass) {
                this.isClass = isClass;
            }

            public int getWaterSerial() {
                return waterSerial;
            }

            public void setWaterSerial(int waterSerial) {
                this.waterSerial = waterSerial;
            }

            public int getIsWatered() {
                return isWatered;
            }

            public void setIsWatered(int isWatered) {
                this.isWatered = isWatered;
            }

            public int getFruit() {
                return fruit;
            }

            public void setFruit(int fruit) {
                this.fruit = fruit;
            }

            public long getDiffDay() {
                return diffDay;
            }

            /**
             * Any long is accepted, including negatives. Nothing here derives diffDay from
             * planttime or ripeTime, so it must be set along with them.
             */
            public void setDiffDay(long diffDay) {
                this.diffDay = diffDay;
            }

            public String getRipeTime() {
                return ripeTime;
            }

            public void setRipeTime(String ripeTime) {
                this.ripeTime = ripeTime;
            }

            public int getWaterTotal() {
                return waterTotal;
            }

            public void setWaterTotal(int waterTotal) {
                this.waterTotal = waterTotal;
            }

            public int getDmid() {
                return dmid;
            }

            public void setDmid(int dmid) {
                this.dmid = dmid;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPlanttime() {
                return planttime;
            }

            public void setPlanttime(String planttime) {
                this.planttime = planttime;
            }

            public String getLastWater() {
                return lastWater;
            }

            public void setLastWater(String lastWater) {
                this.lastWater = lastWater;
            }

            public int getSpecial() {
                return special;
            }

            public void setSpecial(int special) {
                this.special = special;
            }
        }
    }
}
