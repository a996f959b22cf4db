package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of the home education block that LayoutEducation2 scrolls by itself on a timer.
 */
public class RecyclerViewEducation extends RecyclerView {

    public RecyclerViewEducation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
