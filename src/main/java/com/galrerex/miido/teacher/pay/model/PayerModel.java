package com.galrerex.miido.teacher.pay.model;

import com.config.BaseModel;

/**
 * Reply body for the payer-info request (code 106): the phone number, name, bank card number and
 * bank saved for the device's payer. datainfo is null when no payer was saved yet.
 */
public class PayerModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private String phonenum;
        private String name;
        private String cardno;
        private String bank;

        public String getPhonenum() {
            return phonenum;
        }

        public void setPhonenum(String phonenum) {
            this.phonenum = phonenum;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCardno() {
            return cardno;
        }

        public void setCardno(String cardno) {
            this.cardno = cardno;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }
    }
}
