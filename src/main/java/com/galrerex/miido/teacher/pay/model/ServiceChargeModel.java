/*
 * Models a reply whose datainfo is a list of priced options, each with an itemid, a String mons,
 * and long charge and origincharge fields. Unlike the other models here, datainfo is a list rather
 * than a single bean, and it is null until set.
 */
package com.galrerex.miido.teacher.pay.model;

import com.config.BaseModel;

import java.util.List;

public class ServiceChargeModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * charge and origincharge are independent stored values, so any difference between them is
         * the caller's to compute.
         */
        private long charge;
        private long origincharge;
        private int itemid;
        private String mons;

        public long getCharge() {
            return charge;
        }

        public void setCharge(long charge) {
            this.charge = charge;
        }

        public long getOrigincharge() {
            return origincharge;
        }

        public void setOrigincharge(long origincharge) {
            this.origincharge = origincharge;
        }

        public int getItemid() {
            return itemid;
        }

        public void setItemid(int itemid) {
            this.itemid = itemid;
        }

        public String getMons() {
            return mons;
        }

        public void setMons(String mons) {
            this.mons = mons;
        }
    }
}
