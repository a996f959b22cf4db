/*
 * Holds one weekday row for the repeat picker: the label to show and whether that day is currently
 * chosen.
 */
package com.garrelor.remind.model;

public class DayModel {
    private String dayName;
    private boolean isChoose;

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
