/*
 * Push message model whose Paras field holds four public string ids and names.
 */
package com.garrelor.service.repositories;

import com.garrelor.service.PushModel;

public class NoticeModel extends PushModel {
    public static class Data{
        public String MiidoId,MiidoName,GuardianId,GuardianName;
    }
    public Data Paras;
}
