/*
 * Extends BaseModel with an int datainfo field, zero until set.
 */
package com.config;

public class BaseModelInteger extends BaseModel {

    private int datainfo;

    public int getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(int datainfo) {
        this.datainfo = datainfo;
    }
}
