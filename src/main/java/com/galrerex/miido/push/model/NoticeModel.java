/*
 * Push message model that adds a Paras object with the MiidoId, MiidoName, GuardianId and
 * GuardianName strings.
 */
package com.galrerex.miido.push.model;

public class NoticeModel extends PushModel {
    public Data Paras;

    public static class Data{
        public String MiidoId;
        public String MiidoName;

        public String GuardianId;
        public String GuardianName;

    }
}
