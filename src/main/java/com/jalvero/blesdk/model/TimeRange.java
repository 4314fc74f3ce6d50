/*
 * Holds a start and an end time of day as hour and minute numbers and prints them as a zero-padded
 * range.
 */
package com.jalvero.blesdk.model;

public class TimeRange {
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    @Override
    public String toString() {
        // Start 7:05 and end 23:30 format as "07:05-23:30". Values are not range-checked, so a
        // minute of 123 prints all three digits.
        return String.format("%02d:%02d-%02d:%02d", this.startHour, this.startMinute, this.endHour, this.endMinute);
    }
}
