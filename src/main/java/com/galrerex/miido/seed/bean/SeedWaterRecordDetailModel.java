/*
 * Response model that wraps exactly one SeedWaterRecordModel in datainfo, which is null until set.
 */
package com.galrerex.miido.seed.bean;

import com.config.BaseModel;

public class SeedWaterRecordDetailModel extends BaseModel{


    private SeedWaterRecordModel datainfo;

    public SeedWaterRecordModel getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(SeedWaterRecordModel datainfo) {
        this.datainfo = datainfo;
    }

}
