/*
 * Data model extending BaseModel whose datainfo is a list of DatainfoEntity records. Each record
 * holds an id, two integer codes (type and usefor), a content string and a total count. All of
 * these are exposed through plain getters and setters with no checks.
 */
package com.dalvivan.release.model;

import com.config.BaseModel;

import java.util.List;

public class PopModel extends BaseModel {
    /**
     * Stays null until setDatainfo is called, because no empty list is created by default.
     */
    private List<DatainfoEntity> datainfo;

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity {
        /**
         * An int field never set reads as 0, and content reads as null.
         */
        private int id;
        private int type;
        private int usefor;
        private String content;
        private int total;

        public void setId(int id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUsefor(int usefor) {
            this.usefor = usefor;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getUsefor() {
            return usefor;
        }

        public String getContent() {
            return content;
        }

        public int getTotal() {
            return total;
        }
    }
}
