package com.galrerex.miido.wight.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可拖动排序的 ListView：开启拖动后长按一行，拿起它的浮动图（{@link FloatViewManager}），
 * 上下拖到目标位置松手即回调 {@link DropListener#drop(int, int)}；
 * 横向拖出超过一半宽度松手则回调 {@link RemoveListener#remove(int)}。
 */
public class DragSortListView extends ListView {

    private DropListener dropListener;
    private RemoveListener removeListener;
    private FloatViewManager floatViewManager;
    private boolean dragEnabled = true;
    private final GestureDetector gestureDetector;

    private View floatView;
    private int dragFrom = INVALID_POSITION;
    private int touchOffsetY;
    private int touchDownX;
    private final Point floatPosition = new Point();
    private final Point touchPoint = new Point();

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        floatViewManager = new SimpleFloatViewManager(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDrag((int) e.getX(), (int) e.getY());
            }
        });
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
        if (!enabled) {
            stopDrag(false, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragEnabled && floatView == null) {
            gestureDetector.onTouchEvent(ev);
        }
        if (floatView == null) {
            return super.dispatchTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveFloatView(x, y);
                break;
            case MotionEvent.ACTION_UP:
                moveFloatView(x, y);
                stopDrag(true, x);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(false, x);
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        int itemPosition = position - getHeaderViewsCount();
        if (position == INVALID_POSITION || itemPosition < 0 || getAdapter() == null
                || itemPosition >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
            return;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View view = floatViewManager.createFloatView(itemPosition);
        if (row == null || view == null) {
            return;
        }
        floatView = view;
        floatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        floatView.layout(0, 0, row.getWidth(), row.getHeight());
        dragFrom = itemPosition;
        touchOffsetY = y - row.getTop();
        touchDownX = x;
        row.setVisibility(INVISIBLE);
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        getParent().requestDisallowInterceptTouchEvent(true);
        moveFloatView(x, y);
    }

    private void moveFloatView(int x, int y) {
        floatPosition.set(x - touchDownX, y - touchOffsetY);
        touchPoint.set(x, y);
        floatViewManager.onDragFloatView(floatView, floatPosition, touchPoint);
        invalidate();
    }

    private void stopDrag(boolean drop, int x) {
        if (floatView == null) {
            return;
        }
        int from = dragFrom;
        int to = targetPosition(touchPoint.y);
        boolean removed = drop && Math.abs(x - touchDownX) > getWidth() / 2;
        floatViewManager.onDestroyFloatView(floatView);
        floatView = null;
        dragFrom = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        if (removed) {
            if (removeListener != null) {
                removeListener.remove(from);
            }
        } else if (drop && dropListener != null && to != INVALID_POSITION) {
            dropListener.drop(from, to);
        }
        invalidate();
    }

    private int targetPosition(int y) {
        int count = getAdapter() == null ? 0
                : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (count <= 0) {
            return INVALID_POSITION;
        }
        int position = pointToPosition(getWidth() / 2, y);
        if (position == INVALID_POSITION) {
            return y < 0 || (getChildCount() > 0 && y < getChildAt(0).getTop()) ? 0 : count - 1;
        }
        return Math.max(0, Math.min(count - 1, position - getHeaderViewsCount()));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(floatPosition.x, floatPosition.y);
            floatView.draw(canvas);
            canvas.restore();
        }
    }

    /** 拖动时浮在列表上的那一行的图。 */
    public interface FloatViewManager {

        View createFloatView(int position);

        void onDragFloatView(View floatView, Point position, Point touch);

        void onDestroyFloatView(View floatView);
    }

    public interface DropListener {

        void drop(int from, int to);
    }

    public interface RemoveListener {

        void remove(int which);
    }
}
