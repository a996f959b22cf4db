/*
 * Data model extending BaseModel whose datainfo is a single EvalTemplate, read through getDatainfo
 * and replaced through setDatainfo.
 */
package com.dalvivan.release.model;

import com.config.BaseModel;

public class EvalTemplateDetailModel extends BaseModel {

    private EvalTemplate datainfo;

    public EvalTemplate getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(EvalTemplate datainfo) {
        this.datainfo = datainfo;
    }
}
