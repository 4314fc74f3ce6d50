/*
 * Mutable record of a measurement's date and time, its result value and stamp, and its error type
 * and code; the fields are public and unchecked, so any value is stored as given, and toString
 * renders them for logs.
 */
package com.jalvero.blesdk.model;

/**
 * Time and result fields shared by the measurement records.
 */
public class MeasureInfo {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public float resultValue;
    public float resultStamp;
    public int errorType;
    public int errorCode;

    @Override
    public String toString() {
        // String.format without a Locale uses the device default locale, unlike
        // BleUtils.formatTimestamp.
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second)
                + ", result: " + resultValue + ", stamp: " + resultStamp + ", error: " + errorType + "/" + errorCode;
    }
}
