/*
 * Holds attendance data in a DatainfoEntity with two AttendInfo values, att_am and att_pm, plus an
 * int classtotal. Each AttendInfo pairs the AttInfo tally borrowed from AppraiseModel with a list
 * of ModifyInfo entries. Each entry stores a miidoid, name, phone, modifytime and remark, plus the
 * ints beforetype and type, exactly as set.
 */
package com.dalvivan.appraise.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 打卡对象
 */

public class AttendanceModel extends BaseModel {

    private DatainfoEntity datainfo;

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity {

        private AttendInfo att_am;
        private AttendInfo att_pm;
        private int classtotal;

        public AttendInfo getAtt_am() {
            return att_am;
        }

        public void setAtt_am(AttendInfo att_am) {
            this.att_am = att_am;
        }

        public AttendInfo getAtt_pm() {
            return att_pm;
        }

        public void setAtt_pm(AttendInfo att_pm) {
            this.att_pm = att_pm;
        }

        public int getClasstotal() {
            return classtotal;
        }

        public void setClasstotal(int classtotal) {
            this.classtotal = classtotal;
        }
    }

    public static class AttendInfo {
        /**
         * These two fields have package access rather than private, so other classes in this
         * package can read or assign them directly without the accessors.
         */
        AppraiseModel.DatainfoEntity.AttInfo attinfo;
        List<ModifyInfo> modifyinfo;

        public AppraiseModel.DatainfoEntity.AttInfo getAttInfo() {
            return attinfo;
        }

        public void setAttInfo(AppraiseModel.DatainfoEntity.AttInfo attinfo) {
            this.attinfo = attinfo;
        }

        public List<ModifyInfo> getModifyinfo() {
            return modifyinfo;
        }

        public void setModifyinfo(List<ModifyInfo> modifyinfo) {
            this.modifyinfo = modifyinfo;
        }
    }

    public static class ModifyInfo {
        /**
         * beforetype and type share the int type, so a caller can compare the two directly without
         * conversion.
         */
        private int beforetype;
        private String miidoid;
        /**
         * Kept as a raw String; nothing in this model parses or checks its format.
         */
        private String modifytime;
        private String name;
        private String phone;
        private String remark;
        private int type;

        public int getBeforetype() {
            return beforetype;
        }

        public void setBeforetype(int beforetype) {
            this.beforetype = beforetype;
        }

        public String getMiidoid() {
            return miidoid;
        }

        public void setMiidoid(String miidoid) {
            this.miidoid = miidoid;
        }

        public String getModifytime() {
            return modifytime;
        }

        public void setModifytime(String modifytime) {
            this.modifytime = modifytime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
