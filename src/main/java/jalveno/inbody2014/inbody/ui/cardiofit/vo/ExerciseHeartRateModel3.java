/*
 * Holds a heart-rate response whose data carries HRM readings by hour and minute, plus average and
 * fat-burn rate strings, a success flag and an error message.
 */
package jalveno.inbody2014.inbody.ui.cardiofit.vo;

import java.util.ArrayList;

public class ExerciseHeartRateModel3 {

    public String ErrorMsg;
    public Boolean IsSuccess;
    public Data Data;

    public class Data {
        public ArrayList<HRValueObject> HRValue;
        public String BPM_AVG;
        public String FatburnRate;

    }

    public class HRValueObject {
        public String Hour;
        public String Minute;
        public String HRM;
    }
}
