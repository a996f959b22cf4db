/*
 * Holds a friend response as one datainfo object with two lists, friendList and blackList, whose
 * entries share the FriendListBean type. The class extends BaseModel and adds only this payload;
 * both lists and datainfo itself stay null until their setters run, so readers must check each
 * step.
 */
package com.garrelor.miido.model;

import com.config.BaseModel;

import java.util.List;

public class FriendsModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * Both lists use FriendListBean, so one entry type serves either list.
         */
        private List<FriendListBean> friendList;
        private List<FriendListBean> blackList;

        public List<FriendListBean> getFriendList() {
            return friendList;
        }

        public void setFriendList(List<FriendListBean> friendList) {
            this.friendList = friendList;
        }

        public List<FriendListBean> getBlackList() {
            return blackList;
        }

        public void setBlackList(List<FriendListBean> blackList) {
            this.blackList = blackList;
        }

        /**
         * Has three fields that FriendsModelTo.DatainfoEntity lacks: schoolname, classname and
         * type.
         */
        public static class FriendListBean {

            private String schoolname;
            private String friendPhoneNumber;
            private String classname;
            private int friendUserType;
            private String friendUserName;
            private String friendShipName;
            private int friendShipType;
            private String friendUserID;
            /**
             * status and type are the only fields here with an initializer, and 0 is the value a
             * Java int field would take anyway.
             */
            private int status=0;
            private int type=0;

            public String getSchoolname() {
                return schoolname;
            }

            public void setSchoolname(String schoolname) {
                this.schoolname = schoolname;
            }

            public String getFriendPhoneNumber() {
                return friendPhoneNumber;
            }

            public void setFriendPhoneNumber(String friendPhoneNumber) {
                this.friendPhoneNumber = friendPhoneNumber;
            }

            public String getClassname() {
                return classname;
            }

            public void setClassname(String classname) {
                this.classname = classname;
            }

            public int getFriendUserType() {
                return friendUserType;
            }

            public void setFriendUserType(int friendUserType) {
                this.friendUserType = friendUserType;
            }

            public String getFriendUserName() {
                return friendUserName;
            }

            public void setFriendUserName(String friendUserName) {
                this.friendUserName = friendUserName;
            }

            public String getFriendShipName() {
                return friendShipName;
            }

            public void setFriendShipName(String friendShipName) {
                this.friendShipName = friendShipName;
            }

            public int getFriendShipType() {
                return friendShipType;
            }

            public void setFriendShipType(int friendShipType) {
                this.friendShipType = friendShipType;
            }

            public String getFriendUserID() {
                return friendUserID;
            }

            public void setFriendUserID(String friendUserID) {
                this.friendUserID = friendUserID;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
