package com.syvaza.mpandroidchart.components;

/**
 * Y axis of a chart: grid and label colours, line width, minimum value, shown or not.
 */
public class YAxis {

    private int gridColor = 0xFFDDDDDD;
    private float lineWidth = 1f;
    private boolean drawGridLines = true;
    private int textColor = 0xFF666666;
    private boolean enabled = true;
    private float minimum = Float.NaN;

    /** Grid and axis line colour. */
    public void setGridColor(int color) {
        this.gridColor = color;
    }

    /** Axis line width in dp. */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    /** Whether horizontal grid lines are drawn. */
    public void setDrawGridLines(boolean draw) {
        this.drawGridLines = draw;
    }

    /** Label text colour. */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** Lowest value of the axis (otherwise the data minimum). */
    public void setMinimum(float minimum) {
        this.minimum = minimum;
    }

    /** Whether the axis (line and labels) is drawn. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getGridColor() {
        return gridColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getMinimum() {
        return minimum;
    }
}
