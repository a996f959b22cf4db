/*
 * Carries a seed list as a DatainfoBean with a total count and a list of ItemsBean entries. Each
 * entry holds an id, a name, a picture, a restriction type kept as text, and two counts. Both
 * nested classes are static, so entries can be created without an enclosing model.
 */
package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

import java.util.List;

public class SchoolTeacherSeedModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        /**
         * Read and written through getTotalCount and setTotalCount; it is stored apart from items,
         * so it need not match items.size().
         */
        private int totalcount;
        /**
         * Null unless set, so callers must check before iterating.
         */
        private List<ItemsBean> items;

        public int getTotalCount() {
            return totalcount;
        }

        public void setTotalCount(int totalcount) {
            this.totalcount = totalcount;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean {

            private int beanid;
            private String beanname;
            private String picture;
            /**
             * Kept as a String, so any comparison against it has to be made on text.
             */
            private String plantrestrictiontype;
            /**
             * totalplant and watercount are plain ints with no checks; unset values read as 0.
             */
            private int totalplant;
            private int watercount;

            public int getBeanid() {
                return beanid;
            }

            public void setBeanid(int beanid) {
                this.beanid = beanid;
            }

            public String getBeanname() {
                return beanname;
            }

            public void setBeanname(String beanname) {
                this.beanname = beanname;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getPlantrestrictiontype() {
                return plantrestrictiontype;
            }

            public void setPlantrestrictiontype(String plantrestrictiontype) {
                this.plantrestrictiontype = plantrestrictiontype;
            }

            public int getTotalplant() {
                return totalplant;
            }

            public void setTotalplant(int totalplant) {
                this.totalplant = totalplant;
            }

            public int getWatercount() {
                return watercount;
            }

            public void setWatercount(int watercount) {
                this.watercount = watercount;
            }
        }
    }
    
}
