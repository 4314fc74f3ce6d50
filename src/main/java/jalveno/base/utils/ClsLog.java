/*
 * Provides logging entry points whose d, i, e and v methods have empty bodies and so produce no
 * output; sendActivityTrackEvent sends the given name to App Center Analytics as an event.
 */
package jalveno.base.utils;

import android.util.Log;

import com.microsoft.appcenter.analytics.Analytics;

public class ClsLog {
    public static void test() {
        Log.d("", "");
    }

    public static void d(String tag, String text) {
    }

    public static void i(String tag, String text) {
    }

    public static void e(String tag, String text) {
    }

    public static void e(String tag, String text, Throwable e) {
    }

    public static void v(String tag, String text) {
    }

    public static void sendActivityTrackEvent(String activityName) {
        Analytics.trackEvent(activityName);
    }

}
