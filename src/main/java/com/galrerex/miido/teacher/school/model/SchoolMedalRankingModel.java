package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Medal ranking of the school: per medal its rank, name, class and the number awarded.
 */
public class SchoolMedalRankingModel extends BaseModel {

    private List<Medal> datainfo = new ArrayList<>();

    public List<Medal> getDatainfo() {
        return datainfo;
    }

    public static class Medal {
        private int rank;
        private String name;
        private String classname;
        private int num;
        private String miidoid;

        public int getRank() {
            return rank;
        }

        public String getName() {
            return name;
        }

        public String getClassname() {
            return classname;
        }

        public int getNum() {
            return num;
        }

        public String getMiidoid() {
            return miidoid;
        }
    }
}
