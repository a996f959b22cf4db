package com.galrerex.miido.home.model;

import com.config.BaseModel;
import java.util.List;

/**
 * Reply of an ad position request: the banners to show.
 */
public class HomeNewAdModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One banner: its image, the id reported to the ad log, and where a tap leads (jumpType 0 URL preContent +
         * content, 1 seed, 2 shop, 3 question, 4 listen, 6 short video, 8 association).
         */
        public static class ItemsBean {
            private String relId;
            private String cover;
            private int jumpType;
            private String preContent;
            private String content;

            public String getRelId() {
                return relId;
            }

            public String getCover() {
                return cover;
            }

            public int getJumpType() {
                return jumpType;
            }

            public String getPreContent() {
                return preContent;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
