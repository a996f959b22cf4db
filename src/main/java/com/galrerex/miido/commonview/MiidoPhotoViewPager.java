/*
 * ViewPager that catches IllegalArgumentException thrown while handling or intercepting a touch
 * event, prints it and reports the event as not consumed instead of letting it propagate.
 * Otherwise both overrides defer to ViewPager, and the intercept path also writes a log line.
 */
package com.galrerex.miido.commonview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * <pre>
 *     @description: 触摸事件处理中抛出IllegalArgumentException时忽略该事件的ViewPager
 *
 * </pre>
 */
public class MiidoPhotoViewPager extends ViewPager {
    public MiidoPhotoViewPager(Context context){
        super(context);
    }
    public MiidoPhotoViewPager(Context context, AttributeSet attributeSet){
        super(context,attributeSet);

    }
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            return super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
            // Returning false tells the parent that this view did not consume the event.
            return false;
        }

    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            return super.onInterceptTouchEvent(motionEvent);
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
            Log.e("TAG", "onInterceptTouchEvent: ");
            return false;
        }

    }
}
