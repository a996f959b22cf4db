/*
 * Draws a scrollable-by-index month grid as a custom View: a header row of Sunday-first weekday
 * labels, then 7 columns by 6 rows of day cells that spill into the previous and next months. Each
 * cell shows a hook icon if its yyyy-MM-dd key is in dateMarks, a watering icon if it falls in the
 * configured range and is not after today, or else a plain number. setConfig must run before
 * layout, drawing or touch, because it creates the gesture detector and supplies the config those
 * paths read. Taps map to a cell index and then to a date; a date in the displayed month becomes
 * the selection and goes to the listener.
 */
package com.syvaza.calender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.common.CommonUtils;
import com.util.LogUtils;
import com.galrerex.miido.lib.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

class ZWCalendar extends View {

    /**
     * Keys are dates formatted by dateFormat. Only key presence is checked, never the Boolean
     * value, and a null map disables mark drawing.
     */
    private HashMap<String, Boolean> dateMarks;
    /**
     * Created only when the config enables useStateHolder; otherwise it stays null.
     */
    private CalendarStateHolder stateHolder;
    /**
     * While null, taps never change the selection.
     */
    private DateSelectListener listener;
    /**
     * Built in setConfig, so a touch before setConfig would dereference null.
     */
    private GestureDetectorCompat gestureDetector;
    private ZWCalendarView.DrawConfig config;
    /**
     * Decoded only when iconMode is non-zero. Its being non-null also gates every hook-icon mark,
     * in onDraw and in drawMarkedDay.
     */
    private Bitmap wateringBitmap;
    private Bitmap hookBitmap;
    // 每个Cell的宽高
    private int cellWidth, cellHeight;
    // 当前天的年、月、日
    private int todayYear, todayMonth, todayDay;
    /**
     * Zero-based month like Calendar.MONTH, used by tap handling; setMonth keeps it in step with
     * monthIndex.
     */
    private int displayYear, displayMonth;
    /**
     * Zero-based month. Written by setSelectedDate and by taps, and compared in drawMarkedDay.
     */
    private int selectedYear, selectedMonth, selectedDay;
    /**
     * Recomputed for each cell in onDraw as that cell's vertical centre, then passed to the draw
     * helpers.
     */
    private int cellY;
    /**
     * Measured at dayTextSize in onSizeChanged; onDraw uses an eighth of it as a downward nudge
     * for day cells.
     */
    private float textHeight;
    /**
     * Half the smaller cell side times cos(-45°), e.g. a 100 px side gives about 35.4.
     */
    private float diagonalOffset;

    /**
     * 从1970年1月起算的月份索引
     */
    private int monthIndex;

    /**
     * 星期文本
     */
    private String[] weekLabels = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    /**
     * 日期格式（yyyy-MM-dd）
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * 日历实体
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * 临时日历
     */
    private GregorianCalendar tempCalendar = new GregorianCalendar();
    /**
     * 绘制工具
     */
    private Paint paint = new Paint();

    /**
     * Constructors only forward to View; setConfig has to follow before the view is shown.
     */
    public ZWCalendar(Context context) {
        super(context);
    }

