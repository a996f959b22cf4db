/*
 * GridView that measures to its full content height and draws cell dividers after its children are
 * drawn. onMeasure passes an AT_MOST height spec with a very large size, so the grid lays out
 * every row and can sit inside a scrolling parent. dispatchDraw derives the column count from the
 * first child's width and draws right and bottom lines per cell by its position.
 */
package com.galrerex.miido.teacher.commonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.galrerex.miido.teacher.R;

public class LineGridView extends GridView {

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 重写该方法，达到使GridView适应ScrollView的效果
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec packs the mode into the top two bits, so the size is shifted right by two to
		// fit in the remaining bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Nothing is drawn before children are laid out with a width, which also keeps the
		// division below from dividing by zero.
		View firstChild = getChildAt(0);
		if (firstChild == null || firstChild.getWidth() == 0) {
			return;
		}
		// Columns come from integer division, e.g. a grid 300 wide with cells 100 wide gives 3.
		int column = getWidth() / firstChild.getWidth();
		int childCount = getChildCount();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getContext().getResources().getColor(R.color.text_21));
		for (int i = 0; i < childCount; i++) {
			View cellView = getChildAt(i);
			// With 7 children and 3 columns, cells 3 and 6 end a row and get only a bottom line;
			// since 7 - 7 % 3 = 6, cell 7 in the short last row gets only a right line; the rest
			// get both.
			if ((i + 1) % column == 0) {
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(),
						cellView.getBottom(), paint);
			} else if ((i + 1) > (childCount - (childCount % column))) {
				canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(),
						cellView.getBottom(), paint);
			} else {
				canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(),
						cellView.getBottom(), paint);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(),
						cellView.getBottom(), paint);
			}
		}
	}
}
