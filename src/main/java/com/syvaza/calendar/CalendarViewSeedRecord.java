package com.syvaza.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 豆苗浇水记录月历：标题栏（&lt; 年月 &gt;）切换月份并回调 {@link OnChangeDateListener#onChangeDate(int, int)}（月份 1-12），
 * 当月浇过水的日子画实心圆，种下那天画圆圈，种下之前的日子为灰色。
 */
public class CalendarViewSeedRecord extends View {

    private static final String[] WEEK_LABELS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_DISABLED = 0xFFCCCCCC;
    private static final int COLOR_WEEK = 0xFF999999;
    private static final int COLOR_WATERED = 0xFF4CC36A;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int displayYear;
    private int displayMonth;
    private final List<Integer> waterDays = new ArrayList<>();
    private Calendar plantDay;
    private OnChangeDateListener listener;
    private float downX, downY;

    public CalendarViewSeedRecord(Context context) {
        this(context, null);
    }

    public CalendarViewSeedRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        Calendar now = Calendar.getInstance();
        displayYear = now.get(Calendar.YEAR);
        displayMonth = now.get(Calendar.MONTH);
        setClickable(true);
    }

    public void setChangeDateListener(OnChangeDateListener listener) {
        this.listener = listener;
    }

    /** 当前显示月份里浇过水的日子（几号），以及种下的日期（yyyy-MM-dd 开头）。 */
    public void setWaterRecords(List<Integer> waterMonth, String plantTime) {
        waterDays.clear();
        if (waterMonth != null) {
            waterDays.addAll(waterMonth);
        }
        plantDay = null;
        if (!TextUtils.isEmpty(plantTime) && plantTime.length() >= 10) {
            try {
                Calendar day = Calendar.getInstance();
                day.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(plantTime.substring(0, 10)));
                plantDay = day;
            } catch (ParseException e) {
                plantDay = null;
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (320 * density);
        }
        int height = (int) (headerHeight() + weekHeight()) + width / 7 * 6;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private float headerHeight() {
        return 44 * density;
    }

    private float weekHeight() {
        return 30 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = (getHeight() - headerHeight() - weekHeight()) / 6f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_TEXT);
        paint.setTextSize(sp(16));
        float headerBase = headerHeight() / 2 - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(String.format(Locale.CHINA, "%d年%02d月", displayYear, displayMonth + 1),
                getWidth() / 2f, headerBase, paint);
        canvas.drawText("<", cellW / 2, headerBase, paint);
        canvas.drawText(">", getWidth() - cellW / 2, headerBase, paint);

        paint.setTextSize(sp(13));
        paint.setColor(COLOR_WEEK);
        float weekBase = headerHeight() + weekHeight() / 2 - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_LABELS[i], cellW * (i + 0.5f), weekBase, paint);
        }

        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(displayYear, displayMonth, 1);
        int offset = day.get(Calendar.DAY_OF_WEEK) - 1;
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        float radius = Math.min(cellW, cellH) * 0.4f;
        paint.setTextSize(sp(14));
        for (int d = 1; d <= daysInMonth; d++) {
            int index = offset + d - 1;
            float cx = cellW * (index % 7 + 0.5f);
            float cy = headerHeight() + weekHeight() + cellH * (index / 7 + 0.5f);
            day.set(Calendar.DAY_OF_MONTH, d);
            boolean watered = waterDays.contains(d);
            boolean beforePlant = plantDay != null && day.before(startOfDay(plantDay));
            boolean isPlantDay = plantDay != null && sameDay(day, plantDay);
            if (watered) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(COLOR_WATERED);
                canvas.drawCircle(cx, cy, radius, paint);
            } else if (isPlantDay) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                paint.setColor(COLOR_WATERED);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(watered ? 0xFFFFFFFF : beforePlant ? COLOR_DISABLED : COLOR_TEXT);
            canvas.drawText(String.valueOf(d), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float slop = 10 * density;
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop
                    && event.getY() < headerHeight()) {
                float cellW = getWidth() / 7f;
                if (event.getX() < cellW * 1.5f) {
                    moveMonth(-1);
                } else if (event.getX() > getWidth() - cellW * 1.5f) {
                    moveMonth(1);
                }
            }
        }
        super.onTouchEvent(event);
        return true;
    }

    private void moveMonth(int delta) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(displayYear, displayMonth, 1);
        month.add(Calendar.MONTH, delta);
        displayYear = month.get(Calendar.YEAR);
        displayMonth = month.get(Calendar.MONTH);
        waterDays.clear();
        invalidate();
        if (listener != null) {
            listener.onChangeDate(displayYear, displayMonth + 1);
        }
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public interface OnChangeDateListener {

        /** 翻到了 year 年 month 月（1-12）。 */
        void onChangeDate(int year, int month);
    }
}
