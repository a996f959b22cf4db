package com.garrelor.repair.model;

import com.config.BaseModel;

import java.util.List;

/**
 * Reply body for the pending repair list (code 121): one entry per repair order waiting for
 * payment, with the repaired items and the total amount in yuan.
 */
public class DeviceRepairModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private int id;
        private String miidoid;
        private String studentname;
        private String createtime;
        private double totalamount;
        private List<EquipmentRepairItemsBean> equipmentRepairItems;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMiidoid() {
            return miidoid;
        }

        public void setMiidoid(String miidoid) {
            this.miidoid = miidoid;
        }

        public String getStudentname() {
            return studentname;
        }

        public void setStudentname(String studentname) {
            this.studentname = studentname;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public double getTotalamount() {
            return totalamount;
        }

        public void setTotalamount(double totalamount) {
            this.totalamount = totalamount;
        }

        public List<EquipmentRepairItemsBean> getEquipmentRepairItems() {
            return equipmentRepairItems;
        }

        public void setEquipmentRepairItems(List<EquipmentRepairItemsBean> equipmentRepairItems) {
            this.equipmentRepairItems = equipmentRepairItems;
        }

        public static class EquipmentRepairItemsBean {

            private String name;
            private double money;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public double getMoney() {
                return money;
            }

            public void setMoney(double money) {
                this.money = money;
            }
        }
    }
}
