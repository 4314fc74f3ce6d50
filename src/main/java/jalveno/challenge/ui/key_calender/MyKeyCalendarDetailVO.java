/*
 * One key-earning entry of a day from the detail response. Gson fills it by matching the public
 * field names to JSON keys. GainKey stays text; the activity parses it to an integer for the day
 * total and the adapter shows it as is.
 */
package jalveno.challenge.ui.key_calender;

import java.io.Serializable;

public class MyKeyCalendarDetailVO implements Serializable {
    private static final long serialVersionUID = -1653489849362226429L;

    /**
     * 획득 키
     */
    public String GainKey;
    /**
     * 등록 날짜
     */
    public String RegDate;
    /**
     * 완료 여부
     */
    public boolean IsComplete;
    /**
     * 미션 타입
     */
    public String MissionType;
    /**
     * 내용
     */
    public String Contents;




    public MyKeyCalendarDetailVO(String GainKey, String RegDate, boolean IsComplete, String MissionType, String Contents){
        this.GainKey = GainKey;
        this.RegDate = RegDate;
        this.IsComplete = IsComplete;
        this.MissionType = MissionType;
        this.Contents = Contents;
    }
}
