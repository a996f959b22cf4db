/*
 * Response model whose datainfo is a list of SeedWaterRecordModel records rather than a single
 * object. The list stays null until it is set.
 */
package com.galrerex.miido.seed.bean;

import com.config.BaseModel;

import java.util.List;

/**
 * 浇水记录分页列表实体类
 */
public class SeedDetailPlantPageModel extends BaseModel{

    private List<SeedWaterRecordModel> datainfo;

    public List<SeedWaterRecordModel> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<SeedWaterRecordModel> datainfo) {
        this.datainfo = datainfo;
    }
}
