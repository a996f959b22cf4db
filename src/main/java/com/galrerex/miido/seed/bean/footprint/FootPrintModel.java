/*
 * One page of SeedCategoryItemModel items plus a hasNextPage flag. Until set, the flag is false
 * and the list is null, so an unfilled page reads as the last page with no list.
 */
package com.galrerex.miido.seed.bean.footprint;

import java.util.List;

public class FootPrintModel {

    private boolean hasNextPage;
    private List<SeedCategoryItemModel> items;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public List<SeedCategoryItemModel> getItems() {
        return items;
    }

    public void setItems(List<SeedCategoryItemModel> items) {
        this.items = items;
    }


}
