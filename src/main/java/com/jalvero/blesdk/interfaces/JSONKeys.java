/*
 * Gathers fixed key strings as public static constants, so code that builds or reads keyed data
 * uses one spelling of each. The class only holds constants and has no state or behaviour of its
 * own.
 */
package com.jalvero.blesdk.interfaces;

public class JSONKeys {
    /**
     * Private and empty, so the class cannot be instantiated from outside; only the static fields
     * are reachable.
     */
    private JSONKeys() {
    }

    /**
     * Values are case-sensitive and do not always match the constant names: PRO_PBF is "pro_pbf",
     * HOUR_24 is "24Hour" and TRAINING_MIN is "TrainingMINUTE", so use the constants rather than
     * retyping the text.
     */
    public final static String SERIAL_NUM = "SerialNumber";
    public final static String HW_VERSION = "HardwareVersion";
    public final static String FW_VERSION = "FirmwareVersion";
    public final static String TIME = "Time";
    public final static String DATETIME = "Datetime";
    public final static String STORE_TYPE = "StoreType";
    public final static String DATETIMES = "Datetimes";
    public final static String AGE = "Age";
    public final static String WEIGHT = "Weight";
    public final static String PRO_PBF = "pro_pbf";
    public final static String GENDER = "Gender";
    public final static String HEIGHT = "Height";
    public final static String YEAR = "Year";
    public final static String MONTH = "Month";
    public final static String DAY = "Day";
    public final static String HOUR_24 = "24Hour";
    public final static String MINUTE = "Minute";
    public final static String PBF = "PBF";
    public final static String HRM = "HRM";
    public final static String REMAINER_COUNT = "RemainerCount";
    public final static String RMSSD = "RMSSD";
    public final static String SDNN = "SDNN";
    public final static String PWV = "PWV";
    public final static String PTT = "PTT";
    public final static String ECG = "ECG";
    public static final String SMM = "SMM";
    public final static String DRYSKIN = "DrySkin";
    public static final String DEEP_BREATHING_RESULT = "DeepBreathingResult";
    public final static String DEVICE_NAME = "DeviceName";
    public final static String DEVICE_ADDRESS = "DeviceAddress";
    public final static String HRV = "HRV";
    public final static String ACT_LEVEL = "ActLevel";
    public final static String HRV_LEVEL = "HRVLevel";
    public final static String USER_REQUEST = "UserRequest";
    public final static String HANDSTOUCHED = "HandsTouched";
    public final static String IMP = "Imp";
    public final static String PPG = "PPG";
    public final static String COUNT = "Count";
    public final static String WALK_TIME = "WalkTime";// 步行有氧运动时间
    public final static String WALK_DISTANCE = "WalkDistance";// 步行有氧运动距离
    public final static String WALK_KCAL = "WalkKcal";// 步行有氧运动卡路里
    public final static String RUN_TIME = "RunTime";// 跑步有氧运动时间
    public final static String RUN_DISTANCE = "RunDistance";// 跑步有氧运动距离
    public final static String RUN_KCAL = "RunKcal";// 跑步有氧运动卡路里
    public final static String HRM_ARRAY = "HRM_ARRAY";

    public final static String MEANBPM = "MEANBPM";
    /**
     * The constant name HRM_24H_2MMIN differs from its value "HRM_24H_2Min"; any lookup compares
     * against the value, not the constant's name.
     */
    public final static String HRM_24H_2MMIN = "HRM_24H_2Min";
    public final static String RUN = "RUN";
    public final static String WALK = "Walk";

    public static final String LF = "LF";
    public static final String HF = "HF";
    public static final String VLF = "VLF";
    public final static String UNSTABLE = "Unstable";
    public final static String SUCCESS = "Success";
    /**
     * These two values start lower-case, unlike most keys here, so any match on them must keep
     * that case.
     */
    public final static String PER2MIN = "per2min";
    public final static String PER5S = "per5s";
    public final static String TRAINING_CODE="TrainingCode";
    public final static String TRAINING_HOUR="TrainingHour";
    public final static String TRAINING_MIN="TrainingMINUTE";
    public final static String TRAINING_SEC="TrainingSecond";
}
