package com.galrerex.miido.home.model;

import java.util.List;

/**
 * Article blocks of the home page (education news, school news).
 */
public class HomeNewEducationModel {
    /**
     * An article list of the home page and the URL of its "more" page.
     */
    public static class DatainfoBean {
        private String more;
        private List<RowsBean> rows;

        public String getMore() {
            return more;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * One article: tag holds comma-separated labels.
         */
        public static class RowsBean {
            private long id;
            private String title;
            private String url;
            private String listimg1;
            private int commentcount;
            private int readcount;
            private String tag;

            public long getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getListimg1() {
                return listimg1;
            }

            public int getCommentcount() {
                return commentcount;
            }

            public int getReadcount() {
                return readcount;
            }

            public String getTag() {
                return tag;
            }
        }
    }
}
