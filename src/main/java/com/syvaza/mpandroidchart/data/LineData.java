package com.syvaza.mpandroidchart.data;

import com.syvaza.mpandroidchart.interfaces.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart data: the x labels and the data sets.
 */
public class LineData {

    private final List<String> xVals;
    private final List<ILineDataSet> dataSets;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        this.xVals = xVals != null ? xVals : new ArrayList<String>();
        this.dataSets = dataSets != null ? dataSets : new ArrayList<ILineDataSet>();
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

}
