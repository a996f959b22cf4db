/*
 * Response model whose datainfo object carries a plant id and a planted flag. It extends
 * BaseModel.
 */
package com.galrerex.miido.seed.bean;

import com.config.BaseModel;

public class JumpRecommendModel extends BaseModel{

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private int plantId;
        /**
         * Defaults to false and plantId defaults to 0 until set, so an unfilled datainfo reads as
         * not planted.
         */
        private boolean planted;

        public boolean isPlanted() {
            return planted;
        }

        public void setPlanted(boolean planted) {
            this.planted = planted;
        }

        public int getPlantId() {
            return plantId;
        }

        public void setPlantId(int plantId) {
            this.plantId = plantId;
        }
    }
}
