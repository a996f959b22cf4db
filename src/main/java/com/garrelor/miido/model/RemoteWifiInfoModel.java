/*
 * Holds one Wi-Fi network's Bssid, Signal and Ssid plus an enable flag, and prints the first three
 * as a comma-joined line.
 */
package com.garrelor.miido.model;

public class RemoteWifiInfoModel {

    private String Bssid;
    private int Signal;
    private String Ssid;
    /**
     * A boxed Boolean starting at true; setDeviceEnable(null) makes getDeviceEnable return null,
     * which throws if unboxed.
     */
    private Boolean isDeviceEnable = true;


    public Boolean getDeviceEnable() {
        return isDeviceEnable;
    }

    public void setDeviceEnable(Boolean deviceEnable) {
        isDeviceEnable = deviceEnable;
    }


    public String getBssid() {
        return Bssid;
    }

    public void setBssid(String Bssid) {
        this.Bssid = Bssid;
    }

    public int getSignal() {
        return Signal;
    }

    public void setSignal(int Signal) {
        this.Signal = Signal;
    }

    public String getSsid() {
        return Ssid;
    }

    public void setSsid(String Ssid) {
        this.Ssid = Ssid;
    }

    @Override
    public String toString() {
        // Joins in the order Bssid, Signal, Ssid: Bssid "aa", Signal -60, Ssid "home" gives
        // "aa,-60,home"; a null string field prints as "null".
        return Bssid + "," + Signal + "," + Ssid;
    }
}
