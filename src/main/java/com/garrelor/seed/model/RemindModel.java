/*
 * A plain mutable record of an id, an int alertfor, cycle, miidoid and ontime strings, and an int
 * state. Unlike the other models it extends no base class and is not Serializable;
 * RemoteRemindModel holds two of them.
 */
package com.garrelor.seed.model;

public class RemindModel {

    private int id;
    private int alertfor;
    private String cycle;
    private String miidoid;
    /**
     * cycle and ontime are stored as raw Strings with no parsing or validation.
     */
    private String ontime;
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAlertfor() {
        return alertfor;
    }

    public void setAlertfor(int alertfor) {
        this.alertfor = alertfor;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getMiidoid() {
        return miidoid;
    }

    public void setMiidoid(String miidoid) {
        this.miidoid = miidoid;
    }

    public String getOntime() {
        return ontime;
    }

    public void setOntime(String ontime) {
        this.ontime = ontime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
