/*
 * Shows the list of sleep events recorded for one day and lets the user step one day back or
 * forward. The selected day lives in calDay and is mirrored in the Year, Month and Day fields,
 * which the request and the labels read. Each step moves calDay, copies the new date into
 * SleepActivity's static fields, redraws the date header and asks the server for that day's
 * "Detail" data. The reply arrives on the main looper and is parsed as a JSON array into
 * SleepDetailData rows, which go to a new SleepDetailDataAdapter. todayChk then restores the
 * paging buttons.
 */
package jalveno.sleep.ui.sleepdetail;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.utils.ClsLog;
import jalveno.bodykey.R;
import jalveno.sleep.main.SleepActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepDetailActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    private String m_strUID;

    /**
     * Starts at the current moment; onCreate sets it to the requested day and SetDate(int) moves
     * it, keeping the time of day it was created with.
     */
    private Calendar calDay = Calendar.getInstance();
    int Year = calDay.get(Calendar.YEAR);
    /**
     * Calendar months run 0 to 11, so one is added here and Month holds 1 to 12; calDay.set later
     * subtracts it back.
     */
    int Month = calDay.get(Calendar.MONTH) + 1;
    int Day = calDay.get(Calendar.DATE);

    ListView listView;
    ArrayList<SleepDetailData> Items;
    LayoutInflater inflater;
    SleepDetailDataAdapter Adapter;

    /**
     * Inflated once in Initialize and reused; GetSleepDataSuccess detaches it before each refill
     * and reattaches it for entries whose Result is "0".
     */
    View footer;
    ImageButton btnNext;
    ImageButton btnPrev;

    private TextView txt_date;
    private TextView txt_week;
    private TextView txt_year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.sleep_detail_activity);

        ((TextView) findViewById(R.id.tv_common_ui_header_title)).setText(R.string.sleepDetail);
        ((ImageView) findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Each extra falls back to today's value, so a launch with no extras shows today.
        Year = intent.getIntExtra("nYear", calDay.get(Calendar.YEAR));
        Month = intent.getIntExtra("nMonth", calDay.get(Calendar.MONTH) + 1);
        Day = intent.getIntExtra("nDay", calDay.get(Calendar.DATE));

        // Month - 1 converts back to Calendar's zero-based month, e.g. nMonth 3 becomes index 2.
        calDay.set(Year, Month - 1, Day);

        mContext = this;
        m_strUID = NemoPreferManager.getMyUID(this);

        // Initialize must run first because SetDate writes to the text views it looks up, and
        // GetSleepData sends the Year, Month and Day set just above.
        Initialize();
        SetDate();
        GetSleepData();

        try
        {
            // Activity tracking event
            ClsLog.sendActivityTrackEvent(getClass().getSimpleName().trim());
        }catch (Exception eventException)
        {
            // A failing tracking call is logged and ignored so the screen still opens.
            Log.d("","Exception");
        }
    }

    private void Initialize()
    {
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // Starts selected; todayChk sets its real state once the first reply has been handled.
        btnNext.setSelected(true);

        btnPrev = findViewById(R.id.btn_prev);
        btnPrev.setOnClickListener(this);

        inflater = getLayoutInflater();
        footer = inflater.inflate(R.layout.sleep_detail_footer,(ViewGroup)findViewById(R.id.header));

        txt_date = (TextView)findViewById(R.id.txt_date);
        txt_week = (TextView)findViewById(R.id.txt_week);
        txt_year = (TextView)findViewById(R.id.txt_year);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation pair applies to this closing screen; the
        // header back button and btnBackHome both come through here.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btnBackHome:
            {
                finish();
                break;
            }
            case R.id.btn_prev:
            {
                // Both buttons stay dimmed and unclickable while a request is pending. todayChk
                // restores them once the reply has been handled, whether it succeeded or failed.
                btnPrev.setClickable(false);
                btnPrev.setAlpha(0.5f);
                btnNext.setClickable(false);
                btnNext.setAlpha(0.5f);
                // calDay.add rolls across month and year edges, so stepping back from the first
                // day of a month lands on the previous month's last day.
                SetDate(-1);
                GetSleepData();
                break;
            }
            case R.id.btn_next:
            {
                btnPrev.setClickable(false);
                btnPrev.setAlpha(0.5f);
                btnNext.setClickable(false);
                btnNext.setAlpha(0.5f);
                // Forward paging is limited only through btnNext's state, which todayChk sets
                // after each reply.
                SetDate(1);
                GetSleepData();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Moves the selected day by amount days, refreshes the fields from calDay and redraws the
     * header through SetDate().
     */
    private void SetDate(int amount)
    {
        calDay.add(Calendar.DATE, amount);
        Year = calDay.get(Calendar.YEAR);
        Month = calDay.get(Calendar.MONTH) + 1;
        Day = calDay.get(Calendar.DATE);

        // Copies the new date into SleepActivity's static fields so they hold the same day as this
        // screen.
        SleepActivity.Year = Year;
        SleepActivity.Month = Month;
        SleepActivity.Day = Day;

        SetDate();
    }

    /**
     * Fills the date, week and year labels from both calDay and the Year, Month and Day fields, so
     * those must agree before it runs.
     */
    private void SetDate()
    {
        String sbDate;
        String sbWeek;
        String sbYear;

        // The pattern comes from a string resource; Locale.US fixes the language of any month or
        // day names it contains.
        SimpleDateFormat dayFormat = new SimpleDateFormat(getString(R.string.sleepDate), Locale.US);
        sbDate = dayFormat.format(calDay.getTime());

        // The selected day is written as yyyy-MM-dd, e.g. Month 3 and Day 7 become "03" and "07",
        // and compared with CommonFc.endDate() by CommonFc.todayChk; SetWeekLocal turns that
        // result into the week label.
        sbWeek = CommonFc.SetWeekLocal(this, CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)));
        // %4d pads with spaces, not zeros, so a Year of 987 would become " 987".
        sbYear = String.format("%4d", Year);

        txt_date.setText(sbDate);
        txt_week.setText(sbWeek);
        txt_year.setText(sbYear);

        // Replaces the text set on txt_date above with the same date followed by the day-of-week
        // name from Util.
        txt_date.setText(sbDate + " " + Util.getDayofWeek(mContext, Year, Month, Day));
    }

    /**
     * Splits minutes into hours and minutes using unit words from string resources: 135 gives 2
     * hours then " 15" minutes, 45 gives only "45" with the minutes word and no leading space, and
     * 120 still ends with a zero-minute part.
     */
    private String SetTimesFromMins(int min)
    {
        String StringHr, StringMin;

        StringHr = mContext.getString(R.string.sleepHours);
        StringMin = mContext.getString(R.string.sleepMins);

        StringBuffer time = new StringBuffer();

        int Hour = min / 60;
        min = min % 60;

        if(Hour != 0)
        {
            time.append(String.format("%d" + StringHr, Hour));
        }

        if(time.toString().isEmpty())
        {
            time.append(String.format("%d" + StringMin, min));
        }
        else
        {
            time.append(String.format(" %d" + StringMin, min));
        }

        return time.toString();
    }

    /**
     * Opens the loading dialog, then requests the sleep detail for the selected day; the dialog is
     * closed only in the reply handler.
     */
    private void GetSleepData()
    {
        CommonFc.loadingDialogOpen(this);

        // 파라미터를 포함한 JSONObject 구성
        JSONObject val = new JSONObject();

        try {
            // uid
            val.putOpt("uid", m_strUID);

            // date
            val.putOpt("date", String.format("%4d%02d%02d", Year, Month, Day));

            // type
            val.putOpt("type", "Detail");

        } catch (JSONException e1) {

            e1.printStackTrace();
        }

        // The handler is bound to the main looper, so handleMessage runs on the UI thread and may
        // touch views directly.
        InbodyMainUrl.GetSleepData(new Handler(Looper.getMainLooper()) {

            @SuppressWarnings("unused")
            @Override
            public void handleMessage(Message msg) {

                // Closed first so the dialog goes away on success and failure alike.
                CommonFc.loadingDialogClose();

                // 서버 응답값을 반환받는 InbodyResponseCode 객체
                InbodyResponseCode inbodyResponseCode = (InbodyResponseCode) msg.obj;

                if (inbodyResponseCode.isSuccess()) {

                    // 서버 응답값이 있을 경우
                    try {
                        // On success the payload is a StringBuilder holding JSON array text.
                        StringBuilder sb = (StringBuilder) inbodyResponseCode.getData();
                        OnScreenLog.log((Activity) mContext, "responese = " + sb.toString());

                        JSONArray response = new JSONArray(sb.toString());
                        GetSleepDataSuccess(response);

                    } catch (JSONException je) {

                        // JSONArray로 변환하지 못하는 경우
                        je.printStackTrace();
                    }

                } else {

                    // 서버로부터 응답이 없을 경우
                    OnScreenLog.log((Activity) mContext, "responese = " + inbodyResponseCode.getErrorMsg());
                    // A failed request still runs todayChk so the paging buttons dimmed by onClick
                    // become usable again.
                    todayChk();
                }
            }

        }, val);
    }

    /**
     * Rebuilds the row list from scratch for each reply and installs a new adapter; entries whose
     * Result is "0" add no item and only attach the footer. A null array shows a network error
     * toast instead, and todayChk runs at the end on both paths.
     */
    private void GetSleepDataSuccess(JSONArray val)
    {
        String sSn = "0";
        String sEvtType = "0";
        String sDuration = "0";
        String sDurTime = "0";

        if(val != null) {

            try {

                // Each reply gets a new list, so the new adapter never sees rows from the previous
                // day.
                Items = new ArrayList<>();

                listView = null;
                listView = (ListView) findViewById(R.id.listView);

                // Detached first so the footer is shown only when this reply contains a Result "0"
                // entry.
                listView.removeFooterView(footer);

                if (val.length() > 0) {

                    for (int i = 0; i < val.length(); i++) {

                        JSONObject data = val.getJSONObject(i);

                        String strResult = data.getString("Result");

                        if(strResult.equals("0")) {

                            listView.addFooterView(footer);
                            continue;
                        }
                        else {

                            sSn = data.getString("SN");
                            sEvtType = data.getString("EventType");
                            sDuration = data.getString("EventDuration");
                            sDurTime = data.getString("EventDurationTime");
                        }

                        // Each entry with a Result other than "0" gives one SleepDetailData
                        // holding SN, EventType, EventDuration and EventDurationTime as strings.
                        Items.add(new SleepDetailData(sSn, sEvtType, sDuration, sDurTime));
                    }
                }
                // The adapter keeps this same list object, so rows it deletes also disappear from
                // Items.
                Adapter = new SleepDetailDataAdapter(mContext, R.layout.sleep_detail_item, Items);
                listView.setAdapter(Adapter);

            } catch (Exception jsonE) {

                // JSONObject로 변환하지 못하는 경우
                jsonE.printStackTrace();
            }

        }
        else {

            Toast.makeText(mContext , (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        }

        todayChk();
    }

    /**
     * Re-enables btnPrev unconditionally, then enables btnNext unless CommonFc.diffOfDate between
     * CommonFc.endDate() and the selected yyyy-MM-dd date is exactly 1, in which case btnNext is
     * selected, unclickable and dimmed.
     */
    private void todayChk() {

        btnPrev.setClickable(true);
        btnPrev.setAlpha(1.0f);

        try {

            String selDate = String.format("%4d-%02d-%02d", Year, Month, Day);
            long diff_date = CommonFc.diffOfDate(CommonFc.endDate(), selDate);

            if (diff_date == 1) {
                btnNext.setSelected(true);
                btnNext.setClickable(false);
                btnNext.setAlpha(0.5f);
            } else {
                btnNext.setSelected(false);
                btnNext.setClickable(true);
                btnNext.setAlpha(1.0f);
            }
        }
        catch (Exception e) {

            e.printStackTrace();
        }
    }
}
