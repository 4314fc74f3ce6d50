/*
 * Schedules and cancels the AlarmManager alarms that deliver a request code to AlarmReceiver. The
 * check methods read on/off flags and times from NemoPreferManager. Meal and InLab alarms go
 * through initAlarmData, which either cancels the alarm or passes the parsed hour and minute to
 * SetAlarm for a daily repeat. The InLab reminder instead gets a one-shot alarm at a stored
 * date-time. Except in SetTimer, the alarm code is also the PendingIntent request code, which is
 * how CancelAlarm finds the matching alarm.
 */
package jalveno.inbody2014.inbody.alarm;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Date;

public class AlarmSetManager {
	
	/**
	 * A default time applies only when a stored time fails to parse; a null or empty stored time
	 * with the flag on leaves the existing alarm untouched.
	 */
	public static void checkFoodAlarmFromSettings(Context context)  {
	    String strUseB = NemoPreferManager.getUseAlarmBreakfast(context);
	    String strUseL = NemoPreferManager.getUseAlarmLunch(context);
	    String strUseD = NemoPreferManager.getUseAlarmDinner(context);
	    String strUseS1 = NemoPreferManager.getUseAlarmSnack1(context);
	    String strUseS2 = NemoPreferManager.getUseAlarmSnack2(context);
	    String strUseS3 = NemoPreferManager.getUseAlarmSnack3(context);
	    
	    String strTimeB = NemoPreferManager.getAlarmBreakfast(context);
	    String strTimeL = NemoPreferManager.getAlarmLunch(context);
	    String strTimeD = NemoPreferManager.getAlarmDinner(context);
	    String strTimeS1 = NemoPreferManager.getAlarmSnack1(context);
	    String strTimeS2 = NemoPreferManager.getAlarmSnack2(context);
	    String strTimeS3 = NemoPreferManager.getAlarmSnack3(context);
	    
		initAlarmData(context, CommonFc.CODE_BREAKFAST, strUseB, strTimeB, "07:30");
		initAlarmData(context, CommonFc.CODE_LUNCH, strUseL, strTimeL, "12:00");
		initAlarmData(context, CommonFc.CODE_DINNER, strUseD, strTimeD, "12:00");
		initAlarmData(context, CommonFc.CODE_SNACK1, strUseS1, strTimeS1, "10:30");
		initAlarmData(context, CommonFc.CODE_SNACK2, strUseS2, strTimeS2, "15:30");
		initAlarmData(context, CommonFc.CODE_SNACK3, strUseS3, strTimeS3, "20:30");
	}
	
	public static void checkInLabAlarmFromSettings(Context context)  {
	    String strUse = NemoPreferManager.getUseAlarmInLab(context);
	    String strTime = NemoPreferManager.getAlarmInLab(context);
	    
		initAlarmData(context, CommonFc.CODE_INLAB, strUse, strTime, "07:45");
	}

	/**
	 * Unlike initAlarmData, any non-empty use flag schedules the reminder, not just "true"; an
	 * empty time or empty flag cancels it.
	 */
	public static void checkInLabRemindAlarmFromSettings(Context context) {
	    String strTime = NemoPreferManager.getInLabRemindDateTime(context);
	    String strUse = NemoPreferManager.getUseInLab(context);
	    if (strTime.isEmpty() || strUse.isEmpty())
	    {
	    	CancelAlarm(context, CommonFc.CODE_TIMER_REMIND_INLAB);
	    } 
	    else
	    {
	    	// One-shot and not repeated daily.
	    	SetAlarmWithDateTime(context, CommonFc.CODE_TIMER_REMIND_INLAB, CommonFc.ConvertDateFromString(strTime));
	    }
	}
	
	/**
	 * Cancels when there is no user id or when strUse is anything but "true"; otherwise it
	 * schedules only if strTime is non-empty.
	 */
	public static void initAlarmData(Context context, int requestCode, String strUse, String strTime, String strDefaultTime) {
		String strUID = NemoPreferManager.getMyUID(context);
		if (strUID == null || strUID.isEmpty()
				|| strUse == null || strUse.isEmpty()
				|| !"true".equals(strUse)) {
			CancelAlarm(context, requestCode);
		} else if (strTime != null && !strTime.isEmpty()) {
			String[] strTimes;
			int nHour;
			int nMinute;
			// A malformed time such as "7" (no index 1) or "ab:30" falls back to strDefaultTime,
			// and the default is parsed without a guard.
			try {
				strTimes = strTime.split(":");
				nHour = Integer.parseInt(strTimes[0]);
				nMinute = Integer.parseInt(strTimes[1]);
			} catch (Exception e) {
				strTimes = strDefaultTime.split(":");
				nHour = Integer.parseInt(strTimes[0]);
				nMinute = Integer.parseInt(strTimes[1]);
			}
			SetAlarm(context, requestCode, nHour, nMinute);
		}
	}
	
