/*
 * Holds a date-format code and a time-format code, and toString turns them into readable names.
 */
package com.jalvero.blesdk.model;

public class DateTimeFormat {
    private int dateFormat;
    private int timeFormat;

    public int getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(int dateFormat) {
        this.dateFormat = dateFormat;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    @Override
    public String toString() {
        String dateString;
        String timeString;

        // Codes 1 to 4 pick a date order. Both fields start at 0, which falls through to
        // FORMAT_ERROR.
        switch (dateFormat){
            case 0x01:
                dateString="FORMAT_YEAR_MONTH_DAY";
                break;
            case 0x02:
                dateString="FORMAT_MONTH_DAY_YEAR";
                break;
            case 0x03:
                dateString="FORMAT_DAY_MONTH_YEAR";
                break;
            case 0x04:
                dateString="FORMAT_MONTH_DAY_WEEK";
                break;
            default:
                dateString="FORMAT_ERROR";
                break;
        }
        // Only 1 (12-hour) and 2 (24-hour) are known time codes. Each name carries its own leading
        // comma and space.
        switch (timeFormat){
            case 0x01:
                timeString=", FORMAT_12_HOURS";
                break;
            case 0x02:
                timeString=", FORMAT_24_HOURS";
                break;
            default:
                timeString=", FORMAT_ERROR";
                break;
        }
        // For dateFormat 2 and timeFormat 2 this returns "FORMAT_MONTH_DAY_YEAR, FORMAT_24_HOURS".
        return dateString+timeString;
    }
}
