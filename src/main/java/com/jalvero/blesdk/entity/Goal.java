/*
 * Holds targets for steps, calorie, distance and duration as plain ints, each 0 until set, with
 * toString printing them in that order.
 */
package com.jalvero.blesdk.entity;

public class Goal {

    /**
     * No setter checks its value, so zero or negative targets pass through unchanged.
     */
    private int step;
    private int calorie;
    private int distance;
    private int duration;

    public int getCalorie() {
        return calorie;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getStep() {
        return step;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "Steps:" + step + ",Calorie:" + calorie + ",Distance:" + distance + ",Duration:" + duration;
    }
}
