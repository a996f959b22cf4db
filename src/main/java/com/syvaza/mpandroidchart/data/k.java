package com.syvaza.mpandroidchart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A line data set (obfuscated name): its points, label and how the line is drawn.
 */
public class k implements com.syvaza.mpandroidchart.f.b.f {

    /** How points are joined. */
    public enum a_2 {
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
    private a_2 mode = a_2.LINEAR;
    private boolean highlightEnabled = true;
    private boolean drawCircleHole = true;

    public k(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<Entry>();
        this.label = label;
    }

    /** Line (and circle) colour. */
    public void b(int color) {
        this.lineColor = color;
    }

    /** Whether a circle is drawn on each point. */
    public void b(boolean draw) {
        this.drawCircles = draw;
    }

    /** Whether each point's value is written above it. */
    public void c(boolean draw) {
        this.drawValues = draw;
    }

    /** Colour of the touched-point marker. */
    public void j(int color) {
        this.highlightColor = color;
    }

    /** Colour of the area under the line. */
    public void k(int color) {
        this.fillColor = color;
    }

    /** Whether the area under the line is filled. */
    public void d(boolean filled) {
        this.drawFilled = filled;
    }

    public void a(a_2 mode) {
        this.mode = mode;
    }

    /** Whether a touched point is marked. */
    public void a(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    /** Whether point circles have a hole. */
    public void e(boolean hole) {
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
