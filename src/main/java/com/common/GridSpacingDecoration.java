/*
 * Adds gaps between the cells of a grid laid out as three columns and at most two rows, judged by
 * adapter position. The outer columns (positions 0, 3 and 2, 5) take the full gap on their inner
 * side. When more than three items exist, the two rows split a vertical gap between them.
 * Positions past 5 get no offsets.
 */
package com.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrerex.miido.teacher.R;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Resources resources;

    public GridSpacingDecoration(Context context, int orientation) {

        TypedArray a = context.obtainStyledAttributes(ATTRS);

        resources = context.getResources();

        a.recycle();

    }

    @Override

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap is read on every call. For example, a 12px dimension gives 12px to the right of
        // position 0, and 6px below row 0 plus 6px above row 1, making 12px between the rows.
        int divider=resources.getDimensionPixelOffset(R.dimen.home_grid_space);
        int position=parent.getChildAdapterPosition(view);
        //colmn0
        if(position==0||position==3){
            outRect.right=divider;
        }
        //colmn2
        if(position==2||position==5){
            outRect.left=divider;
        }
        //row0, row1
        if(parent.getAdapter().getItemCount()>3){
            if(position==0||position==1||position==2){
                outRect.bottom=divider/2;
            }
            if(position==3||position==4||position==5){
                outRect.top=divider/2;
            }
        }
    }

}
