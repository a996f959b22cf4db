/*
 * Holds one string payload, datainfo, on top of BaseModel; the comment screen reads it after
 * submitting.
 */
package com.galrerex.miido.comment.model;

import com.config.BaseModel;

public class EvaluateModel extends BaseModel {

    private String datainfo;

    public String getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(String datainfo) {
        this.datainfo = datainfo;
    }


}
