/*
 * Resolves date and time format patterns from the app's string resources through a Context the
 * caller supplies, with one static accessor per screen or feature. Because the patterns come from
 * resources, Android picks the variant for the current locale configuration, and a missing
 * resource throws Resources.NotFoundException.
 */
package jalveno.base.common;

import jalveno.base.R;

import android.content.Context;

public class DateFomat {
	/**
	 * Pairs with getNew_format_datetimes below; each returns only its own pattern, and no
	 * conversion between them happens here.
	 */
	public static String getOrigin_format_datetimes(Context context){
		return context.getString(R.string.origin_format_datetimes);
	}
	public static String getNew_format_datetimes(Context context){
		return context.getString(R.string.new_format_datetimes);
	}
	
	public static String getReportDateFormat(Context context){
		return  context.getString(R.string.report_format_datetimes);
	}
	
	public static String getExerciseMainDateFormat(Context context){
		return context.getString(R.string.ExerciseMainDateFormat);
	}
	
	/**
	 * Resource and method names differ here: the week pattern comes from sports_month_week and the
	 * month pattern from exercisePopupMonth.
	 */
	public static String getExerciseWeekDateFormat(Context context){
		return context.getString(R.string.sports_month_week);
	}
	
	public static String getExerciseMonthDateFormat(Context context){
		return context.getString(R.string.exercisePopupMonth);
	}
	
	public static String getAdviceDateFormat(Context context){
		return context.getString(R.string.AdviceDateFormat);
	}
	
	public static String getExerciseDetailDateFormat(Context context){
		return context.getString(R.string.detailWalkDate);
	}
	public static String getCounselDateFormat(Context context){
		return context.getString(R.string.counselDateFormat);
	}
	
	public static String getSettingsNewFormatDatetimes(Context context){
		return context.getString(R.string.settingsNewFormatDatetimes);
	}
	public static String getSettingsPhotoDateFormat(Context context){
		return context.getString(R.string.settingsPhotoDateFormat);
	}
	
	public static String getBodykey_sea_ymd(Context context){
		return context.getString(R.string.bodykey_sea_ymd);
	}
	public static String getFoodLoadDateFormat(Context context){
		return context.getString(R.string.foodLoadDateFormat);
	}
	
	/**
	 * Uses the generic dateFormatMonthDay resource, so editing that string also changes every
	 * other reader of it.
	 */
	public static String getFoodMainDateFormat(Context context){
		return context.getString(R.string.dateFormatMonthDay);
	}

	public static String getSleepMainDateFormat(Context context){
		return context.getString(R.string.sleep_main);
	}
	public static String getSleepMainWeekDateFormat(Context context){
		return context.getString(R.string.sleepPopupWeek);
	}
	public static String getSleepMainMonthDateFormat(Context context){
		return context.getString(R.string.sleepPopupMonth);
	}
	public static String getSleepDetailDateFormat(Context context){
		return context.getString(R.string.sleepDate);
	}
}
