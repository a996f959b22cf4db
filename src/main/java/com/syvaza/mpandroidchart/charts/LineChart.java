package com.syvaza.mpandroidchart.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.syvaza.mpandroidchart.animation.Easing;
import com.syvaza.mpandroidchart.components.Legend;
import com.syvaza.mpandroidchart.components.XAxis;
import com.syvaza.mpandroidchart.components.YAxis;
import com.syvaza.mpandroidchart.data.Entry;
import com.syvaza.mpandroidchart.data.LineData;
import com.syvaza.mpandroidchart.interfaces.ILineDataSet;

import java.util.List;

/**
 * Line chart: x labels along the x axis, y values on the left axis, one polyline per data set
 * (optionally filled, with circles and values), a legend, a description, drag and horizontal pinch
 * zoom, a marker on the touched point and x/y draw-in animations.
 */
public class LineChart extends View {

    private LineData data;
    private String description = "";
    private String noDataText = "";
    private int borderColor = 0xFFCCCCCC;
    private boolean drawBorders;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private float minScaleX = 1f;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    private float scaleX = 1f;
    private float translateX;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private int highlightIndex = -1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleEnabled) {
                    float focus = detector.getFocusX();
                    float old = scaleX;
                    scaleX = Math.max(minScaleX, Math.min(20f, scaleX * detector.getScaleFactor()));
                    translateX = focus - (focus - translateX) * (scaleX / old);
                    clampTranslate();
                    invalidate();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (dragEnabled && !scaleDetector.isInProgress()) {
                    translateX -= distanceX;
                    clampTranslate();
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightIndex = indexAt(e.getX());
                invalidate();
                return true;
            }
        });
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlightIndex = -1;
        invalidate();
    }

    /** Drops the chart's data; the chart shows the no-data text until new data is set. */
    public void clear() {
        data = null;
        highlightIndex = -1;
    }

    /** Resets zoom and drag to the whole chart. */
    public void resetZoom() {
        scaleX = 1f;
        translateX = 0f;
    }

    /** Recomputes and redraws from the current data. */
    public void notifyDataSetChanged() {
        highlightIndex = -1;
        invalidate();
    }

    /** Draws the lines in from left to right over the given time. */
    public void animateX(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = Easing.interpolate(easing, animation.getAnimatedFraction());
                invalidate();
            }
        });
        phaseX = 0f;
        animator.start();
    }

    /** Raises the lines from the bottom over the given time. */
    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = Easing.interpolate(easing, animation.getAnimatedFraction());
                invalidate();
            }
        });
        phaseY = 0f;
        animator.start();
    }

    /** Smallest zoom factors allowed (x, y); y zoom is not used by this chart. */
    public void setScaleMinima(float minScaleX, float minScaleY) {
        this.minScaleX = minScaleX;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setScaleYEnabled(boolean scaleYEnabled) {
        this.scaleYEnabled = scaleYEnabled;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (pinchZoom || scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        getParent().requestDisallowInterceptTouchEvent(scaleX > 1f || event.getPointerCount() > 1);
        return true;
    }

    // content area
    private float left() {
        return getPaddingLeft() + (axisLeft.isEnabled() ? 36 * density : 8 * density);
    }

    private float right() {
        return getWidth() - getPaddingRight() - (axisRight.isEnabled() ? 36 * density : 8 * density);
    }

    private float top() {
        return getPaddingTop() + 12 * density;
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - (legend.isEnabled() ? 44 * density : 24 * density);
    }

    private void clampTranslate() {
        float width = right() - left();
        float minTranslate = Math.min(0f, width - width * scaleX);
        translateX = Math.max(minTranslate, Math.min(0f, translateX));
    }

    private int xCount() {
        int count = data.getXVals().size();
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                count = Math.max(count, entry.getXIndex() + 1);
            }
        }
        return count;
    }

    private float xPixel(int index, int count) {
        float width = (right() - left()) * scaleX;
        float step = count > 1 ? width / (count - 1) : 0f;
        return left() + translateX + index * step;
    }

    private int indexAt(float x) {
        if (data == null) {
            return -1;
        }
        int count = xCount();
        if (count == 0) {
            return -1;
        }
        int best = 0;
        for (int i = 1; i < count; i++) {
            if (Math.abs(xPixel(i, count) - x) < Math.abs(xPixel(best, count) - x)) {
                best = i;
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(11 * density);
        if (data == null || xCount() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF999999);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        int count = xCount();
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                yMin = Math.min(yMin, entry.getVal());
                yMax = Math.max(yMax, entry.getVal());
            }
        }
        if (yMin == Float.MAX_VALUE) {
            yMin = 0f;
            yMax = 1f;
        }
        if (!Float.isNaN(axisLeft.getMinimum())) {
            yMin = axisLeft.getMinimum();
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float top = top();
        float bottom = bottom();

        // horizontal grid and left labels
        paint.setStrokeWidth(axisLeft.getLineWidth() * density);
        for (int i = 0; i <= 4; i++) {
            float value = yMin + (yMax - yMin) * i / 4f;
            float y = bottom - (bottom - top) * i / 4f;
            if (axisLeft.isDrawGridLines() || i == 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(left(), y, right(), y, paint);
            }
            if (axisLeft.isEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axisLeft.getTextColor());
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(formatValue(value), left() - 4 * density, y + 4 * density, paint);
            }
        }
        if (axisRight.isEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axisRight.getGridColor());
            canvas.drawLine(right(), top, right(), bottom, paint);
        }

        canvas.save();
        canvas.clipRect(left() - 2 * density, 0, right() + 2 * density, getHeight());
        // x labels and vertical grid
        if (xAxis.isEnabled()) {
            paint.setTextAlign(Paint.Align.CENTER);
            int labelEvery = Math.max(1, (int) Math.ceil(count / (Math.max(1f, (right() - left()) * scaleX / (48 * density)))));
            for (int i = 0; i < count; i++) {
                float x = xPixel(i, count);
                if (xAxis.isDrawGridLines()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(xAxis.getLineWidth() * density);
                    paint.setColor(xAxis.getGridColor());
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                if (i % labelEvery == 0 && i < data.getXVals().size()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(xAxis.getTextColor());
                    float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + 14 * density : top - 2 * density;
                    canvas.drawText(data.getXVals().get(i), x, labelY, paint);
                }
            }
        }

        // lines
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            int shown = Math.max(1, (int) Math.ceil(entries.size() * phaseX));
            path.reset();
            for (int i = 0; i < shown; i++) {
                Entry entry = entries.get(i);
                float x = xPixel(entry.getXIndex(), count);
                float y = bottom - (bottom - top) * ((entry.getVal() - yMin) / (yMax - yMin)) * phaseY;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (set.isDrawFilled()) {
                Path fill = new Path(path);
                fill.lineTo(xPixel(entries.get(shown - 1).getXIndex(), count), bottom);
                fill.lineTo(xPixel(entries.get(0).getXIndex(), count), bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.5f * density);
            paint.setColor(set.getLineColor());
            canvas.drawPath(path, paint);
            for (int i = 0; i < shown; i++) {
                Entry entry = entries.get(i);
                float x = xPixel(entry.getXIndex(), count);
                float y = bottom - (bottom - top) * ((entry.getVal() - yMin) / (yMax - yMin)) * phaseY;
                if (set.isDrawCircles()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getLineColor());
                    canvas.drawCircle(x, y, 3 * density, paint);
                    if (set.isDrawCircleHole()) {
                        paint.setColor(0xFFFFFFFF);
                        canvas.drawCircle(x, y, 1.5f * density, paint);
                    }
                }
                if (set.isDrawValues()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getLineColor());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(entry.getVal()), x, y - 6 * density, paint);
                }
                if (set.isHighlightEnabled() && entry.getXIndex() == highlightIndex) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(density);
                    paint.setColor(set.getHighlightColor());
                    canvas.drawLine(x, top, x, bottom, paint);
                    canvas.drawLine(left(), y, right(), y, paint);
                }
            }
        }
        canvas.restore();

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(borderColor);
            canvas.drawRect(left(), top, right(), bottom, paint);
        }

        // legend and description
        float textY = getHeight() - getPaddingBottom() - 8 * density;
        if (legend.isEnabled()) {
            float x = left();
            for (ILineDataSet set : data.getDataSets()) {
                paint.setColor(set.getLineColor());
                paint.setStyle(legend.getForm() == Legend.LegendForm.LINE ? Paint.Style.STROKE : Paint.Style.FILL);
                paint.setStrokeWidth(2 * density);
                if (legend.getForm() == Legend.LegendForm.LINE) {
                    canvas.drawLine(x, textY - 4 * density, x + 12 * density, textY - 4 * density, paint);
                } else {
                    canvas.drawRect(x, textY - 8 * density, x + 8 * density, textY, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF666666);
                paint.setTextAlign(Paint.Align.LEFT);
                String label = set.getLabel() != null ? set.getLabel() : "";
                canvas.drawText(label, x + 16 * density, textY, paint);
                x += 24 * density + paint.measureText(label);
            }
        }
        if (description != null && description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF999999);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - 8 * density, textY, paint);
        }
    }

    private static String formatValue(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}
