/*
 * Response model whose datainfo holds a list of IntentPageByTypeModel items, a flag for whether
 * more exist and a URL string for them.
 */
package com.galrerex.miido.seed.bean;

import com.config.BaseModel;

import java.util.List;

public class RecommendModel extends BaseModel{

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        /**
         * The field is named isMore, but its accessors are isMore() and setMore(). Any mapping
         * that goes by JavaBeans accessor names therefore sees a property called more, not isMore.
         */
        private boolean isMore;
        private String moreUrl;
        private List<IntentPageByTypeModel> items;

        public boolean isMore() {
            return isMore;
        }

        public void setMore(boolean more) {
            isMore = more;
        }

        public String getMoreUrl() {
            return moreUrl;
        }

        public void setMoreUrl(String moreUrl) {
            this.moreUrl = moreUrl;
        }

        public List<IntentPageByTypeModel> getItems() {
            return items;
        }

        public void setItems(List<IntentPageByTypeModel> items) {
            this.items = items;
        }

    }
}
