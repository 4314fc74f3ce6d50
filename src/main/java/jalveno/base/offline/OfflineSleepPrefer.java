/*
 * Keeps two separate cached sleep payloads, a graph array and an info array, each as a JSON string
 * with its own T/F update flag in the shared preference file. Readers parse on demand, and setters
 * store the raw strings without checking them.
 */
package jalveno.base.offline;

import android.content.Context;

import org.json.JSONArray;

public class OfflineSleepPrefer extends OfflineAbstractPrefer {

	private static final String TAG_SLEEP_GRAPH_CONTENT = "TAG_SLEEP_GRAPH_CONTENT";

	private static final String TAG_SLEEP_GRAPH_UPDATE = "TAG_SLEEP_GRAPH_UPDATE";

	public static String getSleepGraphContent(Context context) {
		return getStringFromPrefer(context, TAG_SLEEP_GRAPH_CONTENT);
	}

	public static JSONArray getSleepGraphContentByJSONArray(Context context) {
		try {
			// There is no length check here: an empty or missing value makes the JSONArray
			// constructor throw, and that is swallowed and yields null, as malformed text does.
			return new JSONArray(getSleepGraphContent(context));
		} catch (Exception e) {
		}
		return null;
	}

	public static void setSleepGraphContent(Context context, String content) {
		setStringToPrefer(context, TAG_SLEEP_GRAPH_CONTENT, content);
	}

	public static boolean isSleepGraphContentUpdate(Context context) {
		// Reads as true until setSleepGraphContentUpdate_false stores "F", since a missing key
		// comes back as an empty string.
		return isTrue(getStringFromPrefer(context, TAG_SLEEP_GRAPH_UPDATE));
	}

	private static void setSleepGraphContentUpdate(Context context, String content) {
		setStringToPrefer(context, TAG_SLEEP_GRAPH_UPDATE, content);
	}

	public static void setSleepGraphContentUpdate_true(Context context) {
		setSleepGraphContentUpdate(context, "T");
	}

	public static void setSleepGraphContentUpdate_false(Context context) {
		setSleepGraphContentUpdate(context, "F");
	}

	private static final String TAG_SLEEP_INFO_CONTENT = "TAG_SLEEP_INFO_CONTENT";

	private static final String TAG_SLEEP_INFO_CONTENT_UPDATE = "TAG_SLEEP_INFO_CONTENT_UPDATE";

	public static String getSleepInfoContent(Context context) {
		return getStringFromPrefer(context, TAG_SLEEP_INFO_CONTENT);
	}

	public static JSONArray getSleepInfoContentByJSONArray(Context context) {
		try {
			// Follows the same parse-or-null rule as the graph reader.
			return new JSONArray(getSleepInfoContent(context));
		} catch (Exception e) {
		}
		return null;
	}

	public static void setSleepInfoContent(Context context, String content) {
		setStringToPrefer(context, TAG_SLEEP_INFO_CONTENT, content);
	}

	public static boolean isSleepInfoContentUpdate(Context context) {
		// The info flag has its own key, so clearing it leaves the graph flag unchanged.
		return isTrue(getStringFromPrefer(context, TAG_SLEEP_INFO_CONTENT_UPDATE));
	}

	private static void setSleepInfoContentUpdate(Context context, String content) {
		setStringToPrefer(context, TAG_SLEEP_INFO_CONTENT_UPDATE, content);
	}

	public static void setSleepInfoContentUpdate_true(Context context) {
		setSleepInfoContentUpdate(context, "T");
	}

	public static void setSleepInfoContentUpdate_false(Context context) {
		setSleepInfoContentUpdate(context, "F");
	}

}
