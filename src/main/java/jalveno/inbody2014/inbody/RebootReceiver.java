/*
 * Whenever a broadcast reaches it, logs the action and re-schedules the meal, InLab and
 * InLab-reminder alarms from saved settings through AlarmSetManager; a broadcast with a null
 * action throws before rescheduling.
 */
package jalveno.inbody2014.inbody;

import jalveno.inbody2014.inbody.alarm.AlarmSetManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RebootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("test", "RebootReceiver");
		Log.d("test", intent.getAction().toString());
	    AlarmSetManager.checkFoodAlarmFromSettings(context);
	    AlarmSetManager.checkInLabAlarmFromSettings(context);
	    AlarmSetManager.checkInLabRemindAlarmFromSettings(context);
	}
}
