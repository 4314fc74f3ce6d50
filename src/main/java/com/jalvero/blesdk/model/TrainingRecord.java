/*
 * Holds one training session: a record code, a date as year, month and day, a count, a duration
 * split into hours, minutes and seconds, and calories. Setters are named apart from their fields:
 * setRecordId writes code, setType writes trainCount, and setDay writes date.
 */
package com.jalvero.blesdk.model;

public class TrainingRecord {

    /**
     * Public and assigned directly by callers; toString prints it first.
     */
    public int index;
    private int code;
    private int year;
    private int month;
    private int date;
    private int trainCount;
    private int trainHour;
    private int trainMinute;
    private int trainSecond;
    private float kcal;

    public int getTrainHour() {
        return trainHour;
    }

    public void setCalories(float kcal) {
        this.kcal = kcal;
    }

    public void setHours(int trainHour) {
        this.trainHour = trainHour;
    }

    public int getTrainMinute() {
        return trainMinute;
    }

    public void setMinutes(int trainMinute) {
        this.trainMinute = trainMinute;
    }

    public int getTrainSecond() {
        return trainSecond;
    }

    public void setSeconds(int trainSecond) {
        this.trainSecond = trainSecond;
    }

    public int getCode() {
        return code;
    }

    public void setRecordId(int code) {
        this.code = code;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDate() {
        return date;
    }

    public void setDay(int date) {
        this.date = date;
    }

    public int getTrainCount() {
        return trainCount;
    }

    public void setType(int trainCount) {
        this.trainCount = trainCount;
    }

    public float getKcal() {
        return kcal;
    }

    @Override
    public String toString() {
        // The duration is printed unpadded and followed by a colon. So 1 h 5 min 9 s gives "train
        // time: 1-5-9: , Kcal: " followed by the calorie float.
        return "index: "+index+", code: "+code+", trainCout: "+trainCount+", train time: "
                +String.format("%d-%d-%d: ", this.trainHour, this.trainMinute, this.trainSecond) +", Kcal: "
                +kcal+", year: "+year+", month: "+month+", date: "+date;
    }
}
