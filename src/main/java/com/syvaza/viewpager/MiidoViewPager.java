package com.syvaza.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页分页（ViewPager）。
 */
public class MiidoViewPager extends ViewPager {

    public MiidoViewPager(Context context) {
        super(context);
    }

    public MiidoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
