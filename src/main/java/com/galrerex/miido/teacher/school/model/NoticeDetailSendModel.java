/*
 * Wraps one notice detail as its datainfo; the nested DatainfoBean adds nothing to
 * NoticeDetailModel and only gives it a nested name here.
 */
package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

import java.io.Serializable;

public class NoticeDetailSendModel extends BaseModel implements Serializable {

    private DatainfoBean datainfo;

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public DatainfoBean getDatainfo() {
        return datainfo;
    }


    public static class DatainfoBean extends NoticeDetailModel
    {}
}
