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
import java.util.Calendar;
import java.util.Locale;

/**
 * 月历选择控件：标题栏（上月 &lt; 年月 &gt; 下月）、星期行、6×7 日期格。
 * 点选本月某天后选中它并回调 {@link DateChangeListener#onDateChanged(String, long)}（yyyy-MM-dd 与当天 0 点毫秒）。
 * 选择类型 {@link #SELECT_ANY}：任意日期；{@link #SELECT_UNTIL_TODAY}：今天之后的日期不可选（灰色）。
 */
public class CalendarViewMiido extends View {

    private static final int SELECT_ANY = 0;
    private static final int SELECT_UNTIL_TODAY = 1;

    private static final String[] WEEK_LABELS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_DISABLED = 0xFFCCCCCC;
    private static final int COLOR_WEEK = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF3FB8F0;
    private static final int COLOR_TODAY = 0xFF3FB8F0;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Calendar today = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private int displayYear;
    private int displayMonth;
    private int selectType = SELECT_ANY;
    private DateChangeListener listener;
    private float density;
    private float downX, downY;

    public CalendarViewMiido(Context context) {
        this(context, null);
    }

    public CalendarViewMiido(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarViewMiido(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        clearTime(selected);
        clearTime(today);
        displayYear = selected.get(Calendar.YEAR);
        displayMonth = selected.get(Calendar.MONTH);
        setClickable(true);
    }

    public void setChangeDateListener(DateChangeListener listener) {
        this.listener = listener;
    }

    /** 0 任意日期，1 只能选到今天。 */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
        invalidate();
    }

    /** 选中并显示某天，格式 yyyy-MM-dd；无法解析时不变。 */
    public void setSelectedDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        try {
            String day = date.trim();
            if (day.length() > 10) {
                day = day.substring(0, 10);
            }
            setSelectedTime(dateFormat.parse(day).getTime());
        } catch (ParseException e) {
            // keeps the current selection
        }
    }

    /** 选中并显示毫秒时间所在的那天。 */
    public void setSelectedTime(long timeMillis) {
        selected.setTimeInMillis(timeMillis);
        clearTime(selected);
        displayYear = selected.get(Calendar.YEAR);
        displayMonth = selected.get(Calendar.MONTH);
        invalidate();
    }

    public void setSelectedTimeMillis(long timeMillis) {
        setSelectedTime(timeMillis);
    }

    public void setCurrentDate(long timeMillis) {
        setSelectedTime(timeMillis);
    }

    public void setCurrentDate(String date) {
        setSelectedDate(date);
    }

    public void setDate(long timeMillis) {
        setSelectedTime(timeMillis);
    }

    public void setDate(String date) {
        setSelectedDate(date);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (320 * density);
        }
        int cell = width / 7;
        int height = (int) (headerHeight() + weekHeight()) + cell * 6 + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    private float headerHeight() {
        return 44 * density;
    }

    private float weekHeight() {
        return 30 * density;
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom() - headerHeight() - weekHeight()) / 6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        float cellW = cellWidth();
        float cellH = cellHeight();

        // 标题栏
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_TEXT);
        paint.setTextSize(sp(16));
        float headerBase = top + headerHeight() / 2 - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(String.format(Locale.CHINA, "%d年%02d月", displayYear, displayMonth + 1),
                getWidth() / 2f, headerBase, paint);
        canvas.drawText("<", cellW / 2, headerBase, paint);
        canvas.drawText(">", getWidth() - cellW / 2, headerBase, paint);

        // 星期
        paint.setTextSize(sp(13));
        paint.setColor(COLOR_WEEK);
        float weekBase = top + headerHeight() + weekHeight() / 2 - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_LABELS[i], cellW * (i + 0.5f), weekBase, paint);
        }

        // 日期
        Calendar day = firstDayOfMonth();
        int offset = day.get(Calendar.DAY_OF_WEEK) - 1;
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        paint.setTextSize(sp(14));
        float gridTop = top + headerHeight() + weekHeight();
        float radius = Math.min(cellW, cellH) * 0.4f;
        for (int d = 1; d <= daysInMonth; d++) {
            int index = offset + d - 1;
            float cx = cellW * (index % 7 + 0.5f);
            float cy = gridTop + cellH * (index / 7 + 0.5f);
            day.set(Calendar.DAY_OF_MONTH, d);
            boolean isSelected = sameDay(day, selected);
            boolean isToday = sameDay(day, today);
            if (isSelected) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(COLOR_SELECTED);
                canvas.drawCircle(cx, cy, radius, paint);
            } else if (isToday) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                paint.setColor(COLOR_TODAY);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            if (isSelected) {
                paint.setColor(0xFFFFFFFF);
            } else if (!isSelectable(day)) {
                paint.setColor(COLOR_DISABLED);
            } else {
                paint.setColor(COLOR_TEXT);
            }
            canvas.drawText(String.valueOf(d), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float slop = 10 * density;
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    onTap(event.getX(), event.getY() - getPaddingTop());
                }
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    private void onTap(float x, float y) {
        float cellW = cellWidth();
        if (y < headerHeight()) {
            if (x < cellW * 1.5f) {
                moveMonth(-1);
            } else if (x > getWidth() - cellW * 1.5f) {
                moveMonth(1);
            }
            return;
        }
        float gridY = y - headerHeight() - weekHeight();
        if (gridY < 0) {
            return;
        }
        int row = (int) (gridY / cellHeight());
        int column = Math.min(6, (int) (x / cellW));
        Calendar day = firstDayOfMonth();
        int offset = day.get(Calendar.DAY_OF_WEEK) - 1;
        int dayOfMonth = row * 7 + column - offset + 1;
        if (dayOfMonth < 1 || dayOfMonth > day.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (!isSelectable(day)) {
            return;
        }
        selected.setTimeInMillis(day.getTimeInMillis());
        invalidate();
        if (listener != null) {
            listener.onDateChanged(dateFormat.format(selected.getTime()), selected.getTimeInMillis());
        }
    }

    private void moveMonth(int delta) {
        Calendar month = firstDayOfMonth();
        month.add(Calendar.MONTH, delta);
        displayYear = month.get(Calendar.YEAR);
        displayMonth = month.get(Calendar.MONTH);
        invalidate();
    }

    private boolean isSelectable(Calendar day) {
        return selectType != SELECT_UNTIL_TODAY || !day.after(today);
    }

    private Calendar firstDayOfMonth() {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(displayYear, displayMonth, 1);
        return day;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public interface DateChangeListener {

        void onDateChanged(String date, long timeMillis);
    }
}
