/*
 * Response wrapper whose payload is a PublishEntity under its own nested type, which adds no
 * fields.
 */
package com.dalvivan.grade.model;

import com.config.BaseModel;

import java.io.Serializable;

public class PublishDetailModel extends BaseModel implements Serializable{

    private DatainfoEntity datainfo;

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity extends PublishEntity {
    }
}
