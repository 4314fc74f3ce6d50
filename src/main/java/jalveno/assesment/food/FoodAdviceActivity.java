/*
 * Base screen for week-by-week advice views. Subclasses supply view setup, init and the data
 * request, while this class tracks the selected date, steps it back or forward, and toggles the
 * week buttons and the list versus message panels. onCreate runs onCreateAbs and then init, and
 * each onResume calls reqAdviceDetail, so data reloads whenever the screen returns. The selected
 * week is read from tvMainBarWeek's text and matched against Util.getWeeks, so that view must be
 * assigned before the navigation methods run. SN and adviceId are static, shared by all instances
 * and cleared through setSN(null) in goBack.
 */
package jalveno.assesment.food;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class FoodAdviceActivity extends FoodBaseActivity {
    /**
     * Because this field is static, a value set for one screen is still seen by the next instance;
     * setSN also overwrites adviceId with the same value.
     */
    private static String SN;
    private static String adviceId;
    protected BaseAdapter advicesAdapter;
    protected View llSetAdvice, advicesView, advicesMsg;
    protected ImageButton prevWeekBtn, nextWeekBtn;
    protected TextView txt_year, tvMainBarWeek, tabExercise;
    protected LinearLayout advicesViewOuter;
    private String selectYYYYMMDD, myUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        CommonFc.SetResources(this);

        onCreateAbs();
        init();
        try {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("","Exception");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reqAdviceDetail();
    }

    protected abstract void onCreateAbs();

    protected abstract void init();

    protected abstract void reqAdviceDetail();

    public String getUid() {
        if(null!=this.myUid ) {
            return this.myUid;
        } else {
            // The preference lookup is cached on first use, but a null result is not cached, so
            // the lookup repeats on the next call.
            return this.myUid = NemoPreferManager.getMyUID(this);
        }
    }

    public static String getSN() {
        return SN;
    }

    public static void setSN(String sN) {
        SN = sN;
        setAdviceId(sN);
    }

    public static void setAdviceId(String adviceId) {
        FoodAdviceActivity.adviceId = adviceId;
    }

    public String getAdviceId() {
        // A missing id defaults to "-1", and that default is also stored back into the static
        // field.
        if (adviceId == null) {
            adviceId = "-1";
        }
        return adviceId;
    }

    protected String getTodayWeek() {
        return Util.getTodayWeek(this);
    }

    protected String getTodayYYYY() {
        return Util.getTodayYYYY();
    }

    protected String getTodayMM() {
        return Util.getTodayMM();
    }

    protected String getTodayDD() {
        return Util.getTodayDD();
    }

    protected String getTodayYYYYMMDD() {
        return Util.getTodayYYYYMMDD();
    }

    protected String setSelectYYYYMMDD(String yyyymmdd, int i) {
        this.selectYYYYMMDD = Util.getSelectYYYYMMDD(yyyymmdd, i);
        return this.selectYYYYMMDD;
    }
    protected String getSelectYYYYMMDD() {
        // Falls back to today lazily when nothing has been selected yet.
        if (null != this.selectYYYYMMDD) {
            return this.selectYYYYMMDD;
        } else {
            this.selectYYYYMMDD = getTodayYYYYMMDD();
            return this.selectYYYYMMDD;
        }
    }
    protected String getSelectWeek(String selectYYYYMMDD) {
        return Util.getSelectWeek(this, selectYYYYMMDD);
    }

    protected ArrayList<String> getWeeks() {
        return Util.getWeeks(this);
    }

    public String getSelectedWeek() {
        ArrayList<String> weeks = getWeeks();
        // Appending "" turns the CharSequence into a String, which must then match a getWeeks
        // entry exactly. No match yields the "Week Err" marker.
        String selectWeek = tvMainBarWeek.getText() + "";
        for (String week : weeks) {
            if (week.equals(selectWeek)) {
                return week;
            }
        }
        return "Week Err";
    }

    protected void showAdviceMsg() {
        if (null != advicesView) {
            advicesView.setVisibility(View.GONE);
        }
        if (null != advicesMsg) {
            advicesMsg.setVisibility(View.VISIBLE);
        }
        if (null != llSetAdvice) {
            llSetAdvice.setVisibility(View.VISIBLE);
        }
    }

    protected void showAdviceList() {
        if (null != advicesView) {
            advicesView.setVisibility(View.VISIBLE);
        }
        if (null != advicesMsg) {
            advicesMsg.setVisibility(View.GONE);
        }
        if (null != llSetAdvice) {
            llSetAdvice.setVisibility(View.GONE);
        }
    }

    public void progressStart() {
        CommonFc.loadingDialogOpen(this);
    }

    public void progressStop() {
        CommonFc.loadingDialogClose();
    }

    protected String getANextWeek() {
        return getAWeek(1);
    }

    protected String getAPrevWeek() {
        return getAWeek(-1);
    }

    /**
     * Finds the selected week's index and returns the entry move steps away. Stepping past either
     * end throws IndexOutOfBoundsException, which the catch clamps. For example, with seven weeks
     * and the last one selected, move 1 returns index 6 again. "Week Err" comes back when the
     * selected week is not in the list.
     */
    protected String getAWeek(int move) {
        String selectWeek = getSelectedWeek();
        ArrayList<String> weekList = getWeeks();
        for (int i = 0; i < weekList.size(); i++) {
            if (weekList.get(i).equals(selectWeek)) {
                try {
                    return weekList.get(i + move);
                } catch (Exception e) {
                    // Out of range: clamp to the first or last week
                    if (move < 0) {
                        return weekList.get(0);
                    } else if (move > 0) {
                        return weekList.get(weekList.size() - 1);
                    }
                }
            }
        }
        return "Week Err";
    }

    protected boolean isSunday(String selectWeek) {
        // When the selection is the first entry, the back button is disabled. Any other week
        // enables both buttons, so this call also restores a back button that was greyed out
        // earlier.
        if (getWeeks().get(0).equals(selectWeek)) {
            btnDisable(prevWeekBtn);
            btnEnable(nextWeekBtn);
            return true;
        } else {
            btnEnable(nextWeekBtn);
            btnEnable(prevWeekBtn);
            return false;
        }
    }

    protected boolean isSaturday(String selectWeek) {
        // Mirrors isSunday for the last entry and the forward button.
        if (getWeeks().get(getWeeks().size() - 1).equals(selectWeek)) {
            btnDisable(nextWeekBtn);
            btnEnable(prevWeekBtn);
            return true;
        } else {
            btnEnable(prevWeekBtn);
            btnEnable(nextWeekBtn);
            return false;
        }
    }

    /**
     * Enabled buttons are clickable, unselected and opaque; btnDisable makes them unclickable,
     * selected and half transparent. Both return silently for a null view.
     */
    protected void btnEnable(View v) {
        if (null == v) return;
        v.setClickable(true);
        v.setSelected(false);
        v.setAlpha(Float.valueOf(1));
    }

    protected void btnDisable(View v) {
        if (null == v) return;
        v.setClickable(false);
        v.setSelected(true);
        v.setAlpha(Float.valueOf(0.5f));
    }

    /**
     * 공통 Button Event
     */
    public void goBack(View v) {
        super.finish();
        // Clears the shared SN and adviceId after finishing, so the next advice screen starts
        // without an id.
        setSN(null);
    }

    public void weekPrev(View v) {
        // Steps the date back first and then checks the resulting week. If it landed on the first
        // week, the step is undone and no request is sent; otherwise the new date is loaded. The
        // final isSunday call reapplies the button states for the week text now shown.
        setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
        if (isSunday(getSelectedWeek())) {
            setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
        } else {
            reqAdviceDetail();
        }
        isSunday(getSelectedWeek());
    }

    public void weekNext(View v) {
        // Dates are compared as yyyyMMdd integers. The step is refused when today is less than the
        // selection plus one, which means the selection is already today or later.
        if (Integer.parseInt(getTodayYYYYMMDD()) < (Integer.parseInt(getSelectYYYYMMDD()) + 1)) {
            return;
        } else {
            setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
            if (isSaturday(getSelectedWeek())) {
                setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
            } else {
                reqAdviceDetail();
            }
            isSaturday(getSelectedWeek());
        }

    }

    /**
     * Computes a week boundary from today. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
     * so adding num - dayWeek days lands on this week's Sunday when num is 1 and on its Saturday
     * when num is 7. For a Wednesday (4) with isPlus false, that adds -3 days. With isPlus, dates
     * up to that Saturday pass; otherwise dates from that Sunday on pass.
     */
    public boolean isValidDate(String selectDate, boolean isPlus) {
        int num = 1;
        if (isPlus) num = 7;
        SimpleDateFormat dateForm = new SimpleDateFormat("yyyyMMdd");
        Date time = null;
        try {
            time = dateForm.parse(getTodayYYYYMMDD());
        } catch (Exception e) {
        }
        Calendar CalendarDate = Calendar.getInstance(Locale.KOREA);
        CalendarDate.setTime(time);
        int dayWeek = CalendarDate.get(Calendar.DAY_OF_WEEK);
        CalendarDate.add(Calendar.DATE, num - dayWeek);
        String retTime = dateForm.format(CalendarDate.getTime());
        int selectDateInt = Integer.parseInt(selectDate);
        int retTimeInt = Integer.parseInt(retTime);
        if (isPlus) {
            if (selectDateInt > retTimeInt) {
                return false;
            } else {
                return true;
            }
        } else {
            if (selectDateInt < retTimeInt) {
                return false;
            } else {
                return true;
            }
        }
    }
}
