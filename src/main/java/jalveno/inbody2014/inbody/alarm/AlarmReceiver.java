/*
 * Handles alarm broadcasts whose "nRequestCode" extra selects a meal, InLab or InLab-reminder
 * handler. Each handler starts its alarm activity in a fresh task and posts a notification.
 * Tapping that notification opens SignIn with the same request code. Meal notifications use
 * NOTIFICATION_ID_FOOD_ALARM and both InLab kinds use NOTIFICATION_ID_INLAB_ALARM, so a newer one
 * replaces the older under the same id. popupSetAlarm is a separate static entry that counts its
 * calls in preferences and opens the meal-alarm setup screen at set counts.
 */
package jalveno.inbody2014.inbody.alarm;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.setting.AlarmFoodActivity;
import jalveno.inbody2014.inbody.ui.setting.AlarmFoodSetActivity;
import jalveno.inbody2014.inbody.ui.setting.AlarmInLabActivity;
import jalveno.inbody2014.inbody.ui.setting.AlarmInLabRemindActivity;
import jalveno.inbody2014.inbody.ui.signin.SignIn;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {

		CommonFc.SetResources(context);
		// A broadcast without the extra yields -1.
		int nRequestCode = intent.getIntExtra("nRequestCode", -1);
		CommonFc.log("AlarmReceiver nRequestCode : " + nRequestCode);
		switch (nRequestCode) {
		case CommonFc.CODE_TIMER_REMIND_INLAB: // 잊지마세요.
			popupAlarmInLabRemind(context, intent, nRequestCode);
			break;
			
		// All six meal codes share one handler; the code only changes which meal label goes into
		// the title.
		case CommonFc.CODE_BREAKFAST: // 아침
		case CommonFc.CODE_LUNCH: // 점심
		case CommonFc.CODE_DINNER: // 저녁
		case CommonFc.CODE_SNACK1: // 간식1
		case CommonFc.CODE_SNACK2: // 간식2
		case CommonFc.CODE_SNACK3: // 간식3
			popupAlarmFood(context, intent, nRequestCode);
			break;
			
		case CommonFc.CODE_INLAB: // 인랩
			popupAlarmInLab(context, intent, nRequestCode);
			break;

		default:
			break;
		}
	}


	/*
	 * 식사기록 알람
	 */
	private void popupAlarmFood(Context context, Intent intent,
			int nRequestCode) {
		// Starts AlarmFoodActivity, then posts the quick-record notification.
		CommonFc.log("AlarmReceiver popupAlarmFood : " + nRequestCode);
		// nRequestCode."식사기록"시작.
		Intent iAlarmFoodEx = new Intent(context, AlarmFoodActivity.class);
		iAlarmFoodEx.putExtra("nRequestCode", nRequestCode);
		// A receiver's context has no activity task, so NEW_TASK is needed to start an activity;
		// CLEAR_TASK also clears any task the activity's affinity already had.
		iAlarmFoodEx.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK); 
		context.startActivity(iAlarmFoodEx);

		// 빠른식사기록 등록 ..
		String strTitle = context.getString(R.string.foodNotificationDontForget);
		// Breakfast, lunch and dinner get their own label; every other code reaching here, the
		// three snack codes, uses the shared snack label.
		String strMealTime = "";
		switch (nRequestCode) {
		case CommonFc.CODE_BREAKFAST: // 아침
			strMealTime = context.getString(R.string.settingsAlarmB);
			break;
		case CommonFc.CODE_LUNCH: // 점심
			strMealTime = context.getString(R.string.settingsAlarmL);
			break;
		case CommonFc.CODE_DINNER: // 저녁
			strMealTime = context.getString(R.string.settingsAlarmD);
			break;
		default: // 간식
			strMealTime = context.getString(R.string.settingsAlarmS);
			break;
		}
		// The title resource carries a #MEAL_TIME# placeholder; for CODE_LUNCH, for example, it is
		// replaced by the settingsAlarmL text.
		strTitle = strTitle.replace("#MEAL_TIME#", strMealTime);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent iFoodAlram = new Intent(context, SignIn.class);
		iFoodAlram.putExtra("nRequestCode", nRequestCode);
		iFoodAlram.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// Using the alarm code as the PendingIntent request code keeps one pending intent per
		// meal, so one meal's extra is not reused for another.
		PendingIntent contentsIntent = PendingIntent.getActivity(context,
				nRequestCode, iFoodAlram, 0);

		Notification.Builder notification = new Notification.Builder(context)
				.setContentIntent(contentsIntent)
				.setSmallIcon(R.drawable.ic_stat_bodykey_logo)
				.setContentTitle(strTitle)
				.setContentText(
						context.getString(R.string.foodNotificationQuickRecord))
				.setDefaults(Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE)
				.setTicker(strTitle);
		
		// Notification channels exist from API 26, the first level above N_MR1, and earlier
		// builders have no setChannelId.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			notification.setChannelId("10000000000");
		}

		nm.notify(CommonFc.NOTIFICATION_ID_FOOD_ALARM, notification.build());
	}
	
	/*
	 * 인랩 예약 알람
	 */
	private void popupAlarmInLab(Context context, Intent intent, int nRequestCode) {
		// Same steps as the meal alarm, but the title and text are chosen by the stored InBody
		// device type.
		CommonFc.log("AlarmReceiver popupAlarmInLab : " + nRequestCode);
		// 인랩.
		Intent iAlarmFoodEx = new Intent(context, AlarmInLabActivity.class);

		iAlarmFoodEx.putExtra("nRequestCode", nRequestCode);
		iAlarmFoodEx.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK); 
		context.startActivity(iAlarmFoodEx);

		// 측정 예약 등록 ..

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Title rule: InBodyBand, an empty type or a null type gives alarmInLabConnect;
		// InBodyWatch gives alarmInLabConnect_w; any other type leaves the title as the empty
		// string.
		String strTitle = "";
		String strTitle_wToB = "";
		String strTitle_wToB_w = "";
		String strDeviceName = NemoPreferManager.getInBodyType(context);
				
		if ("InBodyBand".equals(strDeviceName) || "".equals(strDeviceName) || strDeviceName == null)
		{
			strTitle_wToB = context.getString(R.string.alarmInLabConnect);
			strTitle = strTitle_wToB;
		}
		else
		{
			strTitle = strTitle_wToB;
		}

		if ("InBodyWatch".equals(strDeviceName))
		{
			strTitle_wToB_w = context.getString(R.string.alarmInLabConnect_w);
			strTitle = strTitle_wToB_w;
		}
		
		Intent iInLabAlram = new Intent(context, SignIn.class);

		iInLabAlram.putExtra("nRequestCode", nRequestCode);
		iInLabAlram.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent contentsIntent = PendingIntent.getActivity(context,
				nRequestCode, iInLabAlram, 0);
		
		// The body text follows the same type rule: band, empty or null gives
		// alarmInLabDoNotForget, watch gives the _w variant, and any other type gives an empty
		// string.
		String strDeviceName1 = NemoPreferManager.getInBodyType(context);
		String strNoForgetBand = "";
		String strNoForgetWatch = "";
		String strNoForget = "";
		if ("InBodyBand".equals(strDeviceName1) || "".equals(strDeviceName1) || strDeviceName1 == null)
		{
			strNoForgetBand = context.getString(R.string.alarmInLabDoNotForget);
			strNoForget = strNoForgetBand;
		}

		if ("InBodyWatch".equals(strDeviceName1))
		{
			strNoForgetWatch = context.getString(R.string.alarmInLabDoNotForget_w);
			strNoForget = strNoForgetWatch;
		}
		Notification.Builder notification = new Notification.Builder(context)
			.setContentIntent(contentsIntent)
			.setSmallIcon(R.drawable.ic_stat_bodykey_logo)
			.setContentTitle(strTitle)
			.setContentText(strNoForget)
			.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
			.setTicker(strTitle);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			notification.setChannelId("10000000000");
		}

		nm.notify(CommonFc.NOTIFICATION_ID_INLAB_ALARM, notification.build());
	}
	
	/*
	 * 인랩 자동 알림
	 */
	private void popupAlarmInLabRemind(Context context, Intent intent, int nRequestCode) {
		// Reminder variant: the title reports the day count between the last connection and the
		// reminder time.
		CommonFc.log("AlarmReceiver popupAlarmInLabRemind : " + nRequestCode);
		// 인랩.
		Intent iAlarmFoodEx = new Intent(context, AlarmInLabRemindActivity.class);

		iAlarmFoodEx.putExtra("nRequestCode", nRequestCode);
		iAlarmFoodEx.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK); 
		context.startActivity(iAlarmFoodEx);

		// 측정 예약 등록 ..
		String strLastConnectDate = NemoPreferManager.getInLabLastConnectionDateTime(context);
		String strRemindDate = NemoPreferManager.getInLabRemindDateTime(context);
		// Both stored date-time strings are parsed by CommonFc, and HowDaysDifferent's result
		// fills #DAY#; a result of 7, for example, puts "7" in place of the placeholder.
		Date dtLastConnectDate = CommonFc.ConvertDateFromString(strLastConnectDate);
		Date dtRemindDate = CommonFc.ConvertDateFromString(strRemindDate);

		int nRemindDays = CommonFc.HowDaysDifferent(dtLastConnectDate, dtRemindDate);
		String strTitle = CommonFc.replaceEquip(context, R.string.alarmInLabRemindAgoDays);
		strTitle = strTitle.replace("#DAY#", String.valueOf(nRemindDays));
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent iInLabAlram = new Intent(context, SignIn.class);
		iInLabAlram.putExtra("nRequestCode", nRequestCode);
		iInLabAlram.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		PendingIntent contentsIntent = PendingIntent.getActivity(context,
				nRequestCode, iInLabAlram, 0);
		String strDeviceName = NemoPreferManager.getInBodyType(context);
		String strNoForgetBand = "";
		String strNoForgetWatch = "";
		String strNoForget = "";

		// Here the connect strings serve as body text, chosen by the same device-type rule as in
		// popupAlarmInLab.
		if ("InBodyBand".equals(strDeviceName) || "".equals(strDeviceName) || strDeviceName == null)
		{
			strNoForgetBand = context.getString(R.string.alarmInLabConnect);
			strNoForget = strNoForgetBand;
		}
		if ("InBodyWatch".equals(strDeviceName))
		{
			strNoForgetWatch = context.getString(R.string.alarmInLabConnect_w);
			strNoForget = strNoForgetWatch;
		}

		Notification.Builder notification = new Notification.Builder(context)
			.setContentIntent(contentsIntent)
			.setSmallIcon(R.drawable.ic_stat_bodykey_logo)
			.setContentTitle(strTitle)
			.setContentText(strNoForget)
			.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
			.setTicker(strTitle);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			notification.setChannelId("10000000000");
		}

		// Uses the same id constant as the InLab reservation notification, so each replaces the
		// other if it is still shown.
		nm.notify(CommonFc.NOTIFICATION_ID_INLAB_ALARM, notification.build());
	}
	

	/**
	 * Counts calls in the food-record-count preference and opens AlarmFoodSetActivity when the
	 * count is 1, 10 or 20.
	 */
	@SuppressLint("NewApi")
	public static void popupSetAlarm(Context context) {
		CommonFc.log("AlarmReceiver popupSetAlarm ------");
		String strFoodRecordCount = NemoPreferManager.getFoodRecordCount(context);

		int nFoodRecordCount = 0;
		
		// A missing or empty count is stored as 1 and opens the setup screen right away.
		if (strFoodRecordCount == null || strFoodRecordCount.isEmpty()) {
			NemoPreferManager.setFoodRecordCount(context, String.valueOf(1));
			nFoodRecordCount = 1;
		} else {
			try {
				// A stored "SET" is never incremented, so the count stays 0 and the screen does
				// not open.
				if (!"SET".equals(strFoodRecordCount))
				{
					// A stored "9", for example, becomes 10, is saved and opens the screen; a
					// non-numeric value throws, is logged, and leaves the count at 0.
					nFoodRecordCount = Integer.parseInt(strFoodRecordCount);
					nFoodRecordCount++;
					NemoPreferManager.setFoodRecordCount(context, String.valueOf(nFoodRecordCount));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (nFoodRecordCount ==1 || nFoodRecordCount == 10 || nFoodRecordCount == 20) {
			// No NEW_TASK flag is added, so this relies on context being an Activity.
			Intent iAlarmFoodSetEx = new Intent(context, AlarmFoodSetActivity.class);
			context.startActivity(iAlarmFoodSetEx);
		}
	}
}
