package com.syvaza.mpandroidchart.interfaces;

import com.syvaza.mpandroidchart.data.Entry;

import java.util.List;

/**
 * A line data set as the chart draws it.
 */
public interface ILineDataSet {

    List<Entry> getEntries();

    String getLabel();

    int getLineColor();

    boolean isDrawCircles();

    boolean isDrawCircleHole();

    boolean isDrawValues();

    boolean isDrawFilled();

    int getFillColor();

    boolean isHighlightEnabled();

    int getHighlightColor();
}
