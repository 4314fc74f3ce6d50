/*
 * Pairs an index and an integer value with a MeasureInfo timestamp.
 */
package com.jalvero.blesdk.model;

public class IndexedRecord {

    private int index;
    private int value;
    private MeasureInfo timestamp;

    public int getValue() {
        return value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTimestamp(MeasureInfo timestamp) {
        this.timestamp = timestamp;
    }

    public MeasureInfo getTimestamp() {
        return timestamp;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints only index and timestamp, leaving value out, and throws NullPointerException if
        // timestamp was never set.
        return "index: "+index+", "+timestamp.toString();
    }
}
