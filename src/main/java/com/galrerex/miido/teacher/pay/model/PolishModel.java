/*
 * Models a reply whose datainfo describes a single item by itemid, name, mons and charge.
 */
package com.galrerex.miido.teacher.pay.model;

import com.config.BaseModel;

public class PolishModel extends BaseModel{

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private int itemid;
        /**
         * charge is a double here, while BuyOrderModel and ServiceChargeModel keep charges as
         * long. Copying this value into one of those fields therefore needs a cast, which drops
         * the fraction, so 9.9 becomes 9.
         */
        private double charge;
        private String name;
        private String mons;

        public String getMons() {
            return mons;
        }

        public void setMons(String mons) {
            this.mons = mons;
        }

        public int getItemid() {
            return itemid;
        }

        public void setItemid(int itemid) {
            this.itemid = itemid;
        }

        public double getCharge() {
            return charge;
        }

        public void setCharge(double charge) {
            this.charge = charge;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
