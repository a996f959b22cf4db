/*
 * Plain holder of phone, device, type and school values in public fields, with no behaviour.
 */
package com.config;

public class appModel {

    public String userPhone;

    public String friendPhoneNumber;

    public int type;

    public String defaultDevicesId;

    public String defaultDevicesName;

    public int friendShipType;

    public String schoolid;
}
