/*
 * Data model extending BaseModel whose datainfo is a plain list of strings, null until setDatainfo
 * runs.
 */
package com.dalvivan.release.model;

import com.config.BaseModel;

import java.util.List;

public class TagModel extends BaseModel {

    private List<String> datainfo;

    public List<String> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<String> datainfo) {
        this.datainfo = datainfo;
    }
}
