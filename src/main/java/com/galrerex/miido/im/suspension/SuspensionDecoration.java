/*
 * Draws grouped section headers for a RecyclerView fed by a list of SuspensionEntity items.
 * getItemOffsets reserves titleHeight of space above each item that starts a group, meaning index
 * 0 or a tag that differs from the previous item's tag. onDraw paints a bar and the tag into that
 * space, and onDrawOver pins the first visible item's header at the top, sliding it up as the next
 * group's header arrives. All three methods read the same dataList, and onDrawOver casts the
 * layout manager to LinearLayoutManager.
 */
package com.galrerex.miido.im.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = SuspensionDecoration.class.getSimpleName();
    private static int backgroundColor = Color.parseColor("#EDEDED");
    private static int textColor = Color.parseColor("#FF999999");
    private int titleHeight;
    /**
     * The field is static but set by every constructor, so it holds the value from the most recent
     * instance. Each instance's paint has already been given its size.
     */
    private static int textSize;
    private Paint paint;
    private Rect textRect;

    private List<? extends SuspensionEntity> dataList;

    /**
     * Nothing in this class changes the count from 0. It is subtracted from layout positions to
     * turn adapter positions into dataList indices.
     */
    private int headerCount = 0;

    public SuspensionDecoration(Context context, List<? extends SuspensionEntity> dataList) {

        this.dataList = dataList;

        paint = new Paint();
        textRect = new Rect();
        // Converts 30 dp to pixels, so a screen density of 3 gives a 90 px header.
        titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    /**
     * Returns this so the call can be chained; the new list is read on the next offset or draw
     * pass.
     */
    public SuspensionDecoration setDataList(List<? extends SuspensionEntity> dataList) {
        this.dataList = dataList;
        return this;
    }

    public int getHeaderCount() {
        return headerCount;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int paddingLeft = parent.getPaddingLeft();
        // This is the right edge in pixels, the width minus right padding, not a padding amount.
        int paddingRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int position = params.getViewLayoutPosition() - getHeaderCount();
            // Children that fall outside dataList, or any child when the list is null or empty,
            // get no header.
            if (!(dataList != null && !dataList.isEmpty()) || position > dataList.size() - 1 || position < 0) {
                continue;
            }
            if (dataList.get(position).isShowSuspension() && position > -1) {
                if (position == 0) {
                    drawSuspension(c, paddingLeft, paddingRight, child, params, position);
                } else {
                    // A bar is drawn only at a group boundary, the same rule getItemOffsets uses,
                    // so every bar lands in reserved space. With tags A, A, B, bars appear above
                    // indices 0 and 2.
                    if (null != dataList.get(position).getSuspensionTag()
                            && !dataList.get(position).getSuspensionTag().equals(
                            dataList.get(position - 1).getSuspensionTag())) {
                        drawSuspension(c, paddingLeft, paddingRight, child, params, position);
                    }
                }
            }
        }
    }

    private void drawSuspension(Canvas c, int paddingLeft, int paddingRight, View child, RecyclerView.LayoutParams params, int position) {
        paint.setColor(backgroundColor);
        // The rectangle spans exactly the titleHeight gap reserved above the child, ending at the
        // child's top edge less its top margin.
        c.drawRect(paddingLeft, child.getTop() - params.topMargin - titleHeight, paddingRight, child.getTop() - params.topMargin, paint);
        // With a null tag the bar is still painted, but it is left without text.
        if (null == dataList.get(position).getSuspensionTag()) return;
        paint.setColor(textColor);
        paint.getTextBounds(dataList.get(position).getSuspensionTag(), 0, dataList.get(position).getSuspensionTag().length(), textRect);
        // The baseline sits (titleHeight/2 − text height/2) above the gap's bottom. With a 90 px
        // bar and 30 px of text, that is 30 px up, leaving 30 px above and below the text.
        c.drawText(dataList.get(position).getSuspensionTag(), child.getPaddingLeft() + 40,
                child.getTop() - params.topMargin - (titleHeight / 2 - textRect.height() / 2), paint);

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // Any layout manager other than LinearLayoutManager makes this cast throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition() - getHeaderCount();
        if (!(dataList != null && !dataList.isEmpty()) || position > dataList.size() - 1 || position < 0) {
            return;
        }
        if (!dataList.get(position).isShowSuspension()) {
            return;

        }

        String tag = dataList.get(position).getSuspensionTag();
        if (null == tag) return;

        // The first visible item's view is used to measure how far that item has scrolled off the
        // top.
        View child = parent.findViewHolderForLayoutPosition(position + getHeaderCount()).itemView;

        // Push the pinned header up when the next group's header reaches it
        boolean flag = false;
        // The header is pushed only when the next item starts a different group.
        if ((position + 1) < dataList.size()
                && null != tag
                && !tag.equals(dataList.get(position + 1).getSuspensionTag())) {
            // When the child's bottom edge rises above titleHeight, the canvas shifts up by the
            // shortfall. For example, titleHeight 90, top −60 and height 120 give a bottom of 60,
            // so the header moves up 30 px.
            if (child.getHeight() + child.getTop() < titleHeight) {
                // The save is matched by the restore at the end, so the translation affects only
                // this header.
                c.save();
                flag = true;
                c.translate(0, child.getHeight() + child.getTop() - titleHeight);
            }
        }
        paint.setColor(backgroundColor);
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + titleHeight, paint);
        paint.setColor(textColor);
        paint.getTextBounds(tag, 0, tag.length(), textRect);
        // The same x offset as onDraw keeps the pinned text aligned with the inline headers.
        c.drawText(tag, child.getPaddingLeft() + 40,
                parent.getPaddingTop() + titleHeight - (titleHeight / 2 - textRect.height() / 2), paint);

        if (flag)
            c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() - getHeaderCount();
        // The index is checked against the list before dataList.get, because layout positions
        // beyond the list have no entity.
        if (!(dataList != null && !dataList.isEmpty()) || position > dataList.size() - 1 || position <= -1) {
            return;
        }
        SuspensionEntity entity = dataList.get(position);
        if (entity.isShowSuspension()) {
            if (0 == position) {
                // Only the top offset is set, so the item is pushed down by one header height and
                // the other sides stay 0.
                outRect.set(0, titleHeight, 0, 0);
            } else if (null != entity.getSuspensionTag()) {
                // A non-first item with a null tag gets no space, and onDraw draws nothing for it
                // either.
                if (!entity.getSuspensionTag().equals(dataList.get(position - 1).getSuspensionTag())) {
                    outRect.set(0, titleHeight, 0, 0);
                }
            }
        }
    }
}
