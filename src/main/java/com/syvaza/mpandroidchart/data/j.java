package com.syvaza.mpandroidchart.data;

import com.syvaza.mpandroidchart.f.b.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart data (obfuscated name): the x labels and the data sets.
 */
public class j {

    private final List<String> xVals;
    private final List<f> dataSets;

    public j(List<String> xVals, List<f> dataSets) {
        this.xVals = xVals != null ? xVals : new ArrayList<String>();
        this.dataSets = dataSets != null ? dataSets : new ArrayList<f>();
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<f> getDataSets() {
        return dataSets;
    }

}
