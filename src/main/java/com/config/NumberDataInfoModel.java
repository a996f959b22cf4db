/*
 * Extends BaseModel with an int datainfo field, zero until set, and an explicit public no-argument
 * constructor.
 */
package com.config;

public class NumberDataInfoModel extends BaseModel {

    private int datainfo;

    public NumberDataInfoModel() {

    }

    public int getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(int datainfo) {
        this.datainfo = datainfo;
    }
}
