/*
 * Holds push-message data for leave on top of PushModel: a text field Paras and a nested Data
 * object whose only field is miidoName, each with a plain getter and setter.
 */
package com.garrelor.leave.model;

import com.garrelor.service.PushModel;

public class PushLeaveModel extends PushModel {
    private String Paras;
    public Data ParasExt;


    public String getParas() {
        return Paras;
    }

    public void setParas(String paras) {
        this.Paras = paras;
    }

    public Data getParasExt() {
        return ParasExt;
    }

    public void setParasExt(Data parasExt) {
        this.ParasExt = parasExt;
    }

    public static class Data {
        public String miidoName;

        public String getMiidoName() {
            return miidoName;
        }

        public void setMiidoName(String miidoName) {
            this.miidoName = miidoName;
        }
    }

}
