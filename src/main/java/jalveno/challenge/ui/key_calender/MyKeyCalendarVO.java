/*
 * A per-day summary from the month response, filled by Gson by field name. RegDate is matched
 * against the calendar cells' yyyy-MM-dd tags, and both progress strings are parsed as floats and
 * scaled into arc angles.
 */
package jalveno.challenge.ui.key_calender;

import java.io.Serializable;

public class MyKeyCalendarVO implements Serializable {
    private static final long serialVersionUID = 8503387300762294737L;

    /**
     * 날짜
     */
    public String RegDate;
    /**
     * 데일리 키 활동
     * 0~100
     */
    public String DailyProgress;
    /**
     * 기타 키 활동
     * 0~100
     */
    public String OtherProgress;

    public MyKeyCalendarVO(String RegDate, String DailyProgress, String OtherProgress){
        this.RegDate = RegDate;
        this.DailyProgress = DailyProgress;
        this.OtherProgress = OtherProgress;
    }
}
