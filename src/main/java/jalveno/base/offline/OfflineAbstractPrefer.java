/*
 * Reads and writes string values in one private SharedPreferences file named by the app_name
 * string resource, and gives subclasses a shared test for their stored T/F update flags.
 */
package jalveno.base.offline;

import jalveno.base.R;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class OfflineAbstractPrefer {

    protected static void setStringToPrefer(Context context, String pref_key, String content) {

        if (context != null && pref_key != null) {
            // Every subclass writes into this same file, so their keys must stay distinct.
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(pref_key, content);
            // commit() writes synchronously, so the value is stored before this returns.
            editor.commit();
        }
    }

    protected static String getStringFromPrefer(Context context, String pref_key) {
        String result = "";
        if (context == null) {
            return result;
        }

        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        result = prefs.getString(pref_key, "");
        return result;
    }

    protected static boolean isTrue(String value) {
        // A null, empty or missing value counts as true, so a flag never written reads as needing
        // an update; "F" and any other unlisted text give false.
        if (value == null) return true;
        else if ("".equals(value)) return true;
        else if ("T".equals(value)) return true;
        else if ("t".equals(value)) return true;
        else if ("true".equals(value)) return true;
        else if ("True".equals(value)) return true;
        else if ("1".equals(value)) return true;
        return false;
    }
}
