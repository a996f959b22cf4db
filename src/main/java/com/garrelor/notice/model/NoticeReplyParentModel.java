package com.garrelor.notice.model;

import com.config.BaseModel;

/**
 * Who of the child's guardians already confirmed a receipt notice, and when.
 */
public class NoticeReplyParentModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private String friendShipName;
        private String readTime;

        public String getFriendShipName() {
            return friendShipName;
        }

        public void setFriendShipName(String friendShipName) {
            this.friendShipName = friendShipName;
        }

        public String getReadTime() {
            return readTime;
        }

        public void setReadTime(String readTime) {
            this.readTime = readTime;
        }
    }
}