    public ZWCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZWCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Today is read from the calendar field, which holds the construction-time date only until
     * onDraw or a tap reuses it. Display and selection both start at that day.
     */
    void setConfig(ZWCalendarView.DrawConfig drawConfig) {
        this.config = drawConfig;
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        displayYear = todayYear;
        displayMonth = todayMonth;
        selectedYear = todayYear;
        selectedMonth = todayMonth;
        selectedDay = todayDay;
        // gestureListener is a field initializer, so it is already non-null when this runs after
        // construction.
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // 0.6 dp goes through dpToPx, which scales by scaledDensity and adds 0.5.
        paint.setStrokeWidth(dpToPx(0.6f));
        // Index counts months from January 1970 and is zero-based like Calendar.MONTH: March 2024
        // gives (54*12)+2 = 650. setMonth subtracts one, so callers pass a value one past the
        // month's position.
        monthIndex = (todayYear - 1970) * 12 + todayMonth;
        // Being clickable makes View.onTouchEvent accept ACTION_DOWN, so later events in the
        // gesture keep arriving and the detector can report the tap.
        setClickable(true);
        if (drawConfig.useStateHolder) {
            stateHolder = new CalendarStateHolder();
        }

        // With iconMode 0 both bitmaps stay null. Range icons are then never requested by the mark
        // path, and no mark is ever drawn.
        if (drawConfig.iconMode != 0) {
            wateringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_watering_card);
            hookBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hook_card);
            if (wateringBitmap != null) {
                int width = wateringBitmap.getWidth();
                int height = wateringBitmap.getHeight();
                // 设置想要的大小
                Matrix matrix = new Matrix();
// 计算缩放比例
                matrix.postScale(drawConfig.iconSize / width, drawConfig.iconSize / height);
// 取得想要缩放的matrix参数
                wateringBitmap = Bitmap.createBitmap(wateringBitmap, 0, 0, width, height, matrix, true);
                hookBitmap = Bitmap.createBitmap(hookBitmap, 0, 0, width, height, matrix, true);
            }
        }
    }


    /**
     * 监听视图大小修改
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 初始化数据
        cellWidth = getWidth() / 7;
        // Six rows share the height left under the header, e.g. 660 px with a 60 px header gives
        // 100 px rows. Integer division drops any remainder.
        cellHeight = (getHeight() - (int) config.headerHeight) / 6;
        paint.setTextSize(config.dayTextSize);
        // Text size is set first because getTextHeight measures the current paint size.
        textHeight = getTextHeight();
        diagonalOffset = offsetByAngle(Math.min(cellHeight, cellWidth) / 2, -45);
    }


    final void setMonth(int month) {
        monthIndex = month - 1;
        displayYear = (monthIndex / 12) + 1970;
        displayMonth = monthIndex % 12;
        invalidate();
    }

    final void setSelectedDate(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        invalidate();
    }

    /**
     * 视图绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 1、绘制背景颜色
        paint.setColor(Color.LTGRAY);
        // The paint colour persists, so later drawing steps each set their own colour.
        paint.setColor(config.backgroundColor);
        canvas.drawRect(0, 0, getWidth(), 0, paint);


        // 2、绘制星期
        paint.setTextSize(config.weekLabelSize);
        paint.setColor(config.weekLabelColor);
        // Paint is centre-aligned, so x is the column centre; adding a quarter of the label height
        // to the header midpoint lowers the baseline to centre the text visually.
        float weekOffset = getTextHeight() / 4f;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(weekLabels[i], cellWidth * (i + 0.5f), config.headerHeight / 2 + weekOffset, paint);
        }


        // 3、绘制天
        // 以下根据年月日实例化的日历的变量
        int year = (monthIndex / 12) + 1970;
        int month = monthIndex % 12;
        // 获得日历第一天对应的星期值
        calendar.set(year, month, 1);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so this is the count of leading previous-month cells.
        // March 2024 starts on a Friday, giving 5.
        weekday = weekday - 1;

        //得到当前日期是本月第几个星期
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        // This is the week of the real current date, not of the displayed month, and it picks the
        // only row drawn in week mode.
        int weekid = cal.get(Calendar.WEEK_OF_MONTH);
        // 本月的天数
        int daysInMonth = calendar.getActualMaximum(Calendar.DATE);
        // 上月的天数
        calendar.add(Calendar.MONTH, -1);
        int daysInLastMonth = calendar.getActualMaximum(Calendar.DATE);
        float dayOffset = textHeight / 8;
        if (config.useStateHolder) {
            dayOffset = 0;
        }
        // 循环所有天数（每月的天数不会超过6 * 7）
        for (int i = 1; i <= 6 * 7; i++) {
            // 周模式只绘制当前周
            if (config.weekMode && (i <= (weekid - 1) * 7 || i > weekid * 7)) {
                continue;
            }
            int tempI = i - 1;
            int dayLeft = (tempI % 7) * cellWidth + cellWidth / 2;
            if (config.weekMode) {
                // In week mode the kept row is drawn in the first grid row.
                cellY = cellHeight / 2 + (int) config.headerHeight + (int) dayOffset;
            } else {
                cellY = (tempI / 7) * cellHeight + cellHeight / 2 + (int) config.headerHeight + (int) dayOffset;
            }

            // 上月的天
            if (i <= weekday) {

                if (config.showDayNumbers) {
                    // With weekday 5 and a 29-day February, i = 1 gives 25 and i = 5 gives 29.
                    int day = daysInLastMonth - weekday + i;
                    // Uses the previous month with its own day number, so the mark lookup key is
                    // built for that day in last month.
                    tempCalendar.set(year, month - 1, day);
                    // For January, month - 1 is -1, and the lenient calendar rolls it to December
                    // of the previous year; year and month are read back normalised.
                    int lastYear = tempCalendar.get(Calendar.YEAR);
                    int lastMonth = tempCalendar.get(Calendar.MONTH);
                    String dateForMarks = dateFormat.format(tempCalendar.getTime());
                    // A mark takes precedence, and continue skips the range check for that cell.
                    if (wateringBitmap != null && dateMarks != null && dateMarks.containsKey(dateForMarks)) {
                        drawMarkedDay(canvas, lastYear, lastMonth, day, dayLeft, cellY);
                        continue;
                    }
                    // isDateInRange receives a one-based month. Unlike days of the displayed
                    // month, there is no check against today here.
                    if (CommonUtils.isDateInRange(config.rangeStart, config.rangeEnd, lastYear, lastMonth + 1, day) && config.highlightRange) {
                        drawWateringIcon(canvas, dayLeft, cellY);
                    } else {
                        drawDayNumber(day, canvas, dayLeft, cellY);
                    }

                }

            } else if (i > daysInMonth + weekday) {

                if (config.showDayNumbers) {
                    // For March 2024, the trailing cells begin after 31 + 5 = 36, so i = 37 gives
                    // April 1.
                    int day = i - weekday - daysInMonth;
                    // Month 12 rolls over to January of the next year. Trailing cells skip the
                    // mark lookup entirely.
                    tempCalendar.set(year, month + 1, day);
                    if (CommonUtils.isDateInRange(config.rangeStart, config.rangeEnd, tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH) + 1, day) && config.highlightRange) {
                        drawWateringIcon(canvas, dayLeft, cellY);
                    } else {
                        drawDayNumber(day, canvas, dayLeft, cellY);
                    }
                }
                // 本月的天
            } else {

                // With 5 leading cells, i = 6 is day 1.
                int day = i - weekday;
                tempCalendar.set(year, month, day);
                String dateForMarks = dateFormat.format(tempCalendar.getTime());
                if (wateringBitmap != null && dateMarks != null && dateMarks.containsKey(dateForMarks)) {
                    drawMarkedDay(canvas, year, month, day, dayLeft, cellY);
                    continue;
                }
                // Days after today always show plain numbers, even inside the highlight range.
                if (year > todayYear || (year == todayYear && month > todayMonth) || (year == todayYear && month == todayMonth && day > todayDay)) {
                    drawDayNumber(day, canvas, dayLeft, cellY);
                } else if (CommonUtils.isDateInRange(config.rangeStart, config.rangeEnd, year, month + 1, day) && config.highlightRange) {
                    drawWateringIcon(canvas, dayLeft, cellY);
                } else {
                    drawDayNumber(day, canvas, dayLeft, cellY);
                }

            }


        }

    }

    // 在格子中绘制浇水图标
    private void drawWateringIcon(Canvas canvas, int dayLeft, int cellY) {
        // In week mode the icon's top sits at cellY; in month mode the icon is centred on it.
        if (config.weekMode) {
            canvas.drawBitmap(wateringBitmap, dayLeft - config.iconSize / 2, cellY, paint);
        } else {
            canvas.drawBitmap(wateringBitmap, dayLeft - config.iconSize / 2, cellY - config.iconSize / 2, paint);

        }
        // A draw filter set on the canvas affects the draws that follow it, not the bitmap already
        // drawn.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    private void drawDayNumber(int day, Canvas canvas, int left, int cellY) {
        paint.setTextSize(config.dayTextSize);
        paint.setColor(config.dayTextColor);
        if (config.weekMode) {
            // The week-mode baseline sits a full text size below cellY, matching icons whose top
            // is at cellY. Month mode uses half a text size to centre the number.
            canvas.drawText(String.valueOf(day), left, cellY + config.dayTextSize, paint);
        } else {
            canvas.drawText(String.valueOf(day), left, cellY + config.dayTextSize / 2f, paint);
        }
        // Each plain number also gets a stroked circle of diameter iconSize, drawn with a fresh
        // Paint at its default colour.
        Paint mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.STROKE);
        if (config.weekMode) {
            canvas.drawCircle(left, cellY + config.iconSize / 2 - (config.iconSize - config.dayTextSize) / 4, config.iconSize / 2, mCirclePaint);

        } else {
            canvas.drawCircle(left, cellY + (config.iconSize - config.dayTextSize) / 4, config.iconSize / 2, mCirclePaint);

        }


    }

    /**
     * The mark is checked again with the same yyyy-MM-dd key. The colour switches to
     * markedDayColor only for a non-selected day; the selected day keeps the paint's current
     * colour.
     */
    private void drawMarkedDay(Canvas canvas, int year, int month, int day, int left, int top) {
        if (wateringBitmap != null && dateMarks != null) {
            tempCalendar.set(year, month, day);
            String dateString = dateFormat.format(tempCalendar.getTime());
            if (dateMarks.containsKey(dateString)) {
                if (year != selectedYear || month != selectedMonth || day != selectedDay) {
                    paint.setColor(config.markedDayColor);
                }
                if (config.weekMode) {
                    canvas.drawBitmap(hookBitmap, left - config.iconSize / 2, top, paint);
                } else {
                    canvas.drawBitmap(hookBitmap, left - config.iconSize / 2, top - config.iconSize / 2, paint);

                }
            }
        }
    }

    /**
     * 沿线offset偏移
     *
     * @param length 长度
     * @param degree 角度
     * @return 偏移值
     */

    private float offsetByAngle(float length, int degree) {
        // Multiplies length by the cosine of degree converted to radians, e.g. 50 at -45 gives
        // about 35.4.
        return (float) (0 + length * Math.cos(degree * 3.14 / 180));
    }

    // 触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, but the return value comes from View, which handles click
        // state.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private int cellIndexAt(float x, float y) {
        // Row times 7 plus column. With a 60 px header, 100 px rows and 154 px columns, a tap at
        // (400, 275) gives 2 * 7 + 2 = 16. Header taps within one row height truncate toward zero
        // into row 0.
        return (int) ((y - config.headerHeight) / cellHeight) * 7 + (int) (x / cellWidth);
    }

    /**
     * action监听器
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // 手指轻触屏幕的一瞬间，由一个ACTION_DOWN触发
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        /**短按触摸屏后释放时再调用*/
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int pos = cellIndexAt(e.getX(), e.getY());
            LogUtils.getLogger().log(e.getX() + "y:" + e.getY() + "pos:" + pos);
            if (null != listener) { // 点击哪个天就设置选中哪个天
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 0);
                // Today's week of month, the same value onDraw uses to pick the week-mode row.
                int weekId = cal.get(Calendar.WEEK_OF_MONTH);
                // Reuses the shared calendar field, overwriting whatever onDraw left in it.
                calendar.set(displayYear, displayMonth, 1);
                // 获得日历第一天对应的星期值
                int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                // Cell index minus leading blanks gives the day; out-of-range values roll over
                // into adjacent months through Calendar leniency. In week mode after the first
                // week, a column before the first weekday is taken a week on, within this month.
                calendar.set(displayYear, displayMonth, pos - weekday + 1 + (config.weekMode && weekId > 1 && pos < weekday ? 7 : 0));
                // Example for March 2024 with weekday 5: pos 16 gives 16 - 5 + 1 = 12, March 12,
                // while pos 2 gives -2, which rolls into February.
                int selectedYear = calendar.get(Calendar.YEAR);
                int selectedMonth = calendar.get(Calendar.MONTH);
                int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                int selectedDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                // Taps on spill-over cells from adjacent months are ignored.
                if (selectedMonth == displayMonth) {
                    if (config.weekMode) {
                        if (selectedDay % 7 < 8 - weekday) {
                            selectedDay = (selectedDay % 7) + (weekId - 1) * 7;
                        } else {
                            selectedDay = (selectedDay % 7) + (weekId - 2) * 7;

                        }
                    }
                    // The locals shadow the fields, so the fields are written through the outer
                    // instance.
                    ZWCalendar.this.selectedYear = selectedYear;
                    ZWCalendar.this.selectedMonth = selectedMonth;
                    ZWCalendar.this.selectedDay = selectedDay;
                    invalidate();
                    // The month is zero-based and the day of week runs from 0 for Sunday. It is
                    // taken from the date before any week-mode remapping.
                    listener.onDateSelected(selectedYear, selectedMonth, selectedDay, selectedDayOfWeek);

                }
            }


            return super.onSingleTapUp(e);
        }

    };


    /**
     * Keeps the caller's map reference and does not redraw, so new marks appear on the next
     * invalidate.
     */
    void setDateMarks(HashMap<String, Boolean> dateMarks) {
        this.dateMarks = dateMarks;
    }

    private float dpToPx(float dp) {
        // scaledDensity includes the user's font scale; adding 0.5 biases the result up, e.g. 0.6
        // dp at 3.0 gives 2.3.
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return dp * scale + 0.5f;
    }

    private float getTextHeight() {
        // Reflects whatever text size the paint holds at the moment, so callers set the size
        // first.
        return paint.descent() - paint.ascent();
    }

    void setDateSelectListener(DateSelectListener dateSelectListener) {
        this.listener = dateSelectListener;
    }

    /**
     * Callback for committed taps, receiving the same values the view stores as its selection.
     */
    interface DateSelectListener {

        void onDateSelected(int year, int month, int day, int weekOfDay);

    }
}
