/*
 * Carries a BaseModel payload made of two counters and two lists. fruitList holds FruitListBean
 * entries, each a name and a ripe time. dataList holds DataListBean entries, each a flat record of
 * per-item counters, int flags and time strings. Nothing is computed here: every getter hands back
 * the stored field, so a list comes back as the same reference that was set, and edits made
 * through it change this object. The two entry types implement Serializable but the DatainfoBean
 * holding them does not, so only single entries, not the whole payload, can go through Java
 * serialization.
 */
package com.garrelor.seed.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

public class HomeSeedModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        /**
         * plantCount and beansCount are stored on their own. Nothing here keeps plantCount equal
         * to the size of dataList, so both must be set when the list changes.
         */
        private int plantCount;
        private int beansCount;
        /**
         * Both lists stay null until set, so callers should check for null as well as for empty
         * before iterating.
         */
        private List<FruitListBean> fruitList;
        private List<DataListBean> dataList;

        public int getPlantCount() {
            return plantCount;
        }

        public void setPlantCount(int plantCount) {
            this.plantCount = plantCount;
        }

        public int getBeansCount() {
            return beansCount;
        }

        public void setBeansCount(int beansCount) {
            this.beansCount = beansCount;
        }

        public List<FruitListBean> getFruitList() {
            return fruitList;
        }

        public void setFruitList(List<FruitListBean> fruitList) {
            this.fruitList = fruitList;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<DataListBean> dataList) {
            this.dataList = dataList;
        }

        /**
         * With no serialVersionUID declared, Java derives one from the class shape. Adding,
         * removing or renaming a field here changes it, and entries serialized earlier then stop
         * deserializing.
         */
        public static class FruitListBean implements Serializable{

            private String name;
            /**
             * ripeTime is a plain String, so no date parsing or format check happens in this
             * class.
             */
            private String ripeTime;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRipeTime() {
                return ripeTime;
            }

            public void setRipeTime(String ripeTime) {
                this.ripeTime = ripeTime;
            }
        }

        /**
         * Has the same fields as SeedDetailModel.HabitCultureBean except diffDay. The two types
         * are unrelated, so a field added to one is not seen by the other, and values move between
         * them only by copying each field.
         */
        public static class DataListBean implements Serializable{

            private int id;
            private int dmid;
            private int state;
            private String name;
            private int level;
            private int waterSerial;
            /**
             * lastWater, planttime and ripeTime are kept as Strings exactly as set, with no
             * parsing.
             */
            private String lastWater;
            /**
             * isClass, special, isripe, fruit and isWatered are ints rather than booleans. Any int
             * is stored as given, with no range check, and an unset field reads as 0.
             */
            private int isClass;
            private int special;
            private String miidoid;
            private int waterTotal;
            private String planttime;
            private int isripe;
            private int fruit;
            private String ripeTime;
            private int isWatered;

            /**
             * Property names come from the accessor names under the bean pattern, so getIsWatered
             * and setIsWatered expose a property called isWatered, and renaming either method
             * changes that name.
             */
            public int getIsWatered() {
                return isWatered;
            }

            public void setIsWatered(int isWatered) {
                this.isWatered = isWatered;
            }

            public String getRipeTime() {
                return ripeTime;
            }

            public void setRipeTime(String ripeTime) {
                this.ripeTime = ripeTime;
            }

            public String getPlanttime() {
                return planttime;
            }

            public void setPlanttime(String planttime) {
                this.planttime = planttime;
            }

            public int getIsripe() {
                return isripe;
            }

            public void setIsripe(int isripe) {
                this.isripe = isripe;
            }

            public int getFruit() {
                return fruit;
            }

            public void setFruit(int fruit) {
                this.fruit = fruit;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getDmid() {
                return dmid;
            }

            public void setDmid(int dmid) {
                this.dmid = dmid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getWaterSerial() {
                return waterSerial;
            }

            public void setWaterSerial(int waterSerial) {
                this.waterSerial = waterSerial;
            }

            public String getLastWater() {
                return lastWater;
            }

            public void setLastWater(String lastWater) {
                this.lastWater = lastWater;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getWaterTotal() {
                return waterTotal;
            }

            public void setWaterTotal(int waterTotal) {
                this.waterTotal = waterTotal;
            }

            public int getIsClass() {
                return isClass;
            }

            public void setIsClass(int isClass) {
                this.isClass = isClass;
            }

            public String getMiidoid() {
                return miidoid;
            }

            public void setMiidoid(String miidoid) {
                this.miidoid = miidoid;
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
