/*
 * Callbacks for selecting an item, moving it between positions, deleting it and refreshing.
 */
package com.galrerex.miido.home.view.layout;

public interface ItemActionListener {
    void  onSelect(int viewHolder);

    public void onMove(int fromPos, int toPos);

    public void onDelete(int pos);

    public void onRefresh();
}
