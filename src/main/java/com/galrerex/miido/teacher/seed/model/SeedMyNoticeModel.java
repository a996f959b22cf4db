package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;
import java.util.List;

/**
 * A page of the teacher's notices and their total count.
 */
public class SeedMyNoticeModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private int totalCount;
        private List<ItemsBean> items;

        public int getTotalCount() {
            return totalCount;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * A notice and the seed it belongs to.
         */
        public static class ItemsBean {
            private NoticeBean notice;
            private BeanBean bean;

            public NoticeBean getNotice() {
                return notice;
            }

            public BeanBean getBean() {
                return bean;
            }

            public static class NoticeBean {
                private long id;
                private String title;
                private String targetTime;
                private String picture;

                public long getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getTargetTime() {
                    return targetTime;
                }

                public String getPicture() {
                    return picture;
                }
            }

            public static class BeanBean {
                private long id;
                private String name;
                private String picture;

                public long getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getPicture() {
                    return picture;
                }
            }
        }
    }
}
