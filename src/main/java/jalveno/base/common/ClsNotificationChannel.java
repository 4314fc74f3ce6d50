/*
 * Creates the app's two notification channels through the system NotificationManager, and returns
 * at once when that service is unavailable. The default channel gets default importance. The
 * forwarding-service channel gets minimum importance, so its notifications stay quiet.
 */
package jalveno.base.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Registers the channels the app's notifications name (Android 8.0 and later): "10000000000" for
 * reminders and challenge notices, "10000000001" for the call/SMS forwarding service.
 */
public class ClsNotificationChannel {
	private static final String CHANNEL_ID_DEFAULT = "10000000000";
	private static final String CHANNEL_ID_SERVICE = "10000000001";

	public static void createNotificationChannel(Context context) {
		// Notification channels exist only from API 26, so earlier versions return without doing
		// anything.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		// Creating a channel whose id already exists does not duplicate it, so this may run on
		// every launch.
		NotificationChannel channel = new NotificationChannel(CHANNEL_ID_DEFAULT, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
		manager.createNotificationChannel(channel);
		NotificationChannel service = new NotificationChannel(CHANNEL_ID_SERVICE, "Call and SMS forwarding", NotificationManager.IMPORTANCE_MIN);
		manager.createNotificationChannel(service);
	}
}
