package com.valledex.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Holder of one page of the vertical video list: the first-frame image and the root the player is
 * put into.
 */
public abstract class BaseVideoViewHolder extends RecyclerView.ViewHolder {

    public BaseVideoViewHolder(View itemView) {
        super(itemView);
    }

    public abstract ImageView getThumbView();

    public abstract ViewGroup getRootView();
}
