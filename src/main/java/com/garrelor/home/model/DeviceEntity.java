/*
 * Serializable, mutable record for one friend's device: position and its accuracy, online flag,
 * service state, reject flags, unread count and the friend identity fields. Each field has a plain
 * getter and setter that performs no checks. equals compares only friendUserID, friendShipType and
 * friendUserName, so two records that differ in position or status still count as equal. toString
 * prints the identity, service and counter fields.
 */
package com.garrelor.home.model;

import java.io.Serializable;

public class DeviceEntity implements Serializable{

   private double lat;//纬度
   private double lon;
    /**
     * Starts at 1 for every newly constructed entity; any other value comes from
     * setUseSchoolInteraction or from deserialized data.
     */
    private int useSchoolInteraction = 1;

    private String remark;
    private int status;

    private int serviceStatus;
    private int serviceLeftTimes;
    private long location_time;

    public int getRejectBean() {
        return rejectBean;
    }

    public void setRejectBean(int rejectBean) {
        this.rejectBean = rejectBean;
    }

    public int getRejectLowPowerWarning() {
        return rejectLowPowerWarning;
    }

    public void setRejectLowPowerWarning(int rejectLowPowerWarning) {
        this.rejectLowPowerWarning = rejectLowPowerWarning;
    }

    public int getRejectAreaWarning() {
        return rejectAreaWarning;
    }

    public void setRejectAreaWarning(int rejectAreaWarning) {
        this.rejectAreaWarning = rejectAreaWarning;
    }

    public int getRejectTold() {
        return rejectTold;
    }

    public void setRejectTold(int rejectTold) {
        this.rejectTold = rejectTold;
    }

    /**
     * Declared after their accessors, which Java allows; each of these four starts at 0 until its
     * setter runs.
     */
    private int rejectBean;
    private int rejectLowPowerWarning;
    private int rejectAreaWarning;
    private int rejectTold;

    /**
     * No-argument constructor; the field initializers still run, so the friend strings start
     * empty, both friend types start at -1 and useSchoolInteraction starts at 1, while remark and
     * serviceExpireTime stay null.
     */
    public DeviceEntity(){

    }
    private double precision;//精度范围

    public double getPrecision() {
        return precision;
    }

    public void setPrecision(double precision) {
        this.precision = precision;
    }

    /**
     * These strings start as empty strings rather than null because equals calls equals on
     * friendUserID and friendUserName directly; setting either to null makes equals throw
     * NullPointerException.
     */
    private String friendShipName = "";
    private String friendUserName = "";
    /**
     * Both friend type ints hold -1 until a setter runs.
     */
    private int friendUserType = -1;
    private int friendShipType = -1;
    private String friendPhoneNumber = "";
    private String friendUserID = "";
    /**
     * Held as a String, unlike location_time, which is a long; it stays null until it is set.
     */
    private String serviceExpireTime;

    public void setNotread(int notread) {
        this.notread = notread;
    }

    public int getNotread() {
        return notread;
    }

    /**
     * Starts at 0 and changes only through setNotread.
     */
    private int notread = 0;

    public void setFriendShipName(String friendShipName) {
        this.friendShipName = friendShipName;
    }

    public void setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
    }

    public void setFriendUserType(int friendUserType) {
        this.friendUserType = friendUserType;
    }

    public void setFriendShipType(int friendShipType) {
        this.friendShipType = friendShipType;
    }

    public void setFriendPhoneNumber(String friendPhoneNumber) {
        this.friendPhoneNumber = friendPhoneNumber;
    }

    public void setFriendUserID(String friendUserID) {
        this.friendUserID = friendUserID;
    }

    public String getFriendShipName() {
        return friendShipName;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public int getFriendUserType() {
        return friendUserType;
    }

    public int getFriendShipType() {
        return friendShipType;
    }

    public String getFriendPhoneNumber() {
        return friendPhoneNumber;
    }

    public String getFriendUserID() {
        return friendUserID;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    /**
     * Defaults to false; the accessors are named isOnline and setOnline rather than following the
     * field name.
     */
    private boolean isOnline = false;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getUseSchoolInteraction() {
        return useSchoolInteraction;
    }

    public void setUseSchoolInteraction(int useSchoolInteraction) {
        this.useSchoolInteraction = useSchoolInteraction;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getServiceLeftTimes() {
        return serviceLeftTimes;
    }

    public void setServiceLeftTimes(int serviceLeftTimes) {
        this.serviceLeftTimes = serviceLeftTimes;
    }

    public String getServiceExpireTime() {
        return serviceExpireTime;
    }

    public void setServiceExpireTime(String serviceExpireTime) {
        this.serviceExpireTime = serviceExpireTime;
    }

    public int getHasDevice() {
        return hasDevice;
    }

    public void setHasDevice(int hasDevice) {
        this.hasDevice = hasDevice;
    }

    /**
     * Defaults to 0 until setHasDevice is called.
     */
    private int hasDevice;

    public long getLocation_time() {
        return location_time;
    }

    public void setLocation_time(long location_time) {
        this.location_time = location_time;
    }
    /**
     * Matches only on friendUserID, friendShipType and friendUserName. A null argument or any
     * other type fails instanceof and gives false, while subclasses such as DatainfoEntity pass
     * the check. Example: two entities with ID "a", ship type 2 and name "b" are equal even when
     * one is online and the other is not.
     */
    @Override
    public boolean equals(Object obj) {
        boolean state=false;
        if(obj instanceof DeviceEntity){
            DeviceEntity obje=(DeviceEntity) obj;
            if(this.friendUserID.equals(obje.getFriendUserID())&&this.friendShipType==obje.getFriendShipType()&&this.friendUserName.equals(obje.getFriendUserName())){
                state=true;
            }
        }
        return state;
    }

    /**
     * Leaves out lat, lon, precision, location_time, isOnline and the reject fields; a null remark
     * or serviceExpireTime prints as the word null.
     */
    @Override
    public String toString() {
        return "DeviceEntity{" +
                "friendShipName='" + friendShipName + '\'' +
                ", friendUserName='" + friendUserName + '\'' +
                ", friendUserType=" + friendUserType +
                ", friendShipType=" + friendShipType +
                ", friendPhoneNumber='" + friendPhoneNumber + '\'' +
                ", friendUserID='" + friendUserID + '\'' +
                ", useSchoolInteraction=" + useSchoolInteraction +
                ", status=" + status +
                ", remark=" + remark +
                ", serviceStatus=" + serviceStatus +
                ", serviceLeftTimes=" + serviceLeftTimes +
                ", serviceExpireTime=" + serviceExpireTime +
                ", hasDevice=" + hasDevice +
                ", notread=" + notread +
                '}';
    }
}
