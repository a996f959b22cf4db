/*
 * Extends BaseModel with a datainfo that is a plain list of strings, null when never set. No
 * ordering or deduplication is done here.
 */
package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;

import java.util.List;

public class SeedSearchHotWordModel extends BaseModel {

    private List<String> datainfo;

    public List<String> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<String> datainfo) {
        this.datainfo = datainfo;
    }
}
