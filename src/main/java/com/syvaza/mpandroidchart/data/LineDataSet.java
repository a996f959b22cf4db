package com.syvaza.mpandroidchart.data;

import com.syvaza.mpandroidchart.interfaces.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A line data set: its points, label and how the line is drawn.
 */
public class LineDataSet implements ILineDataSet {

    /** How points are joined. */
    public enum Mode {
        LINEAR
    }

    private final List<Entry> entries;
    private final String label;
    private int lineColor = 0xFF3FB8F0;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private int highlightColor = 0xFFFF0000;
    private int fillColor = 0xFF3FB8F0;
    private boolean drawFilled;
    private Mode mode = Mode.LINEAR;
    private boolean highlightEnabled = true;
    private boolean drawCircleHole = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<Entry>();
        this.label = label;
    }

    /** Line (and circle) colour. */
    public void setLineColor(int color) {
        this.lineColor = color;
    }

    /** Whether a circle is drawn on each point. */
    public void setDrawCircles(boolean draw) {
        this.drawCircles = draw;
    }

    /** Whether each point's value is written above it. */
    public void setDrawValues(boolean draw) {
        this.drawValues = draw;
    }

    /** Colour of the touched-point marker. */
    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    /** Colour of the area under the line. */
    public void setFillColor(int color) {
        this.fillColor = color;
    }

    /** Whether the area under the line is filled. */
    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Whether a touched point is marked. */
    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    /** Whether point circles have a hole. */
    public void setDrawCircleHole(boolean hole) {
        this.drawCircleHole = hole;
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getLineColor() {
        return lineColor;
    }

    @Override
    public boolean isDrawCircles() {
        return drawCircles;
    }

    @Override
    public boolean isDrawCircleHole() {
        return drawCircleHole;
    }

    @Override
    public boolean isDrawValues() {
        return drawValues;
    }

    @Override
    public boolean isDrawFilled() {
        return drawFilled;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    @Override
    public int getHighlightColor() {
        return highlightColor;
    }
}
