/*
 * Holds a heart-rate response: a success flag, an error message, a daily average and entries with
 * minute, datetime, start time and end time, all as strings.
 */
package jalveno.inbody2014.inbody.ui.cardiofit.vo;

import java.util.ArrayList;

public class ExerciseHeartRateModel2 {

    public String ErrorMsg;
    public Boolean IsSuccess;
    public Data Data;

    public class Data {

        public String TodayAvg;
        public ArrayList<DataObject> HRList;

    }
    public class DataObject {

        public String Minute;
        public String Datetimes;
        public String StartTime;
        public String EndTime;

    }
}
