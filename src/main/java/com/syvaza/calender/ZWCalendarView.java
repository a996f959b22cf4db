package com.syvaza.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 承载 {@link ZWCalendar} 的容器，绘制参数见 {@link DrawConfig}。
 */
public class ZWCalendarView extends FrameLayout {

    public ZWCalendarView(Context context) {
        this(context, null);
    }

    public ZWCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        DrawConfig config = new DrawConfig();
        config.headerHeight = 30 * density;
        config.dayTextSize = 14 * density;
        config.weekLabelSize = 13 * density;
        config.iconSize = 28 * density;
        ZWCalendar calendar = new ZWCalendar(context);
        calendar.setConfig(config);
        addView(calendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 日历的绘制参数（尺寸为 px）。 */
    static class DrawConfig {
        float headerHeight;
        float dayTextSize;
        float weekLabelSize;
        float iconSize;
        int backgroundColor = 0xFFFFFFFF;
        int weekLabelColor = 0xFF999999;
        int dayTextColor = 0xFF333333;
        int markedDayColor = 0xFF3FB8F0;
        boolean useStateHolder;
        boolean weekMode;
        boolean showDayNumbers = true;
        boolean highlightRange;
        long rangeStart;
        long rangeEnd;
        int iconMode;
    }
}
