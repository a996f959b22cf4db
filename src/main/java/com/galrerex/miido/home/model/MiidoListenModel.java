package com.galrerex.miido.home.model;

import com.config.BaseModel;
import java.util.List;

/**
 * A page of listen programs (10 a page) and the total count.
 */
public class MiidoListenModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * One program: length in seconds, isNew/hadLike are 1 for yes, enjoy is the like count.
         */
        public static class RowsBean {
            private int id;
            private int no;
            private String title;
            private String showdate;
            private int length;
            private int isNew;
            private int enjoy;
            private int hadLike;
            private String programUrl;
            private String img;

            public int getId() {
                return id;
            }

            public int getNo() {
                return no;
            }

            public String getTitle() {
                return title;
            }

            public String getShowdate() {
                return showdate;
            }

            public int getLength() {
                return length;
            }

            public int getIsNew() {
                return isNew;
            }

            public int getEnjoy() {
                return enjoy;
            }

            public void setEnjoy(int enjoy) {
                this.enjoy = enjoy;
            }

            public int getHadLike() {
                return hadLike;
            }

            public void setHadLike(int hadLike) {
                this.hadLike = hadLike;
            }

            public String getProgramUrl() {
                return programUrl;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
