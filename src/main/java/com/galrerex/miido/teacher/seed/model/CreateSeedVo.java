/*
 * Extends BaseModel and adds a datainfo field. That field holds a long beanId and a canShare flag,
 * both plain stored values with no logic.
 */
package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;

public class CreateSeedVo extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Static, so it can be created without an enclosing CreateSeedVo instance. beanId defaults to
     * 0 and canShare to false when they are not set.
     */
    public static class DatainfoBean {
        private long beanId;
        private boolean canShare;

        public long getBeanId() {
            return beanId;
        }

        public void setBeanId(long beanId) {
            this.beanId = beanId;
        }

        public boolean isCanShare() {
            return canShare;
        }

        public void setCanShare(boolean canShare) {
            this.canShare = canShare;
        }
    }
}
