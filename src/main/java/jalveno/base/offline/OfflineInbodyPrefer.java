/*
 * Stores the cached InBody list as a JSON array string, with its own T/F update flag, in the
 * shared preference file through the base class helpers.
 */
package jalveno.base.offline;

import android.content.Context;

import org.json.JSONArray;

public class OfflineInbodyPrefer extends OfflineAbstractPrefer {
    public static final String TAG_INBODY_DATA_CONTENT = "TAG_INBODY_DATA_CONTENT";

    private static final String TAG_INBODY_DATA_UPDATE = "TAG_INBODY_DATA_UPDATE";

    public static String getInBodyDataContent(Context context) {
        return getStringFromPrefer(context, TAG_INBODY_DATA_CONTENT);
    }

    public static JSONArray getInBodyDataContentByJSON(Context context) {
        String InBodyDataContent = getInBodyDataContent(context);
        if (InBodyDataContent != null) {
            try {
                // Content of ten characters or fewer, or content that fails to parse, returns
                // null; setInBodyData treats null as having no cached list and skips its updates.
                if (!"".equals(InBodyDataContent) && 10 < InBodyDataContent.length()) {
                    return new JSONArray(InBodyDataContent);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static void setInBodyDataContent(Context context, String content) {
        setStringToPrefer(context, TAG_INBODY_DATA_CONTENT, content);
    }

    public static boolean isInBodyDataUpdate(Context context) {
        // A flag never written comes back as "" and so reads as true; within this class, only
        // setInBodyDataUpdate_false stores a value that makes this false.
        return isTrue(getStringFromPrefer(context, TAG_INBODY_DATA_UPDATE));
    }

    private static void setInBodyDataUpdate(Context context, String content) {
        setStringToPrefer(context, TAG_INBODY_DATA_UPDATE, content);
    }

    public static void setInBodyDataUpdate_true(Context context) {
        setInBodyDataUpdate(context, "T");
    }

    public static void setInBodyDataUpdate_false(Context context) {
        setInBodyDataUpdate(context, "F");
    }
}
