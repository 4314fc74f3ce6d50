// Stand-in for the chart library's Description: the chart's caption, which callers only clear.
package com.github.mikephil.charting.components;

/**
 * Empty in this stub, unlike the library's Description, which holds text and an enabled flag.
 */
public class Description {
}
