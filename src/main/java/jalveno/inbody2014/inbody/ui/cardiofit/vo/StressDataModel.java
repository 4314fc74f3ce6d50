/*
 * Holds a stress-measurement response: a success flag, an error message and a Data block of SDNN,
 * LF, HF and RMSSD values with their Max and Min bounds, plus hourly and per-measurement raw
 * lists.
 */
package jalveno.inbody2014.inbody.ui.cardiofit.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class StressDataModel implements Serializable {

    public String ErrorMsg;
    public Boolean IsSuccess;
    public Data Data;

    public class Data {
        public String UID;
        public String SDNN;
        public String LF;
        public String HF;
        public String RMSSD;
        public String HF_Max;
        public String HF_Min;
        public String LF_Max;
        public String LF_Min;
        public String RMSSD_Max;
        public String RMSSD_Min;
        public String LFHF_Max;
        public String LFHF_Min;
        public ArrayList<RawData> RawData;
        public ArrayList<MeasureRawData> MeasureRawData;
    }

    /**
     * This class is static, so it can be created without an enclosing instance, and it keys its
     * rows by Date and Hour.
     */
    public static class RawData {
        public String UID;
        public String Date;
        public String Hour;
        public String MEANBPM;
        public String SDNN;
        public String LF;
        public String HF;
        public String RMSSD;
        public String VFL;
    }

    /**
     * Unlike RawData, this class is non-static, keys its rows by Datatimes and adds an LFHF value.
     */
    public class MeasureRawData {
        public String UID;
        public String Datatimes;
        public String MEANBPM;
        public String SDNN;
        public String LF;
        public String HF;
        public String RMSSD;
        public String VFL;
        public String LFHF;
    }
}
