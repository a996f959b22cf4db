/*
 * Adds horizontal gaps around RecyclerView items, with a separate left inset for the first item.
 */
package com.galrerex.miido.home.view.layout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//设置item之间的距离
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private  int spacing ;
    private  int firstSpacing ;
    public SpaceItemDecoration(int spacing, int firstSpacing){
        this.spacing = spacing ;
        this.firstSpacing = firstSpacing ;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing ;
        outRect.right = spacing  ;
        // With spacing 8 and firstSpacing 16, item 0 gets left 16 and right 8, and later items get
        // 8 on each side.
        if(parent.getChildLayoutPosition(view) == 0){
            outRect.left = firstSpacing ;
        }
    }
}
