package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;
import java.util.List;

/**
 * The category tabs of the seed market.
 */
public class SeedShopCateTabModel extends BaseModel {
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    /**
     * A category tab: its name and the type its list is requested with.
     */
    public static class DatainfoBean {
        private String name;
        private int type;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
