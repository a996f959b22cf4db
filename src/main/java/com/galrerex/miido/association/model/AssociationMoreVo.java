/*
 * Response model whose datainfo is an AssociationSchoolListVo, the same type
 * AssociationSchoolDetail uses for each term.
 */
package com.galrerex.miido.association.model;

import com.config.BaseModel;

public class AssociationMoreVo extends BaseModel {

    private AssociationSchoolListVo datainfo;

    public AssociationSchoolListVo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(AssociationSchoolListVo datainfo) {
        this.datainfo = datainfo;
    }
}
