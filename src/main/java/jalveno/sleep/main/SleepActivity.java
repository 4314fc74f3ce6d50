/*
 * Shows a user's sleep for a chosen day, week or month. The day view has minutes and ratios for
 * sleep, awake and non-sleep time plus a 24-hour radial chart; the week and month views show an
 * average duration and ratio. The chosen date lives in the static Year/Month/Day fields and in
 * three Calendar cursors, and m_strScreenState (DAY, WEEK or MONTH) decides which cursor the
 * arrows move and which date GetSleepData sends. GetSleepData fetches the summary and
 * GetSleepDataDetail fetches the chart; each answer arrives on a main-looper Handler and is drawn
 * by setSleepDataToScreen or drawSleepData. For today's day view the answer is cached in
 * OfflineSleepPrefer, and the next visit reuses it until a device sync marks it stale through
 * callSleepData.
 */
package jalveno.sleep.main;

import jalveno.base.BodykeyBaseActivity;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DateFomat;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.offline.OfflineSleepPrefer;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.sleep.ui.sleepdescription.SleepDescriptionActivity;
import jalveno.sleep.ui.sleepdetail.SleepDetailActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click handler serves the day arrows, the popup arrows, the week/month/day switches and the
 * popup background, and it dispatches on the view id.
 */
public class SleepActivity extends BodykeyBaseActivity implements View.OnClickListener {

    /**
     * Filled by setSleepDataToScreen. The ...Time and ...Ratio views belong to the day view, while
     * tvAverage and tvRatio belong to the week and month views.
     */
    TextView tvDeepTime, tvShallowTime, tvAwakeTime, tvTotalTime
            , tvAverage, tvRatio
            , tvDeepRatio, tvShallowRatio, tvAwakeRatio, tvTotalRatio
            , tvConnectInBody;
    private TextView tvDatePopup, tvWeekPopup;

    /**
     * btnPrev/btnNext move the day view and the Popup pair move the week or month popup. A
     * disabled arrow is shown with alpha 0.5 and, for the next arrows, the selected state.
     */
    ImageButton btnPrev, btnNext, btnPrevPopup, btnNextPopup;
    Button btnSetDay, btnSetWeek, btnSetDayPopup, btnSetWeekPopup, btnSetMonth, btnSetMonthPopup;
    private ImageView iv_connect;
    private LinearLayout layoutBlock;
    private TextView layoutDesc;
    private Context mContext;
    LinearLayout layoutPopup, layoutPopupTop, layoutPopupBottom;
    ImageView imgGraph;

    ScrollView scrollView;

    private String inLabType, m_strUID;

    private ImageView ivSleepDescIconImage;
    private TextView tvSleepDescIconText;
    private RelativeLayout rlSleepDescIconOuter;

    /**
     * Day currently shown in the day view, with Month one-based (1-12). Because these fields are
     * static, the language makes them shared across instances; onCreate overwrites them from the
     * launching Intent and setDate moves them.
     */
    public static int Year = Calendar.getInstance().get(Calendar.YEAR);
    /** 현재 월 */
    public static int Month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    /** 현재 일 */
    public static int Day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    /**
     * Filled by setWeekDay: arrWeek holds seven HTML day labels from Sunday to Saturday, and
     * arrWeekDay holds the matching day-of-month numbers.
     */
    private String[] arrWeek;
    private int[] arrWeekDay;
    private TextView txt_year, txt_week, txt_date, txt_day;

    /**
     * DAY, WEEK and MONTH are the values of m_strScreenState and are also sent as the request
     * "type". DETAIL is used only as the type of the chart request.
     */
    private final String DAY = "Day", WEEK = "Week", MONTH = "Month", DETAIL = "Detail";
    /**
     * calDay follows the day view and calWeek and calMonth are the popup cursors. calToday is
     * taken when the instance is created and serves as the upper bound that keeps the next arrows
     * from moving past the present.
     */
    private Calendar calDay = Calendar.getInstance();
    private Calendar calWeek = Calendar.getInstance();
    private Calendar calMonth = Calendar.getInstance();
    private Calendar calToday = Calendar.getInstance();
    /**
     * Every screen starts in the day view, so the first requests in onResume are day requests.
     */
    private String m_strScreenState = DAY;
    private String today;

    /** 슬립 메인 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        // Paired with the end animations in finish(), so entering and leaving use matching
        // transitions.
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.sleep_activity);
        TextView titleTv = (TextView)findViewById(R.id.tv_common_ui_header_title);
        titleTv.setText(R.string.sleep);
        ImageView btnBack = (ImageView)findViewById(R.id.btn_common_ui_header_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SleepActivity.this.finish();
            }
        });

        // Stored before Initialize and onResume, because the description click listener,
        // SetDisplayDate and the response handlers all read mContext.
        mContext = this;
        /** --------------------------------------
         * 인랩 종류 설정*/
        inLabType = NemoPreferManager.getInLabType(this);

        /** --------------------------------------
         * 사용자 UID 설정*/
        m_strUID = NemoPreferManager.getMyUID(this);

        /** --------------------------------------
         * 초기실행이 시작된다*/
        Initialize();

        /** --------------------------------------
         * 메인 화면에서 넘어온 날짜 값 setting */
        Intent intent = getIntent();
        // The "Month" extra is read as zero-based and stored one-based. For example, an extra of 2
        // becomes Month 3 (March); without the extra, the current month index plus one is used.
        Year = intent.getIntExtra("Year", calDay.get(Calendar.YEAR));
        Month = intent.getIntExtra("Month", calDay.get(Calendar.MONTH)) + 1;
        Day = intent.getIntExtra("Day", calDay.get(Calendar.DAY_OF_MONTH));

        /** --------------------------------------
         * 데일리 윅 만스 */
        CommonFc.setCalendar(calDay, Year, Month - 1, Day);
        CommonFc.setCalendar(calWeek, Year, Month - 1, Day);
        CommonFc.setCalendar(calMonth, Year, Month - 1, Day);

