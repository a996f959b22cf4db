package com.garrelor.useraction.model;

import com.config.BaseModel;

/**
 * Reply to a student card check: the pupil the card belongs to.
 */
public class BindStudentInfo extends BaseModel {

    private Datainfo datainfo;

    public Datainfo getDatainfo() {
        return datainfo;
    }

    public static class Datainfo {
        private String miidoid;
        private String name;

        public String getMiidoid() {
            return miidoid;
        }

        public String getName() {
            return name;
        }
    }
}
