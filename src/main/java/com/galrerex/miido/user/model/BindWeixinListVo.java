/*
 * A response model whose datainfo field carries the list of bound account entries, adding nothing
 * else to BaseModel.
 */
package com.galrerex.miido.user.model;

import com.config.BaseModel;

import java.util.List;

public class BindWeixinListVo extends BaseModel {
    private List<BindWeixinVo> datainfo;

    public List<BindWeixinVo> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<BindWeixinVo> datainfo) {
        this.datainfo = datainfo;
    }
}