        //화면 진입에 대한 로그 기록을 추가한다.
        try {
            // Any failure while sending the screen-entry tracking event is only logged, so the
            // screen still opens.
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        }catch(Exception e){
            Log.d("", "Exception");
        }
    }

    /**
     * Runs on every return to the screen, so the date label, the summary and the chart are
     * refreshed each time, either from the server or from today's cache. The watch receiver is
     * registered only when the stored device type is "InBodyWatch".
     */
    @Override
    protected void onResume() {
        /** 년, 월, 일 표시 설정*/
        SetDisplayDate();

        /** 사용자 수면 정보 서버에서 가져오기 */
        GetSleepData();

        /** 사용자 일간 수면 패턴 정보 서버에서 가져오기 */
        GetSleepDataDetail();

        if (NemoPreferManager.getInBodyType(getBaseContext()).equals("InBodyWatch")) {
            //Watch 연동손목시계
            /** 연동손목시계 리시버등록(데이터동기화) */
            SetRegisterWatch();
        }
        super.onResume();
    }

    /** 슬립 미터그래프 위젯 등록 */
    private void Initialize() {

        // Looks up every view the other methods use, so it must run after setContentView and
        // before onResume touches these fields.
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvDeepTime = (TextView) findViewById(R.id.tvDeepTime);
        tvDeepRatio = (TextView) findViewById(R.id.tvDeepRatio);
        tvShallowTime = (TextView) findViewById(R.id.tvShallowTime);
        tvShallowRatio = (TextView) findViewById(R.id.tvShallowRatio);
        tvAwakeTime = (TextView) findViewById(R.id.tvAwakeTime);
        tvAwakeRatio = (TextView) findViewById(R.id.tvAwakeRatio);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
        tvTotalRatio = (TextView) findViewById(R.id.tvTotalRatio);
        tvAverage = (TextView) findViewById(R.id.tvAverage);
        tvRatio = (TextView) findViewById(R.id.tvRatio);
        btnPrev = (ImageButton) findViewById(R.id.btn_prev);
        // Only the two day arrows are registered here. The layoutPopupTop and layoutPopupBottom
        // areas are registered below and close the popup back to the day view.
        btnPrev.setOnClickListener(this);
        btnNext = (ImageButton) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // The next arrow starts with its disabled look; todayChk sets its real state once the
        // first summary response arrives.
        btnNext.setSelected(true);
        btnPrevPopup = (ImageButton) findViewById(R.id.btnPrevPopup);
        btnNextPopup = (ImageButton) findViewById(R.id.btnNextPopup);
        btnNextPopup.setSelected(true);
        btnSetDay = (Button) findViewById(R.id.btnSetDay);
        btnSetDay.setSelected(true);
        btnSetWeek = (Button) findViewById(R.id.btnSetWeek);
        btnSetMonth = (Button) findViewById(R.id.btnSetMonth);
        btnSetDayPopup = (Button) findViewById(R.id.btnSetDayPopup);
        btnSetWeekPopup = (Button) findViewById(R.id.btnSetWeekPopup);
        btnSetMonthPopup = (Button) findViewById(R.id.btnSetMonthPopup);
        layoutPopup = (LinearLayout) findViewById(R.id.layoutPopup);
        layoutPopupTop = (LinearLayout) findViewById(R.id.layoutPopupTop);
        layoutPopupTop.setOnClickListener(this);
        layoutPopupBottom = (LinearLayout) findViewById(R.id.layoutPopupBottom);
        layoutPopupBottom.setOnClickListener(this);
        imgGraph = (ImageView) findViewById(R.id.imgGraph);

        iv_connect = (ImageView) findViewById(R.id.iv_connect);		//연동장비데이터동기화

        String inBodyType = NemoPreferManager.getInBodyType(getBaseContext());

        // A band, an empty type or a null type shows the band sync icon, and a watch shows the
        // watch icon. Any other type keeps the image from the layout.
        if("InBodyBand".equals(inBodyType) || "".equals(inBodyType) || inBodyType == null){
            iv_connect.setImageResource(R.drawable.btn_add_quick_band);
        }
        if("InBodyWatch".equals(inBodyType)){
            iv_connect.setImageResource(R.drawable.btn_add_quick_watch);
        }

        rlSleepDescIconOuter = (RelativeLayout) findViewById(R.id.sleep_desc_icon_outer);
        ivSleepDescIconImage = (ImageView) findViewById(R.id.btnResult);
        tvSleepDescIconText = (TextView) findViewById(R.id.sleep_desc_icon_text);

        layoutBlock = (LinearLayout) findViewById(R.id.layoutBlock);

        tvConnectInBody = (TextView) findViewById(R.id.tvConnectInBody);
        // Needs tvConnectInBody, so it is called only after that view has been looked up.
        setConnectDeviceText();

        /** --------------------------------------
         * 가이드 description화면 보기 */
        layoutDesc = (TextView) findViewById(R.id.layoutDesc);
        // Opens the sleep guide screen; mContext here is the activity itself.
        layoutDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SleepDescriptionActivity.class);
                startActivity(intent);
            }
        });

        /** 날짜 표시 */
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_year = (TextView) findViewById(R.id.txt_year);
        txt_week = (TextView) findViewById(R.id.txt_week);
        txt_day = (TextView) findViewById(R.id.txt_day);
        tvDatePopup = (TextView) findViewById(R.id.tvDatePopup);
        tvWeekPopup = (TextView) findViewById(R.id.tvWeekPopup);
    }

    // 연동 장비 연결 관련 텍스트 세팅
    private void setConnectDeviceText () {
        // With an empty device type the layout's own text stays. "InBodyBand" gets the band
        // connection text, and every other non-empty type, watch included, gets the InLab button
        // text.
        String inbodyType = NemoPreferManager.getInBodyType(this);
        if(!inbodyType.isEmpty()) {
            // 연동 장비의 종류에 따라 Text 를 변경한다.
            String connectDeviceMsg = "";
            if(inbodyType.equals("InBodyBand")) {
                // 인바디밴드
                connectDeviceMsg = (String) getText(R.string.inBodyConnection);
            } else {
                // 인랩
                connectDeviceMsg = getString(R.string.homeConnectInLabBtn);
            }
            tvConnectInBody.setText(connectDeviceMsg);

        }
    }

    @Override
    public void finish() {
        // Every finish, including the header back button, plays the end animations that mirror the
        // start animations set in onCreate.
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onClick(View v) {

        // All arrow branches grey out their buttons before starting a request, so repeated taps
        // cannot queue overlapping moves. todayChk re-enables them when the summary answer comes
        // back.
        switch (v.getId()) {
            case R.id.btnBackHome:
                finish();
                break;
            case R.id.btn_prev:
            case R.id.btnPrevPopup:
                // In the day view, setDate moves calDay and the static date, and then the chart is
                // fetched. The summary request after the if/else covers the ratios.
                if (m_strScreenState.equals(DAY)) {
                    btnPrev.setClickable(false);
                    btnNext.setClickable(false);
                    btnPrev.setAlpha(0.5f);
                    btnNext.setAlpha(0.5f);
                    //Day
                    setDate(-1);
                    /** 사용자 일간 수면 패턴 정보 서버에서 가져오기 */
                    GetSleepDataDetail();
                } else if (m_strScreenState.equals(WEEK)) {
                    btnPrevPopup.setClickable(false);
                    btnNextPopup.setClickable(false);
                    btnPrevPopup.setAlpha(0.5f);
                    btnNextPopup.setAlpha(0.5f);
                    //Week
                    calWeek.add(Calendar.DATE, (calWeek.get(Calendar.DAY_OF_WEEK)) * -1);
                    SetDisplayWeek();
                } else {
                    btnPrevPopup.setClickable(false);
                    btnNextPopup.setClickable(false);
                    btnPrevPopup.setAlpha(0.5f);
                    btnNextPopup.setAlpha(0.5f);
                    //Month
                    calMonth.add(Calendar.DATE, calMonth.get(Calendar.DATE) * -1);
                    SetDisplayMonth();
                }
                // Runs for all three views, so every prev move refetches the summary for the
                // cursor that was just moved.
                GetSleepData();
                break;

            case R.id.btn_next:
            case R.id.btnNextPopup:
                if (m_strScreenState.equals(DAY)) {
                    btnPrev.setClickable(false);
                    btnNext.setClickable(false);
                    btnPrev.setAlpha(0.5f);
                    btnNext.setAlpha(0.5f);
                    //Day
                    setDate(+1);
                    /** 사용자 일간 수면 패턴 정보 서버에서 가져오기 */
                    GetSleepDataDetail();
                } else if (m_strScreenState.equals(WEEK)) {
                    btnPrevPopup.setClickable(false);
                    btnNextPopup.setClickable(false);
                    btnPrevPopup.setAlpha(0.5f);
                    btnNextPopup.setAlpha(0.5f);
                    //Week
                    calWeek.add(Calendar.DAY_OF_MONTH, 7);
                    SetDisplayWeek();
                } else {
                    btnPrevPopup.setClickable(false);
                    btnNextPopup.setClickable(false);
                    btnPrevPopup.setAlpha(0.5f);
                    btnNextPopup.setAlpha(0.5f);
                    //Month
                    calMonth.add(Calendar.DATE, 1);
                    SetDisplayMonth();
                }
                GetSleepData();
                break;

            case R.id.layoutDeepSleep:
            case R.id.layoutShallowSleep:
            case R.id.layoutAwake:
                break;

            case R.id.layoutTotal:
                goSleepDetail();
                break;
            case R.id.btnSetDayPopup:
            case R.id.layoutPopupTop:
            case R.id.layoutPopupBottom:
                // Tapping around the popup returns to the day view. calDay was never changed by
                // the popup, so the day shown before opening it is fetched again.
                m_strScreenState = DAY;
                GetSleepData();
                layoutPopup.setVisibility(View.GONE);
                break;

            case R.id.btnSetWeekPopup:
            case R.id.btnSetWeek:
                // Tapping Week again while already in the week view is ignored; otherwise the week
                // cursor starts from the day view's date and the scroll position resets.
                if (m_strScreenState.equals(WEEK)) {
                    return;
                }
                scrollView.setScrollY(0);
                calWeek.setTime(calDay.getTime());
                btnSetWeekPopup.setSelected(true);
                btnSetMonthPopup.setSelected(false);
                m_strScreenState = WEEK;
                SetDisplayWeek();
                GetSleepData();
                layoutPopup.setVisibility(View.VISIBLE);
                break;

            case R.id.btnSetMonthPopup:
            case R.id.btnSetMonth:
                if (m_strScreenState.equals(MONTH)) {
                    return;
                }
                scrollView.setScrollY(0);
                // A month opened from the day view starts at calDay, and one opened from the week
                // popup starts at calWeek, so the month shown contains the date last viewed.
                if (m_strScreenState.equals(DAY))
                    calMonth.setTime(calDay.getTime());
                else
                    calMonth.setTime(calWeek.getTime());
                btnSetWeekPopup.setSelected(false);
                btnSetMonthPopup.setSelected(true);
                m_strScreenState = MONTH;
                SetDisplayMonth();
                GetSleepData();
                layoutPopup.setVisibility(View.VISIBLE);
                break;

        }
    }

    private void goSleepDetail() {
        // Passes the day view's static date with a one-based month as nMonth, not the week or
        // month cursors.
        Intent intent = new Intent(SleepActivity.this, SleepDetailActivity.class);
        intent.putExtra("nYear", Year);
        intent.putExtra("nMonth", Month);
        intent.putExtra("nDay", Day);
        SleepActivity.this.startActivity(intent);
    }

    /**
     * 날짜를 이동하고 화면 표시를 갱신한다
     **/
    private void setDate(int _nDays) {

        // Calendar.add rolls over month and year. For example, March 1 with -1 becomes February 28
        // (or 29), and Month becomes 2.
        calDay.add(Calendar.DATE, _nDays);

        Year = calDay.get(Calendar.YEAR);
        Month = calDay.get(Calendar.MONTH) + 1;
        Day = calDay.get(Calendar.DAY_OF_MONTH);

        SetDisplayDate();
    }

    private void SetDisplayDate() {
        // Builds "yyyyMMdd" from the one-based static fields, for example 2024, 3, 5 gives
        // "20240305", and parses it into the Date to format.
        String strInputDay = String.format("%04d%02d%02d", Year, Month, Day);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");
        Calendar tempCal = Calendar.getInstance();
        tempCal.set(Year, Month, Day);
        Date dateformatStr = tempCal.getTime();

        try {
            dateformatStr = dateFormat2.parse(strInputDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String strLang = NemoPreferManager.getLanguage(mContext);
        Locale locale = new Locale(strLang);
        // The pattern comes from DateFomat and the locale from the user's stored language, so
        // month and weekday names follow the app language rather than the device's.
        SimpleDateFormat formatter = new SimpleDateFormat(DateFomat.getSleepMainDateFormat(mContext), locale);
        String strDate = formatter.format(dateformatStr);
        // The week label is made by CommonFc.todayChk from CommonFc.endDate() and the selected day
        // as "yyyy-MM-dd", and is then localised by SetWeekLocal.
        String strWeek = CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day));
        strWeek = CommonFc.SetWeekLocal(this, strWeek);
        txt_date.setText(strDate);
        txt_week.setText(strWeek);
        txt_year.setText(String.format("%4d", Year));
        txt_day.setVisibility(View.VISIBLE);
        // txt_day is made visible here on every call and filled by Util.getDayofWeek from the
        // one-based date.
        txt_day.setText(Util.getDayofWeek(mContext, Year, Month, Day));

    }

    private void SetDisplayWeek() {

        // The popup text is formatted from calWeek before the adjustment below, so it shows the
        // cursor as it was after the arrow or switch moved it.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat(DateFomat.getSleepMainWeekDateFormat(mContext), Locale.US);
        String strDate = dateFormat2.format(calWeek.getTime());
        tvDatePopup.setText(strDate);
        // The "#WEEK#" placeholder in the string resource is replaced by the week-of-month number
        // of calWeek.
        tvWeekPopup.setText(getString(R.string.exercisePopupWeek).replace("#WEEK#", String.valueOf(calWeek.get(Calendar.WEEK_OF_MONTH))));
        //이번 주 시작일 이전이면 btnNextPopup 활성화, 아니면 비활성화

        Calendar calSetMonDay = Calendar.getInstance();
        // calToday moved back by (DAY_OF_WEEK - 1) days and set to 00:00:00 gives the Sunday that
        // starts the current week. For example, a Thursday (DAY_OF_WEEK 5) moves back 4 days.
        calSetMonDay.setTime(calToday.getTime());
        calSetMonDay.add(calToday.DATE, (calToday.get(calToday.DAY_OF_WEEK) - 1) * -1);
        calSetMonDay.set(calSetMonDay.get(Calendar.YEAR), calSetMonDay.get(Calendar.MONTH), calSetMonDay.get(Calendar.DATE), 0, 0, 0);

        // A cursor in an earlier week is moved forward to that week's Saturday, and the next arrow
        // is enabled. The first branch adds 7 - DAY_OF_WEEK days, for example Tuesday (3) plus 4
        // days gives Saturday.
        if (calWeek.before(calSetMonDay)) {
            calWeek.add(calWeek.DATE, 7 - calWeek.get(calWeek.DAY_OF_WEEK));
            btnNextPopup.setClickable(true);
            btnNextPopup.setSelected(false);
            btnNextPopup.setAlpha(1.0F);
        } else {
            // A cursor in the current week or later is clamped to today, and the next arrow is
            // disabled so the user cannot move into future weeks.
            calWeek.setTime(calToday.getTime());
            btnNextPopup.setClickable(false);
            btnNextPopup.setSelected(true);
            btnNextPopup.setAlpha(0.5f);
        }

    }

    private void SetDisplayMonth() {

        // Like SetDisplayWeek, but the week-of-month line is cleared and the bound is the first
        // day of the current month.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat(DateFomat.getSleepMainMonthDateFormat(mContext), Locale.US);
        String strDate = dateFormat2.format(calMonth.getTime());
        tvDatePopup.setText(strDate);
        tvWeekPopup.setText("");
        //이번 달 1일 이전이면 btnNextPopup 활성화, 아니면 비활성화
        Calendar calSetFirstDay = Calendar.getInstance();
        calSetFirstDay.setTime(calToday.getTime());
        // calToday moved back by (DATE - 1) days and then set to day 1 at 00:00:00 gives the start
        // of the current month.
        calSetFirstDay.add(calToday.DATE, (calToday.get(calToday.DATE) - 1) * -1);
        calSetFirstDay.set(calSetFirstDay.get(Calendar.YEAR), calSetFirstDay.get(Calendar.MONTH), 1, 0, 0, 0);

        if (calMonth.before(calSetFirstDay)) {
            // getActualMaximum handles month length. A February cursor goes to the 28th or 29th,
            // and a cursor in an earlier month goes to that month's last day, which the prev and
            // next arithmetic in onClick relies on.
            calMonth.set(calMonth.get(Calendar.YEAR), calMonth.get(Calendar.MONTH), calMonth.getActualMaximum(Calendar.DATE));
            btnNextPopup.setClickable(true);
            btnNextPopup.setSelected(false);
            btnNextPopup.setAlpha(1.0F);
        } else {
            // The current month is clamped to today rather than to its last day, so the request
            // date never lies ahead of today.
            calMonth.setTime(calToday.getTime());
            btnNextPopup.setClickable(false);
            btnNextPopup.setSelected(true);
            btnNextPopup.setAlpha(0.5f);
        }

    }

    /**
     * 수면 미터그래프 받아오기_handler(성공시, 실패시, 에러)
     */
    private void GetSleepData() {
        // The request date comes from calWeek in the week view, calMonth in the month view and the
        // static fields in the day view. The months are made one-based so all three match Month.
        final int year = m_strScreenState.equals(WEEK) ? calWeek.get(Calendar.YEAR) : m_strScreenState.equals(MONTH) ? calMonth.get(Calendar.YEAR) : Year;
        final int month = m_strScreenState.equals(WEEK) ? calWeek.get(Calendar.MONTH) + 1 : m_strScreenState.equals(MONTH) ? calMonth.get(Calendar.MONTH) + 1 : Month;
        final int day = m_strScreenState.equals(WEEK) ? calWeek.get(Calendar.DAY_OF_MONTH) : m_strScreenState.equals(MONTH) ? calMonth.get(Calendar.DAY_OF_MONTH) : Day;
        // For example, year 2024, month 3 and day 5 give "20240305", which is the same shape as
        // todayDate built from Util.
        final String selectedDate = String.valueOf(year) + String.format("%02d", month) + String.format("%02d", day);
        String todayDate = Util.getTodayYYYY() + Util.getTodayMM() + Util.getTodayDD();
        final String screenType = m_strScreenState;
        final String screenTypeWeek = WEEK;
        final String screenTypeMonth = MONTH;

        JSONArray offlineData = OfflineSleepPrefer.getSleepInfoContentByJSONArray(SleepActivity.this);
        // bUpdate is true after a device sync (see callSleepData), which forces a server request
        // even when a cached copy exists.
        boolean bUpdate = OfflineSleepPrefer.isSleepInfoContentUpdate(SleepActivity.this);

        /** 오늘 날짜 오프라인 처리 */
        if (selectedDate.equals(todayDate) && !screenType.equals(screenTypeWeek) && !screenType.equals(screenTypeMonth)
                && offlineData != null && !("").equals(offlineData) && 10 < offlineData.toString().length() && !bUpdate){
            // The cache is used only in the day view, only for today, and only when its JSON text
            // is longer than 10 characters and no sync has marked it stale; any other case goes to
            // the server.
            try {
                setSleepDataToScreen(offlineData);
                todayChk();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The loading dialog is opened only when g_pd is null.
            if(g_pd == null) {
                CommonFc.loadingDialogOpen(this);
            }

            // The request carries the user id, the chosen date as yyyyMMdd and the current view
            // name, which the server receives as "type".
            JSONObject REQ_MSG = new JSONObject();
            try {
                REQ_MSG.putOpt("uid", m_strUID);
                REQ_MSG.putOpt("date", String.format("%4d%02d%02d", year, month, day));
                REQ_MSG.putOpt("type", m_strScreenState);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The Handler is bound to the main looper, so the response code runs on the UI thread
            // and can touch views directly.
            InbodyMainUrl.GetSleepData(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The dialog is closed before parsing, whatever the outcome.
                    CommonFc.loadingDialogClose();
                    InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                    if (responseCode.isSuccess()) {
                        StringBuilder responese = (StringBuilder) responseCode.getData();
                        OnScreenLog.log((Activity) mContext, "responese = " + responese.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(responese.toString());
                            // The captured date and view values are passed on, so the cache
                            // decision uses the request's own values and not the screen state at
                            // the time the answer arrives.
                            GetSleepDataSuccess(jsonArray, selectedDate, todayDate, screenType, screenTypeWeek, screenTypeMonth);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnScreenLog.log((Activity) mContext, "responese = " + responseCode.getErrorMsg());
                        // On a failed request nothing is redrawn, but todayChk still restores the
                        // arrows that onClick disabled.
                        todayChk();
                    }
                }
            }, REQ_MSG);
        }
    }

    /**
     * 수면 미터그래프 받아오기_받아오기 성공 시
     */
    private void GetSleepDataSuccess(JSONArray msg, String selectedDate, String todayDate, String screenType, String screenTypeWeek, String screenTypeMonth){
        // A non-empty array is drawn, and for today's day view it is stored as the new summary
        // cache with the stale flag cleared. An empty array is handled like a failure and falls
        // back to the cached copy.
        if (msg != null && msg.length() > 0) {
            setSleepDataToScreen(msg);
            if (selectedDate.equals(todayDate) && !screenType.equals(screenTypeWeek) && !screenType.equals(screenTypeMonth)) {
                OfflineSleepPrefer.setSleepInfoContent(SleepActivity.this, msg.toString());
                OfflineSleepPrefer.setSleepInfoContentUpdate_false(SleepActivity.this);
            }
        } else {
            GetSleepDataFail();
        }
        // Runs on both paths so the arrows come back after every summary answer that parses.
        todayChk();

    }

    /**
     * 수면 미터그래프 받아오기_왔을 때 데이터 처리
     */
    private void setSleepDataToScreen(JSONArray jsonArray){
        // Writes one summary answer into the labels of the current view. Any JSON error, such as a
        // missing key, is caught at the end, leaving the labels that were already set as they are.
        try {
            // An empty array changes nothing on screen.
            if (jsonArray.length() <= 0) {
                return;
            }
            // 데이터 처리
            if(DAY.equals(m_strScreenState)) {
                // Day view: the minute totals start at 0, so a blank or non-numeric field is shown
                // as zero minutes. SleepTime goes into deepSleep, AwakeTime into lightSleep,
                // NonSleepTime into awake and TotalTime into totalTime.
                int deepSleep = 0;
                int lightSleep = 0;
                int awake = 0;
                int totalTime = 0;

                /** 일간집계 */
                JSONObject objXuan = jsonArray.getJSONObject(0);


                /** 총 수면 시간 */
                String strDard = objXuan.getString("SleepTime");
                // Each count is parsed on its own, so one bad field does not stop the others from
                // being shown.
                if(strDard != null && !strDard.isEmpty()){
                    try {
                        deepSleep = Integer.parseInt(strDard);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /** 총 깨어남 */
                String strLight = objXuan.getString("AwakeTime");
                if(strLight != null && !strLight.isEmpty()){
                    try {
                        lightSleep = Integer.parseInt(strLight);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /** 총 비수면 */
                String strAwake = objXuan.getString("NonSleepTime");
                if(strAwake != null && !strAwake.isEmpty()) {
                    try {
                        awake = Integer.parseInt(strAwake);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /** 총 집계 시간 */
                String strSaenCard = objXuan.getString("TotalTime");
                if(strSaenCard != null && !strSaenCard.isEmpty()){
                    try {
                        totalTime = Integer.parseInt(strSaenCard);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /** 수면비율 */
                String strDrd = objXuan.getString("SleepRatio");
                // A ratio of "0", "null" or empty text is shown as "- %" instead of "0%".
                if (strDrd.equals("0") || strDrd.equals("null") || strDrd.isEmpty()) {
                    strDrd = "- ";
                }

                /** 깨어남 비율 */
                String strLsd = objXuan.getString("AwakeRatio");
                if (strLsd.equals("0") || strLsd.equals("null") || strLsd.isEmpty()) {
                    strLsd = "- ";
                }

                /** 비수면 비율 */
                String strAsd = objXuan.getString("NonSleepRatio");
                if (strAsd.equals("0") || strAsd.equals("null") || strAsd.isEmpty()) {
                    strAsd = "- ";
                }

                String sleepTime = getString(R.string.sleepDeepSleep);
                String awakeTime = getString(R.string.sleepShallowSleep);
                String non_sleepTime = getString(R.string.sleepAwake);
                String total = getString(R.string.sleepTotal);

                // Each label is the resource caption followed by the minutes formatted by
                // Util.SetTimesFromMin_s. For example, deepSleep 405 goes through that formatter.
                tvDeepTime.setText(sleepTime + " " + Util.SetTimesFromMin_s(mContext, deepSleep));
                tvShallowTime.setText(awakeTime + " " + Util.SetTimesFromMin_s(mContext, lightSleep));
                tvAwakeTime.setText(non_sleepTime + " " + Util.SetTimesFromMin_s(mContext, awake));
                tvTotalTime.setText(total + " " + Util.SetTimesFromMin_s(mContext, totalTime));

                // When all four totals are zero, the formatted times are replaced by a dash before
                // the minute unit, so a day without data does not show zero durations.
                if(deepSleep == 0 && lightSleep == 0 && awake == 0 && totalTime == 0){
                    tvDeepTime.setText(sleepTime + " -" + getString(R.string.sleepMin_s));
                    tvShallowTime.setText(awakeTime + " -" + getString(R.string.sleepMin_s));
                    tvAwakeTime.setText(non_sleepTime + " -" + getString(R.string.sleepMin_s));
                    tvTotalTime.setText(total + " -" +getString(R.string.sleepMin_s));
                }


                tvDeepRatio.setText(strDrd + "%");
                tvShallowRatio.setText(strLsd + "%");
                tvAwakeRatio.setText(strAsd + "%");

                // The total ratio follows the sleep ratio only: "- %" when that ratio was blank,
                // otherwise a fixed "100%".
                if(strDrd.equals("- ")){
                    tvTotalRatio.setText("- %");
                } else {
                    tvTotalRatio.setText("100%");
                }

            } else if(WEEK.equals(m_strScreenState)){
                // Week view: the first object carries the averages, and a Result of "0" puts
                // placeholders in place of both values.
                JSONObject objXuan = jsonArray.getJSONObject(0);

                if (objXuan.getString("Result").equals("0")) {
                    tvAverage.setText("-- : --");
                    tvRatio.setText("- %");
                } else {
                    String saenCard = objXuan.getString("SleepTimeAvg");
                    String saenCardPer = objXuan.getString("SleepRatioAvg");

                    int totalTime = 0;
                    try {
                        totalTime = Integer.parseInt(saenCard);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The average minutes become hours and minutes. For example, 445 gives h 7 and
                    // m 25, shown as "07 : 25"; 0 minutes becomes "-- : --" below.
                    int h = totalTime/60;
                    int m = totalTime%60;

                    String strTime = String.format("%02d : %02d", h, m);
                    if ("00 : 00".equals(strTime)) {
                        strTime = "-- : --";
                    }

                    tvAverage.setText(strTime);
                    tvRatio.setText(saenCardPer + "%");
                }

                String strGraph = "";
                String strHighlight = "";
                String strLabels = "";
                int intMaxValue = 60 * 10;

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    if(strGraph.equals("")){
                        strGraph = "s1=[['0',0],";
                    }

                    if(strHighlight.equals("")){
                        strHighlight = "highlight=['',";
                    }
                    if(strLabels.equals("")) {
                        strLabels = "labels=[0,";
                    }
                    if(!(obj.getString("SleepTime").equals("null") || obj.getString("SleepTime").equals("0"))){
                        int myData = 0;
                        try {
                            myData =  Integer.valueOf(obj.getString("TotalTime"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(myData > intMaxValue) {
                            intMaxValue = myData;
                        }

                        if(myData<1)
                            strLabels += "'',";
                        else{
                            int h = myData/60;
                            strLabels += "'"+h+":"+(myData-h*60)+"',";
                        }

                        strGraph += "['" + (i + 1 + 1) + "'," + myData + "],";

                        if(!btnNextPopup.isClickable() && obj.getString("Day") != ""
                                && obj.getString("Day").equals(String.format("%02d",calToday.get(Calendar.DAY_OF_MONTH)))) {
                            strHighlight += "'#74B71B',";
                        } else {
                            strHighlight += "'',";
                        }
                    }
                }
                if(strGraph.equals("")) {
                    strGraph = "s1=[";
                }
                if(strHighlight.equals("")) {
                    strHighlight = "highlight=[";
                }
                if(strLabels.equals("")) {
                    strLabels = "labels=[0,";
                }

                double myValue = intMaxValue * 1.2;

                int intCha = (int) myValue % (60 * 5);
                if(intCha > 0){
                    myValue = myValue - intCha;
                }

                setWeekDay();
                String xAxis = "xAxis = [";
                String yAxis1 = "yAxis = [";
                yAxis1 += "" + arrWeekDay[0] + ", " + arrWeekDay[1] + ", " + arrWeekDay[2] + ", " + arrWeekDay[3] + ", " + arrWeekDay[4] + ", " + arrWeekDay[5] + ", " + arrWeekDay[6] + "]; ";
                xAxis += "" + arrWeek[0] + "', '" + arrWeek[1] + "', '" + arrWeek[2] + "', '" + arrWeek[3] + "', '" + arrWeek[4] + "', '" + arrWeek[5] + "', '" + arrWeek[6] + "']; ";
            } else if(MONTH.equals(m_strScreenState)) {
                // Month view: the averages are read the same way as in the week view.
                JSONObject objXuan = jsonArray.getJSONObject(0);

                if (objXuan.getString("Result").equals("0")) {
                    tvAverage.setText("-- : --");
                    tvRatio.setText("- %");
                } else {
                    String saenCard = objXuan.getString("SleepTimeAvg");
                    String saenCardPer = objXuan.getString("SleepRatioAvg");

                    int totalTime = 0;
                    try {
                        totalTime = Integer.parseInt(saenCard);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int h = totalTime/60;
                    int m = totalTime%60;

                    // Unlike the week view, a zero average is shown here as "00 : 00" and not
                    // replaced by dashes.
                    String strTime = String.format("%02d : %02d", h, m);
                    tvAverage.setText(strTime);
                    tvRatio.setText(saenCardPer + "%");

                }

                String strGraph = "";
                String strHighlight = "";
                int intMaxValue = 60 * 10;

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    if(strGraph.equals("")){
                        strGraph = "s1=[['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],";
                    }

                    if(strHighlight.equals("")){
                        strHighlight = "highlight=['','','','','','',";
                    }

                    if(!(obj.getString("SleepTime").equals("null") || obj.getString("SleepTime").equals("0"))){
                        int myData = 0;
                        try {
                            myData =  Integer.valueOf(obj.getString("TotalTime"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(myData > intMaxValue) {
                            intMaxValue = myData;
                        }

                        strGraph += "['" + (i + 1 + 6) + "'," + myData + "],";

                        if(!btnNextPopup.isClickable() && obj.getString("Day") != ""
                                && obj.getString("Day").equals(String.format("%02d",calToday.get(Calendar.DAY_OF_MONTH)))) {
                            strHighlight += "'#74B71B',";
                        } else {
                            strHighlight += "'',";
                        }
                    }
                }
                if(strGraph.equals("")) {
                    strGraph = "s1=[";
                }
                if(strHighlight.equals("")) {
                    strHighlight = "highlight=[";
                }

                String strLabels = mContext.getString(R.string.sports_day);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the network error toast and redraws the summary from the cached JSON. If the cache
     * cannot be parsed, the exception is only printed and the labels keep their earlier values.
     */
    private void GetSleepDataFail() {
        Toast.makeText(mContext, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        // 네트워크 장애시에 데이터를 불러오기 위한 오프라인 처리 구간 / 시작 부분
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(OfflineSleepPrefer.getSleepInfoContent(SleepActivity.this));
            setSleepDataToScreen(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 서버의 DB 로부터 데이터를 받아와 처리함
     */
    private void GetSleepDataDetail() {
        // The chart always uses the day view's static date, whatever view is open.
        final String selectedDate = String.valueOf(Year) + String.format("%02d", Month) + String.format("%02d", Day);
        String todayDate = Util.getTodayYYYY() + Util.getTodayMM() + Util.getTodayDD();
        final String screenState = m_strScreenState;
        final String screenStateWeek = WEEK;
        final String screenStateMonth = MONTH;

        // Same cache rule as GetSleepData, but with the separate graph cache and its own stale
        // flag.
        JSONArray offlineData = OfflineSleepPrefer.getSleepGraphContentByJSONArray(SleepActivity.this);
        boolean bUpdate = OfflineSleepPrefer.isSleepGraphContentUpdate(SleepActivity.this);

        /** 오늘 날짜 오프라인 처리 */
        if (selectedDate.equals(todayDate) && !screenState.equals(screenStateWeek) && !screenState.equals(screenStateMonth)
                && offlineData != null && !("").equals(offlineData) && 10 < offlineData.toString().length() && !bUpdate){
            drawSleepData(offlineData);
            todayChk();
        } else {
            if(g_pd == null) {
                CommonFc.loadingDialogOpen(this);
            }

            JSONObject REQ_MSG = new JSONObject();
            try {
                REQ_MSG.putOpt("uid", m_strUID);
                REQ_MSG.putOpt("date", String.format("%4d%02d%02d", Year, Month, Day));
                // The "type" sent is DETAIL rather than the view name, which asks for the event
                // list that drawSleepData reads.
                REQ_MSG.putOpt("type", DETAIL);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            InbodyMainUrl.GetSleepData(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                    if (responseCode.isSuccess()) {
                        StringBuilder responese = (StringBuilder) responseCode.getData();
                        OnScreenLog.log((Activity) mContext, "responese = " + responese.toString());
                        try {
                            JSONArray jsonArray = new JSONArray(responese.toString());
                            GetSleepDataDetailSuccess(jsonArray, selectedDate, todayDate, screenState, screenStateWeek, screenStateMonth);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnScreenLog.log((Activity) mContext, "responese = " + responseCode.getErrorMsg());
                    }
                    // Here the dialog is closed after the response is handled, and a failed
                    // request only logs, without a fallback redraw.
                    CommonFc.loadingDialogClose();
                }
            }, REQ_MSG);
        }
    }



    /**
     * Draws a non-empty event list and stores it as today's chart cache; an empty list falls back
     * to the cached chart.
     */
    private void GetSleepDataDetailSuccess(JSONArray msg, String selectedDate, String todayDate, String screenState, String screenStateWeek, String screenStateMonth){
        if (msg != null && msg.length() > 0) {
            drawSleepData(msg);
            if (selectedDate.equals(todayDate) && !screenState.equals(screenStateWeek) && !screenState.equals(screenStateMonth)) {
                OfflineSleepPrefer.setSleepGraphContent(SleepActivity.this, msg.toString());
                OfflineSleepPrefer.setSleepGraphContentUpdate_false(SleepActivity.this);
            }
        } else {
            GetSleepDataDetailFail();
        }
        todayChk();

    }


    /**
     * Shows the error toast and redraws the chart from the cached JSON. An unparseable cache is
     * only printed, so the previous chart image stays.
     */
    private void GetSleepDataDetailFail() {
        toastLong(R.string.common_network_wrong);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(OfflineSleepPrefer.getSleepGraphContent(SleepActivity.this));
            drawSleepData(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 수면 시간 그래프 그리기
     */
    protected void drawSleepData(JSONArray jsonArray) {

        // Fixed pixel geometry on the background image: CENTER_X/CENTER_Y is where every ray
        // starts and BMP_RADIUS is its length.
        final int BMP_RADIUS = 240;

        final int CENTER_X = 301;
        final int CENTER_Y = 311;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With scaling off, the bitmap keeps the resource's own pixel size, so the fixed
            // center and radius above match it on every screen density.
            options.inScaled = false;

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_graph_sleep, options);
            // Drawing happens on a new ARGB_8888 bitmap of the same size, with the background
            // copied in first, because a Canvas needs a mutable bitmap.
            Bitmap resizebmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas cv = new Canvas(resizebmp);
            cv.drawBitmap(bitmap, null, new Rect(0, 0, resizebmp.getWidth(), resizebmp.getHeight()), null);

            Paint dot = new Paint();
            dot.setAntiAlias(true);
            dot.setColor(getResources().getColor(R.color.inbody_red));

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // An entry with Result "0" shows the bare background and ends drawing, so no later
                // entries are drawn.
                if (jsonObject.getString("Result").equals("0")) {
                    imgGraph.setImageBitmap(resizebmp);
                    return;
                }

                String eventDurationTime = jsonObject.getString("EventDurationTime");

                // EventDurationTime must read "HH:mm~HH:mm". For example, "23:30~06:15" gives
                // start {"23","30"} and end {"06","15"}. Text without "~" or ":" throws, and the
                // catch below shows the error.
                String[] startEndTime = eventDurationTime.split("~");
                String[] startTime = startEndTime[0].split(":");
                String[] endTime = startEndTime[1].split(":");


                // Both values use 4 units per minute. Start 23:30 gives 5640 and the span
                // 23:30~06:15 gives 1620, so the loop runs j from 5640 to 7259.
                int totalSleepDegree = calcDuration(startTime, endTime);
                int startRadian = calcStartRadian(startTime);
                int endRadian = startRadian + totalSleepDegree;

                // One ray is drawn for each unit. The colour is chosen per ray from EventType:
                // "Sleep", "Awake", or anything else as non-sleep.
                for (int j = startRadian; j < endRadian; j++) {
                    if (jsonObject.getString("EventType").equals("Sleep")) {    //수면
                        dot.setColor(getResources().getColor(R.color.sleep_deep));
                    } else if (jsonObject.getString("EventType").equals("Awake")) {        //깨어남
                        dot.setColor(getResources().getColor(R.color.sleep_light));
                    } else {        //비수면
                        dot.setColor(getResources().getColor(R.color.sleep_awake));
                    }

                    // A full turn is 360 * 16 = 5760 units, and at 4 units per minute 1440 minutes
                    // fill exactly one circle. The fixed 4340 is added to every unit and so
                    // rotates the whole chart by the same amount.
                    int degree = j + 4340;
                    double radian = degree * 2 * Math.PI / (360 * 16);
                    double x = (BMP_RADIUS) * Math.cos(radian);
                    double y = (BMP_RADIUS) * Math.sin(radian);
                    /** 차트 그리기 좌표 계산식*/
                    cv.drawLine(CENTER_X, CENTER_Y, CENTER_X + Float.parseFloat(String.valueOf(x)),
                            CENTER_Y + Float.parseFloat(String.valueOf(y)), dot);
                }
            }
            imgGraph.setImageBitmap(resizebmp);
        } catch (Exception e) {
            // Any failure while decoding, parsing or drawing shows the exception text in an alert
            // instead of the chart.
            CommonFc.noticeAlert(this, e.toString());
        }


    }

    /**
     * 각 수면 경과시간의 값에 그려야 할 라디안을 구한다.
     */
    private int calcStartRadian(String[] startTime) {
        // Minutes since midnight times 4. For example, 07:15 is 435 minutes, giving 1740.
        int degree = 4;  //분당 각도 단위
        int hour = Integer.parseInt(startTime[0]);
        int min = Integer.parseInt(startTime[1]);

        int radian = (hour * 60 + min) * degree;
        return radian;
    }

    /**
     * 총 수면시간 즉 선으로 그려져야할 라디안값을 구한다.
     */
    private int calcDuration(String[] startTime, String[] endTime) {
        int degree = 4;    //분당 각도 단위
        int startHour = Integer.parseInt(startTime[0]);
        int startMinute = Integer.parseInt(startTime[1]);
        int endHour = Integer.parseInt(endTime[0]);
        int endMinute = Integer.parseInt(endTime[1]);
        int gap = 0;
        // An end hour below the start hour is taken as crossing midnight. For example, 23:30~06:15
        // gives (6 + 24 - 23) * 60 + (15 - 30) = 405 minutes, or 1620 units. An equal hour with an
        // earlier end minute gives a negative span, so no rays are drawn.
        if (endHour < startHour) {
            gap = (endHour + 24 - startHour) * 60 + (endMinute - startMinute);
        } else {
            gap = (endHour - startHour) * 60 + (endMinute - startMinute);
        }

        int radian = gap * degree;
        return radian;
    }

    /**
     * Both prev arrows are always enabled here. Only btnNext depends on the date, while the popup
     * next arrow is set by SetDisplayWeek and SetDisplayMonth.
     */
    private void todayChk(){

        btnPrev.setClickable(true);
        btnPrev.setAlpha(1.0F);
        btnPrevPopup.setClickable(true);
        btnPrevPopup.setAlpha(1.0F);

        try {
            // btnNext is disabled when CommonFc.diffOfDate between CommonFc.endDate() and the
            // selected day returns 1, and enabled for any other value. A parsing exception leaves
            // the button as it was.
            long myLong = CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day));
            if (myLong == 1) {
                btnNext.setSelected(true);
                btnNext.setClickable(false);
                btnNext.setAlpha(0.5f);
            } else {
                btnNext.setSelected(false);
                btnNext.setClickable(true);
                btnNext.setAlpha(1.0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the seven labels of the week that contains calWeek, without changing calWeek itself.
     */
    public void setWeekDay() {
        Calendar calSpinnerCtl = Calendar.getInstance();
        calSpinnerCtl.setTime(calWeek.getTime());
        arrWeekDay = new int[7];
        arrWeek = new String[7];
        arrWeek[0] = "(" + getString(R.string.sun) + ")";
        arrWeek[1] = "(" + getString(R.string.mon) + ")";
        arrWeek[2] = "(" + getString(R.string.tue) + ")";
        arrWeek[3] = "(" + getString(R.string.wed) + ")";
        arrWeek[4] = "(" + getString(R.string.thu) + ")";
        arrWeek[5] = "(" + getString(R.string.fri) + ")";
        arrWeek[6] = "(" + getString(R.string.sat) + ")";

        // Stepping back DAY_OF_WEEK days reaches the Saturday before, and each loop pass adds one
        // day first, so index 0 is Sunday. For example, Wednesday the 10th goes back to the 6th
        // and the loop fills 7 to 13.
        calSpinnerCtl.add(Calendar.DAY_OF_MONTH, (calSpinnerCtl.get(Calendar.DAY_OF_WEEK)) * -1);
        for (int i = 0; i < 7; i++) {
            calSpinnerCtl.add(Calendar.DAY_OF_MONTH, 1);
            arrWeekDay[i] = calSpinnerCtl.get(Calendar.DAY_OF_MONTH);
            arrWeek[i] += "<br>&nbsp;&nbsp;";
            // Only the label whose year, month and day all equal calToday gets the "today" text
            // after the HTML line break.
            if (calToday.get(Calendar.YEAR) == calSpinnerCtl.get(Calendar.YEAR) && calToday.get(Calendar.MONTH) == calSpinnerCtl.get(Calendar.MONTH) && calToday.get(Calendar.DAY_OF_MONTH) == calSpinnerCtl.get(Calendar.DAY_OF_MONTH))
                arrWeek[i] += getString(R.string.today);
        }
    }

    /** ------------------------------------------------
     * 연동기기 데이터 동기화 */
    public void onClickConnectDeviceForGetSleepData(View view) {

        // Marks the shared main data as needing a refresh before the device check, so the flag is
        // set even when no device is configured.
        BodykeyChallengeApp.MainData.setNeedChange(true);

        //인바디 연동기기가 선택되지 않았을 경우
        if(!CommonFc.isSettingDevice(mContext)){
            // With no linked device configured there is nothing to sync, so no message is sent.
            return;
        }

        DEVICE_NAME="InLabActive";
        OfflineHomePrefer.setHomeDashboardUpdate_true(this);

        BodykeyChallengeApp.MainData.setNeedChange(true);

        String inBodyType = NemoPreferManager.getInLabType(mContext);
        // "InLab" clears newInLab and SubName, "InLab2" and "InLab3" set their own SubName, and
        // any other stored type, empty included, is treated as "InBodyBand".
        if("InLab".equals(inBodyType)){
            newInLab = false;
            SubName = "";

        } else if("InLab2".equals(inBodyType)){
            newInLab = true;
            SubName = "InLab2";
        } else if("InLab3".equals(inBodyType)){
            newInLab = true;
            SubName = "InLab3";
        } else {
            newInLab = true;
            SubName = "InBodyBand";
        }
        // A debug log entry is posted for each sync tap before the "Sleep" sync message is sent.
        setAppDebugLog("Band Data Sync", "Click Data Sync ON Sleep Main");
        sendMessage("Sleep", "");
    }

    /**
     * After a sync both caches are marked stale, so the today shortcut is skipped and both the
     * chart and the summary are fetched from the server again.
     */
    @Override
    public void callSleepData(boolean bCall) {
        OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);
        OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);
        GetSleepDataDetail();
        GetSleepData();
    }
    
    /** 버그 잡기 위한 로그 남기기 */
    private void setAppDebugLog(String actionName, String logMessage) {
        // Collects app version, device name, model and OS release into one JSON record. The
        // response is only logged, so a failure does not affect the sync that called it.
        String appVersion = getAppVersionName(SleepActivity.this);
        String modelName = getDeviceName();
        String modelNumber = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE; /// Android OS 버전
        String osString = "DeviceName : " + modelName + ", DeviceModel : " + modelNumber + ", DeviceVersion : " + osVersion;
        JSONObject SEND_MSG = new JSONObject();
        try {
            SEND_MSG.putOpt("UID", NemoPreferManager.getMyUID(SleepActivity.this));
            SEND_MSG.putOpt("OS", osString);
            SEND_MSG.putOpt("AppVersion", appVersion);
            SEND_MSG.putOpt("ActionName", actionName);
            SEND_MSG.putOpt("Note", logMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonFc.log("setAppDebugLog : REQ_MSG = " + SEND_MSG.toString());
        InbodyMainUrl.SetAppDebugLog(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode responseCode = (InbodyResponseCode) msg.obj;
                if (responseCode.isSuccess()) {
                    CommonFc.log("SetSleepDataPost : responese = " + ((StringBuilder) responseCode.getData()).toString());
                } else {
                    CommonFc.log("SetSleepDataPost : responese = " + responseCode.getErrorMsg());
                }
            }
        }, SEND_MSG);
    }

    /**
     * Returns an empty string when the package manager cannot find this app's own package.
     */
    private String getAppVersionName(Activity _activity) {
        String versionName = "";
        PackageManager manager = _activity.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = manager.getPackageInfo(_activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return versionName;
    }

    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model name already starts with it. For example,
        // maker "abc" with model "abc 10" gives "abc 10", and model "Z1" gives "abc Z1". The check
        // is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
