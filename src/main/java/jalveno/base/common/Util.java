/*
 * Static helpers for date strings, display text, number parsing and image loading. Dates travel as
 * eight-character yyyyMMdd strings: they are cut into integers (month made zero-based for
 * Calendar), shifted or walked day by day in a Calendar, then written back zero-padded. The
 * private static fields are filled lazily on first use and nothing here resets them, so today's
 * parts, the weekday label list and the storage path keep their first-call values while the class
 * stays loaded. setDownloadImg fetches a bitmap through Picasso and hands it to cropCircle, which
 * sizes its output with getPixelFromDp. HOUR clamps an hour typed into an EditText.
 */
package jalveno.base.common;

import jalveno.base.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /**
     * Caches filled by getTodayYYYY, getTodayMM, getTodayDD and getTodayWeek; nothing clears them,
     * so after midnight they still hold the date of their first call.
     */
    private static String todayYYYY = null;
    private static String todayMM = null;
    private static String todayDD = null;
    private static String todayWeek = null;

    /**
     * Counts whole days between now and datePass by integer division of the millisecond gap, so
     * any gap under 24 hours, even across midnight, shows the today label; example: 45 days gives
     * 45/30 = 1 and "(1" plus the month-ago text plus ")", while 20 days gives "(20" plus the
     * day-ago text.
     */
    public static String getAgoFromCurrentDay(Context context, Date datePass) {
        //오늘 날짜를 calendar에 저장하기
        Calendar calendarNow = Calendar.getInstance();

        //전달된 날짜를 calendar에 저장하기
        Calendar calendarPass = Calendar.getInstance();
        calendarPass.setTime(datePass);

        //오늘 날짜와 저장날짜 데이터형 Long으로 변환하기
        long twoDate = calendarNow.getTimeInMillis();
        long oneDate = calendarPass.getTimeInMillis();

        //Long형으로 변환된 시간 두개로 날짜 차이 구하기
        //(1000 * 60 * 60 * 24) : (24시간)
        long count = (twoDate - oneDate) / 1000; //초로 나옴
        long day = count / (60 * 60 * 24);       //일로 나옴
        String elypAgoTime = "";
        //NOW ~ 30일
        if (day == 0) {
            elypAgoTime = "(" + context.getString(R.string.today) + ")";
            //만약 아니라면 달로 형변환하기
        } else {
            // Months are 30-day blocks: 59 days gives 1, 60 gives 2, and anything under 30 falls
            // to the day branch below.
            int month = (int) (day / 30);
            //월
            if (month != 0) {
                elypAgoTime = "(" + month + context.getString(R.string.sports_lastupdate_beforemonth) + ")";
                //일
            }
            else {
                elypAgoTime = "(" + day + context.getString(R.string.sports_lastupdate_beforeday) + ")";
            }
        }
        return elypAgoTime;
    }

    /**
     * Adds each view's top offset within its parent while climbing the parent chain, stopping once
     * the parent reached is the root; the root's own top is not added. getTop ignores scrolling
     * and translation, so ancestors scrolled away are not reflected in the sum.
     */
    public static int getViewPosY(View view) {
        View rootView = view.getRootView();
        int ypos = 0;
        boolean notather = false;
        while (!notather) {
            ypos += view.getTop();
            view = (View) view.getParent();
            if (rootView == view)
                notather = true;
        }
        return ypos;
    }

    /**
     * Built once by getDefaultPath and reused afterwards.
     */
    private static String defaultPath = null;

    public static String getDefaultPath(Context context) {
        if (defaultPath != null) {
            return defaultPath;
        }

        // Public Movies directory on external storage; the returned path adds an app folder and
        // ends with a slash.
        File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

        defaultPath = moviesDir.getPath() + "/" + "inbody" + "/";

        return defaultPath;
    }

    //파일명으로 파일부모명 구하기
    public static String getFilePrePath(String filePreParentPath) {
        try {
            String[] temp = (filePreParentPath.split("/"));
            return temp[temp.length - 2];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePreParentPath;
    }
    //파일명으로부터 파일명 구하기
    public static String getFileName(String filePath) {
        try {
            String[] temp = (filePath.split("/"));
            return temp[temp.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }
    /**
     * Default path plus parent folder name, without a trailing slash, e.g. "x/clips/a.mp4" gives
     * the default path plus "clips".
     */
    public static String getDirectoryForSaveFile(String filePath, Context context) {
        return getDefaultPath(context) + getFilePrePath(filePath);
    }
    /**
     * Same folder as getDirectoryForSaveFile plus "/" and the file name, e.g. the default path
     * plus "clips/a.mp4".
     */
    public static String getPathForSaveFile(String filePath, Context context) {
        return getDefaultPath(context) + getFilePrePath(filePath) + "/" + getFileName(filePath);
    }

    //년 구하기 (yyyymmdd => yyyy)
    public static String getYYYYwithString(String originDateString) {
        // No length or digit check here: fewer than 8 characters throws
        // StringIndexOutOfBoundsException and non-digits throw NumberFormatException to the
        // caller. parseInt drops leading zeros.
        return "" + Integer.parseInt(originDateString.substring(0, 4));
    }
    //월 구하기 (yyyymmdd => mm)
    public static String getMMwithString(String originDateString) {
        // Zero-based to match Calendar.MONTH and unpadded: "20240305" gives "2".
        return "" + (Integer.parseInt(originDateString.substring(4, 6)) - 1);
    }
    //일 구하기 (yyyymmdd => dd)
    public static String getDDwithString(String originDateString) {
        return "" + Integer.parseInt(originDateString.substring(6, 8));
    }
    //년 구하기 String to Integer
    public static int getYYYYwithInt(String originDateString) {
        return Integer.parseInt(originDateString.substring(0,4));
    }
    //월 구하기 String to Integer (주의, 달은 -1 해주어야 맞다)
    public static int getMMwithInt(String originDateString) {
        return (Integer.parseInt(originDateString.substring(4,6))-1);
    }
    //일 구하기 String to Integer
    public static int getDDwithInt(String originDateString) {
        return Integer.parseInt(originDateString.substring(6,8));
    }
    //년원일일로 주의 일요일 구하기
    public static String getSundayYYYYMMDDInWeek(String todayYYYYMMDD){
        int yyyy = getYYYYwithInt(todayYYYYMMDD);//선택날짜 년
        int mm = getMMwithInt(todayYYYYMMDD);//선택날짜 월
        int dd = getDDwithInt(todayYYYYMMDD);//선택날짜 일
        //년월일로 calendar 만들기
        Calendar cal = Calendar.getInstance();
        cal.set(yyyy, mm, dd);
        long d = cal.getTimeInMillis();

        String year = null;
        String month = null;
        String day = null;

        for (int i=0;i<7;i++) {
            if(cal.get(Calendar.DAY_OF_WEEK)==1){ //주의 처음은 일요일이라 1 이값이다.
                year = cal.get(Calendar.YEAR)+"";
                // Calendar.MONTH is zero-based, so one is added back before padding to two digits.
                month = (cal.get(Calendar.MONTH)+1) < 10 ? "0"+(cal.get(Calendar.MONTH)+1) : (cal.get(Calendar.MONTH)+1)+"";
                day = cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0"+(cal.get(Calendar.DAY_OF_MONTH)) : cal.get(Calendar.DAY_OF_MONTH)+"";
                break;
            }else{
                d -= (24*60*60*1000);
                cal.setTimeInMillis(d);
            }
        }

        return year + month + day;
    }
    //년원일일로 주의 토요일 구하기
    public static String getSaturdayYYYYMMDDInWeek(String todayYYYYMMDD){
        int yyyy = getYYYYwithInt(todayYYYYMMDD);//선택날짜 년
        int mm = getMMwithInt(todayYYYYMMDD);//선택날짜 월
        int dd = getDDwithInt(todayYYYYMMDD);//선택날짜 일
        //년월일로 calendar 만들기
        Calendar cal = Calendar.getInstance();
        cal.set(yyyy, mm, dd);
        long d = cal.getTimeInMillis();
        String year = null;
        String month = null;
        String day = null;
        for (int i=0;i<7;i++) {
            if(cal.get(Calendar.DAY_OF_WEEK)==7){ //토요일은 7 이값이다.
                year = cal.get(Calendar.YEAR)+"";
                month = (cal.get(Calendar.MONTH)+1) < 10 ? "0"+(cal.get(Calendar.MONTH)+1) : (cal.get(Calendar.MONTH)+1)+"";
                day = cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0"+(cal.get(Calendar.DAY_OF_MONTH)) : cal.get(Calendar.DAY_OF_MONTH)+"";
                break;
            }else{
                d += (24*60*60*1000);
                cal.setTimeInMillis(d);
            }
        }
        return year + month + day;
    }
    //YYYYMMDD => bodykey_sea_ymd 포맷으로 변경하기
    public static String getFormatYMDbyYYYYMMDD(Context context, String yyyyMMdd) {
        if (yyyyMMdd != null && yyyyMMdd.length() == 8) {
            return Util.getFormatYMDbyYYYYMMDDHHMMSS(context, yyyyMMdd + "000000");
        } else if (yyyyMMdd != null && yyyyMMdd.length() == 14) {
            return Util.getFormatYMDbyYYYYMMDDHHMMSS(context, yyyyMMdd);
        }
        return null;
    }
    //YYYYMMDDHHMMSS => bodykey_sea_ymd 포맷으로 변경하기
    public static String getFormatYMDbyYYYYMMDDHHMMSS(Context context, String yyyyMMddHHMMSS) {

        if (yyyyMMddHHMMSS != null && yyyyMMddHHMMSS.length() == 14) {
            Date date = null;

            try {
                SimpleDateFormat inputLocalSDF = new SimpleDateFormat(context.getString(R.string.origin_format_datetimes), Locale.US);
                date = inputLocalSDF.parse(yyyyMMddHHMMSS);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat formatter = new SimpleDateFormat(
                    context.getString(R.string.bodykey_sea_ymd));

            return formatter.format(date);
        }
        return null;
    }

    //해당 년도와 월, 일을 입력하면 ExerciseDateFormat 포맷으로 전환시켜주기
    public static String getFormatYMDbyYYYYMMDD(Context context, int year, int month, int day) {
        String dtStart = String.format("%04d%02d%02d", year, month + 1, day);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        Date date = cal.getTime();

        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat formatter = new SimpleDateFormat(
                context.getString(R.string.ExerciseDateFormat), Locale.US);

        return formatter.format(date);
    }

    /**
     * Month is zero-based here and gets +1. getDayofWeek and getDayToday below add nothing, so
     * their month must already be one-based. %4d pads the year with spaces, not zeros.
     */
    public static String getTodayMayBeToday(Context context, int year, int month, int day) {
        String dtStart = String.format("%4d-%02d-%02d", year, month + 1, day);

        String todatstr = CommonFc.todayChk(CommonFc.endDate(), dtStart);
        String str = CommonFc.SetWeekLocal(context, todatstr);//일요일,~~
        return str;
    }

    public static String getDayofWeek(Context context, int year, int month, int day) {
        String dtStart = String.format("%4d-%02d-%02d", year, month, day);

        String todatstr = CommonFc.todayChk(CommonFc.endDate(), dtStart);
        return CommonFc.SetWeekLocal(context, todatstr);
    }

    public static boolean getDayToday(int year, int month, int day) {
        String dtStart = String.format("%4d-%02d-%02d", year, month, day);
        // Plain string equality with the yyyy-MM-dd text from CommonFc.endDate(); a different
        // separator or unpadded digits never match.
        if (CommonFc.endDate().equals(dtStart))
            return true;
        else
            return false;
    }

    /* 날짜 */
    public static String getYYYYMMDD(String selectYYYYMMDD, String days) {
        int yyyy = getYYYYwithInt(selectYYYYMMDD);//선택날짜 년
        int mm = getMMwithInt(selectYYYYMMDD);//선택날짜 월
        int dd = getDDwithInt(selectYYYYMMDD);//선택날짜 일
        //선택한날짜로 calendar 만들기
        Calendar cal = Calendar.getInstance();
        cal.set(yyyy, mm, dd);
        long curTime = cal.getTimeInMillis() + (Long.parseLong(days)*24l*60l*60l*1000l);
        return getYYYYMMDD(curTime);
    }
    public static String getTomorrowYYYYMMDD() {
        // Built on the cached today value, so it stays one day after the first call's date.
        return getYYYYMMDD(getTodayYYYYMMDD(), "1");
    }
    /**
     * Reads the instant in the default time zone and zero-pads month and day, e.g. March 5 gives
     * "20240305".
     */
    public static String getYYYYMMDD(long longdate) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(longdate);
        int year = cal.get(Calendar.YEAR);//선택날짜 년
        int month = cal.get(Calendar.MONTH)+1;//선택날짜 월
        int day = cal.get(Calendar.DAY_OF_MONTH);//선택날짜 일

        return year + "" + (month < 10 ? "0" + month : month+"") + "" + (day < 10 ? "0" + day : day+"");
    }



    /**
     * Index 0 is Sunday through 6 for Saturday, matching DAY_OF_WEEK - 1; labels come from the
     * context of the first call and are not reloaded on a later locale change.
     */
    private static ArrayList<String> weeks = null;

    public static ArrayList<String> getWeeks(Context context) {
        if (weeks != null) {
            return weeks;
        }

        weeks = new ArrayList<>();

        weeks.add(context.getString(R.string.sunday));
        weeks.add(context.getString(R.string.monday));
        weeks.add(context.getString(R.string.tuesday));
        weeks.add(context.getString(R.string.wednesday));
        weeks.add(context.getString(R.string.thursday));
        weeks.add(context.getString(R.string.friday));
        weeks.add(context.getString(R.string.saturday));

        return weeks;
    }

    /**
     * "20240306" lands on DAY_OF_WEEK 4 (Wednesday), so index 3 selects the Wednesday label.
     */
    public static String getSelectWeek(Context context, String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6)) -1;
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return getWeeks(context).get(weekDay);
    }

    public static String getTodayWeek(Context context) {
        if (todayWeek != null) {
            return todayWeek;
        }

        Calendar cal = Calendar.getInstance();

        int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;

        return todayWeek = getWeeks(context).get(weekDay);
    }

    public static String nowYear() {
        return getTodayYYYY();
    }

    public static String nowMonth() {
        return getTodayMM();
    }

    public static String nowDay() {
        return getTodayDD();
    }

    public static String getTodayYYYY() {
        if (todayYYYY != null) {
            return todayYYYY;
        }

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        return todayYYYY = year + "";
    }

    public static String getTodayMM() {
        if (todayMM != null) {
            return todayMM;
        }

        Calendar cal = Calendar.getInstance();
        int month = (cal.get(Calendar.MONTH) + 1);
        String mon = month < 10 ? "0" + month : month+"";
        return todayMM = mon;
    }

    public static String getTodayDD() {
        if (todayDD != null) {
            return todayDD;
        }

        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String dat = day < 10 ? "0" + day : day+"";
        return todayDD = dat;
    }

    public static String getTodayYYYYMMDD(){
        return getTodayYYYY()+ getTodayMM()+ getTodayDD();
    }

    /**
     * Same shift as getYYYYMMDD(String, String) but with an int count; 24L keeps the product in
     * long arithmetic so large counts do not overflow int. Example: ("20241231", 1) gives
     * "20250101".
     */
    public static String getSelectYYYYMMDD(String dateStr, int afterDays){
        int yyyy = Integer.parseInt(dateStr.substring(0, 4));//선택날짜 년
        int mm = Integer.parseInt(dateStr.substring(4, 6))-1;//선택날짜 월
        int dd = Integer.parseInt(dateStr.substring(6, 8));//선택날짜 일
        //선택한날짜로 calendar 만들기
        Calendar cal = Calendar.getInstance();
        cal.set(yyyy, mm, dd);
        cal.setTimeInMillis(cal.getTimeInMillis()+(afterDays*24L*60*60*1000));

        String year = null;
        String month = null;
        String day = null;

        year = cal.get(Calendar.YEAR)+"";
        month = (cal.get(Calendar.MONTH)+1) < 10 ? "0"+(cal.get(Calendar.MONTH)+1) : (cal.get(Calendar.MONTH)+1)+"";
        day = cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0"+(cal.get(Calendar.DAY_OF_MONTH)) : cal.get(Calendar.DAY_OF_MONTH)+"";

        return year + month + day;
    }

    public static String changeTwoLetter(int value){
        String result = null;
        if(value < 10){
            result = "0" + value;
        }else{
            result = value + "";
        }
        return result;
    }

    /**
     * Splits total minutes into hours and remainder, with both unit texts from resources: 135
     * gives "2" + hours + " 15" + mins, 45 gives only "45" + mins, and 120 keeps " 0" + mins. The
     * unit text is joined into the format pattern, so a % in it would be read as a format token.
     */
    public static String SetTimesFromMins(Context context, int totalmin) {
        String strHours = context.getString(R.string.sleepHours);
        String strMin = context.getString(R.string.sleepMins);
        int mHourValue = totalmin / 60;
        int mMinValue = totalmin % 60;

        StringBuffer sb = new StringBuffer();

        String strHour = "";

        if (mHourValue != 0) {
            sb.append(String.format("%d" + strHours, mHourValue));
            strHour = sb.toString();
        }

        String result = "";

        if (strHour.isEmpty()) {
            sb.delete(0, sb.length());
            sb.append(String.format("%d"+strMin, mMinValue));
            result = sb.toString();
        } else {
            sb.delete(0, sb.length());
            sb.append(strHour);
            sb.append(String.format(" %d"+strMin, mMinValue));
            result = sb.toString();
        }

        return result;
    }

    /**
     * Same layout as SetTimesFromMins, using the sleepHour_s and sleepMin_s unit strings.
     */
    public static String SetTimesFromMin_s(Context context, int totalmin) {
        String strHour = context.getString(R.string.sleepHour_s);
        String strMin = context.getString(R.string.sleepMin_s);
        int mHourValue = totalmin / 60;
        int mMinValue = totalmin % 60;

        StringBuffer sb = new StringBuffer();
        String hourText = "";
        if (mHourValue != 0) {
            sb.append(String.format("%d"+strHour, mHourValue));
            hourText = sb.toString();
        }
        String timeText = "";
        if (hourText.isEmpty()) {
            sb.delete(0, sb.length());
            sb.append(String.format("%d" + strMin, mMinValue));
            timeText = sb.toString();
        } else {
            sb.delete(0, sb.length());
            sb.append(hourText);
            sb.append(String.format(" %d" + strMin, mMinValue));
            timeText = sb.toString();
        }

        return timeText;
    }
    /**
     * Same steps and resources as SetTimesFromMins, so both give identical text for the same
     * input.
     */
    public static String SetTimesFromMin(Context context, int totalmin) {
        String strHours = context.getString(R.string.sleepHours);
        String strMin = context.getString(R.string.sleepMins);
        int mHourValue = totalmin / 60;
        int mMinValue = totalmin % 60;

        StringBuffer sb = new StringBuffer();
        String hourText = "";
        if (mHourValue != 0) {
            sb.append(String.format("%d"+strHours, mHourValue));
            hourText = sb.toString();
        }
        String timeText = "";
        if (hourText.isEmpty()) {
            sb.delete(0, sb.length());
            sb.append(String.format("%d" + strMin, mMinValue));
            timeText = sb.toString();
        } else {
            sb.delete(0, sb.length());
            sb.append(hourText);
            sb.append(String.format(" %d" + strMin, mMinValue));
            timeText = sb.toString();
        }
        return timeText;
    }

    public static String getStringResourceByName(Context context, String aString) {
        String packageName = context.getPackageName();
        Resources r = context.getResources();
        // getIdentifier yields 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int resId = r.getIdentifier(aString, "string", packageName);
        return context.getString(resId);
    }

    public static boolean IsValidEmail(String email){
        if(Patterns.EMAIL_ADDRESS.matcher(email).matches())
            return true;
        else
            return false;
    }

    /**
     * null, "" and the text "null" give 0, and so does any parse failure, e.g. "12.5" gives 0
     * because parseInt rejects decimals.
     */
    public static int strToInt(String str){
        int value = 0;
        try {
            if(str != null && !"".equals(str) && !"null".equals(str))
                value = Integer.parseInt(str);
        } catch (Exception e) {

        }
        return value;
    }

    // 소수점 첫째자리까지 표현
    // 몸무게 소수점 표현을 위해.
    // 소수점 둘째자리부터 날리고 자리수를 십단위로 표현을 위해
    // 0.1 = 1로 만들기
    public static int strToIntDecuple(String str){
        int value = 0;
        try {
            if(str != null && !"".equals(str) && !"null".equals(str)) {
                double dn = Double.parseDouble(str) * 10;
                value = (int)dn;
            }
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * Truncates toward zero, so "12.9" gives 12 and "-0.5" gives 0.
     */
    public static int strToIntDouble(String str){
        int value = 0;
        try {
            if(str != null && !"".equals(str) && !"null".equals(str)) {
                double dn = Double.parseDouble(str);
                value = (int)dn;
            }
        } catch (Exception e) {

        }
        return value;
    }

    public static double strToDouble(String str){
        double value = 0;
        try {

            if(str != null && !"".equals(str) && !"null".equals(str)) {
                // The comma is read as a decimal point, so "72,5" gives 72.5; "1,234.5" becomes
                // "1.234.5", fails and gives 0.
                value = Double.parseDouble(str.replace(",", "."));
            }
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * No comma handling, unlike strToDouble, so "72,5" gives 0.
     */
    public static float strToFloat(String str){
        float value = 0;
        try {
            if(str != null && !"".equals(str) && !"null".equals(str))
                value = Float.parseFloat(str);
        } catch (Exception e) {

        }
        return value;
    }

    public static StringBuffer removeUTFCharacters(String data) {
        Pattern p = Pattern.compile("\\\\u(\\p{XDigit}{4})");
        Matcher m = p.matcher(data);
        StringBuffer buf = new StringBuffer(data.length());
        while (m.find()) {
            String ch = String.valueOf((char) Integer.parseInt(m.group(1), 16));
            m.appendReplacement(buf, Matcher.quoteReplacement(ch));
        }
        m.appendTail(buf);
        return buf;
    }

    /**
     * True only for a non-null, non-empty string; the text "null" counts as present, unlike
     * checkEmptyData.
     */
    public static boolean isNotNull(String str){
        boolean bReturn = false;

        if(str == null) return bReturn;
        else if("".equals(str)) return bReturn;
        else if(str.length() < 1) return bReturn;
        else return true;

    }


    /**
     * A zero width or height falls back to 44dp, and a new transparent ARGB bitmap comes back even
     * when source is null. The circle is centred at (width/2, width/2) with radius width/2, so its
     * size follows width alone. SRC_IN then keeps source pixels only inside that circle, with the
     * whole source stretched into the output rect without keeping its aspect ratio.
     */
    public static Bitmap cropCircle(Context context, Bitmap source, int width, int height){
        //Target 방식으로 로드하더라도 기본 크기는 알 수 없다. 44dp는 여기 값을 입력하자
        if (width == 0)
            width = Util.getPixelFromDp(context, 44);
        if (height == 0)
            height = Util.getPixelFromDp(context, 44);

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        if (source == null)
            return output;

        Canvas canvas = new Canvas(output); // 출력 캔버스

        Paint paint = new Paint(); // 페인트
        Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        Rect destRect = new Rect(0, 0, width, height);

        //Mask 이미지로 깍는 방식을 사용한다
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(width/2, width/2, width/2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, srcRect, destRect, paint);//확대하여 그림

        return output;
    }
    public static int getPixelFromDp (Context context, float dp) {
        // Truncates the scaled value, e.g. 44dp at density 2.75 gives 121 pixels.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * An empty URL shows default_img right away; otherwise the bitmap is cropped to the view's
     * current size once loaded. A failed load sets nothing, so the view keeps its previous image.
     */
    public static void setDownloadImg(final Context context, final String img_url, final ImageView imageView, final int default_img) {
        if (!"".equals(img_url)) {
            try {
                Picasso.get().load(img_url).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bm, Picasso.LoadedFrom arg1) {
                        imageView.setImageBitmap(Util.cropCircle(context, bm, imageView.getWidth(), imageView.getHeight()));
                    }
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imageView.setImageResource(default_img);
        }
    }
    /**
     * Glide loads straight into the view without cropping; default_img is set only for an empty
     * URL or an exception thrown during the call itself.
     */
    public static void setDownloadImg2(Context context, String img_url, ImageView imageView, int default_img) {
        if (!"".equals(img_url)) {
            try {
                Glide.with(context).load(img_url).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
                imageView.setImageResource(default_img);
            }
        } else {
            imageView.setImageResource(default_img);
        }
    }

    /**
     * Treats null, "", "null" and "0" as empty, so a zero value counts as missing data.
     */
    public static boolean checkEmptyData(String str) {
        boolean result = false;

        if (str == null || str.isEmpty() || "null".equals(str) || "0".equals(str))
            result = true;

        return result;
    }

    /**
     * An empty URL starts no load and leaves the target untouched; otherwise the caller's target
     * gets the callbacks.
     */
    public static void setDownloadImgWithTarget(Context context, String img_url, Target target, int default_img) {
        if (!"".equals(img_url)) {
            try {
                Picasso.get().load(img_url).into(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class HOUR {
        /**
         * Clamps an hour typed into editText to the range min..23. A value that does not parse, or
         * parses to 0, is treated as min. With one character, "1" or "2" is left so a second digit
         * can follow and any other digit becomes min (min 5: "7" gives "5"). With two characters,
         * an out-of-range value becomes zero-padded min (min 6: "04" or "25" give "06", "13"
         * stays). With longer text it resets to min. The cursor is moved to the end afterwards.
         */
        public static void setMoreMinimun(EditText editText, CharSequence s, int min, String text) {
            // Returns without changes when s equals text, so input that already matches the given
            // text is not rewritten.
            if (text != null && text.equals(s.toString()))
                return;

            int hour = min;

            if (editText == null)
                return;

            if (s == null)
                return;

            try {
                hour = Integer.parseInt(s.toString());

                if (hour == 0) {
                    hour = min;
                }
            } catch (Exception e) {
                hour = min;
            }

            int index = s.length();

            if (index == 0) {
            } else if (index == 1) {
                if (hour == 0 && min != 0) { // hour 가 0이고 min이 0 아니면
                    editText.setText("");
                } else if (hour == 0 && min == 0) { // hour 가 0이고 min이 0이면
                } else if (hour == 1 || hour == 2) { // hour 가 1,2 이면
                } else {
                    editText.setText("" + min);
                }
            } else if (index == 2) {
                if (hour == 0) { // hour 가 0이면
                    editText.setText("" + (min < 10 ? "0" : "") + min);
                } else if (hour < min) { // hour 가 min 보다 작으면
                    editText.setText("" + (min < 10 ? "0" : "") + min);
                } else if (23 < hour) { // hour 가 23 보다 크면
                    editText.setText("" + (min < 10 ? "0" : "") + min);
                } else {
                    editText.setText("" + (hour < 10 ? "0" : "") + hour);
                }
            } else {
                editText.setText("" + (min < 10 ? "0" : "") + min);
            }
            editText.setSelection(editText.length());
        }
    }
}
