/*
 * Sets meal and wear alarms through the app and checks what the Robolectric AlarmManager shadow
 * holds. It then plays the host's part by sending an alarm's pending intent. Alarms are found by
 * their AlarmReceiver intent, its nRequestCode extra and the pending intent's request code. The
 * tests below use 11 for breakfast, 12 for lunch, 13 for dinner, 17 for the wear reminder, and 20
 * as a snooze's pending code. A fired alarm starts a popup activity and, for a meal, posts a
 * notification. The popup's buttons then snooze or open the app. A boot broadcast checks that
 * alarms are armed again from the stored settings.
 */
package jalveno.inbody2014.inbody.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import jalveno.base.common.NemoPreferManager;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.setting.SettingFlow;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.setting.Alarm;
import jalveno.inbody2014.inbody.ui.setting.AlarmFoodActivity;
import jalveno.inbody2014.inbody.ui.setting.AlarmInLabActivity;
import jalveno.inbody2014.inbody.ui.setting.Setting;
import jalveno.inbody2014.inbody.ui.signin.SignIn;
import jalveno.testing.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** Band and meal alarms: set in Alarm, fired by the host to AlarmReceiver, re-armed by RebootReceiver. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * The Robolectric application whose system services the shadows record.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The alarm scheduled for AlarmReceiver with the request code the app gives in "nRequestCode"; null when none. */
	private static ScheduledAlarm alarmFor(int requestCode) {
		return alarmFor(requestCode, requestCode);
	}

	/** As alarmFor, for the pending intent of the given request code (a snooze uses 20). */
	private static ScheduledAlarm alarmFor(int requestCode, int pendingCode) {
		// Scans every scheduled alarm and keeps the last match, so when several match, the one
		// listed last wins. It returns null when none match.
		AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm found = null;
		for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
			// The saved intent is the one wrapped in the pending intent. -1 is the default for a
			// missing extra, so such an alarm never matches a real code.
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (AlarmReceiver.class.getName().equals(intent.getComponent().getClassName())
					&& intent.getIntExtra("nRequestCode", -1) == requestCode && shadowOf(alarm.operation).getRequestCode() == pendingCode) {
				found = alarm;
			}
		}
		return found;
	}

	/** The host fires the alarm: its pending broadcast reaches AlarmReceiver. */
	private static void fire(ScheduledAlarm alarm) throws PendingIntent.CanceledException {
		// send delivers the broadcast at once, and idle runs the receiver and whatever it posts to
		// the main looper.
		alarm.operation.send();
		AppFlow.idle();
	}

	@Test
	public void mealAlarmIsSetFiredAndSnoozed() throws Exception {
		Setting setting = SettingFlow.openSetting("SG");
		SettingFlow.clickText(setting, R.string.bodykeychallengeapp_challenge_ui_setting_alarm);
		Alarm alarm = AppFlow.next(Alarm.class);

		SettingFlow.clickText(alarm, R.string.alarm_label_meal);
		assertEquals(View.VISIBLE, alarm.findViewById(R.id.ll_challenge_ui_setting_alarm_meal_detial).getVisibility());
		// Switching breakfast on also turns the meal section's summary to the settinsOn text.
		alarm.findViewById(R.id.mealBreakfastIsUse).performClick();
		assertEquals(alarm.getString(R.string.settinsOn), ((TextView) alarm.findViewById(R.id.mealAlarmSubOnOff)).getText().toString());
		alarm.findViewById(R.id.mealBreakfastTime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime followed by the positive button is how the picker hands back 6:45, which the
		// row shows zero-padded as 06:45.
		picker.updateTime(6, 45);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("06:45", ((TextView) alarm.findViewById(R.id.mealBreakfastTime)).getText().toString());
		SettingFlow.clickText(alarm, R.string.profile_label_save);

		// Saving closes Alarm and stores the time and SET. Breakfast is then scheduled under code
		// 11, repeating every INTERVAL_DAY, while lunch, never switched on, has no alarm.
		assertTrue(alarm.isFinishing());
		assertEquals("06:45", NemoPreferManager.getAlarmBreakfast(alarm));
		assertEquals("SET", NemoPreferManager.getFoodRecordCount(alarm));
		ScheduledAlarm breakfast = alarmFor(11);
		assertNotNull("no breakfast alarm", breakfast);
		assertEquals(AlarmManager.INTERVAL_DAY, breakfast.getIntervalMs());
		assertNull("lunch is off", alarmFor(12));

		fire(breakfast);
		Intent popup = AppFlow.nextStarted();
		assertEquals(AlarmFoodActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(11, popup.getIntExtra("nRequestCode", -1));
		// Notification 101 is the meal reminder. Its title is foodNotificationDontForget with
		// #MEAL_TIME# replaced by the breakfast label.
		Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
		String meal = app().getString(R.string.settingsAlarmB);
		assertEquals(app().getString(R.string.foodNotificationDontForget).replace("#MEAL_TIME#", meal),
				notification.extras.getString(Notification.EXTRA_TITLE));

		AlarmFoodActivity food = AppFlow.open(AlarmFoodActivity.class, popup);
		assertEquals(food.getString(R.string.foodAlarmMainTitle).replace("#MEAL_TIME#", meal),
				((TextView) food.findViewById(R.id.tvTitle)).getText().toString());
		// btnAfter10Min chooses the snooze and btnOk confirms it. The snooze is a separate pending
		// intent with code 20 that still carries nRequestCode 11.
		food.findViewById(R.id.btnAfter10Min).performClick();
		food.findViewById(R.id.btnOk).performClick();
		assertTrue(food.isFinishing());
		ScheduledAlarm snooze = alarmFor(11, 20);
		// The trigger must be within a minute of now plus 600000 ms; for example, now at 12:00:00
		// gives about 12:10:00.
		assertTrue("snoozed for 10 minutes", Math.abs(snooze.getTriggerAtMs() - System.currentTimeMillis() - 600000) < 60000);

		// choosing to record the meal opens the app from its start
		fire(snooze);
		// With no snooze chosen, btnOk restarts the app at SignIn and passes code 11 on, so the
		// start can tell which alarm led there.
		food = AppFlow.open(AlarmFoodActivity.class, AppFlow.nextStarted());
		food.findViewById(R.id.btnOk).performClick();
		Intent start = AppFlow.nextStarted();
		assertEquals(SignIn.class.getName(), start.getComponent().getClassName());
		assertEquals(11, start.getIntExtra("nRequestCode", -1));
	}

	@Test
	public void wearReminderOpensTheDashboard() throws Exception {
		// Only preferences are set here. checkInLabAlarmFromSettings reads them and schedules code
		// 17.
		Activity main = AppFlow.signedIn("SG");
		NemoPreferManager.setUseAlarmInLab(main, "true");
		NemoPreferManager.setAlarmInLab(main, "07:45");
		AlarmSetManager.checkInLabAlarmFromSettings(main);

		fire(alarmFor(17));
		AlarmInLabActivity popup = AppFlow.open(AlarmInLabActivity.class, AppFlow.nextStarted());
		assertEquals(popup.getString(R.string.alarmInLabForget), ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
		// The wear popup's OK opens the dashboard rather than SignIn, again carrying the request
		// code.
		popup.findViewById(R.id.btnOk).performClick();
		Intent dash = AppFlow.nextStarted();
		assertEquals(MainDashActivity.class.getName(), dash.getComponent().getClassName());
		assertEquals(17, dash.getIntExtra("nRequestCode", -1));
	}

	@Test
	public void rebootReArmsTheAlarms() {
		Activity main = AppFlow.signedIn("SG");
		NemoPreferManager.setUseAlarmBreakfast(main, "true");
		NemoPreferManager.setAlarmBreakfast(main, "07:10");
		NemoPreferManager.setUseAlarmInLab(main, "true");
		NemoPreferManager.setAlarmInLab(main, "08:00");
		// Stored settings alone schedule nothing: code 11 is absent until the boot broadcast.
		assertNull(alarmFor(11));

		// ACTION_BOOT_COMPLETED must lead the app to rebuild the enabled alarms from preferences:
		// breakfast and wear come back, while dinner, never enabled, does not.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppFlow.idle();

		assertNotNull("breakfast alarm re-armed", alarmFor(11));
		assertNotNull("wear reminder re-armed", alarmFor(17));
		assertNull("dinner is off", alarmFor(13));
	}
}
