// Stand-in for the chart library's BarEntry: an entry meant for bars, plotted like any other point.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
