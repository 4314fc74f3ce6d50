/*
 * Caches the home dashboard as a JSON string, along with a T/F update flag and a last-date string,
 * in the shared preference file. setHomeWalkCount reads the cached object, sets its Walk field,
 * writes the object back, then raises the update flag and the app-wide change marker.
 */
package jalveno.base.offline;

import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineHomePrefer extends OfflineAbstractPrefer {
    public static final String TAG_HOME_DASHBOARD_LAST_DATE = "TAG_HOME_DASHBOARD_LAST_DATE";

    private static final String TAG_HOME_DASHBOARD_CONTENT = "TAG_HOME_DASHBOARD_CONTENT";
    private static final String TAG_HOME_DASHBOARD_UPDATE = "TAG_HOME_DASHBOARD_UPDATE";

    public static String getHomeDashboardContent(Context context) {
        return getStringFromPrefer(context, TAG_HOME_DASHBOARD_CONTENT);
    }

    public static JSONObject getHomeDashboardContentByJSON(Context context) {
        String HomeDashboardContent = getHomeDashboardContent(context);
        if (HomeDashboardContent != null) {
            try {
                // Text of ten characters or fewer yields null, and so does text that fails to
                // parse, since parse errors are swallowed.
                if (!"".equals(HomeDashboardContent) && 10 < HomeDashboardContent.length()) {
                    return new JSONObject(HomeDashboardContent);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static void setHomeDashboardContent(Context context, String content) {
        setStringToPrefer(context, TAG_HOME_DASHBOARD_CONTENT, content);
    }

    public static boolean isHomeDashboardUpdate(Context context) {
        return isTrue(getStringFromPrefer(context, TAG_HOME_DASHBOARD_UPDATE));
    }

    private static void setHomeDashboardUpdate(Context context, String content) {
        setStringToPrefer(context, TAG_HOME_DASHBOARD_UPDATE, content);
    }

    public static void setHomeDashboardUpdate_true(Context context) {
        setHomeDashboardUpdate(context, "T");
    }

    public static void setHomeDashboardUpdate_false(Context context) {
        // "F" is not among the values isTrue accepts, so isHomeDashboardUpdate then returns false.
        setHomeDashboardUpdate(context, "F");
    }

    public static void setHomeWalkCount(Context context, String data) {

        // When no dashboard is cached, origin is null; the exception this raises is caught below,
        // so nothing is written and no flag changes.
        JSONObject origin = getHomeDashboardContentByJSON(context);
        try {
            origin.putOpt("Walk", data);
            setHomeDashboardContent(context, origin.toString());
            // The update flag and the change marker are raised only after the new content has been
            // saved.
            setHomeDashboardUpdate_true(context);
            BodykeyChallengeApp.MainData.setNeedChange(true);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getHomeDashboardLastDate(Context context) {
        return getStringFromPrefer(context, TAG_HOME_DASHBOARD_LAST_DATE);
    }

    public static void setHomeDashboardLastDate(Context context, String lastDate) {
        setStringToPrefer(context, TAG_HOME_DASHBOARD_LAST_DATE, lastDate);
    }
}
