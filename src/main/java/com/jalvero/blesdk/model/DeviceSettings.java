/*
 * Holds a device's clock, wear-hand, heart-rate monitoring, sleep, distance-unit and alarm
 * preferences with field defaults, and reset puts part of them back to those defaults. Several
 * setters use names that differ from their fields, such as set24Hours for twentyFourHour and
 * setRealTimeHrDetect for hrmEnabled, so match them by the assignment rather than the name.
 */
package com.jalvero.blesdk.model;

import java.io.Serializable;

/**
 * Implements Serializable so instances can be written with Java serialization; every field is a
 * primitive or a String.
 */
public class DeviceSettings implements Serializable {

    private boolean twentyFourHour = false;// default 12 hour
    private boolean wearLeft = true;// default left hand
    private boolean hrmEnabled = true;
    private boolean hrvEnabled = true;
    private boolean hrm24hEnabled = true;
    private boolean trainingHidden = true;
    private int sleepLevel = 1;
    /**
     * Stored as free text; setDistanceUnit does not check it against any set of units.
     */
    private String distanceUnit = "km";// default unit
    /**
     * These six fields start at false or 0, have setters only, and are left untouched by both
     * reset and toString.
     */
    private boolean gesture;
    private byte wearHand;
    private boolean doNotDisturb;
    private boolean autoSleep;
    private boolean alarmWorking;
    private boolean alarmSnooze;

    /**
     * reset
     */
    public void reset() {
        // Restores seven fields to their declared defaults. trainingHidden and the six fields from
        // gesture to alarmSnooze keep their current values.
        twentyFourHour = false;
        wearLeft = true;
        hrmEnabled = true;
        hrvEnabled = true;
        hrm24hEnabled = true;
        sleepLevel = 1;
        distanceUnit = "km";
    }

    public void setGesture(boolean gesture) {
        this.gesture = gesture;
    }

    public void setWearHand(byte wearHand) {
        this.wearHand = wearHand;
    }

    public void setDoNotDisturb(boolean doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public void setAutoSleep(boolean autoSleep) {
        this.autoSleep = autoSleep;
    }

    public void setAlarmWorking(boolean alarmWorking) {
        this.alarmWorking = alarmWorking;
    }

    public void setAlarmSnooze(boolean alarmSnooze) {
        this.alarmSnooze = alarmSnooze;
    }

    public void setSleepLevel(int sleepLevel) {
        this.sleepLevel = sleepLevel;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void set24Hours(boolean twentyFourHour) {
        this.twentyFourHour = twentyFourHour;
    }

    public void setWearLeft(boolean wearLeft) {
        this.wearLeft = wearLeft;
    }

    public boolean is24Hours() {
        return twentyFourHour;
    }

    public void setRealTimeHrDetect(boolean hrmEnabled) {
        this.hrmEnabled = hrmEnabled;
    }

    public boolean isWearLeft() {
        return wearLeft;
    }

    /**
     * Writes hrm24hEnabled, which is read back through is24H2MinHrm.
     */
    public void set24H2MinHrm(boolean hrm24hEnabled) {
        this.hrm24hEnabled = hrm24hEnabled;
    }

    public boolean getRealTimeHrDetect() {
        return hrmEnabled;
    }

    /**
     * Writes trainingHidden, which starts true and is not changed by reset.
     */
    public void setTrainingHide(boolean trainingHidden) {
        this.trainingHidden = trainingHidden;
    }

    public boolean getRealTimeHrvDetect() {
        return hrvEnabled;
    }

    public void setRealTimeHrvDetect(boolean hrvEnabled) {
        this.hrvEnabled = hrvEnabled;
    }

    public boolean is24H2MinHrm() {
        return hrm24hEnabled;
    }

    public boolean isTrainingHide() {
        return trainingHidden;
    }

    public int getSleepLevel() {
        return sleepLevel;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    @Override
    public String toString() {
        // Prints the eight preference fields. A new instance gives
        // "is24Hour:false,WearLeft:true,SleepLevel:1,HRM:true,HRV:true,Hrm_24h_2min:true,DistanceUnit:km,isTrainingHide:true".
        return "is24Hour:" + twentyFourHour + ",WearLeft:" + wearLeft + ",SleepLevel:" + sleepLevel + ",HRM:" + hrmEnabled + ",HRV:" + hrvEnabled
                + ",Hrm_24h_2min:" + hrm24hEnabled
                + ",DistanceUnit:" + distanceUnit + ",isTrainingHide:" + trainingHidden;
    }
}
