/*
 * Response model whose datainfo reuses AssociationMainVo's nested OutsideCommityBean, so it holds
 * one list of AssociationInfoVo.
 */
package com.galrerex.miido.association.model;

import com.config.BaseModel;

public class OutSchoolAssociationVo extends BaseModel {

    private AssociationMainVo.DatainfoBean.OutsideCommityBean datainfo;

    public AssociationMainVo.DatainfoBean.OutsideCommityBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(AssociationMainVo.DatainfoBean.OutsideCommityBean datainfo) {
        this.datainfo = datainfo;
    }
}
