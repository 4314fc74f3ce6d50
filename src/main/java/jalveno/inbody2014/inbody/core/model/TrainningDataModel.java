/*
 * Response envelope whose Data lists per-exercise records. Every record value, including counts,
 * weights and factors, is a String, so callers must parse numbers themselves. Data is a static
 * nested class, so records can be created without an outer model instance.
 */
package jalveno.inbody2014.inbody.core.model;

import java.util.ArrayList;

public class TrainningDataModel {

    public static class Data {
        public String UID;
        public String ExeCode;
        public String ExeCategory;
        public String ExeName;
        public String ExeRecordType;
        public String ExeOrder;
        public String ExeCount;
        public String ExeSet;
        public String ExeTime;
        public String ExeWeight50;
        public String ExeWeight100;
        public String ExeWeight150;
        public String ExeKcal;
        public String ExeDate;
        public String ExeDefaultValue;
        public String ExeTargetsValue;
        public String ExeKcalFactor;
        public String UnitFactor;

        public String ExeFactorUnit;
    }


    public Boolean IsSuccess;
    public String ErrorMsg;
    public ArrayList<Data> Data;

}
