/*
 * Base receiver that reads the "class-name" extra to find the key, unpacks the CommonEvent stored
 * under it and hands it to onEvent.
 */
package events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class LocalReceiver extends BroadcastReceiver {
	public abstract void onEvent(CommonEvent event);

	@Override
	public void onReceive(Context context, Intent intent) {
		CommonEvent event =  (CommonEvent)intent.getSerializableExtra(intent.getStringExtra("class-name"));
		onEvent(event);
	}
}
