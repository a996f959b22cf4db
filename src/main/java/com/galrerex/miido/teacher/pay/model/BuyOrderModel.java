/*
 * Models a purchase reply whose datainfo holds one equipment item and a list of service items.
 * Each nested class is a plain bean that is read and written only through its getters and setters.
 * The getters return the stored objects and lists themselves, so changes a caller makes to a
 * returned list show up in the model. Reference fields start as null and numeric fields as 0 until
 * set, so a reply without equipment or service leaves getEquipment or getService returning null.
 */
package com.galrerex.miido.teacher.pay.model;

import com.config.BaseModel;

import java.util.List;

public class BuyOrderModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private EquipmentBean equipment;
        /**
         * An unset service list is null rather than empty, so callers must check for null before
         * iterating.
         */
        private List<ServiceBean> service;

        public EquipmentBean getEquipment() {
            return equipment;
        }

        public void setEquipment(EquipmentBean equipment) {
            this.equipment = equipment;
        }

        public List<ServiceBean> getService() {
            return service;
        }

        public void setService(List<ServiceBean> service) {
            this.service = service;
        }

        /**
         * The amounts here are long, so they hold whole numbers only, unlike the double charges in
         * PolishModel and ServiceAccountModel. charge and origincharge are separate stored values,
         * and nothing in this class compares them.
         */
        public static class EquipmentBean {

            private long charge;
            private String descript;
            private int itemid;
            private String name;
            private long origincharge;
            private int state;
            private int type;

            public long getCharge() {
                return charge;
            }

            public void setCharge(long charge) {
                this.charge = charge;
            }

            public String getDescript() {
                return descript;
            }

            public void setDescript(String descript) {
                this.descript = descript;
            }

            public int getItemid() {
                return itemid;
            }

            public void setItemid(int itemid) {
                this.itemid = itemid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public long getOrigincharge() {
                return origincharge;
            }

            public void setOrigincharge(long origincharge) {
                this.origincharge = origincharge;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Carries four long amount fields: buycharge, charge, origincharge and servicecharge. No
         * method derives one from another, so any total must be computed by the caller. mons is a
         * String rather than a number, so arithmetic on it needs parsing first.
         */
        public static class ServiceBean {

            private long buycharge;
            private long charge;
            private int itemid;
            private String mons;
            private String name;
            private long origincharge;
            private long servicecharge;

            public long getBuycharge() {
                return buycharge;
            }

            public void setBuycharge(long buycharge) {
                this.buycharge = buycharge;
            }

            public long getCharge() {
                return charge;
            }

            public void setCharge(long charge) {
                this.charge = charge;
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

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public long getOrigincharge() {
                return origincharge;
            }

            public void setOrigincharge(long origincharge) {
                this.origincharge = origincharge;
            }

            public long getServicecharge() {
                return servicecharge;
            }

            public void setServicecharge(long servicecharge) {
                this.servicecharge = servicecharge;
            }
        }
    }
}
