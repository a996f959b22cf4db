/*
 * Receives a click on a list item, with its view, position, data and state.
 */
package com.common;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View v, int position, T data, int state);
}
