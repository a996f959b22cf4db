package com.syvaza.mpandroidchart.components;

/**
 * X axis of a chart: position, grid and label colours, line width, shown or not.
 */
public class XAxis {

    /** Where the x labels are drawn. */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private int gridColor = 0xFFDDDDDD;
    private float lineWidth = 1f;
    private boolean drawGridLines = true;
    private int textColor = 0xFF666666;
    private boolean enabled = true;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Grid and axis line colour. */
    public void setGridColor(int color) {
        this.gridColor = color;
    }

    /** Axis line width in dp. */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    /** Whether vertical grid lines are drawn. */
    public void setDrawGridLines(boolean draw) {
        this.drawGridLines = draw;
    }

    /** Label text colour. */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** Whether the axis (line and labels) is drawn. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public XAxisPosition getPosition() {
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
