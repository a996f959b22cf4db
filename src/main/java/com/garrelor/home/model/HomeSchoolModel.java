package com.garrelor.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * Reply listing the user's children with their school: one row per child on the home-school
 * screen.
 */
public class HomeSchoolModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    /**
     * One child: miidoid and name identify the child, bzr is the head teacher's name, miidocount
     * the number of pupils of the school and noreadcount the child's unread notices.
     */
    public static class DatainfoBean {
        private String miidoid;
        private String name;
        private String bzr;
        private int miidocount;
        private int noreadcount;

        public String getMiidoid() {
            return miidoid;
        }

        public String getName() {
            return name;
        }

        public String getBzr() {
            return bzr;
        }

        public int getMiidocount() {
            return miidocount;
        }

        public int getNoreadcount() {
            return noreadcount;
        }
    }
}
