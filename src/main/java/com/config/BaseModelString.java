/*
 * Extends BaseModel with a String datainfo field, null until set.
 */
package com.config;

public class BaseModelString extends BaseModel {

    private String datainfo;

    public String getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(String datainfo) {
        this.datainfo = datainfo;
    }
}
