/*
 * Holds one indexed body-composition reading: an integer impedance, four float results (body fat
 * percent, fat-free mass, total body water, skeletal muscle mass) and the MeasureInfo it was taken
 * at.
 */
package com.jalvero.blesdk.model;

public class BodyMetrics {

    private int index;
    private int impedance;
    private float percentBodyFat;
    private float fatFreeMass;
    private float totalBodyWater;
    private float skeletalMuscleMass;
    /**
     * No constructor sets this, so it stays null until setTimestamp is called.
     */
    private MeasureInfo timestamp;

    public int getImpedance() {
        return impedance;
    }

    public void setPercentBodyFat(float percentBodyFat) {
        this.percentBodyFat = percentBodyFat;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTimestamp(MeasureInfo timestamp) {
        this.timestamp = timestamp;
    }

    public float getPercentBodyFat() {
        return percentBodyFat;
    }

    public void setFatFreeMass(float fatFreeMass) {
        this.fatFreeMass = fatFreeMass;
    }

    public void setImpedance(int impedance) {
        this.impedance = impedance;
    }

    public float getSkeletalMuscleMass() {
        return skeletalMuscleMass;
    }

    public void setTotalBodyWater(float totalBodyWater) {
        this.totalBodyWater = totalBodyWater;
    }

    public MeasureInfo getTimestamp() {
        return timestamp;
    }

    public void setSkeletalMuscleMass(float skeletalMuscleMass) {
        this.skeletalMuscleMass = skeletalMuscleMass;
    }

    @Override
    public String toString() {
        // Calls timestamp.toString() directly, so it throws NullPointerException when setTimestamp
        // was never called or was given null.
        return "index: "+index+", imp: "+impedance+", pbf: "+percentBodyFat+", ffm: "+fatFreeMass
                +", tbw: "+totalBodyWater+", smm: "+skeletalMuscleMass+", "+timestamp.toString();
    }
}
