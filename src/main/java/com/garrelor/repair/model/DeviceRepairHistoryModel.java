package com.garrelor.repair.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply body for the repair history (code 122): one entry per repair order, with who paid it and
 * when, the repaired items and the total amount in yuan. An entry is passed to the detail screen
 * as a Serializable extra.
 */
public class DeviceRepairHistoryModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean implements Serializable {

        private int id;
        private String miidoid;
        private String studentname;
        private String payperson;
        private String paytime;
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

        public String getPayperson() {
            return payperson;
        }

        public void setPayperson(String payperson) {
            this.payperson = payperson;
        }

        public String getPaytime() {
            return paytime;
        }

        public void setPaytime(String paytime) {
            this.paytime = paytime;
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

        public static class EquipmentRepairItemsBean implements Serializable {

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
