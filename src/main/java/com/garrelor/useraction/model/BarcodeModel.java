/*
 * Barcode lookup response: BaseModel plus a nested DatainfoEntity describing the scanned user's
 * account, device type, version and major guardian, set and read through plain accessors.
 */
package com.garrelor.useraction.model;

import com.config.BaseModel;

public class BarcodeModel extends BaseModel {

    /**
     * Null until set, so callers must check it before reading the entity.
     */
    private DatainfoEntity datainfo;
    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }
    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity {

        private String userName;
        /**
         * Int fields default to 0 when the response never sets them.
         */
        private int deviceType;
        //是否有副家长
        private int hasMajorGuardian;
        private String userId;
        /**
         * Typed Object, unlike the String fields in MiidoInfoEntity, so callers must check the
         * runtime type before treating it as text.
         */
        private Object majorGuardianName;
        private int versions;
        /**
         * Also typed Object; cast or convert it before use.
         */
        private Object majorGuardianPhone;

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public void setVersions(int versions) {
            this.versions = versions;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setHasMajorGuardian(int hasMajorGuardian) {
            this.hasMajorGuardian = hasMajorGuardian;
        }

        public void setMajorGuardianName(Object majorGuardianName) {
            this.majorGuardianName = majorGuardianName;
        }

        public void setMajorGuardianPhone(Object majorGuardianPhone) {
            this.majorGuardianPhone = majorGuardianPhone;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public int getVersions() {
            return versions;
        }

        public String getUserName() {
            return userName;
        }

        /**
         * Returns the raw int as stored; no mapping to a boolean is done here.
         */
        public int getHasMajorGuardian() {
            return hasMajorGuardian;
        }

        public Object getMajorGuardianName() {
            return majorGuardianName;
        }

        public Object getMajorGuardianPhone() {
            return majorGuardianPhone;
        }

        public String getUserId() {
            return userId;
        }
    }
}
