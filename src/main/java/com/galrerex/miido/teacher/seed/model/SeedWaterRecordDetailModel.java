/*
 * Extends BaseModel with a datainfo that is a single SeedWaterRecordModel, the same type
 * SeedDetailPublishPageModel holds as a list.
 */
package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;

public class SeedWaterRecordDetailModel extends BaseModel {
    private SeedWaterRecordModel datainfo;
    public SeedWaterRecordModel getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(SeedWaterRecordModel datainfo) {
        this.datainfo = datainfo;
    }
}
