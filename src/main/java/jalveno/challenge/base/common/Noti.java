/*
 * Posts and cancels notifications that open a given activity when tapped. show builds an Intent to
 * cls carrying the code as an extra and wraps it in a PendingIntent. It then posts the
 * notification using that same code as its id. So cancel with the same code removes it, and a
 * second show with that code replaces the first.
 */
package jalveno.challenge.base.common;

import jalveno.challenge.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class Noti {
	/**
	 * Extra key under which show stores the code, so the opened activity can tell which
	 * notification launched it.
	 */
	public static final String CODE = "notiCode";
	public final static int CODE_NUTRITION_ID = 101;
	public final static int CODE_INLAB_ID = 102;

	public static void show(Context context, int code, String title, String context_, Class<?> cls) {
		NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notiIntent = new Intent(context, cls);
		notiIntent.putExtra(CODE, code);
		notiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Using code as the request code keeps the PendingIntents for different codes apart.
		PendingIntent pendingNotiIntent = PendingIntent.getActivity(context, code, notiIntent, 0);

		Notification.Builder nb = new Notification.Builder(context)
				.setContentIntent(pendingNotiIntent)
				.setSmallIcon(R.drawable.ic_stat_bodykey_logo)
				.setContentTitle(title)
				.setContentText(context_)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setTicker(title)
				;
		// Notification channels exist only from API 26, so setChannelId is called only above 25.
		if(25 < Build.VERSION.SDK_INT) {
			String channel_id = "10000000000";
			nb.setChannelId(channel_id);
		}
		Notification n = nb.build();

		notiMgr.notify(code, n);
	}

	public static void cancel(Context context, int code_id) {
		NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notiMgr.cancel(code_id);
	}
}
