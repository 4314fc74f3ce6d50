/*
 * Static helpers for the app, grouped into nested classes with no shared state. Common itself maps
 * a country code to a flag or watermark drawable looked up by resource name. Util reads package,
 * device and locale details, renders a view to a bitmap, writes bitmaps as JPEG files and copies
 * bean-style properties between objects by reflection. Time parses, formats and compares dates,
 * and MathValue rounds, parses and computes a BMR figure. Each call builds its own formatter or
 * calendar, and many failures are printed and turned into null, EMPTY or zero rather than thrown.
 */
package jalveno.challenge.base.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Common {
	/**
	 * Shared string constants; EMPTY is what several Util methods return when a value cannot be
	 * read.
	 */
	public final static String EMPTY = "";
	public final static String TRUE = "true";
	public final static String FALSE = "false";
	public final static String ANDROID = "android";

	/**
	 * Maps a two-letter code to a flag drawable name, then resolves that name to an id in this
	 * app's package and loads it. A null code throws before the try is reached.
	 */
	static public Drawable getCountryImage(Context context, String countryCode) {
		String resId = "";

		if(countryCode.equals("AU"))
			resId = "flag_australia";
		else if(countryCode.equals("BN"))
			resId = "flag_brunei";
		else if(countryCode.equals("ID"))
			resId = "flag_indonesia";
		else if(countryCode.equals("MY"))
			resId = "flag_malaysia";
		else if(countryCode.equals("NZ"))
			resId = "flag_new_zealand";
		else if(countryCode.equals("PH"))
			resId = "flag_philippines";
		else if(countryCode.equals("SG"))
			resId = "flag_singapore";
		else if(countryCode.equals("TH"))
			resId = "flag_thailand";
		else if(countryCode.equals("VN"))
			resId = "flag_vietnam";
		else if(countryCode.equals("OT"))
			resId = "flag_default";

		// A code outside the listed ones leaves the name empty, so getIdentifier finds nothing and
		// returns 0, getDrawable throws, and the catch makes the method return null.
		try {
			Resources res = context.getResources();
			int resID = res.getIdentifier(resId , "drawable", context.getPackageName());
			return res.getDrawable(resID);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same lookup as getCountryImage but for watermark drawables; isSmall picks the name ending in
	 * _s, so "SG" with isSmall true resolves watermark_singapore_s.
	 */
	static public Drawable getWaterMarkImage(Context context, String countryCode, boolean isSmall) {
		String resId = "";

		if(countryCode.equals("AU"))
			resId = isSmall ? "watermark_australia_s" : "watermark_australia";
		else if(countryCode.equals("BN"))
			resId = isSmall ? "watermark_brunei_s" : "watermark_brunei";
		else if(countryCode.equals("ID"))
			resId = isSmall ? "watermark_indonesia_s" : "watermark_indonesia";
		else if(countryCode.equals("MY"))
			resId = isSmall ? "watermark_malaysia_s" : "watermark_malaysia";
		else if(countryCode.equals("NZ"))
			resId = isSmall ? "watermark_newzealand_s" : "watermark_newzealand";
		else if(countryCode.equals("PH"))
			resId = isSmall ? "watermark_philippines_s" : "watermark_philippines";
		else if(countryCode.equals("SG"))
			resId = isSmall ? "watermark_singapore_s" : "watermark_singapore";
		else if(countryCode.equals("TH"))
			resId = isSmall ? "watermark_thailand_s" : "watermark_thailand";
		else if(countryCode.equals("VN"))
			resId = isSmall ? "watermark_vietnam_s" : "watermark_vietnam";
		else if(countryCode.equals("OT"))
			resId = isSmall ? "watermark_default_s" : "watermark_default";

		try {
			Resources res = context.getResources();
			int resID = res.getIdentifier(resId , "drawable", context.getPackageName());

			return res.getDrawable(resID);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keeps only digits and dots, so "1,234.5kg" becomes "1234.5"; several dots are all kept.
	 */
	static public String numberChk(String str, String delimiter) {
		return str.replaceAll("[^0-9.]", "");
	}

	public static class Util {
		/**
		 * Reads this app's own PackageInfo and returns EMPTY for a null context, a failed lookup
		 * or a null name.
		 */
		static public String getThisAppPackageName(Context context) {
			if(null == context) return EMPTY;
			PackageInfo packageInfo;
			try { packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0); }
			catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); return EMPTY; }
			if(null == packageInfo.packageName) return EMPTY;
			return packageInfo.packageName;
		}

		/**
		 * Asks ActivityManager for the single most recent running task and returns the package of
		 * its top activity. get(0) runs outside the try, so an empty task list throws to the
		 * caller; only failures while reading topActivity are caught, leaving EMPTY.
		 */
		static public String getTopAppPackageName(Context context) {
			String ret = EMPTY;
			if(null == context) return ret;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);
			try {
				ret = taskInfo.topActivity.getPackageName();
				if(null == ret) ret = EMPTY;
			} catch (Exception e) { e.printStackTrace(); }
			return ret;
		}

		/**
		 * versionName can be null when the package declares none; any exception, including one
		 * from a null context, gives EMPTY.
		 */
		static public String getAppVersionName(Context context) {
			String ret = null;
			try {
				PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				ret = i.versionName;
			} catch (Exception e) {
				e.printStackTrace();
				ret = EMPTY;
			}
			return ret;
		}

		/**
		 * The platform throws SecurityException without the phone-state permission, and nothing
		 * here catches it.
		 */
		static public String getDeviceId(Context context){
			return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}

		/**
		 * Avoids repeating the maker when the model already starts with it: manufacturer "Maker"
		 * with model "Maker X1" or with model "X1" both give "Maker X1". The prefix check is
		 * case-sensitive.
		 */
		static public String getDeviceName() {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			if(model.startsWith(manufacturer)) return model;
			return manufacturer + " " + model;
		}

		/**
		 * Uses the view's current laid-out size, so it must run after layout; a zero width or
		 * height makes createBitmap throw. The background, or plain white when there is none, is
		 * painted first so the view's content is drawn over it.
		 */
		static public Bitmap getBitmapFromView(View view) {
			if(null == view) return null;
			Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(returnedBitmap);
			Drawable bgDrawable =view.getBackground();
			if (bgDrawable!=null) {
				bgDrawable.draw(canvas);
			}
			else{
				canvas.drawColor(Color.WHITE);
			}
			view.draw(canvas);
			return returnedBitmap;
		}

		/**
		 * Compresses at JPEG quality 100 into memory, then writes to one fixed name in the app's
		 * internal files directory, so each call overwrites the previous file. The path is
		 * returned even when writing fails, since the exception is only printed.
		 */
		static public String saveBitmapToFile(Bitmap bitmap, Context mContext) {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
			String savePath = mContext.getFilesDir() + File.separator + "temporary_file.jpg";
			File tf = new File(savePath);
			try {
				// createNewFile returns false for an existing file; the FileOutputStream opened
				// next truncates it either way.
				tf.createNewFile();
				FileOutputStream fos = new FileOutputStream(tf);
				fos.write(bao.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return savePath;
		}

		/**
		 * Same steps as the Context overload but writes to the caller's path; if the parent
		 * directory does not exist the write fails, is printed, and the path is still returned.
		 */
		static public String saveBitmapToFile(Bitmap bitmap, String savePath) {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
			File tf = new File(savePath);
			try {
				tf.createNewFile();
				FileOutputStream fos = new FileOutputStream(tf);
				fos.write(bao.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return savePath;
		}

		/**
		 * Returns the lowercase language code of the resources' configured locale, for example
		 * "en".
		 */
		static public String getLanguageFromLocale(Context context) {
			return context.getResources().getConfiguration().locale.getLanguage();
		}

		/**
		 * Creates the named class with its no-argument constructor and copies getter values of
		 * data into it. For each public method of data, inherited ones included, a name starting
		 * with get or is is called with no arguments and its result goes to the target method with
		 * that prefix swapped for set, chosen by the value's runtime type: getName returning a
		 * String calls setName(String), isActive returning a Boolean calls setActive(Boolean).
		 * Setters must declare the boxed type, such as Integer rather than int, or getMethod finds
		 * none.
		 */
		static public Object dataTransform(String clsName, Object data) {
			Object ret = null;
			try {
				// If the class cannot be found or instantiated, the outer catches print the error
				// and null is returned.
				Class<?> cls = Class.forName(clsName);
				ret = cls.newInstance();
				// A null data throws NullPointerException here, which none of the outer catches
				// cover.
				Method[] methods = data.getClass().getMethods();
				for (Method method : methods) {
					String r = method.getName();
					// Each method is handled on its own: a missing setter, a name shorter than
					// three letters (substring throws) or a failing call is printed and the loop
					// goes on, so the result can be partly filled.
					try {
						if("get".equals(r.substring(0, 3))) {
							String setterName = r.replaceFirst("get", "set");
							Object val = data.getClass().getMethod(r).invoke(data);
							// A null value, or a type outside this list such as the Class returned
							// by getClass, matches no branch, so no setter is called.
							if(val instanceof String)
								cls.getMethod(setterName, String.class).invoke(ret, val);
							else if(val instanceof Boolean)
								cls.getMethod(setterName, Boolean.class).invoke(ret, val);
							else if(val instanceof Integer)
								cls.getMethod(setterName, Integer.class).invoke(ret, val);
							else if(val instanceof Float)
								cls.getMethod(setterName, Float.class).invoke(ret, val);
							else if(val instanceof Double)
								cls.getMethod(setterName, Double.class).invoke(ret, val);
							else if(val instanceof Long)
								cls.getMethod(setterName, Long.class).invoke(ret, val);
							else if(val instanceof byte[])
								cls.getMethod(setterName, byte[].class).invoke(ret, val);
							else if(val instanceof Byte)
								cls.getMethod(setterName, Byte.class).invoke(ret, val);
							else if(val instanceof Short)
								cls.getMethod(setterName, Short.class).invoke(ret, val);
							continue;
						}
						if("is".equals(r.substring(0, 2))) {
							String setterName = r.replaceFirst("is", "set");
							Object val = data.getClass().getMethod(r).invoke(data);
							if(val instanceof String)
								cls.getMethod(setterName, String.class).invoke(ret, val);
							else if(val instanceof Boolean )
								cls.getMethod(setterName, Boolean.class).invoke(ret, val);
							else if(val instanceof Integer )
								cls.getMethod(setterName, Integer.class).invoke(ret, val);
							else if(val instanceof Float )
								cls.getMethod(setterName, Float.class).invoke(ret, val);
							else if(val instanceof Double )
								cls.getMethod(setterName, Double.class).invoke(ret, val);
							else if(val instanceof Long )
								cls.getMethod(setterName, Long.class).invoke(ret, val);
							else if(val instanceof byte[])
								cls.getMethod(setterName, byte[].class).invoke(ret, val);
							else if(val instanceof Byte)
								cls.getMethod(setterName, Byte.class).invoke(ret, val);
							else if(val instanceof Short)
								cls.getMethod(setterName, Short.class).invoke(ret, val);
							continue;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	/**
	 * Formatting uses Locale.US so digits stay ASCII whatever the device locale; Calendar fields
	 * are read in the device's default time zone.
	 */
	public static class Time {
		public final static String FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
		public final static String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
		public final static String FORMAT_YYYY_MM = "yyyy-MM";
		public final static String FORMAT_YYYYMMDD_HHMMSS = "yyyyMMdd_HHmmss";
		/**
		 * Durations in milliseconds, the unit of Date and System.currentTimeMillis; ONE_DAY is 24
		 * × 60 × 60 × 1000 = 86400000.
		 */
		public final static long ONE_SEC = 1000;
		public final static long TEN_SEC = 10000;
		public final static long TWO_SEC = 2000;
		public final static long ONE_MIN = 60000;
		public final static long TWO_MIN = 120000;
		public final static long TEN_MIN = 600000;
		public final static long ONE_HOUR = 3600000;
		public final static long ONE_DAY = 86400000;

		public static Date getDateFromString(String str) {
			return getDateFromString(str, FORMAT_YYYY_MM_DD_HH_MM_SS);
		}

		/**
		 * A new formatter is made on each call, so concurrent callers share no formatter; a string
		 * that fails to parse gives null.
		 */
		public static Date getDateFromString(String str, String format) {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
			Date str_date = null;
			try {
				str_date = sdf.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return str_date;
		}
		/**
		 * getStamp uses the compact pattern with an underscore and no spaces or colons; getStamp2
		 * uses the dash-and-colon pattern that getDateFromString(String) parses.
		 */
		public static String getStamp() {
			return Time.getStamp(new Date());
		}

		public static String getStamp2() {
			return Time.getStamp2(new Date());
		}

		public static String getStamp(Date date) {
			SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_YYYYMMDD_HHMMSS, Locale.US);
			return formatter.format(date);
		}

		public static String getStamp2(Date date) {
			return new SimpleDateFormat(FORMAT_YYYY_MM_DD_HH_MM_SS, Locale.US).format(date);
		}

		/**
		 * Returns the hour as 0 to 23 in the default time zone.
		 */
		public static int getCurrentHourOfDay() {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			return c.get(Calendar.HOUR_OF_DAY);
		}

		public static int getCurrentMin() {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			return c.get(Calendar.MINUTE);
		}

		/**
		 * Counts the whole calendar days by which start falls after end; either date null gives
		 * -1. start is moved to midnight and end to one second past midnight, and end then
		 * advances a day at a time while start is still after it. With start two days after end
		 * the loop runs twice and returns 2; for the same day, or start before end, the result is
		 * 0. The extra second keeps same-day dates from counting, even though set leaves each
		 * date's milliseconds in place.
		 */
		public static int getDayDifference(Date start,  Date end) {
			if(null == start) return -1;
			if(null == end) return -1;

			int diffday = 0;
			Calendar calender1 = Calendar.getInstance();
			Calendar calender2 = Calendar.getInstance();

			calender1.setTime(start);
			calender2.setTime(end);

			calender1.set(calender1.get(Calendar.YEAR), calender1.get(Calendar.MONTH),calender1.get(Calendar.DATE),0, 0, 0);
			calender2.set(calender2.get(Calendar.YEAR), calender2.get(Calendar.MONTH),calender2.get(Calendar.DATE),0, 0, 1);

			while (calender1.after(calender2)) {
				calender2.add(Calendar.DATE, 1);
				diffday++;
			}
			return diffday;
		}

		/**
		 * A string that fails to parse becomes null, so the result is -1.
		 */
		public static int getDayDifference(String start,  String end) {
			Date s = getDateFromString(start);
			Date e = getDateFromString(end);
			return getDayDifference(s, e);
		}

		public static String getNowYYYY() {
			Calendar cal = Calendar.getInstance ( );
			int nYear = cal.get ( Calendar.YEAR );
			return "" + nYear;
		}
		/**
		 * MONTH is zero-based, so 1 is added, and %02d pads month, day, hour and minute to two
		 * digits, so a month of March gives "03" and every stamp has a fixed width.
		 */
		public static String getNowYYYYMM() {
			Calendar cal = Calendar.getInstance ( );
			int nYear = cal.get ( Calendar.YEAR );
			int nMonth= cal.get ( Calendar.MONTH ) + 1;
			String ret = "" + nYear;
			ret += String.format("%02d", nMonth);
			return ret;
		}
		public static String getNowYYYYMMDD() {
			Calendar cal = Calendar.getInstance ( );
			int nYear = cal.get ( Calendar.YEAR );
			int nMonth= cal.get ( Calendar.MONTH ) + 1;
			int nDay   = cal.get ( Calendar.DAY_OF_MONTH );
			String ret = "" + nYear;
			ret += String.format("%02d", nMonth);
			ret += String.format("%02d", nDay);
			return ret;
		}
		/**
		 * HOUR_OF_DAY is the 24-hour field, so the hour part runs from 00 to 23.
		 */
		public static String getTodayYYYYMMDDHH() {
			Calendar cal = Calendar.getInstance ( );
			int nYear = cal.get ( Calendar.YEAR );
			int nMonth= cal.get ( Calendar.MONTH ) + 1;
			int nDay   = cal.get ( Calendar.DAY_OF_MONTH );
			int nHour = cal.get ( Calendar.HOUR_OF_DAY );
			String ret = "" + nYear;
			ret += String.format("%02d", nMonth);
			ret += String.format("%02d", nDay);
			ret += String.format("%02d", nHour);
			return ret;
		}
		public static String getTodayYYYYMMDDHHMM() {
			Calendar cal = Calendar.getInstance ( );
			int nYear = cal.get ( Calendar.YEAR );
			int nMonth= cal.get ( Calendar.MONTH ) + 1;
			int nDay   = cal.get ( Calendar.DAY_OF_MONTH );
			int nHour = cal.get ( Calendar.HOUR_OF_DAY );
			int nMin= cal.get ( Calendar.MINUTE );
			String ret = "" + nYear;
			ret += String.format("%02d", nMonth);
			ret += String.format("%02d", nDay);
			ret += String.format("%02d", nHour);
			ret += String.format("%02d", nMin);
			return ret;
		}
	}

	public static class MathValue {
		/**
		 * parseDouble trims spaces and accepts forms such as "1e3" and "NaN", so these count as
		 * numbers; a null argument throws NullPointerException rather than returning false.
		 */
		public static boolean isStringDouble(String s) {
			try {
				Double.parseDouble(s);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}

		/**
		 * Rounds by adding half a unit of the last kept place and truncating with an int cast. For
		 * d = 3.14159 and decimalPlace 2, v becomes 0.005 and scale 100, and 3.14659 × 100
		 * truncates to 314, giving 3.14. Zero is returned as 0.0 without scaling.
		 */
		public static double NumberRound(double d, int decimalPlace) {
			double v = 0.5;
			double scale = 1.0;
			for(int i=0; i<decimalPlace; i++) {
				v *= 0.1;
				scale *= 10.0;
			}
			double ret = 0.0;
			if (d != 0.0) {
				ret = ((int) ((d + v) * scale)) / scale;
			}
			return ret;
		}

		/**
		 * With lm above zero the result is lm × 21.6 + 370. Otherwise lm is estimated from height
		 * alone as ht² / 10000 × 22 × 0.85 for "M", or × 21 × 0.77 for "F", and put through the
		 * same formula; any other gd leaves 0.0. For "M" and ht 170: 2.89 × 22 × 0.85 = 54.043,
		 * then × 21.6 + 370 ≈ 1537.3.
		 */
		public static double getBMR(String gd, double ht, double wt, double lm) {
			double BMR =0.0;
			if(lm <= 0) {
				if(gd.equals("M"))BMR = (((ht*ht)/10000)*22*0.85)*21.6 + 370;
				else if(gd.equals("F"))BMR = (((ht*ht)/10000)*21*0.77)*21.6 + 370;
			} else {
				BMR = lm*21.6 + 370;
			}
			return BMR;
		}

		/**
		 * A comma is turned into a dot, so "72,5" gives 72.5; a null or unparsable string prints
		 * the error and gives 0.0.
		 */
		public static double convertDouble(String str) {
			double d = 0.0;
			try {
				d = Double.parseDouble(str.replace(",", "."));
			} catch(Exception e) {e.printStackTrace();}
			return d;
		}
	}

}
