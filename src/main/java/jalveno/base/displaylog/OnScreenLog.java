/*
 * Logs a message and, for a debuggable app with a live activity, also shows it as a short toast.
 * The toast is posted through runOnUiThread, so log may be called from any thread.
 */
package jalveno.base.displaylog;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

/**
 * Trace log. Every message goes to logcat; in a debuggable build it is also shown on the given
 * activity's screen. A null activity logs only.
 */
public class OnScreenLog {
	private static final String TAG = "OnScreenLog";

	public static void log(final Activity activity, final String msg) {
		// The concatenation turns a null message into "null" instead of throwing.
		Log.d(TAG, "" + msg);
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// The debuggable flag is read at run time, so non-debuggable builds reach logcat only.
		if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
