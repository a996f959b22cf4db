/*
 * Pull-to-refresh layout that takes over a gesture only while the child is at its top and the
 * finger has moved downward, so upward drags stay with the scrolling child. Touch results are
 * logged under the "test" tag.
 */
package com.valledex.view.videolist;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class AlivcSwipeRefreshLayout extends SwipeRefreshLayout {
    private float downY;
    private float downX;
    private boolean dragging;

    public AlivcSwipeRefreshLayout(Context context) {
        super(context);
    }

    public AlivcSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        Log.e("test", "onTouchEvent" + result);
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        if (!canChildScrollUp()) {//canChildScrollUp返回true可以继续向上滑动
            //返回false，向下滑动
            switch (ev.getAction()) {
                // A new gesture resets the start point and the dragging state.
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    downX = ev.getX();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float distanceY = ev.getY() - downY;
                    Log.e("test", "distanceY" + distanceY);
                    // Any downward move from the start marks the gesture as a pull to refresh:
                    // downY 200 and y 205 give 5; once set, it stays true until up or cancel.
                    if (distanceY > 0) {
                        dragging = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    break;
            }
            //这里添加判断，如果是上拉就把事件提交给recyclerview处理
            return dragging;
        }
        // While the child can still scroll up, the events always stay with the child.
        return false;
    }

}
