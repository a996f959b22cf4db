package com.galrerex.miido.teacher.pay.model;

import com.config.BaseModel;

import java.util.List;

/**
 * Reply body for the account order (code 92): the items the device's account has to pay for, each
 * with its name, description and charge in cents, and their total.
 */
public class OrderModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private long totalcharge;
        private List<ItemListBean> itemList;

        public long getTotalcharge() {
            return totalcharge;
        }

        public void setTotalcharge(long totalcharge) {
            this.totalcharge = totalcharge;
        }

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemListBean> itemList) {
            this.itemList = itemList;
        }

        public static class ItemListBean {

            private int itemid;
            private String name;
            private String descript;
            private long charge;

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

            public String getDescript() {
                return descript;
            }

            public void setDescript(String descript) {
                this.descript = descript;
            }

            public long getCharge() {
                return charge;
            }

            public void setCharge(long charge) {
                this.charge = charge;
            }
        }
    }
}
