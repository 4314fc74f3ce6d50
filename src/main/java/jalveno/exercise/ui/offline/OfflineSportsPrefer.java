/*
 * Stores exercise-screen content strings and "needs refresh" flags through the inherited
 * getStringFromPrefer and setStringToPrefer helpers, each value under its own fixed key. Content
 * values (chart data, the my-setting response, the day-sum report, the exercise list) are stored
 * as raw strings. The two update flags are written only as "T" or "F" through the _true and _false
 * setters and read back through isTrue. setWalkAndRunCount is the one method that edits stored
 * content in place: it reads the day-sum JSON, replaces its Walk and Run fields and writes the
 * object back under the same key.
 */
package jalveno.exercise.ui.offline;

import jalveno.base.offline.OfflineAbstractPrefer;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineSportsPrefer extends OfflineAbstractPrefer {


    // 차트 데이터 컨텐츠
    private static final String TAG_CHART_DATA_CONTENT = "TAG_CHART_DATA_CONTENT";
    public static String getChartDataContent(Context context) {
        return getStringFromPrefer(context, TAG_CHART_DATA_CONTENT);
    }
    public static void setChartDataContent(Context context, String data) {
        setStringToPrefer(context, TAG_CHART_DATA_CONTENT, data);
    }

    // 차트 데이터 업데이트 필요
    private static final String TAG_CHART_DATA_CONTENT_UPDATE = "TAG_CHART_DATA_CONTENT_UPDATE";
    public static boolean isChartDataContentUpdate(Context context) {
        return isTrue(getStringFromPrefer(context, TAG_CHART_DATA_CONTENT_UPDATE));
    }
    /**
     * Private so that callers can only write the two values "T" and "F" used by the public setters
     * below, which keeps what isChartDataContentUpdate reads to those two.
     */
    private static void setChartDataContentUpdate(Context context, String data) {
        setStringToPrefer(context, TAG_CHART_DATA_CONTENT_UPDATE, data);
    }
    public static void setChartDataContentUpdate_true(Context context) {
        setChartDataContentUpdate(context, "T");
    }
    public static void setChartDataContentUpdate_false(Context context) {
        setChartDataContentUpdate(context, "F");
    }





    // call MySetting 한 내용
    private static final String TAG_CALL_MY_SETTING_CONTENT = "TAG_CALL_MY_SETTING_CONTENT";
    public static String getCallMySettingContent(Context context) {
        return getStringFromPrefer(context, TAG_CALL_MY_SETTING_CONTENT);
    }
    /**
     * Parses the stored my-setting content on every call. Any exception while reading or parsing
     * is printed and becomes a null return, so callers must null-check the result.
     */
    public static JSONObject getCallMySettingContentByJSONObject(Context context) {
        try {
            String data = getCallMySettingContent(context);
            return new JSONObject(data);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return null;
    }
    public static void setCallMySettingContent(Context context, String data) {
        setStringToPrefer(context, TAG_CALL_MY_SETTING_CONTENT, data);
    }



    // call Report Day
    public static final String TAG_WALK_COUNT = "TAG_WALK_COUNT";
    private static final String TAG_CALL_REPORT_DAY_SUM_CONTENT = "TAG_CALL_REPORT_DAY_SUM_CONTENT";
    public static String getCallReportDaySumContent(Context context) {
        return getStringFromPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT);
    }
    /**
     * Uses the same parse-or-null pattern as the my-setting reader, but the exception is swallowed
     * without logging. setWalkAndRunCount relies on the null return to skip editing when no valid
     * JSON is stored.
     */
    public static JSONObject getCallReportDaySumContentByJSONObject(Context context) {
        try {
            String data = getCallReportDaySumContent(context);
            return new JSONObject(data);
        } catch ( Exception e ) {
        }
        return null;
    }
    public static void setCallReportDaySumContent(Context context, String data) {
        setStringToPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT, data);
    }


    // call Report Day 업데이트 필요
    private static final String TAG_CALL_REPORT_DAY_SUM_CONTENT_UPDATE = "TAG_CALL_REPORT_DAY_SUM_CONTENT_UPDATE";
    public static boolean isCallReportDaySumContentUpdate(Context context) {
        return isTrue(getStringFromPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT_UPDATE));
    }
    /**
     * Private for the same reason as the chart flag setter: only "T" and "F" reach this key.
     */
    private static void setCallReportDaySumContentUpdate(Context context, String data) {
        setStringToPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT_UPDATE, data);
    }
    public static void setCallReportDaySumContentUpdate_true(Context context) {
        setCallReportDaySumContentUpdate(context, "T");
    }
    public static void setCallReportDaySumContentUpdate_false(Context context) {
        setCallReportDaySumContentUpdate(context, "F");
    }








    // call 운동 리스트 한 내용
    private static final String TAG_CALL_EXE_LIST_CONTENT = "TAG_CALL_EXE_LIST_CONTENT";
    public static String getCallExeListContent(Context context) {
        return getStringFromPrefer(context, TAG_CALL_EXE_LIST_CONTENT);
    }
    public static void setCallExeListContent(Context context, String data) {
        setStringToPrefer(context, TAG_CALL_EXE_LIST_CONTENT, data);
    }


















    // 걸음수와 달린거리 적용하기.
    public static void setWalkAndRunCount(Context context, String walkCount, String runCount) {
        // Does nothing when the stored day-sum content is missing or is not a JSON object, so
        // counts cannot be applied before a report has been cached.
        JSONObject jData = getCallReportDaySumContentByJSONObject(context);
        if ( jData != null ) {
            try {
                // Walk와 Run 만 변경해주기.
                jData.putOpt("Walk", walkCount );
                jData.putOpt("Run", runCount );

                // Rewrites the whole object under the same key. The day-sum update flag is not
                // touched here.
                setCallReportDaySumContent(context, jData.toString());
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
    }



}
