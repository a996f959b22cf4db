/*
 * Response model for one community: datainfo carries its AssociationSchoolDetailInfoVo plus two
 * AssociationSchoolListVo values, one under thisTerm and one under otherTerm.
 */
package com.galrerex.miido.association.model;

import com.config.BaseModel;

public class AssociationSchoolDetail extends BaseModel {

    private DataInfoBean datainfo;

    public DataInfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DataInfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Static nested, so it can be created without an AssociationSchoolDetail instance, unlike
     * OutsideCommityBean in AssociationMainVo.
     */
    public static class DataInfoBean {

        private AssociationSchoolDetailInfoVo community;
        /**
         * Shares its list type with thisTerm and with AssociationMoreVo's datainfo.
         */
        private AssociationSchoolListVo otherTerm;
        private AssociationSchoolListVo thisTerm;

        public AssociationSchoolDetailInfoVo getCommunity() {
            return community;
        }

        public void setCommunity(AssociationSchoolDetailInfoVo community) {
            this.community = community;
        }

        public AssociationSchoolListVo getOtherTerm() {
            return otherTerm;
        }

        public void setOtherTerm(AssociationSchoolListVo otherTerm) {
            this.otherTerm = otherTerm;
        }

        public AssociationSchoolListVo getThisTerm() {
            return thisTerm;
        }

        public void setThisTerm(AssociationSchoolListVo thisTerm) {
            this.thisTerm = thisTerm;
        }

    }
}
