/*
 * Holds one datainfo object describing a priced offer: its name and activitytype, an original and
 * a discounted charge as doubles, and start, end and system times kept as the strings received,
 * with no parsing or comparison done here.
 */
package com.garrelor.miido.model;

import com.config.BaseModel;

public class BuyFavorableModel extends BaseModel {


    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private String activitytype;
        /**
         * Both charges are plain doubles with no currency or rounding handling here; any
         * formatting for display is left to the caller.
         */
        private double discountcharge;
        private String endtime;
        private String name;
        private double origincharge;
        private String starttime;
        /**
         * Sits beside starttime and endtime, but this class does not relate the three; all stay as
         * raw strings.
         */
        private String systemtime;

        public String getActivitytype() {
            return activitytype;
        }

        public void setActivitytype(String activitytype) {
            this.activitytype = activitytype;
        }

        public double getDiscountcharge() {
            return discountcharge;
        }

        public void setDiscountcharge(double discountcharge) {
            this.discountcharge = discountcharge;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public double getOrigincharge() {
            return origincharge;
        }

        public void setOrigincharge(double origincharge) {
            this.origincharge = origincharge;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getSystemtime() {
            return systemtime;
        }

        public void setSystemtime(String systemtime) {
            this.systemtime = systemtime;
        }
    }
}
