/*
 * Gathers one exercise session's display values: heart-rate readings and times as strings, zone
 * thresholds as floats, and an isOpen flag that starts false.
 */
package jalveno.inbody2014.inbody.ui.cardiofit.vo;

import java.util.ArrayList;

public class ExerciseHeartRateVO {

    public String Minute;
    public String Datetimes;

    public ArrayList<String> HRValue;
    public String BPMAVG;

    public String FatburnRate;
    public float BPM_50;
    public float BPM_60;
    public float BPM_70;
    public float BPM_80;
    public float BPM_90;
    public float BPM_100;

    public boolean isOpen = false;

    public String StartTime;
    public String EndTime;

}
