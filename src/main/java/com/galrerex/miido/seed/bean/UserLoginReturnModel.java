/*
 * Login response model whose datainfo is a DatainfoEntity, an empty subclass of UserInfoEntity
 * that adds no members of its own.
 */
package com.galrerex.miido.seed.bean;

import com.config.BaseModel;
import com.garrelor.useraction.model.UserInfoEntity;

public class UserLoginReturnModel extends BaseModel {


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
