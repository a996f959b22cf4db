/*
 * Login and user lookup response; its DatainfoEntity adds nothing to UserInfoEntity, so it carries
 * exactly the inherited user fields.
 */
package com.garrelor.useraction.model;

import com.config.BaseModel;

public class UserLoginReturnModel extends BaseModel {

    private DatainfoEntity datainfo;

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity extends UserInfoEntity{
    }
}
