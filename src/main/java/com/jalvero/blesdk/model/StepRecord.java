/*
 * Holds one indexed activity record for a date and time: walk and run figures for steps, time,
 * calories and distance, plus a level value. Setter names differ from the fields they write; for
 * example setWalkSteps fills stepCounter, setWalkTime fills stepHour and setTotalTime fills level.
 * DailyActivity reads the step and run counts back through getStepCounter and getRunCounter.
 */
package com.jalvero.blesdk.model;

public class StepRecord {

    private int index;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int stepCounter;
    private int runCounter;
    private int stepKcal;
    private int runKcal;
    private int stepMeter;
    private int runMeter;
    private int stepHour;
    private int runHour;
    private int level;

    public int getYear() {
        return year;
    }

    /**
     * Stores into index, which only toString reads.
     */
    public void setId(int index) {
        this.index = index;
    }

    public int getMonth() {
        return month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getDay() {
        return day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getHour() {
        return hour;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMinute() {
        return minute;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getStepCounter() {
        return stepCounter;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRunCounter() {
        return runCounter;
    }

    public void setWalkSteps(int stepCounter) {
        this.stepCounter = stepCounter;
    }

    /**
     * stepHour is an int widened to float on return, so the result never has a fraction.
     */
    public float getStepHour() {
        return stepHour;
    }

    public void setRunSteps(int runCounter) {
        this.runCounter = runCounter;
    }

    public int getRunHour() {
        return runHour;
    }

    public void setWalkTime(int stepHour) {
        this.stepHour = stepHour;
    }

    public int getStepKcal() {
        return stepKcal;
    }

    public void setRunTime(int runHour) {
        this.runHour = runHour;
    }

    public int getRunKcal() {
        return runKcal;
    }

    public void setWalkCalories(int stepKcal) {
        this.stepKcal = stepKcal;
    }

    public int getStepMeter() {
        return stepMeter;
    }

    public void setRunCalories(int runKcal) {
        this.runKcal = runKcal;
    }

    public int getRunMeter() {
        return runMeter;
    }

    public void setWalkDistance(int stepMeter) {
        this.stepMeter = stepMeter;
    }

    public int getLevel() {
        return level;
    }

    public void setRunDistance(int runMeter) {
        this.runMeter = runMeter;
    }

    /**
     * Writes level, which toString prints right after the time.
     */
    public void setTotalTime(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        // Hour and minute are printed unpadded, so 9 and 5 give "9:5". Walk fields go on the
        // second line after "step: " and run fields on the third after "  run: ".
        return "index: " + index + ", " + year + "-" + month + "-" + day + " " + hour + ":" + minute + "  level: " + level + "\n"
                + "step: " + "counter->" + stepCounter + ", hour->" + stepHour + ", kcal->" + stepKcal + ", meter->" + stepMeter + "\n"
                + "  run: " + "counter->" + runCounter + ", hour->" + runHour + ", kcal->" + runKcal + ", meter->" + runMeter;
    }
}
