/*
 * Models a reply whose datainfo reports a remaining balance as the double leftCharge and a
 * remaining count as the int leftNum. Both read 0 until set, so a 0 alone cannot distinguish an
 * empty balance from a field that was never assigned.
 */
package com.galrerex.miido.teacher.pay.model;

import com.config.BaseModel;

public class ServiceAccountModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private double leftCharge;
        private int leftNum;

        public double getLeftCharge() {
            return leftCharge;
        }

        public void setLeftCharge(double leftCharge) {
            this.leftCharge = leftCharge;
        }

        public int getLeftNum() {
            return leftNum;
        }

        public void setLeftNum(int leftNum) {
            this.leftNum = leftNum;
        }
    }
}
