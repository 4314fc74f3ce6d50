// Stand-in for the chart library's YAxis: a vertical axis, left or right of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /**
     * Only LEFT here; the library also has RIGHT.
     */
    public enum AxisDependency { LEFT }

    private boolean drawZeroLine = false;

    public void setDrawZeroLine(boolean enabled) {
        this.drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    /** This stand-in keeps no limit lines (nothing adds one), so there is nothing to remove. */
    public void removeAllLimitLines() {
    }
}
