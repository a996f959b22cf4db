/*
 * Response model whose datainfo holds an StsTokenInfo, alongside the fields inherited from
 * BaseModel.
 */
package com.valledex.net.model;

import com.config.BaseModel;

public class GetTokenInfo extends BaseModel {
    private StsTokenInfo datainfo;

    public StsTokenInfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(StsTokenInfo datainfo) {
        this.datainfo = datainfo;
    }

}
