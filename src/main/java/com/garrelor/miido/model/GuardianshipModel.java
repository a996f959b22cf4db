/*
 * Holds a datainfo list of person entries, each with user id, user type, name, relationship type
 * and name and phone number, plus two int flags with their own starting values. Both levels
 * implement Serializable, so the model can go through Java serialization.
 */
package com.garrelor.miido.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

public class GuardianshipModel extends BaseModel implements Serializable {

    /**
     * Null until setDatainfo is called.
     */
    private List<DatainfoEntity> datainfo;

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    /**
     * Shares its first six fields with FriendsModelTo.DatainfoEntity but has no status field.
     */
    public static class DatainfoEntity implements Serializable {
        private String friendUserID;
        private int friendUserType;
        private String friendUserName;
        private int friendShipType;
        private String friendShipName;
        private String friendPhoneNumber;
        private int isTypeFirst = 0;
        /**
         * Starts at 1, unlike every other int here, which starts at 0, so an entry where it is
         * never set reads as 1.
         */
        private int useSchoolInteraction = 1;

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

        public int getIsTypeFirst() {
            return isTypeFirst;
        }

        public void setIsTypeFirst(int isTypeFirst) {
            this.isTypeFirst = isTypeFirst;
        }

        public int getUseSchoolInteraction() {
            return useSchoolInteraction;
        }

        public void setUseSchoolInteraction(int useSchoolInteraction) {
            this.useSchoolInteraction = useSchoolInteraction;
        }
    }
}