	public static void CancelAlarm(Context context, int nRequestCode) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		// PendingIntent matching ignores extras and compares component and request code, so this
		// finds the alarm that SetAlarm or SetAlarmWithDateTime made for the same code.
		PendingIntent sender = PendingIntent.getBroadcast(context, nRequestCode, intent, 0);
		
		//AlarmManager는 OS의 것을 이용한다.
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		//이미 등록된 PendingIntent 및 Alarm을 취소한다.
		am.cancel(sender);
	}
	
    /**
     * Sets a daily repeating wake-up alarm at nHour:nMin, starting today or tomorrow.
     */
    public static void SetAlarm(Context context, int nRequestCode, int nHour, int nMin) {
        
		Intent intent = new Intent(context, AlarmReceiver.class); //알람이 동작할 때, 동작할 Receiver
		intent.putExtra("nRequestCode", nRequestCode);
		PendingIntent sender = PendingIntent.getBroadcast(context, nRequestCode, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Calendar calendar = Calendar.getInstance();	// 현재 날짜와 시간 설정
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		// 이미 지난 시각이면 다음 날로 설정하고, 요청 코드마다 초를 다르게 둔다
		if (calendar.get(Calendar.HOUR_OF_DAY) >= nHour
				&& (calendar.get(Calendar.HOUR_OF_DAY) != nHour || calendar.get(Calendar.MINUTE) >= nMin)) {
			// The test above holds once now is at or past nHour:nMin. At 12:00 with a 12:00
			// target, 0 >= 0 holds and the first firing moves to tomorrow, while at 11:59 it stays
			// today.
			if (nRequestCode == CommonFc.CODE_BREAKFAST) {
				// DAY_OF_MONTH + 1 can pass the month's end, and the lenient Calendar rolls it
				// over, so 31 January plus one becomes 1 February.
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) + 1, nHour, nMin, 0);
			} else if (nRequestCode == CommonFc.CODE_LUNCH) {
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) + 1, nHour, nMin, 5);
			} else if (nRequestCode == CommonFc.CODE_DINNER) {
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) + 1, nHour, nMin, 15);
			} else if (nRequestCode == CommonFc.CODE_SNACK1) {
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) + 1, nHour, nMin, 31);
			} else if (nRequestCode == CommonFc.CODE_SNACK2) {
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) + 1, nHour, nMin, 32);
			} else if (nRequestCode == CommonFc.CODE_SNACK3) {
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) + 1, nHour, nMin, 33);
			} else if (nRequestCode == CommonFc.CODE_INLAB) {
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) + 1, nHour, nMin, 10);
			}
		} else {
			// An unlisted request code leaves the calendar at the current time. In every branch
			// the milliseconds of now are kept, because set() does not touch that field.
			if (nRequestCode == CommonFc.CODE_BREAKFAST) {
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), nHour, nMin, 0);
			} else if (nRequestCode == CommonFc.CODE_LUNCH) {
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), nHour, nMin, 5);
			} else if (nRequestCode == CommonFc.CODE_DINNER) {
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), nHour, nMin, 15);
			} else if (nRequestCode == CommonFc.CODE_SNACK1) {
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), nHour, nMin, 31);
			} else if (nRequestCode == CommonFc.CODE_SNACK2) {
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), nHour, nMin, 32);
			} else if (nRequestCode == CommonFc.CODE_SNACK3) {
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), nHour, nMin, 33);
			} else if (nRequestCode == CommonFc.CODE_INLAB) {
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), nHour, nMin, 10);
			}
		}
		
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Repeats every INTERVAL_DAY from the first trigger, so the seconds offset carries into
		// each repeat; from API 19 repeating alarms are inexact.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
    }
    
    public static void SetAlarmWithDateTime(Context context, int nRequestCode, Date dtTime) {
		Intent intent = new Intent(context, AlarmReceiver.class); //알람이 동작할 때, 동작할 Receiver
		intent.putExtra("nRequestCode", nRequestCode);
		// Same request-code matching as SetAlarm, so CancelAlarm with this code cancels it.
		PendingIntent sender = PendingIntent.getBroadcast(context, nRequestCode, intent, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dtTime);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }
	
    /**
     * Fires once, nTimerTime minutes from now.
     */
    public static void SetTimer(Context context, int nRequestCode, int nTimerTime) {
		Intent intent = new Intent(context, AlarmReceiver.class); //알람이 동작할 때, 동작할 Receiver
		intent.putExtra("nRequestCode", nRequestCode);
		
		// Every timer uses CODE_TIMER as its request code, so a later call replaces the pending
		// timer, and CancelAlarm with CODE_TIMER cancels it.
		PendingIntent sender = PendingIntent.getBroadcast(context, CommonFc.CODE_TIMER, intent, 0);
		Calendar calendar = Calendar.getInstance();	// 현재 날짜와 시간 설정
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.MINUTE, nTimerTime);
		
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }
	
}
