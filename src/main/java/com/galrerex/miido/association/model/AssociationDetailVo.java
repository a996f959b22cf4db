/*
 * Response model that adds one AssociationInfoVo, under datainfo, to whatever BaseModel already
 * carries.
 */
package com.galrerex.miido.association.model;

import com.config.BaseModel;

public class AssociationDetailVo extends BaseModel {

    private AssociationInfoVo datainfo;

    public AssociationInfoVo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(AssociationInfoVo datainfo) {
        this.datainfo = datainfo;
    }
}
