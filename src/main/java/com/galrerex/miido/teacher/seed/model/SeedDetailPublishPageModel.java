/*
 * Extends BaseModel with a datainfo that is directly a list of SeedWaterRecordModel entries, null
 * when never set. SeedWaterRecordDetailModel holds a single entry of the same type.
 */
package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;

import java.util.List;

public class SeedDetailPublishPageModel extends BaseModel {
    private List<SeedWaterRecordModel> datainfo;

    public List<SeedWaterRecordModel> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<SeedWaterRecordModel> datainfo) {
        this.datainfo = datainfo;
    }
}
