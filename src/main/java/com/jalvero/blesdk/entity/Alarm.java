/*
 * Holds one alarm's settings as a mutable bean: a slot index, an on/off flag, a title, a start
 * time, an interval, a repeat count and a list of cycle values, with toString giving a one-line
 * summary. No setter checks ranges.
 */
package com.jalvero.blesdk.entity;

import java.util.ArrayList;

public class Alarm {

    /**
     * Set only by the constructor or setIndex; there is no no-arg constructor, so every Alarm
     * starts with an index.
     */
    private int index;
    private boolean enabled = false;
    private String title = "";
    private int startHour;
    private int startMin;
    private int interval = 0;
    private int repeatTimes = 0;
    /**
     * setCycle keeps the caller's list itself and getCycle hands out that same list, so edits made
     * on either side change this alarm.
     */
    private ArrayList<Integer> cycle = new ArrayList<>();

    public Alarm(int index) {
        this.index = index;
    }

    public ArrayList<Integer> getCycle() {
        return cycle;
    }

    public int getIndex() { return this.index; }

    public int getInterval() {
        return interval;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCycle(ArrayList<Integer> cycle) {
        this.cycle = cycle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        String reStr = "Index:" + index + ",Enabled:" + enabled + ",Title:" + title
                + ",StartHour:" + startHour + ",StartMin:" + startMin
                + ",Interval:" + interval + ",RepeatTimes:" + repeatTimes;
        // An empty cycle prints as "Cycle:0", which reads the same as a one-item list holding 0; a
        // null cycle makes this throw NullPointerException.
        if (cycle.isEmpty())
            reStr += ",Cycle:0";
        else {
            reStr += ",Cycle:";
            int i = 0;
            // Stops one short so the last value is appended without a trailing comma, e.g. [1,3,5]
            // gives "Cycle:1,3,5".
            for (; i < cycle.size() - 1; i++) {
                reStr += String.valueOf(cycle.get(i)) + ",";
            }
            reStr += String.valueOf(cycle.get(i));
        }
        return reStr;
    }
}
