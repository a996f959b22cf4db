/*
 * Data model extending BaseModel whose datainfo holds two lists of EvalTemplate, one under school
 * and one under mine; callers read getDatainfo() and then pick the list they need.
 */
package com.dalvivan.release.model;

import com.config.BaseModel;

import java.util.ArrayList;

public class EvalMyTemplateModel  extends BaseModel{

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * Neither list is created here, so getSchool or getMine returns null until its setter has
         * run.
         */
        private ArrayList<EvalTemplate> school, mine;

        public ArrayList<EvalTemplate> getSchool() {
            return school;
        }

        public void setSchool(ArrayList<EvalTemplate> school) {
            this.school = school;
        }

        public ArrayList<EvalTemplate> getMine() {
            return mine;
        }

        public void setMine(ArrayList<EvalTemplate> mine) {
            this.mine = mine;
        }


    }
}
