package com.galrerex.miido.im.model;

import com.galrerex.miido.home.model.MiidoListenModel;

/**
 * A shared listening item (custom IM message 106): its id, title and position in the list.
 */
public class ShareMiidoListenModel {

    private int id;
    private String title;
    private int position;

    public ShareMiidoListenModel(MiidoListenModel.DatainfoBean.RowsBean item, int position) {
        this.id = item.getId();
        this.title = item.getTitle();
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }
}
