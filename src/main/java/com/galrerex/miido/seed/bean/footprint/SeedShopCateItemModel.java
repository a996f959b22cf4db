/*
 * Response model whose datainfo is a plain list of SeedCategoryItemModel entries, without the
 * hasNextPage flag that FootPrintModel carries.
 */
package com.galrerex.miido.seed.bean.footprint;

import com.config.BaseModel;

import java.util.List;

public class SeedShopCateItemModel extends BaseModel{

    private List<SeedCategoryItemModel> datainfo;

    public List<SeedCategoryItemModel> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<SeedCategoryItemModel> datainfo) {
        this.datainfo = datainfo;
    }
}
