/*
 * Response model whose datainfo is one FootPrintModel page, holding the item list and the
 * next-page flag.
 */
package com.galrerex.miido.seed.bean.footprint;

import com.config.BaseModel;

public class FootPrintBaseModel extends BaseModel {

    private FootPrintModel datainfo;

    public FootPrintModel getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(FootPrintModel datainfo) {
        this.datainfo = datainfo;
    }


}
