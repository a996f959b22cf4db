/*
 * Describes a friend response with a flat datainfo list plus its own code and message fields;
 * unlike FriendsModel it extends no base type. Each entry holds one friend's ids, names, types,
 * phone number and status, a subset of FriendsModel's FriendListBean fields.
 */
package com.garrelor.miido.model;

import java.util.List;

public class FriendsModelTo {

    /**
     * Declared here since the class extends no base type; stored as given, with no check.
     */
    private int code;
    private String message;

    private List<DatainfoEntity> datainfo;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity {
        private String friendUserID;
        private int friendUserType;
        private String friendUserName;
        private int friendShipType;
        private String friendShipName;
        private String friendPhoneNumber;
        /**
         * Not initialized, so it reads 0 until set, the same value FriendsModel's FriendListBean
         * sets explicitly.
         */
        private int status;

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setFriendUserID(String friendUserID) {
            this.friendUserID = friendUserID;
        }

        public void setFriendUserType(int friendUserType) {
            this.friendUserType = friendUserType;
        }

        public void setFriendUserName(String friendUserName) {
            this.friendUserName = friendUserName;
        }

        public void setFriendShipType(int friendShipType) {
            this.friendShipType = friendShipType;
        }

        public void setFriendShipName(String friendShipName) {
            this.friendShipName = friendShipName;
        }

        public void setFriendPhoneNumber(String friendPhoneNumber) {
            this.friendPhoneNumber = friendPhoneNumber;
        }

        public String getFriendUserID() {
            return friendUserID;
        }

        public int getFriendUserType() {
            return friendUserType;
        }

        public String getFriendUserName() {
            return friendUserName;
        }

        public int getFriendShipType() {
            return friendShipType;
        }

        public String getFriendShipName() {
            return friendShipName;
        }

        public String getFriendPhoneNumber() {
            return friendPhoneNumber;
        }
    }
}
