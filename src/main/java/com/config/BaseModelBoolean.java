/*
 * Extends BaseModel with a boolean datainfo field, false until set.
 */
package com.config;

public class BaseModelBoolean extends BaseModel {

    private boolean datainfo;

    public boolean isDatainfo() {
        return datainfo;
    }

    public void setDatainfo(boolean datainfo) {
        this.datainfo = datainfo;
    }
}
