/*
 * Extends BaseModel with a long datainfo field, zero until set.
 */
package com.config;

public class BaseModelLong extends BaseModel {
    private long datainfo;

    public long getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(long datainfo) {
        this.datainfo = datainfo;
    }
}
