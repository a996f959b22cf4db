/*
 * Wraps a BaseModel payload holding two RemindModel records, alarmMiido and alarmApp, plus a list
 * of strings in beans. Each getter returns the stored reference, so changing a returned
 * RemindModel or list also changes this payload.
 */
package com.garrelor.seed.model;

import com.config.BaseModel;

import java.util.List;

public class RemoteRemindModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        /**
         * Either alarm may be null if it was never set, so check each one on its own before use.
         */
        private RemindModel alarmMiido;
        private RemindModel alarmApp;
        private List<String> beans;

        public RemindModel getAlarmMiido() {
            return alarmMiido;
        }

        public void setAlarmMiido(RemindModel alarmMiido) {
            this.alarmMiido = alarmMiido;
        }

        public RemindModel getAlarmApp() {
            return alarmApp;
        }

        public void setAlarmApp(RemindModel alarmApp) {
            this.alarmApp = alarmApp;
        }

        public List<String> getBeans() {
            return beans;
        }

        public void setBeans(List<String> beans) {
            this.beans = beans;
        }
    }
}
