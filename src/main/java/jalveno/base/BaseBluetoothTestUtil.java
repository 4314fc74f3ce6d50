/*
 * Static helpers that turn device-reading JSON objects into one-line, human-readable summaries
 * (walk, HRV, body composition, heart rate, PWV and training records), plus one that rewrites a
 * JSON array as array text with every value quoted. Each summary method reads fixed keys from the
 * object it is given and concatenates them into a labelled string. On a missing key or a value
 * that cannot be parsed, the exception is caught, its stack trace printed, and an empty string
 * returned instead. The methods share no state with each other and can be called in any order.
 */
package jalveno.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseBluetoothTestUtil {
    private static JSONObject mDicUserInfo;

    /**
     * Bound to the main thread's Looper when the class is initialised, so anything posted through
     * it runs on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only an empty object is rejected up front; any one of the listed keys missing or non-integer
     * makes the whole result "" rather than a partial string.
     */
    public static String getWalkStrFromJSONObj(JSONObject jsonObj) {
        try {
            if(jsonObj.length() == 0)
                return "";

            // getString accepts numeric values as well, so a Month stored as 5 prints as "5" with
            // no zero padding.
            return jsonObj.getString("Year") + "-" + jsonObj.getString("Month") + "-" + jsonObj.getString("Day") + " " + jsonObj.getString("Time") + ":" + jsonObj.getString("Minute") + " act level: " + jsonObj.getInt("ActLevel") + ", remainer count: " + jsonObj.getInt("RemainerCount") +
                    " walk counter: " + jsonObj.getInt("Walk") + ", walk time: " + jsonObj.getInt("WalkTime") + ", walk kcal: " + jsonObj.getInt("WalkKcal") + ", walk distance" + jsonObj.getInt("WalkDistance") +
                    ", run counter: " + jsonObj.getInt("RUN") + ", run time: " + jsonObj.getInt("RunTime") + ", run kcal: " + jsonObj.getInt("RunKcal") + ", run distance" + jsonObj.getInt("RunDistance");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getHRVStrFromJSONObj(JSONObject jsonObj) {
        try {

            if(jsonObj == null || TextUtils.isEmpty(jsonObj.toString()))
                return "";

            // Each rate value is read as text and then parsed, so both "12.5" and 12.5 print as
            // 12.5; text such as "n/a" throws NumberFormatException, which is caught below.
            return "HRV VLF: " + Float.parseFloat(jsonObj.getString("VLF")) + ", HF: " + Float.parseFloat(jsonObj.getString("HF")) + ", LF: " + Float.parseFloat(jsonObj.getString("LF")) + ", SDNN: " + Float.parseFloat(jsonObj.getString("SDNN")) + ", RMSSD: " + Float.parseFloat(jsonObj.getString("RMSSD")) +
                    ", MEANBPM: " + Float.parseFloat(jsonObj.getString("MEANBPM")) + ", HRV level: " + jsonObj.getInt("HRVLevel") + ", datetimes: " + jsonObj.getString("Datetimes");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getInBodyDataStrFromJSONObj(JSONObject jsonObj) {
        try {
            if(jsonObj == null || TextUtils.isEmpty(jsonObj.toString()))
                return "";

            // Only Gender 1 prints MALE; every other integer, including 0 or 2, prints FEMALE.
            return "BIA gender: " + (jsonObj.getInt("Gender") == 1 ? "MALE" : "FEMALE") + ", age: " + jsonObj.getInt("Age") +
                    ", height: " + jsonObj.getInt("Height") + ", weight: " + jsonObj.getInt("Weight") + ", PBF: " + Float.parseFloat(jsonObj.getString("PBF")) +
                    ", SMM: " + Float.parseFloat(jsonObj.getString("SMM")) + ", IMP: " + jsonObj.getInt("Imp") + ", datetimes: " + jsonObj.getString("Datetimes");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getHRMStrFromJSONObj(JSONObject jsonObj) {
        try {
            if(jsonObj == null || TextUtils.isEmpty(jsonObj.toString()))
                return "";

            return "HRM: " + jsonObj.getInt("HRM") + ", " + jsonObj.getString("StoreType") + ", datetimes: " + jsonObj.getString("Datetimes");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPWVStrFromJSONObj(JSONObject jsonObj) {
        try {
            if(jsonObj == null || TextUtils.isEmpty(jsonObj.toString()))
                return "";

            return  "PWV: " + Float.parseFloat(jsonObj.getString("PWV")) + ", PTT: " + Float.parseFloat(jsonObj.getString("PTT")) + ", datetimes: " + jsonObj.getString("Datetimes");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getTrainStrFromJSONObj(JSONObject jsonObj) {
        // isNull is true both for an absent key and for an explicit JSON null, so such records
        // yield "" before any getter can throw.
        if(jsonObj.isNull("Year") || jsonObj.isNull("Month") || jsonObj.isNull("Day") || jsonObj.isNull("Count") || jsonObj.isNull("Calorie") || jsonObj.isNull("TrainingHour") || jsonObj.isNull("TrainingMINUTE") || jsonObj.isNull("TrainingSecond") || jsonObj.isNull("TrainingCode"))
            return "";


        try {
            return "EZTraining Year:" + jsonObj.getInt("Year") + ",Month:" + jsonObj.getString("Month") + ",Day:" + jsonObj.getString("Day") + ",Count:" + jsonObj.getInt("Count") +
                    ",Calorie:" + jsonObj.getInt("Calorie") + ",TrainingHour:" + jsonObj.getString("TrainingHour") + ",TrainingMin:" + jsonObj.getString("TrainingMINUTE") +
                    ",TrainingSeconds:" + jsonObj.getString("TrainingSecond") + ",TrainingCode:" + jsonObj.getInt("TrainingCode");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same fields as the overload above, but prefixed with the caller's type code and laid out as
     * Year-Month-Day and H:M:S instead of labelled pairs.
     */
    public static String getTrainStrFromJSONObj(String strTypeCode, JSONObject jsonObj) {
        try {
            if(jsonObj == null || TextUtils.isEmpty(jsonObj.toString()))
                return "";

            return strTypeCode + ", " + jsonObj.getInt("Year") + "-" + jsonObj.getString("Month") + "-" + jsonObj.getString("Day") + ", " + "train count: " + jsonObj.getInt("Count") + ", " +
                    "train calorie: " + jsonObj.getInt("Calorie") + ", " + "train time: " + jsonObj.getString("TrainingHour") + ":" + jsonObj.getString("TrainingMINUTE") + ":" + jsonObj.getString("TrainingSecond");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Rebuilds the array as text in which every value, numbers included, is written as a quoted
     * string, for example [{"a":1,"b":2},{"c":3}] becomes [{"a":"1","b":"2"},{"c":"3"}]. An
     * element that is not an object is skipped, a failed value lookup aborts with "", and an array
     * with no keys at all returns "[]".
     */
    public static String getServerSendJSONTypeStringFromJSONArr(JSONArray jsonArr) {
        if(jsonArr == null || TextUtils.isEmpty(jsonArr.toString()))
            return "";

        String strJSONTypeValue = "";

        for(int i = 0;i < jsonArr.length();i++) {
            JSONObject jsonObj;
            try {
                jsonObj = jsonArr.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }

            Iterator<String> pIter = jsonObj.keys();

            // The accumulator is still empty both for the first element and after leading empty
            // objects, so the first object that has keys opens the text with "[{" and later ones
            // start with ",{".
            if(strJSONTypeValue.isEmpty()) { // 第一筆JSON數據
                int j = 0;

                while (pIter.hasNext()) {
                    String strKey = pIter.next();
                    Object object;
                    try {
                        object = jsonObj.get(strKey);
                    } catch (JSONException e) {
                        return "";
                    }

                    // Position j picks the separator: the first key opens the object and, if it is
                    // the only key, also closes it; the last key closes it with "}"; keys in
                    // between end with a comma. Keys follow whatever order keys() yields.
                    if (j == 0)
                        strJSONTypeValue = "[{\"" + strKey + "\":\"" + object + (jsonObj.length() == 1 ? "\"}" : "\",");
                    else if (j == jsonObj.length() - 1)
                        strJSONTypeValue += "\"" + strKey + "\":\"" + object + "\"}";
                    else
                        strJSONTypeValue += "\"" + strKey + "\":\"" + object + "\",";

                    j++;
                }
            } else { // 第二筆後JSON數據
                int j = 0;

                while (pIter.hasNext()) {
                    String strKey = pIter.next();
                    Object object;
                    try {
                        object = jsonObj.get(strKey);
                    } catch (JSONException e) {
                        return "";
                    }

                    if (j == 0)
                        strJSONTypeValue += ",{\"" + strKey + "\":\"" + object + (jsonObj.length() == 1 ? "\"}" : "\",");
                    else if (j == jsonObj.length() - 1)
                        strJSONTypeValue += "\"" + strKey + "\":\"" + object + "\"}";
                    else
                        strJSONTypeValue += "\"" + strKey + "\":\"" + object + "\",";

                    j++;
                }

            }
        }

        // The closing bracket is added only here, once every element has been appended.
        return strJSONTypeValue.isEmpty() ? "[]" : strJSONTypeValue + "]";
    }

}
