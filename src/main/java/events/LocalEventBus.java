/*
 * Process-wide singleton that wraps LocalBroadcastManager. Receivers subscribe using an event
 * class name, which is also the action CommonEvent puts on its intent, and send broadcasts
 * whatever intent the IEvent builds.
 */
package events;

import jalveno.base.common.CommonFc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocalEventBus {
	private LocalBroadcastManager mLocalBroadcastManager;
	private static LocalEventBus self;
	private static Context mContext;

	private LocalEventBus() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	}

	public static LocalEventBus getInstance(Context context) {
		// Only the context from the first call is kept; context arguments on later calls are
		// ignored.
		if (self == null) {
			mContext = context;
			self = new LocalEventBus();
		}
		return self;
	}

	public void subscribe(Class succeedEventClass, BroadcastReceiver receiver) {
		CommonFc.log("- subscribe -");
		IntentFilter intentFilter = new IntentFilter(succeedEventClass
				.getName());
		// A receiver registered twice gets each matching event twice.
		mLocalBroadcastManager.registerReceiver(receiver, intentFilter);
	}

	public void unsubscribe(BroadcastReceiver receiver) {
		CommonFc.log("- unsubscribe -");
		mLocalBroadcastManager.unregisterReceiver(receiver);
	}

	public void send(IEvent event) {
		mLocalBroadcastManager.sendBroadcast(event.getIntent());
	}
}
