/*
 * A ViewPager whose paging can be turned on and off: while scrollEnabled is false, both touch
 * handling and touch interception return false, so swipes neither turn pages nor get taken from
 * child views. Paging is on by default.
 */
package com.galrerex.miido.teacher.home.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public HomeViewPager(Context context) {
        super(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next touch event; turning it off does not change the current page.
     */
    public void setScanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled)
            return super.onTouchEvent(event);
        else
            return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnabled)
            return super.onInterceptTouchEvent(event);
        else
            return false;
    }
}
