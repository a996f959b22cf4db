/*
 * Data model extending BaseModel whose datainfo splits EvalTemplate entries into two lists, reward
 * and criticism, reached through getDatainfo().
 */
package com.dalvivan.release.model;

import com.config.BaseModel;

import java.util.ArrayList;

public class EvalTemplateModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * Neither list is created here, so getReward or getCriticism returns null until its setter
         * has run.
         */
        private ArrayList<EvalTemplate> reward, criticism;

        public ArrayList<EvalTemplate> getCriticism() {
            return criticism;
        }

        public void setCriticism(ArrayList<EvalTemplate> criticism) {
            this.criticism = criticism;
        }

        public ArrayList<EvalTemplate> getReward() {
            return reward;
        }

        public void setReward(ArrayList<EvalTemplate> reward) {
            this.reward = reward;
        }
    }
}
