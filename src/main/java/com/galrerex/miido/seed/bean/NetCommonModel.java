/*
 * Response model whose datainfo is a DatainfoEntity, which is an empty subclass of UserInfoEntity
 * and adds no members of its own.
 */
package com.galrerex.miido.seed.bean;

import com.config.BaseModel;
import com.garrelor.useraction.model.UserInfoEntity;

/**
 * 通用实体类
 */
public class NetCommonModel extends BaseModel {


    private DatainfoEntity datainfo;

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity extends UserInfoEntity {
    }
}
