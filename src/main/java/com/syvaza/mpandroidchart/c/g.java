package com.syvaza.mpandroidchart.c;

/**
 * Y axis of a chart (obfuscated name): grid and label colours, line width, minimum value, shown or
 * not.
 */
public class g {

    private int gridColor = 0xFFDDDDDD;
    private float lineWidth = 1f;
    private boolean drawGridLines = true;
    private int textColor = 0xFF666666;
    private boolean enabled = true;
    private float minimum = Float.NaN;

    /** Grid and axis line colour. */
    public void b(int color) {
        this.gridColor = color;
    }

    /** Axis line width in dp. */
    public void a(float width) {
        this.lineWidth = width;
    }

    /** Whether horizontal grid lines are drawn. */
    public void a(boolean draw) {
        this.drawGridLines = draw;
    }

    /** Label text colour. */
    public void a(int color) {
        this.textColor = color;
    }

    /** Lowest value of the axis (otherwise the data minimum). */
    public void c(float minimum) {
        this.minimum = minimum;
    }

    /** Whether the axis (line and labels) is drawn. */
    public void b(boolean enabled) {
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
