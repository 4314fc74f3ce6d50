// Stand-in for the chart library's LineData: the line data sets of one chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public LineData() {
    }

    public void addDataSet(LineDataSet set) {
        dataSets.add(set);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    /** Smallest y over all entries, or 0 with no entries. */
    public float getYMin() {
        return extreme(false, false);
    }

    /** Largest y over all entries, or 0 with no entries. */
    public float getYMax() {
        return extreme(false, true);
    }

    public float getXMin() {
        return extreme(true, false);
    }

    public float getXMax() {
        return extreme(true, true);
    }

    public int getEntryCount() {
        int n = 0;
        for (LineDataSet set : dataSets) n += set.getEntryCount();
        return n;
    }

    private float extreme(boolean onX, boolean max) {
        boolean found = false;
        // Empty data gives 0 here; the library gives Float.MAX_VALUE for a minimum and
        // -Float.MAX_VALUE for a maximum, and caches them rather than rescanning.
        float result = 0;
        for (LineDataSet set : dataSets) {
            for (Entry e : set.getValues()) {
                float v = onX ? e.getX() : e.getY();
                if (!found || (max ? v > result : v < result)) {
                    result = v;
                    found = true;
                }
            }
        }
        return result;
    }
}
