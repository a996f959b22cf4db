package com.galrerex.miido.home.model;

import com.config.BaseModel;

/**
 * Reply of the points request: the user's point total.
 */
public class ScoreModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private int score;

        public int getScore() {
            return score;
        }
    }
}
