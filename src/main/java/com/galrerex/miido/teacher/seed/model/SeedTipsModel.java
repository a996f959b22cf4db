package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;
import java.util.List;

/**
 * The tags a seed can be given.
 */
public class SeedTipsModel extends BaseModel {
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
