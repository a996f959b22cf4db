package com.garrelor.home.model;

import com.config.BaseModel;

/**
 * Reply carrying the system message offered on the home page: shown when recommend is 1, with
 * titlepic as its picture and url as the page it opens.
 */
public class SystemMessageDateModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private int recommend;
        private String url;
        private String titlepic;

        public int getRecommend() {
            return recommend;
        }

        public String getUrl() {
            return url;
        }

        public String getTitlepic() {
            return titlepic;
        }
    }
}
