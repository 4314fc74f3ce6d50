/*
 * Collects one day's activity: a StepRecord, a sleep time, a bia value and public float totals for
 * calories, steps, distances and times that callers write directly.
 */
package com.jalvero.blesdk.model;

public class DailyActivity {
    private StepRecord steps;
    private int sleepTime;
    private float bia;
    public float totalKcal;
    public float totalSteps;
    public float walkDistance;
    public float walkKcal;
    public float runDistance;
    public float runKcal;
    public float walkTime;
    public float runTime;

    public StepRecord getSteps() {
        return steps;
    }

    public void setBia(float bia) {
        this.bia = bia;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setSteps(StepRecord steps) {
        this.steps = steps;
    }

    @Override
    public String toString() {
        // Needs steps to be set, since it calls steps.getStepCounter(). The kcal and distance
        // floats are cast to int, so a walkKcal of 12.9 prints as 12.
        return "TotalSleepTime:"+sleepTime+"\nBIA:"+bia+"\nWalk:"+steps.getStepCounter()+",WalkKcal:"
                +(int)walkKcal+",WalkDistance:"+(int)walkDistance+"\nRun:"+steps.getRunCounter()
                +",RunKcal:"+(int)runKcal+",RunDistance:"+(int)runDistance;
    }
}
