package com.syvaza.mpandroidchart.c;

/**
 * X axis of a chart (obfuscated name): position, grid and label colours, line width, shown or not.
 */
public class f {

    /** Where the x labels are drawn. */
    public enum a_2 {
        TOP, BOTTOM
    }

    private a_2 position = a_2.TOP;
    private int gridColor = 0xFFDDDDDD;
    private float lineWidth = 1f;
    private boolean drawGridLines = true;
    private int textColor = 0xFF666666;
    private boolean enabled = true;

    public void a(a_2 position) {
        this.position = position;
    }

    /** Grid and axis line colour. */
    public void b(int color) {
        this.gridColor = color;
    }

    /** Axis line width in dp. */
    public void a(float width) {
        this.lineWidth = width;
    }

    /** Whether vertical grid lines are drawn. */
    public void a(boolean draw) {
        this.drawGridLines = draw;
    }

    /** Label text colour. */
    public void a(int color) {
        this.textColor = color;
    }

    /** Whether the axis (line and labels) is drawn. */
    public void b(boolean enabled) {
        this.enabled = enabled;
    }

    public a_2 getPosition() {
        return position;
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
}
