/*
 * Holds one notice's fields as a NoticeModel.Content under datainfo, on top of BaseModel.
 */
package com.garrelor.notice.model;

import com.config.BaseModel;

public class NoticeDetailModel extends BaseModel{
    private NoticeModel.Content datainfo;

    public NoticeModel.Content getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(NoticeModel.Content datainfo) {
        this.datainfo = datainfo;
    }
}
