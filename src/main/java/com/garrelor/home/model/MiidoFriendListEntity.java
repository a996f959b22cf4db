/*
 * Adds to BaseModel a list of DatainfoEntity items, each item being just a DeviceEntity; the list
 * stays null until setDatainfo is called.
 */
package com.garrelor.home.model;

import com.config.BaseModel;

import java.util.List;

public class MiidoFriendListEntity extends BaseModel{

    private List<DatainfoEntity> datainfo;

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing MiidoFriendListEntity.
     */
    public class DatainfoEntity extends DeviceEntity{
    }

}
