/*
 * Static helpers shared across screens: progress and alert dialogs, date arithmetic and
 * formatting, weight and height conversion between metric and imperial, hour and minute EditText
 * time entry, language selection that rewrites the resource locale, JSON reads with defaults,
 * chunked logging and WebView setup. Dialog state lives in two static fields, g_pd and
 * progressDialog, so each is one app-wide instance, and open and close calls work on the same
 * field. Language and unit choices are read from NemoPreferManager. When a choice is absent it is
 * derived from the system locale and written back, so the first call of SetResources,
 * SetUnitWeight or SetUnitHeight fixes the stored value for later conversions. Several date
 * parsers catch failures and return null, 0 or an empty string, while diffOfDate, replaceComma and
 * the weight and height conversions let format exceptions escape.
 */
package jalveno.base.common;

import jalveno.base.R;
import jalveno.base.ui.CustomLoadingDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonFc {

    /**
     * Shared ProgressDialog reused by StartProgress and dismissed by CancelProgress. The reference
     * is kept after dismissal, and StartProgress replaces it once it is no longer showing.
     */
    public static ProgressDialog g_pd = null;

    /**
     * Single loading dialog opened by loadingDialogOpen and closed by loadingDialogClose. Opening
     * again first dismisses the one on screen, so at most one dialog is showing through this
     * field.
     */
    public static Dialog progressDialog;

    /**
     * df keeps at most one decimal, so 12.34 gives "12.3". dfd and df2 print whole numbers with no
     * forced digits, so 5 gives "5".
     */
    public static DecimalFormat df = new DecimalFormat("#.#");
    public static DecimalFormat dfd = new DecimalFormat("#");
    public static DecimalFormat df2 = new DecimalFormat("##");

    /**
     * Language codes matching the strings SetResources handles. Its detection from the system
     * locale produces only cn, tw, en, in, ms, th and vi, so kr comes only from a stored
     * preference.
     */
    public static final String LANG_KO = "kr";
    public static final String LANG_CN = "cn";
    public static final String LANG_TW = "tw";
    public static final String LANG_EN = "en";
    public static final String LANG_IN = "in";
    public static final String LANG_MY = "my";
    public static final String LANG_MS = "ms";
    public static final String LANG_TH = "th";
    public static final String LANG_VI = "vi";
    public static final String LANG_VN = "vn";
    public static final String LANG_ZH = "zh";

    /**
     * Default times are in the "HH:mm" form that setTime splits on the colon into hour and minute
     * fields.
     */
    public static final String TIME_DEFAULT_BREAKFAST = "07:30";
    public static final String TIME_DEFAULT_LUNCH = "12:00";
    public static final String TIME_DEFAULT_DINNER = "18:00";
    public static final String TIME_DEFAULT_SNACK1 = "10:30";
    public static final String TIME_DEFAULT_SNACK2 = "15:30";
    public static final String TIME_DEFAULT_SNACK3 = "20:30";
    public static final String TIME_DEFAULT_INLAB = "07:45";

    public static final String INBODY_BAND_GOAL_DEFAULT = "10000";
    public static final String INBODY_BAND_ALARM_DEFAULT = "07:00";
    public static final String INBODY_BAND_WALK_DEFAULT_INTERVAL = "2";
    public static final String INBODY_BAND_WALK_DEFAULT_START_TIME = "13:30";
    public static final String INBODY_BAND_WALK_DEFAULT_EMD_TIME = "18:00";

    public static final int CODE_TIMER_REMIND_INLAB = 0;

    public static final int CODE_BREAKFAST = 11;
    public static final int CODE_LUNCH = 12;
    public static final int CODE_DINNER = 13;
    public static final int CODE_SNACK1 = 14;
    public static final int CODE_SNACK2 = 15;
    public static final int CODE_SNACK3 = 16;
    public static final int CODE_INLAB = 17;
    public static final int CODE_TIMER = 20;

    public static final int NOTIFICATION_ID_FOOD_ALARM = 101;
    public static final int NOTIFICATION_ID_INLAB_ALARM = 102;

    public static final String EQUIP_NAME_INBODY_BAND = "InBodyBand";
    public static final String EQUIP_NAME_INBODY_WATCH = "InBodyWatch";
    public static final String EQUIP_NAME_INLAB1 = "InLab";
    public static final String EQUIP_NAME_INLAB2 = "InLab2";
    public static final String EQUIP_NAME_INLAB3 = "InLab3";

    public static final int HOUR = 24;
    public static final int MIN = 60;

    public static final int REQUEST_CODE_EXIT = 3817;

    /**
     * While this is true, SetUnitWeight and SetUnitHeight default to kg and cm whatever the
     * locale, and ConvertWeight always formats its result to one decimal.
     */
    private static final boolean ISDEBUG = true;
    /**
     * Shows the shared indeterminate progress dialog with _msg, but only when none exists or the
     * previous one is no longer showing. A call while one is visible leaves that dialog and its
     * message unchanged. SetProgress runs after show because the dialog's message view exists only
     * once the dialog has been shown. Any exception is reported through noticeAlert instead of
     * being thrown.
     */
    public static void StartProgress(Context _obj, String _msg) {
        try {

            if (g_pd == null) {
                g_pd = ProgressDialog.show(_obj, "", _msg, true);

                SetProgress(g_pd);
            } else {
                if (!g_pd.isShowing()) {
                    g_pd = ProgressDialog.show(_obj, "", _msg, true);

                    SetProgress(g_pd);
                }
            }
        } catch (Exception e) {
            CommonFc.noticeAlert(_obj, e.toString());
        }
    }

    /**
     * Dismisses without clearing g_pd, so the next StartProgress sees a dialog that is not showing
     * and builds a new one. Exceptions from dismissing are swallowed.
     */
    public static void CancelProgress() {
        try {
            if (g_pd != null) {
                g_pd.dismiss();
            }
        } catch(Exception e) {

        }
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps do not close it; it stays
     * until loadingDialogClose. A loading dialog already showing is dismissed first, so the field
     * never holds a replaced dialog that is still on screen.
     */
    public static void loadingDialogOpen(Context _obj) {

        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = new CustomLoadingDialog(_obj);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * Only dismisses the dialog; the reference stays, and loadingDialogOpen replaces it on the
     * next open.
     */
    public static void loadingDialogClose() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Restyles the built-in message TextView to 15sp, centered, with 4px extra line spacing. It
     * must run after the dialog is shown, because before that findViewById returns null and the
     * first call on txt fails.
     */
    public static void SetProgress(ProgressDialog _progress) {
        TextView txt = (TextView) _progress.findViewById(android.R.id.message);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txt.setGravity(Gravity.CENTER_HORIZONTAL);
        txt.setLineSpacing(4, 1);
    }

    /**
     * Shows a one-button alert that back presses and outside taps cannot dismiss. The empty
     * listener is enough, because dialog buttons close the dialog after their listener runs.
     * SetAlert is applied after show for the same reason as SetProgress.
     */
    public static void noticeAlert(Context _obj, String _msg) {
        AlertDialog dialog = new AlertDialog.Builder(_obj).setCancelable(false).setMessage(_msg).setPositiveButton(R.string.alert_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create();

        dialog.show();

        SetAlert(dialog);
    }

    /**
     * Same as the two-argument form, with a title added.
     */
    public static void noticeAlert(Context _obj, String _title, String _msg) {
        AlertDialog dialog = new AlertDialog.Builder(_obj).setCancelable(false).setTitle(_title).setMessage(_msg).setPositiveButton(R.string.alert_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create();

        dialog.show();

        SetAlert(dialog);
    }

    /**
     * Sets 14sp text, centered, with an extra 30 pixels (not dp) of top padding.
     */
    public static void SetAlert(AlertDialog dialog) {
        TextView txt = (TextView) dialog.findViewById(android.R.id.message);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txt.setGravity(Gravity.CENTER_HORIZONTAL);
        txt.setLineSpacing(4, 1);
        txt.setPadding(0, 30, 0, 0);
    }

    /**
     * Accepts 2 to 4 digits, optionally followed by a dot and at most one digit, and
     * Pattern.matches needs the whole string to match. "65.5" and "120." pass, while "5" and
     * "65.55" fail.
     */
    public static boolean checkFormValid(String str) {
        boolean pattern = Pattern.matches("\\d{2,4}?(\\.([0-9]{0,1})?)?$",str);

        return str.length() > 0 && pattern;
    }

    /**
     * Counts days inclusively between two yyyy-MM-dd strings: equal dates give 1, an end one day
     * later gives 2, and an end before the begin gives 0 or less. Dividing by a day in
     * milliseconds and rounding absorbs days that are an hour shorter or longer across
     * daylight-saving changes. Unparsable input throws ParseException.
     */
    public static long diffOfDate(String begin, String end) throws Exception
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date beginDate = formatter.parse(begin);
        Date endDate = formatter.parse(end);

        long diff = endDate.getTime() - beginDate.getTime();
        long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0))+1;

        return diffDays;
    }

    /**
     * Turns a day count into a week-and-day label, counting weeks from 1 and days within the week
     * from 1 to 7. With W and D standing for _txtWeek and _txtDay, 5 gives "1W 5D", 7 gives "1W
     * 7D" and 15 gives "3W 1D". Counts below 1 give "-W -D".
     */
    public static String diffDateStr(int _date, String _txtWeek, String _txtDay) {
        String result = "";
        try {
            if(_date < 1) {
                result = "-" + _txtWeek + " " + "-" + _txtDay;
            } else if(_date < 7) {
                result = "1" + _txtWeek + " " + _date + _txtDay;
            } else {
                if(_date % 7 == 0) {
                    result = (_date / 7) + _txtWeek + " " + "7" + _txtDay;
                } else {
                    result = (_date / 7 + 1) + _txtWeek + " " + _date % 7 + _txtDay;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns today's local date as yyyy-MM-dd, the form diffOfDate parses.
     */
    public static String endDate()
    {
        Date today = new Date();
        SimpleDateFormat endDate = new SimpleDateFormat("yyyy-MM-dd");
        return endDate.format(today);
    }

    /**
     * Returns the same date with dots as separators.
     */
    public static String endDateDot()
    {
        Date today = new Date();
        SimpleDateFormat endDate = new SimpleDateFormat("yyyy.MM.dd");
        return endDate.format(today);
    }

    // 오늘 이면 TODAY, 아니면 요일 이름
    public static String todayChk(String _today, String _date)
    {
        // Returns "today" when the two strings are equal. Otherwise it returns a three-letter
        // lowercase weekday key for _date parsed as yyyy-MM-dd, and SetWeekLocal turns these keys
        // into localized labels. An unparsable date yields an empty string. The equality test
        // compares text, so both arguments need the same format.
        String result = "";

        if(_today.equals(_date)) {
            return "today";
        }

        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(_date);

            final Calendar c = Calendar.getInstance();
            c.setTime(d);

            int mDay =  c.get(Calendar.DAY_OF_WEEK);

            if (Calendar.MONDAY == mDay) {
                result = "mon";
            } else if (Calendar.TUESDAY == mDay) {
                result = "tue";
            } else if (Calendar.WEDNESDAY == mDay) {
                result = "wed";
            } else if (Calendar.THURSDAY == mDay) {
                result = "thu";
            } else if (Calendar.FRIDAY == mDay) {
                result = "fri";
            } else if (Calendar.SATURDAY == mDay) {
                result = "sat";
            } else if (Calendar.SUNDAY == mDay) {
                result = "sun";
            }
        } catch(Exception e) {
        }

        return result;
    }

    /**
     * Compares yyyyMMdd strings as calendar dates. A parse failure also returns 0.
     */
    public static int dateCompare(String _startDate, String _endDate) {
        int result = 0; // 0: 같음, -1:  시작날자 < 종료날자, 1: 시작날자 > 종료날자
        //SimpleDateFormat 자체에서 가능한 패턴이다. String으로 되어 있는 날자를 Date포맷형식으로 변경하다.

        SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMdd");
        Date to = null;
        Date from = null;


        try {
            from = transFormat.parse(_startDate);
            to = transFormat.parse(_endDate);

            int compare = from.compareTo(to);
            if(compare > 0) {
                result = 1;
            } else if(compare < 0) {
                result = -1;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Month is zero-based as in Calendar, so 0 is January. Hour and smaller fields keep their
     * current values.
     */
    public static void setCalendar(Calendar cal,int year, int month, int day)
    {
        cal.set(year,month,day);
    }

    /**
     * Wraps every occurrence of _strReplace in a colored font tag for HTML display. The empty
     * check matters, because replacing an empty string would insert the tag between every
     * character.
     */
    public static String txtPointReplace(String _txt, String _strReplace) {
        String result = _txt;
        if(_strReplace.length() > 0) {
            result = result.replace(_strReplace, "<font color='#74B71B'>" + _strReplace + "</font>");
        }

        return result;
    }

    /**
     * Maps meal codes B, N, D and S to the breakfast, lunch, dinner and snack strings. Any other
     * code, null included, gives an empty string.
     */
    public static String getFoodType(Context _obj, String _type) {
        String result = "";
        if("B".equals(_type)) {
            result = _obj.getString(R.string.food_breakfast);
        } else if("N".equals(_type)) {
            result = _obj.getString(R.string.food_lunch);
        } else if("D".equals(_type)) {
            result = _obj.getString(R.string.food_dinner);
        } else if("S".equals(_type)) {
            result = _obj.getString(R.string.food_snack);
        }

        return result;
    }

    /**
     * Strips everything except digits and dots, so "12.5kg" gives "12.5". Every dot is kept, so
     * "1.2.3" stays as it is.
     */
    public static String numberChk(String _num, String _strUnit) {
        return _num.replaceAll("[^0-9.]","");
    }

    /**
     * Rounds half up to pos decimals by adding half a unit of the last place and truncating. For
     * 3.14159 with pos 2, adding 0.005 gives 3.14659, scaling by 100 and truncating gives 314, and
     * dividing gives 3.14. Zero returns 0 directly, and the int cast limits the scaled value to
     * int range.
     */
    public static double NumberRound(double _data, int pos) {
        double factor = 0.5;
        for(int i = 0; i < pos; i++) {
            factor *= 0.1;
        }

        double floatToIntFactor = 1;
        for(int i = 0; i < pos; i++) {
            floatToIntFactor *= 10.0;
        }

        return _data != 0 ? (double)((int)((_data + factor) * floatToIntFactor)) / floatToIntFactor : 0;
    }

    /**
     * Parses an integer string and inserts a grouping separator every three digits, so "1234567"
     * gives "1,234,567". The separator follows the default locale. Non-integer text throws
     * NumberFormatException.
     */
    public static String replaceComma(String _data) {
        int tempInt = Integer.parseInt(_data);
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(tempInt);
    }

    /**
     * Reformats a yyyyMMddHHmmss timestamp as yy.MM.dd, dropping the time. Returns null when
     * parsing fails.
     */
    public static String StringToDate(String _time) {
        Date date = null;
        String strResult = null;

        SimpleDateFormat sdf_src = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat  sdf_dest = new SimpleDateFormat("yy.MM.dd");

        try {
            date = sdf_src.parse( _time );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            strResult = sdf_dest.format( date );
        }

        return strResult;
    }


    /**
     * Converts dp to pixels using the screen density, rounding to the nearest pixel: 10dp at
     * density 1.5 gives 15.5 before the cast, so 15. A null context returns -1.
     */
    public static int dpiToPixel(Context mContext, int DPIvalue){

        if(mContext == null){
            return -1;
        }else{

            final float scale = mContext.getResources().getDisplayMetrics().density;
            int pixels = (int) (DPIvalue * scale + 0.5f);
            return pixels;
        }
    }

    /**
     * Inverse of dpiToPixel but truncating: 16px at density 1.5 is 10.67, so 10. A null context
     * returns -1.
     */
    public static int pixelToDpi(Context mContext, int pixels){

        if(mContext == null){
            return -1;
        }else{

            int DIPvalue = 0;
            final float scale = mContext.getResources().getDisplayMetrics().density;
            DIPvalue = (int) (pixels / scale);
            return DIPvalue;
        }
    }

    /**
     * Writes d as a whole part plus the closest fraction with a denominator up to MAXDEN, trying
     * denominators from 2 upward and stopping at an exact match. For 2.75 with MAXDEN 4,
     * denominator 2 is off by 0.25, 3 by about 0.083 and 4 exactly, giving "2 3/4". When no
     * denominator beats the bare fractional error, only the whole part is written. Trim drops the
     * leading space when the whole part is 0, so 0.5 gives "1/2" and 0 gives an empty string.
     */
    public static String toFraction(double d, int MAXDEN) {
        StringBuilder sb = new StringBuilder();

        if(d < 0) {
            sb.append('-');
            d = -d;
        }

        long whole = (long) d;

        if(whole != 0) {
            sb.append(whole);
        }

        d = d - whole;

        double error = Math.abs(d);

        int bestDen = 1;

        for(int den = 2; den <= MAXDEN; den++) {
            long num = Math.round(d * den);

            double err = Math.abs(d - ((double) num) / ((double) den));

            if(err < error) {
                error = err;

                bestDen = den;

                if(err == 0.0D) {
                    break;
                }
            }
        }

        if(bestDen > 1) {
            sb.append(' ').append(Math.round(d * bestDen)).append('/').append(bestDen);
        }

        return sb.toString().trim();
    }

    /**
     * Turns a weekday key from todayChk into a parenthesized label from resources. Any other key,
     * including "today" and the empty string, gives the today label. When the stored language is
     * vi, it returns an empty string.
     */
    public static String SetWeekLocal(Context _con, String _week) {
        String result = "";

        if("vi".equals(NemoPreferManager.getLanguage(_con))) {
            result = "";
        } else {
            if("mon".equals(_week)) {
                result = "(" + _con.getString(R.string.mon) + ")";
            } else if("tue".equals(_week)) {
                result = "(" + _con.getString(R.string.tue) + ")";
            } else if("wed".equals(_week)) {
                result = "(" + _con.getString(R.string.wed) + ")";
            } else if("thu".equals(_week)) {
                result = "(" + _con.getString(R.string.thu) + ")";
            } else if("fri".equals(_week)) {
                result = "(" + _con.getString(R.string.fri) + ")";
            } else if("sat".equals(_week)) {
                result = "(" + _con.getString(R.string.sat) + ")";
            } else if("sun".equals(_week)) {
                result = "(" + _con.getString(R.string.sun) + ")";
            } else {
                result = "(" + _con.getString(R.string.today) + ")";
            }
        }

        return result;
    }

    /**
     * Picks the app language and applies it to this context's resources. A stored preference wins;
     * otherwise the system locale decides and the choice is stored for later calls. The
     * Configuration from getConfiguration is changed in place and passed to updateConfiguration. A
     * stored value with no branch below, such as my, is still returned while the resources get
     * Locale.US. A null context returns "en" without touching anything.
     */
    public static String SetResources(Context _con) {
        if (_con == null) {
            return "en";
        }

        String strLanguage =  null;

        Locale systemLocale = _con.getResources().getConfiguration().locale;
        String country = systemLocale.getDisplayCountry();
        String strCountry = systemLocale.getCountry();
        String strLang = systemLocale.getLanguage();

        Configuration config = null;
        Resources resources = null;

        if(NemoPreferManager.getLanguage(_con) != null && !NemoPreferManager.getLanguage(_con).isEmpty()) {
            strLanguage = NemoPreferManager.getLanguage(_con);
        } else {
            config = _con.getResources().getConfiguration();
            // The order of these checks matters. Language "zh" is caught here for any country
            // but Taiwan, so Chinese in Taiwan, or any language there, reaches the Taiwan branch.
            if ( ( "cn".equals( strLang ) || "zh".equals( strLang ) ) && !"TW".equals( strCountry ) || "CN".equals( strCountry ) ) {
                // Because && binds tighter than ||, country CN gives cn whatever the language.
                strLanguage = "cn";
            } else if ( "tw".equals( strLang )  || "tw".equals( strCountry ) || "TW".equals( strCountry ) ) {

                strLanguage = "tw";
            } else if("en".equals(strLang) || "AU".equals(strCountry) || "US".equals(strCountry) ||"GB".equals(strCountry)){
                strLanguage = "en";
            }else if("in".equals(strLang) || "id".equals(strLang) ||"ID".equals(strCountry) ||"in".equals(strCountry)){
                // Indonesian may arrive as language in or id, or only as country ID; all of these
                // map to in.
                strLanguage = "in";
            }else if("ms".equals(strLang) || "MY".equals(strCountry) ){
                strLanguage = "ms";
            }else if("th".equals(strLang) ||"TH".equals(strCountry) ){
                strLanguage = "th";
            }else if("vi".equals(strLang) ||"VN".equals(strCountry) ){
                strLanguage = "vi";
            }
            else {
                // Any locale not matched above falls back to en.
                strLanguage = "en";
            }

            // Storing the derived code sends the next call down the preference branch, so a later
            // system language change does not alter the result while the preference is set.
            NemoPreferManager.setLanguage(_con,strLanguage);
        }

        // Each code maps to a locale. vi, in, th and ms are built from the language alone, with no
        // country.
        if ( "kr".equals( strLanguage ) ) {
            resources = _con.getResources();
            config = resources.getConfiguration();
            config.locale = Locale.KOREA;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if ( "cn".equals( strLanguage ) ) {
            resources = _con.getResources();
            config = resources.getConfiguration();
            config.locale = Locale.CHINESE;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if ( "tw".equals( strLanguage ) ) {
            resources = _con.getResources();
            config = resources.getConfiguration();
            config.locale = Locale.TAIWAN;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if ( "en".equals( strLanguage) ) {
            resources = _con.getResources();
            config = resources.getConfiguration();
            config.locale = Locale.US;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if ( "vi".equals( strLanguage ) ) {
            resources = _con.getResources();
            config = resources.getConfiguration();
            config.locale = new Locale("vi");
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }    else if ( "in".equals( strLanguage ) ) {
            resources = _con.getResources();
            config = resources.getConfiguration();
            config.locale = new Locale("in");
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }else if ( "th".equals( strLanguage ) ) {
            resources = _con.getResources();
            config = resources.getConfiguration();
            config.locale = new Locale("th");
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }else if ( "ms".equals( strLanguage ) ) {
            resources = _con.getResources();
            config = resources.getConfiguration();
            config.locale = new Locale("ms");
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        else {
            resources = _con.getResources();
            config = resources.getConfiguration();
            config.locale = Locale.US;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }

        return strLanguage;
    }

    public static Locale GetLocale(Context _con) {
        return _con.getResources().getConfiguration().locale;
    }

    /**
     * Returns the stored weight unit. On first use it picks lb for exactly Locale.US and kg
     * otherwise. The result is written back on every call, so the default chosen here sticks for
     * ConvertWeight.
     */
    public static String SetUnitWeight(Context _con) {
        String result = NemoPreferManager.getUnitWeight(_con);

        if(result == null || result.isEmpty()) {
            Locale systemLocale = _con.getResources().getConfiguration().locale;

            if(systemLocale.equals(Locale.US)) {
                result = "lb";
            } else {
                result = "kg";
            }

            if(ISDEBUG)
                result = "kg";
        }

        NemoPreferManager.setUnitWeight(_con, result);

        return result;
    }

    /**
     * Applies the same rule for height, choosing inch for Locale.US and cm otherwise.
     */
    public static String SetUnitHeight(Context _con) {
        String result = NemoPreferManager.getUnitHeight(_con);

        if(result == null || result.isEmpty()) {
            Locale systemLocale = _con.getResources().getConfiguration().locale;

            if(systemLocale.equals(Locale.US)) {
                result = "inch";
            } else {
                result = "cm";
            }

            if(ISDEBUG)
                result = "cm";
        }

        NemoPreferManager.setUnitHeight(_con, result);

        return result;
    }

    /**
     * Input is kilograms as text. With stored unit lb it becomes pounds rounded to one decimal: 70
     * × 10 × 2.204623 is 1543.24, which rounds to 1543 and divides by 10 to give 154.3.
     * Non-numeric input throws NumberFormatException.
     */
    public static String ConvertWeight(Context _con, String _weight) {
        String result = _weight;

        DecimalFormat decia = new DecimalFormat("0.0");
        String unitWeight = NemoPreferManager.getUnitWeight(_con);

        if (unitWeight != null && "lb".equals(unitWeight)) {
            result = String.valueOf((float)Math.round(Float.parseFloat(result) * 10 * 2.204623f)/10);
        }

        // The 0.0 pattern uses the default locale's decimal separator, which can be a comma. The
        // replace below restores a dot so the value parses again.
        if(ISDEBUG)
            result = decia.format(Double.parseDouble(result));

        try {
            result = result.replace(",", ".");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 154.3 / 2.204623 is 69.99, formatted as 70.0. String.format uses the default locale, hence
     * the comma replacement.
     */
    public static String ConvertLbToKg(Context _con, String _weight) {
        String result = _weight;

        result = String.valueOf(String.format("%.1f", Float.parseFloat(result) / 2.204623f).replace(',', '.'));

        try {
            result = result.replace(",", ".");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 70 × 2.204623 is 154.32, formatted as 154.3.
     */
    public static String ConvertKgToLb(Context _con, String _weight) {
        String result = _weight;

        result = String.valueOf(String.format("%.1f", Float.parseFloat(result) * 2.204623f).replace(',', '.'));

        try {
            result = result.replace(",", ".");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * With stored unit inch, turns centimetres into feet and inches: 170 cm is 66.93 in, which is
     * 5 feet and 6.929 inches rounded to 6.9, giving 5'6.9". When the remainder rounds up to 12.0
     * the feet are carried instead, giving for example 6'0.0. Heights of 12 inches or less, and
     * any other unit, return the input unchanged.
     */
    public static String ConvertHeight(Context _con, String height) {
        String result = height;
        String unitHeight = NemoPreferManager.getUnitHeight(_con);

        if (unitHeight != null && "inch".equals(unitHeight)) {
            float in = Float.parseFloat(result) * 0.39370078f; // Inch

            if (in > 12) {
                if ((float) (Math.round((in % 12) * 10)) / 10 == 12) {
                    result = String.valueOf((int) ((in / 12) + 1)) + "'" + "0.0";
                } else {
                    result = String.valueOf((int) (in / 12)) + "'" + String.valueOf((float) (Math.round((in % 12) * 10)) / 10) + "\"";
                }
            }
        }

        return result;
    }

    /**
     * Adds feet × 304.8 mm and inches × 25.4 mm, then divides by 10 for centimetres without
     * rounding. 5 ft 7 in is 1524 + 177.8 = 1701.8 mm, or 170.18 cm, and float precision can add
     * trailing digits.
     */
    public static String ConvertInchToCmRaw(Context _con, String _feet, String _inch) {
        String result = "";
        result = String.valueOf(((Float.parseFloat(_feet) * 304.8f) + (Float.parseFloat(_inch) * 25.4f)) / 10.0f).replace(',', '.');
        return result;
    }

    /**
     * Formats the same sum to one decimal, so 5 ft 7 in gives 170.2. The comma replacement undoes
     * locale-specific decimal commas.
     */
    public static String ConvertInchToCm(Context _con, String _feet, String _inch) {
        String result = "";
        result = String.valueOf(String.format("%.1f", ((Float.parseFloat(_feet) * 304.8f) + (Float.parseFloat(_inch) * 25.4f)) / 10.0f).replace(',', '.'));
        return result;
    }

    /**
     * Converts inches alone, so 10 in gives 25.4.
     */
    public static String ConvertInchToCm(Context _con, String _inch) {
        String result = "";
        result = String.valueOf(String.format("%.1f", Float.parseFloat(_inch) * 25.4f / 10.0f).replace(',', '.'));
        return result;
    }

    /**
     * Uses the same feet-and-inches layout as ConvertHeight for a value already in inches. 12
     * inches or less gives an empty string.
     */
    public static String ConvertInchToFeetInch(Context _con, String _inch) {
        String result = "";
        float _fInch = Float.parseFloat(_inch);

        if (_fInch > 12) {
            if ((float) (Math.round((_fInch % 12) * 10)) / 10 == 12) {
                result = String.valueOf((int) ((_fInch / 12) + 1)) + "'" + "0.0";
            } else {
                result = String.valueOf((int) (_fInch / 12)) + "'" + String.valueOf((float) (Math.round((_fInch % 12) * 10)) / 10) + "\"";
            }
        }

        return result;
    }

    /**
     * Unlike ConvertHeight, this converts without checking the stored unit. 12 inches or less
     * returns the centimetre text unchanged.
     */
    public static String ConvertCmToInch(Context _con, String _cm) {
        String result = _cm;
        float in = Float.parseFloat(result) * 0.39370078f; // Inch

        if (in > 12) {
            if ((float) (Math.round((in % 12) * 10)) / 10 == 12) {
                result = String.valueOf((int) ((in / 12) + 1)) + "'" + "0.0";
            } else {
                result = String.valueOf((int) (in / 12)) + "'" + String.valueOf((float) (Math.round((in % 12) * 10)) / 10) + "\"";
            }
        }

        return result;
    }

    /**
     * _before is the hour text to validate, and a value outside 0–23 resets the field to
     * _afterTime. Once the field has lost focus, a single digit is zero-padded, so 7 becomes 07.
     * Non-numeric _before throws before either step, so nothing changes.
     */
    public static void checkHour(EditText _editText, String _before, String _afterTime){
        try {
            int hour = Integer.parseInt(_before);
            if (hour < 0 || hour > 23) {
                _editText.setText(_afterTime);
            }
            if (!_editText.isFocused() && _editText.getText().length() == 1) {
                _editText.setText("0" + _editText.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checks for minutes, with the range 0–59.
     */
    public static void checkMin(EditText _editText, String _before, String _afterTime){
        try {
            int min = Integer.parseInt(_before);
            if (min < 0 || min > 59) {
                _editText.setText(_afterTime);
            }
            if (!_editText.isFocused() && _editText.getText().length() == 1) {
                _editText.setText("0" + _editText.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds _adjust minutes and wraps around the day: 23:58 plus 5 gives 00:03, and 00:02 minus 5
     * borrows an hour to reach 23:57. Only one hour is borrowed, so negative steps are expected to
     * be at most 60 minutes, while positive steps carry any number of hours. Both fields are
     * written back zero-padded to two digits. Empty or non-numeric fields throw
     * NumberFormatException.
     */
    public static void adjustTimeValue(EditText _hour, EditText _min, int _adjust){
        int hour = Integer.parseInt(_hour.getText().toString());
        int min = Integer.parseInt(_min.getText().toString());
        min += _adjust;
        if(min < 0){
            hour -= 1;
            min += 60;
        }else{
            hour += min / 60;
            min = min % 60;
        }
        if(hour < 0){
            hour = 23;
        }else{
            hour = hour % 24;
        }

        String hourString = "" + hour;
        String minString = "" + min;
        if(hour < 10){
            hourString = "0" + hourString;
        }
        if(min < 10){
            minString = "0" + minString;
        }
        _hour.setText(hourString);
        _min.setText(minString);
    }

    // 00:00 wraps to 23:55; the time is never moved below _startTime:00
    public static void adjustTimeValue(EditText _hour, EditText _min, int _adjust, int _startTime){
        // At exactly the start hour, a minute at or below the step size snaps to :00 instead of
        // moving into the previous hour, so 06:03 with start 6 and step -5 gives 06:00. The
        // absolute value makes this check the same for either sign of _adjust. Anything else falls
        // through to the plain adjustment.
        int hour = Integer.parseInt(_hour.getText().toString());
        int min = Integer.parseInt(_min.getText().toString());
        int adjust = Math.abs(_adjust);

        if(hour == 0 && min == 0){
            _hour.setText("23");
            _min.setText("55");
            return;
        }

        if(hour < _startTime){
            _hour.setText(_startTime + "");
            _min.setText("00");
            return;
        }

        if(hour == _startTime){
            if(min <= adjust) {
                _min.setText("00");
                return;
            }
        }

        adjustTimeValue(_hour, _min, _adjust);
    }

    /**
     * Fills the hour and minute fields from an "HH:mm" string. A null or colon-less _time fails in
     * split or indexing and the default is used instead, so _defaultTime must itself contain a
     * colon.
     */
    public static void setTime(EditText _hour, EditText _min, String _time, String _defaultTime) {
        try {
            String hour_minute[] = _time.split(":");
            _hour.setText(hour_minute[0]);
            _min.setText(hour_minute[1]);
        } catch (Exception e) {
            String hour_minute[] = _defaultTime.split(":");
            _hour.setText(hour_minute[0]);
            _min.setText(hour_minute[1]);
        }
    }

    /**
     * An empty field becomes 00 first, so the padding check below never sees an empty field. A
     * single digit such as 5 becomes 05.
     */
    public static void initTime(EditText _editText) {
        if (_editText.getText().toString().isEmpty()) {
            _editText.setText("00");
        }

        if (_editText.getText().toString().length() == 1) {
            _editText.setText("0" + _editText.getText().toString());
        }
    }

    /**
     * Adds _num to the field value and clamps it, using _minMax as a ceiling for positive steps
     * and a floor for negative ones. With limit 10, 9 plus 1 gives 10, and a further plus 1 stays
     * at 10. Non-numeric text counts as 0, and a step of 0 applies no clamp.
     */
    public static void SetNumberWithMinMax(EditText _editText, int _num, int _minMax) {
        int cnt;
        try {
            cnt = Integer.parseInt(_editText.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();

            cnt = 0;
        }

        cnt += _num;

        if(_num > 0 && cnt > _minMax) {
            cnt = _minMax;
        } else if(_num < 0 && cnt < _minMax) {
            cnt = _minMax;
        }

        _editText.setText(String.valueOf(cnt));
    }

    /**
     * Shows _getTime only when it parses as an int, keeping its original text such as 07.
     * Otherwise, including null or empty, it shows _time.
     */
    public static void SetNumberDefaultValue(EditText _editText, String _getTime, String _time) {
        String defaultValue = _time;

        if (_getTime != null && !_getTime.isEmpty()) {
            try {
                Integer.parseInt(_getTime);

                defaultValue = _getTime;

                _editText.setText(defaultValue);
            } catch (Exception e) {
                _editText.setText(defaultValue);
            }
        } else {
            _editText.setText(defaultValue);
        }
    }

    /**
     * Formats the date as yyyy-MM-dd HH:mm:ss in local time. ConvertDateFromString parses the same
     * pattern back and returns null on failure.
     */
    public static String ConvertStringFromDateTime(java.util.Date _date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String result = sdf.format(_date).toString();

        return result;
    }

    public static java.util.Date ConvertDateFromString(String _time) {
        java.util.Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Returns the current time; the Calendar step yields the same instant as new Date().
     */
    public static java.util.Date getCurrentDate()
    {
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.setTimeInMillis(System.currentTimeMillis());
        java.util.Date mDate = myCalendar.getTime();

        return mDate;
    }

    /**
     * Counts the whole days by which startDate lies after endDate, returning 0 when it is on or
     * before it. Both Calendars passed in are changed: their times are reset and endDate is moved
     * forward. Setting endDate one second past midnight, with milliseconds left as they were,
     * makes equal days compare as not after, so the loop stops on the start day. A start three
     * days after the end gives 3.
     */
    public static int HowDaysDifferent(Calendar startDate, Calendar endDate) {
        int diffDays = 0;

        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH), 0, 0, 1);

        while(startDate.after(endDate)) {
            endDate.add(Calendar.DAY_OF_MONTH, 1);
            ++diffDays;
        }

        return diffDays;
    }

    /**
     * Does the same count on fresh Calendars, so the Dates passed in are not changed. The loop
     * steps one day at a time, so its cost grows with the gap.
     */
    public static int HowDaysDifferent(java.util.Date _before, java.util.Date _after) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        startDate.setTime(_before);
        endDate.setTime(_after);

        int diffDays = 0;

        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH), 0, 0, 1);

        while(startDate.after(endDate)) {
            endDate.add(Calendar.DAY_OF_MONTH, 1);
            ++diffDays;
        }

        return diffDays;
    }

    /**
     * Loads string resource id. When the stored device type is InBodyBand or InBodyWatch, it
     * replaces the InLab name in that text with the device's name; other types return the text as
     * it is.
     */
    public static String replaceEquip(Context _con, int id) {
        String result = _con.getString(id);

        String equipLab = NemoPreferManager.getInBodyType(_con);

        if(equipLab != null && EQUIP_NAME_INBODY_BAND.equals(equipLab)) {
            result = result.replace(_con.getString(R.string.inLab), _con.getString(R.string.inBodyBand));
        } else if(equipLab != null && EQUIP_NAME_INBODY_WATCH.equals(equipLab)) {
            result = result.replace(_con.getString(R.string.inLab), _con.getString(R.string.inbody_Watch));
        }

        return result;
    }

    /**
     * Starts from SDK_INT and overwrites it with the parsed SDK string. If parsing fails, SDK_INT
     * is kept.
     */
    public static int getAPILevel() {
        int sdkVersion = Build.VERSION.SDK_INT;
        try
        {
            sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sdkVersion;
    }


    /**
     * Unparsable text counts as 0. The value then passes from text to float to int.
     */
    public static String getSimplePositiveNumber(String _number) {
        float fNum = 0;
        try {
            fNum = Float.parseFloat(_number);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getSimplePositiveNumber(fNum);
    }
    /**
     * The int cast truncates toward zero, so 12.9 gives 12.
     */
    public static String getSimplePositiveNumber(float _fltNum) {
        int intNum = (int)_fltNum;

        return getSimplePositiveNumber(intNum);
    }

    /**
     * Values above 100000 show as truncated thousands with a k, so 123456 gives 123k, while 100000
     * itself prints in full.
     */
    public static String getSimplePositiveNumber(int _intNum) {
        if (100000 < _intNum){
            return (_intNum / 1000) + "k";
        } else{
            return _intNum + "";
        }
    }

    /**
     * Returns true when the stored InLab setting is non-empty. Otherwise it starts the equipment
     * settings activity by class name in a new task, which a non-activity context needs, and
     * returns false.
     */
    public static boolean isSettingDevice(Context mContext) {
        boolean isSetting = false;

        if (!NemoPreferManager.getUseInLab(mContext).isEmpty())
            isSetting = true;

        if (!isSetting) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(mContext.getPackageName(), "jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentMainActivity"));
            mContext.startActivity(intent);
        }

        return isSetting;
    }

    /**
     * Turns the class's dotted name into a slash-separated path, so a.b.C gives a/b/C. It then
     * logs the path with a marker prefix through the varargs overload.
     */
    public static void log(Class<?> msg) {
        String strName = msg.getName();

        int cnt = strName.split("\\.").length;
        String strFinalMsg = "";

        for(int i = 0; i < cnt; i++) {
            strFinalMsg += strName.split("\\.")[i];

            if(i < cnt-1) {
                strFinalMsg += "/";
            }
        }

        log("--------------------------------> " + strFinalMsg);
    }

    /**
     * Logs each argument at debug level under one tag. Strings are split into 4000-character
     * pieces because logcat truncates long entries, and an empty string logs nothing. Integer,
     * Float, Double and Boolean values are logged as they are, a Class goes to the class overload,
     * and other types, null included, are skipped.
     */
    public static void log(Object... msg) {
        for(Object str: msg) {
            if(str instanceof String) {
                try {
                    String strMsg = (String)str;

                    while (strMsg.length() > 0) {
                        if (strMsg.length() > 4000) {
                            Log.d(">>>", "" + strMsg.substring(0, 4000));
                            strMsg = strMsg.substring(4000);
                        } else {
                            Log.d(">>>", "" + strMsg);
                            strMsg = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(str instanceof Integer) {
                try {
                    Integer nMsg = (Integer)str;

                    Log.d(">>>", "" + nMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(str instanceof Float) {
                try {
                    Float fMsg = (Float) str;

                    Log.d(">>>", "" + fMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(str instanceof Double) {
                try {
                    Double dMsg = (Double) str;

                    Log.d(">>>", "" + dMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(str instanceof Boolean) {
                try {
                    Boolean bMsg = (Boolean) str;

                    Log.d(">>>", "" + bMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(str instanceof Class) {
                log((Class)str);
            }
        }
    }

    /**
     * Null or empty input gives 0; otherwise grouping commas are removed, so 1,234 gives 1234.
     */
    public static String getZero(String value) {
        if (value == null) return "0";
        if (value.equals("")) return "0";
        else return value.replaceAll(",", "");
    }

    /**
     * Returns the value for k as text. defValue is returned instead when the key is missing, holds
     * JSON null (which getString reads as the text null), or holds an empty string. A value of
     * another type, such as a number, comes back as its text.
     */
    public static String getJsonValue(JSONObject json, String k, String defValue) {
        String strResult = defValue;

        if (defValue == null) {
            strResult = "";
        }

        try {
            if(json.has(k)) {
                strResult = json.getString(k);
            } else {
                strResult = defValue;
            }

            if(strResult.equals("null")) {
                strResult = defValue;
            }

            if(strResult.equals(""))
                strResult = defValue;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strResult;
    }

    /**
     * An empty key is looked up as the key 0. A missing key or a value that does not convert to
     * int gives defValue.
     */
    public static int getJsonValue(JSONObject json, String k, int defValue) {
        int iResult = defValue;

        if(k.equals("")) k = "0";

        try {
            if(json.has(k)) {
                iResult = json.getInt(k);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iResult;
    }

    /**
     * The value is read as a double and narrowed to float. A missing or unconvertible value gives
     * defValue.
     */
    public static float getJsonValue(JSONObject json, String k, float defValue) {
        double fResult = defValue;

        try {
            if(json.has(k)) {
                fResult = json.getDouble(k);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (float)fResult;
    }

    /**
     * A missing or non-boolean value gives defValue.
     */
    public static boolean getJsonValue(JSONObject json, String k, boolean defValue) {
        boolean bResult = defValue;

        try {
            if(json.has(k)) {
                bResult = json.getBoolean(k);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * 1 kcal is 4.184 kJ, so 100 kcal gives 418.4, rounded to 418.
     */
    public static int calcKcalToKjSimple(double _cal) {
        return (int)Math.round(_cal * 4.184);
    }

    /**
     * Uses a hardware layer from KitKat on and a software layer below it. JavaScript is enabled
     * while file access and zoom are off, and pages always come from the network because the cache
     * is bypassed.
     */
    public static void setWebviewSetting(WebView _web) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            _web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            _web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        _web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //스크롤바 옵션

        _web.getSettings().setJavaScriptEnabled(true); //자바스크립트 사용 허용
        _web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // JS 에서 새창 여는것 허용
        _web.getSettings().setAllowFileAccess(false); // 파일 접근 허용 여부
        _web.getSettings().setLoadWithOverviewMode(false); // 메타태그 적용 여부
        _web.getSettings().setUseWideViewPort(false); // 와이드 페이지 적용 여부
        _web.getSettings().setSupportMultipleWindows(false);   //멀티페이지 지원유무
        _web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);	//LOAD_NO_CACHE: 로컬 캐시 사용 안 함, 네트워크에서만 받아옴
        _web.getSettings().setDomStorageEnabled(true);  //로컬캐시
        _web.getSettings().setSupportZoom(false);
        _web.getSettings().setBlockNetworkImage(false);
        _web.getSettings().setLoadsImagesAutomatically(true);
        _web.getSettings().setAllowContentAccess(true);
        _web.getSettings().setAppCacheEnabled(false);

    }
}
