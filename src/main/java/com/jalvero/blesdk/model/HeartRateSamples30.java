/*
 * Holds one indexed block of 30 integer heart-rate samples with its MeasureInfo, filled one slot
 * at a time through setSample.
 */
package com.jalvero.blesdk.model;

import com.jalvero.blesdk.util.BleUtils;

import java.util.Arrays;

public class HeartRateSamples30 {

    private int[] samples;
    private int index;
    private MeasureInfo timestamp;

    public HeartRateSamples30() {
        // All 30 slots start at 0, so any position never written prints as 0.
        samples = new int[30];
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSample(int sample, int i) {
        // i must be 0 to 29; any other value throws ArrayIndexOutOfBoundsException.
        this.samples[i] = sample;
    }

    public void setTimestamp(MeasureInfo timestamp) {
        this.timestamp = timestamp;
    }

    public int[] getSamples() {
        // Returns the internal array itself, so a caller's writes change this record.
        return samples;
    }

    public MeasureInfo getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "index: "+index+", hrm(data): "+Arrays.toString(samples)+", "+ BleUtils.formatTimestamp(timestamp);
    }
}
