/*
 * Response model with three parts under datainfo: an outside-community holder that wraps a list of
 * AssociationInfoVo, a mysub list of AssociationSchoolInfoVo, and a schoolCommity list of
 * AssociationInfoVo.
 */
package com.galrerex.miido.association.model;

import com.config.BaseModel;

import java.util.List;

public class AssociationMainVo extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private OutsideCommityBean outsideCommity;
        /**
         * Unlike the other two parts, this list holds AssociationSchoolInfoVo items.
         */
        private List<AssociationSchoolInfoVo> mysub;
        private List<AssociationInfoVo> schoolCommity;

        public OutsideCommityBean getOutsideCommity() {
            return outsideCommity;
        }

        public void setOutsideCommity(OutsideCommityBean outsideCommity) {
            this.outsideCommity = outsideCommity;
        }

        public List<AssociationSchoolInfoVo> getMysub() {
            return mysub;
        }

        public void setMysub(List<AssociationSchoolInfoVo> mysub) {
            this.mysub = mysub;
        }

        public List<AssociationInfoVo> getSchoolCommity() {
            return schoolCommity;
        }

        public void setSchoolCommity(List<AssociationInfoVo> schoolCommity) {
            this.schoolCommity = schoolCommity;
        }

        /**
         * This is an inner class rather than a static one, so creating it with new needs an
         * enclosing DatainfoBean; OutSchoolAssociationVo uses this same type as its datainfo.
         */
        public class OutsideCommityBean {
            private List<AssociationInfoVo> list;

            public List<AssociationInfoVo> getList() {
                return list;
            }

            public void setList(List<AssociationInfoVo> list) {
                this.list = list;
            }
        }

    }
}
