/*
 * Extends BaseModel and adds a datainfo field. That field pairs an int totalCount with a list of
 * SeedBlackManagerInfoVo items.
 */
package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;

import java.util.List;

public class SeedBlackHouseListVo extends BaseModel {
    private DataInfoBean datainfo;

    public DataInfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DataInfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DataInfoBean {
        /**
         * Stored apart from items and not derived from items.size(). The two can therefore differ,
         * and items may be null while totalCount is nonzero.
         */
        private int totalCount;
        private List<SeedBlackManagerInfoVo> items;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<SeedBlackManagerInfoVo> getItems() {
            return items;
        }

        public void setItems(List<SeedBlackManagerInfoVo> items) {
            this.items = items;
        }
    }
}
