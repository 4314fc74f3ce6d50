/*
 * Holds a heart-beat response: a success flag, an error message and a Data block with summary
 * values, six zone thresholds, and lists of hourly HRM readings and step records, all as strings.
 */
package jalveno.inbody2014.inbody.ui.cardiofit.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class HeartBeatModel implements Serializable {

    public String ErrorMsg;
    public Boolean IsSuccess;
    public Data Data;

    public static class RawData {
        public String UID;
        public String Date;
        public String Hour;
        public String HRM;
    }

    public static class Data {

        public String HeartBeatMax;
        public String HeartBeatMin;
        public String HeartBeatPercent;
        public String HeartBeatLast;
        /**
         * GradientGraph2 and GradientGraph3 parse these six threshold strings with
         * Float.parseFloat, so each must be a valid number whenever the model is passed to them.
         */
        public String HeartBeatP50Bpm;
        public String HeartBeatP60Bpm;
        public String HeartBeatP70Bpm;
        public String HeartBeatP80Bpm;
        public String HeartBeatP90Bpm;
        public String HeartBeatP100Bpm;
        public String MaxStep;
        public ArrayList<RawData> RawData;
        public ArrayList<StepRawData> StepRawData;
    }

    public static class StepRawData {

        public String Day;
        public String Time;
        public String Minute;
        public String Run;
        public String Walk;
    }
}
