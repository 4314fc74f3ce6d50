/*
 * Holds sedentary reminder settings as a mutable bean: an on/off flag, a start and an end time of
 * day, an interval and a list of cycle values, with a one-line toString.
 */
package com.jalvero.blesdk.entity;

import java.util.ArrayList;

public class Sedentary {

    private boolean enabled = false;
    /**
     * Shared, not copied: setCycle keeps the caller's list and getCycle returns it, so changes
     * made outside affect this object.
     */
    private ArrayList<Integer> cycle = new ArrayList<>();
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;
    /**
     * Starts at the int default 0; no setter compares the start time with the end time.
     */
    private int interval;

    public ArrayList<Integer> getCycle() {
        return cycle;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public int getInterval() {
        return interval;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMin() {
        return startMin;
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

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    @Override
    public String toString() {
        String reStr = "Enabled:" + enabled + ",Interval:" + interval
                + ",StartHour:" + startHour + ",StartMin:" + startMin + ",EndHour:" + endHour + ",EndMin:" + endMin;
        // Same cycle format as Alarm: empty prints "Cycle:0", otherwise values are joined by
        // commas, e.g. [2,4] gives "Cycle:2,4"; a null cycle throws here.
        if (cycle.isEmpty())
            reStr += ",Cycle:0";
        else {
            reStr += ",Cycle:";
            int i = 0;
            for (; i < cycle.size() - 1; i++) {
                reStr += String.valueOf(cycle.get(i)) + ",";
            }
            reStr += String.valueOf(cycle.get(i));
        }
        return reStr;
    }
}
