/*
 * Gives each grid item the spacing inset on all four sides, then clears insets by position modulo
 * three, so it assumes a three-column layout.
 */
package com.valledex.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private int spacing;
	private int column;

	public GridSpacingDecoration(int spc) {
		super();
		spacing = spc;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		// With column at its default 0, only the first check below can match: positions 0, 3 and 6
		// get left 0, while positions 1 and 4 keep spacing on every side.
		outRect.left = spacing;
		outRect.right = spacing;
		outRect.bottom = spacing;
		outRect.top = spacing;
		if (parent.getChildLayoutPosition(view) % 3 == column) {
			outRect.left = 0;
		}
		if (column != 0 && parent.getChildLayoutPosition(view) % 3 == column - 1) {
			outRect.right = 0;
			outRect.left = spacing * 2;
		}
		if (column != 0 && parent.getChildLayoutPosition(view) == 0) {
			outRect.left = 0;
			outRect.right = 0;
		}
	}

}
