/*
 * Describes one sleep session: its start and end as separate year, month, day, hour and minute
 * fields, plus move count, total sleep, move time and a list of TimeRange movement periods.
 * toString joins the summary with the movement list.
 */
package com.jalvero.blesdk.model;

import java.util.ArrayList;

public class SleepMoveRecord {
    /**
     * Public and assigned directly by callers; no setter exists for it.
     */
    public int index;
    private int moveCount;
    private int totalSleep;
    private int moveTime;
    private int startYear;
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMinute;
    private int endYear;
    private int endMonth;
    private int endDay;
    private int endHour;
    private int endMinute;
    /**
     * Starts as an empty list so toString can loop over it before setMoves is called. setMoves
     * replaces this reference with the caller's list rather than copying it.
     */
    private ArrayList<TimeRange> moves = new ArrayList<TimeRange>();

    public int getStartYear() {
        return startYear;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setMoves(ArrayList<TimeRange> moves) {
        this.moves = moves;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setMoveCount(int moveCount) {
        this.moveCount = moveCount;
    }

    public ArrayList<TimeRange> getMoves() {
        return moves;
    }

    public void setTotalSleep(int totalSleep) {
        this.totalSleep = totalSleep;
    }

    public void setMoveTime(int moveTime) {
        this.moveTime = moveTime;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    @Override
    public String toString() {

        // Numbers are zero-padded, so start hour 7 and minute 5 print as 07:05. The %n inserts the
        // platform line separator before the movement list.
        String ret = "Index: " + index + String.format(", move count: %d, total sleep: %d, move time: %d, " +
                        "(%04d-%02d-%02d %02d:%02d)-(%04d-%02d-%02d %02d:%02d)%n" + ", sleep move: [",
                moveCount,
                totalSleep,
                moveTime,
                startYear, startMonth, startDay, startHour, startMinute,
                endYear, endMonth, endDay, endHour, endMinute);

        // Each range is followed by ", ", so two moves give "[23:10-23:12, 02:05-02:07, ]" and an
        // empty list gives "[]".
        for (TimeRange timeRange : moves) {
            ret += "" + timeRange.toString() + ", ";
        }

        ret += "]\n";
        return ret;
    }
}
