package com.garrelor.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * The seeds of one category: each with its id, name, how many joined and special 1 for an
 * activity seed.
 */
public class SeedCategoryModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private int id;
        private String name;
        private int joinnum;
        private int special;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getJoinnum() {
            return joinnum;
        }

        public int getSpecial() {
            return special;
        }
    }
}
