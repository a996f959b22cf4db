package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;
import java.io.Serializable;
import java.util.List;

/**
 * The courses linked to a seed, or all courses of the school shop, and the shop they belong to.
 */
public class SeedCourseModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private String shopId;
        private List<GoodsBean> goods;

        public String getShopId() {
            return shopId;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * One course (goods item) of the shop; itemSelect is the check state while choosing.
         */
        public static class GoodsBean implements Serializable {
            private String id;
            private String title;
            private String content;
            private String picture;
            private int type;
            private String url;
            private boolean itemSelect;

            public boolean getItemSelect() {
                return itemSelect;
            }

            public void setItemSelect(boolean itemSelect) {
                this.itemSelect = itemSelect;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getPicture() {
                return picture;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
