/*
 * Drives a daily activity dashboard that shows the selected date, walking and running steps and
 * kcal, base kcal, logged exercise rows, a goal progress bar and a step graph for a day, week or
 * month. onCreateView reads the arguments, Initialize binds the views and turns the "today"
 * argument into calDay, and onResume and every date change send server requests through
 * InbodyMainUrl. Each request raises the shared requestCount, and its main-looper handler lowers
 * it, closing the loading dialog once no request is pending. Success handlers render the JSON and
 * cache some of it in OfflineSportsPrefer; failure handlers render that cache instead.
 */
package jalveno.exercise.ui.main;

import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.DataShareUtils;
import jalveno.base.common.DateFomat;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.base.interfaces.ChallengeVO;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.exercise.ui.bmr.BMRActivity;
import jalveno.exercise.ui.graph.BaseButtonDate;
import jalveno.exercise.ui.graph.ClsDateGraph;
import jalveno.exercise.ui.offline.OfflineSportsPrefer;
import jalveno.exercise.ui.stepadd.SportsAddStep1Fragment;
import jalveno.exercise.ui.stepadd.SportsAddStep2Fragment;
import jalveno.exercise.ui.stepdetail.WalkDetailActivity;
import jalveno.exercise.ui.stepsmonth.StepsMonth;
import jalveno.exercise.ui.stepsweek.StepsWeek;
import jalveno.report.main.ReportActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view registered with this in Initialize reaches the single onClick below, which branches
 * on the view id. The Year, Month and Day fields are the date shared by all day-level requests,
 * intents and fragment arguments, while nScreenState chooses which of calDay, calWeek or calMonth
 * drives the graph request.
 */
public class SportsMainFragment extends Fragment implements View.OnClickListener {
    // 추가 측정을 진행하기 위한 Fragment
    public SportsAddStep1Fragment sportsAddStep1Fragment;
    /**
     * Rebuilt on every exercise row tap with that row's values and added on top of
     * R.id.main_fragment, so this fragment stays beneath it on the back stack.
     */
    public SportsAddStep2Fragment sportsAddStep2Fragment;
    public static Activity mActivity;

    private View view;
    private AlertDialog alertDialog;
    private DisplayMetrics displayMetrics;

    private LinearLayout ll_eztraining_group;
    private ImageView btnConnectInLab;
    private ImageButton btn_next, btn_prev;
    private LinearLayout layer_blank;
    private RelativeLayout lay_chart;
    private LinearLayout lay_exclist;
    private TextView txt_totalkcal, txt_walkcal, tv_training_cal;
    private TextView txt_targeting, txt_walking, tv_training_goal;
    private TextView txt_basekcal;
    private TextView txt_recomkcal;
    private TextView txt_date, txt_week,txt_day, txt_year;
    private TextView txt_deviceSync,txt_lastUpdateDay;
    private Button btnSetMonth, btnSetWeek, btnSetDay;
    private LinearLayout ll_steps_day;
    private SeekBar seekBar_today_walking;
    private ProgressBar prgBar_today_walking;
    private BaseButtonDate baseButtonDate; //Day, Week, Month 버튼이 있는 뷰

    //request & response code
    private final int REQUEST_CODE = 15456;
    private final int REQUEST_CODE_DETAIL_WALK = 15457;

    //frgment state
    private final int SCREEN_DAY = 100;
    private final int SCREEN_WEEK = 200;
    private final int SCREEN_MONTH = 300;
    private final int DYNAMIC_VIEW_LIN_ID = 0x00008000;
    private final int DYNAMIC_VIEW_TXT_ID1=0x00008001;
    private final int DYNAMIC_VIEW_TXT_ID2=0x00008002;
    private final int DYNAMIC_VIEW_TXT_ID3=0x00008003;
    /**
     * Starts in day mode; btnSetWeek and btnSetMonth change it. callChartData reads it to pick the
     * request date and the endpoint (Act_GetReportDay, Act_GetReportWeek or Act_GetReportMonth),
     * and it decides whether the day cache is used and whether the arrows move calDay. Nothing in
     * this class sets it back to SCREEN_DAY.
     */
    private int nScreenState = SCREEN_DAY;
    private int webviewWidth = 350;
    private int webviewHeight = 192;
    /**
     * Sum of the truncated ExeKcal values of the listed exercises. setCallExeListToScreen rebuilds
     * it from zero and delExeSuccess replaces it. It feeds txtTotalKcal together with
     * tempInbodyKcal and m_nBMR, while the displayed total is recomputed from the text views by
     * calcTotalEnergyInView.
     */
    private int tempTotalKcal = 0; //운동 kcal
    /**
     * Base kcal as an int. Initialize first takes it from the stored BMR preference, truncating it
     * (1450.7 becomes 1450), and each successful day summary overwrites it with its "BMR" field.
     */
    private int m_nBMR = 0;

    //date related
    private Calendar calDay = Calendar.getInstance();
    /**
     * calWeek and calMonth are copied from calDay (or calMonth from calWeek) when the week or
     * month tab is chosen, then moved by the arrows and snapped by callChartData. calToday is
     * fixed when the fragment is built and is the bound that the snapping compares against.
     */
    private Calendar calWeek = Calendar.getInstance();
    private Calendar calMonth = Calendar.getInstance();
    private Calendar calToday = Calendar.getInstance();

    /**
     * Year, Month (1-based) and Day mirror calDay. Every handler that moves calDay re-reads all
     * three right after, because requests, intents and fragment arguments use these fields and not
     * calDay itself.
     */
    private int Year = calDay.get(Calendar.YEAR); // step bundle 로 부터 최소한 Year, Month, Day 값을 받고 시작합니다.
    private int Month = calDay.get(Calendar.MONTH) + 1;
    private int Day = calDay.get(Calendar.DAY_OF_MONTH);

    /**
     * Fixed when the fragment is constructed. clsDateGraphInit compares each graph entry's "Day"
     * against nCalDay when flagging entries, so the comparison does not follow later date changes.
     */
    private int nCalYear = calDay.get(Calendar.YEAR);
    private int nCalMonth = calDay.get(Calendar.MONTH) + 1;
    private int nCalDay = calDay.get(Calendar.DAY_OF_MONTH);

    //InLab 에서 가져온 변수
    private String returnSN;
    private String retunKcal;
    private String newFlag;

    /**
     * Holds the yyyyMMdd string only while setDateWithFormat parses it, then the localized display
     * text.
     */
    private String nowMonth = null;
    /**
     * Walk plus run kcal for the selected day. setInitInLabWalking zeroes it before each reload,
     * and the day summary or walkUpdate sets it.
     */
    private int tempInbodyKcal = 0;//걸음 kcal
    private int txtTotalKcal = 0; //총 kcal
    /**
     * removeAExeRowInView removes this exact view instance once the server confirms a delete;
     * every delete tap replaces it.
     */
    private LinearLayout delLayout;

    /**
     * Daily step goal from the "target" argument; Bundle.getInt yields 0 when the key is absent.
     * It is the max of both bars, and SetProgressBarWalk divides it by 9 to get the thumb floor.
     */
    private int nWalkGoal = 0; //walk goal
    private ScrollView scrollView;
    private TextView tvTitle;

    /**
     * Main-looper handler used only for the delayed click in checkConnect.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    //bodykey
    private String m_strUid = "";
    /**
     * Number of outstanding server requests across every call in this class. Each request raises
     * it before dispatch, and its handler lowers it, closing the shared loading dialog and
     * resetting it to 0 once it drops below 1. The dialog therefore stays up while, for example,
     * the day summary and exercise list started together are both pending.
     */
    private int requestCount = 0;

    /**
     * The "today" argument in yyyy.MM.dd form. Initialize parses it into calDay and keeps the
     * current time when it is null, empty or unparsable.
     */
    private String today; // 오늘날짜
    public Context mContext = null;

    private Dialog mDialog;
    private LinearLayout linLayBMR,linLayWalkDetail;
    //일별 데이터 표시, 이동, 버튼 바로 아래
    private int[] numerical;
    private int[] check;
    /**
     * Walk summary strings for the selected day. setInbodyInit replaces the bundle with zero
     * values before each day-summary request, and setReportDaySumToScreen or walkUpdate fill it.
     */
    private Bundle b_inbody;
    private String[] arrWeek;//주간시간 정보(운동화면)
    private int[] arrWeekDay;//주간시간 정보(운동화면)
    /**
     * Screen width in pixels, measured in onCreateView and used as the graph width.
     */
    private int deviceWidth;
    /**
     * Count of rows added during the last setCallExeListToScreen run.
     */
    private int excCount; //운동 수 저장

    private long finalBackTime; //  백 이동 버튼시

    //json param
    public static final String RESPONSE_JSON_RESULT_DATA = "Data";

    //Intent param
    public static final String INTENT_PARAM_YEAR = "year";
    public static final String INTENT_PARAM_MONTH = "month";
    public static final String INTENT_PARAM_DAY = "day";


    /**
     * The order of steps matters. mContext and m_strUid are set before anything uses them, the
     * view is inflated before the lookups, and the arguments are read before Initialize because it
     * uses today and nWalkGoal. getArguments() must not return null, since every read below
     * dereferences it. The graph request is sent here only when DataShareUtils.SPORTS_MAIN is set;
     * the day summary, exercise list and goal come from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonFc.log(getClass());

        super.onCreate(savedInstanceState);

        //bodykey 에서 추가함
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        deviceWidth = displayMetrics.widthPixels;

        // mContext is assigned inside this call's argument, and every later use of mContext in
        // this class depends on this assignment.
        m_strUid = NemoPreferManager.getMyUID(mContext = getActivity());

        view = inflater.inflate(R.layout.sports_main_fragment, container, false);

        ((TextView) view.findViewById(R.id.tv_common_ui_header_title)).setText(R.string.steps);    // 헤더 제목을 표시한다.
        ((ImageView) view.findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(new View.OnClickListener() {    // 뒤로 버튼에 클릭 이벤트 처리를 추가한다.
            @Override
            public void onClick(View v) {
                // Stores the displayed date in the DataCenter singleton before the activity's
                // goHome runs; the btnBackHome branch in onClick does the same.
                DataCenter.getInstance().setmYear(Year);
                DataCenter.getInstance().setmMonth(Month);
                DataCenter.getInstance().setmDay(Day);

                ((SportsMainActivity) getActivity()).goHome();
            }
        });

        //메인에서 날짜정보 받아옴
        today = getArguments().getString("today");
        newFlag = getArguments().getString("newFlag");
        returnSN = getArguments().getString("returnSN");
        retunKcal = getArguments().getString("retunKcal");

        nWalkGoal = getArguments().getInt("target");

        Initialize();

        // When the caller asks for it, the connect button is tapped automatically after Initialize
        // has bound it.
        boolean blnInlabConnect = getArguments().getBoolean("ConnectInLab");
        if(blnInlabConnect) {
            checkConnect();
        }

        // Gives b_inbody its zero values before any request can fill it.
        setInbodyInit();
        if (DataShareUtils.SPORTS_MAIN) {
            callChartData(REQUEST_CODE);
        }
        return view;
    }

    /**
     * Posts a tap on btnConnectInLab to the main thread after 500 ms, so it goes through onClick
     * and connectInLab exactly as a user tap would. btnConnectInLab must already be bound by
     * Initialize when the runnable fires.
     */
    public void checkConnect()  {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnConnectInLab.performClick();
            }
        }, 500);
    }

    /**
     * Binds every view, picks the device-specific layout, turns the today argument into calDay and
     * the Year/Month/Day fields, fills the header date and the recommended and base kcal texts,
     * and registers click listeners. It needs view inflated and nWalkGoal and today already read.
     */
    private void Initialize() {
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        layer_blank = (LinearLayout) view.findViewById(R.id.layer_blank);
        txt_lastUpdateDay = (TextView) view.findViewById(R.id.txt_lastUpdateDay);

        lay_chart = (RelativeLayout) view.findViewById(R.id.lay_chart);

        linLayWalkDetail = (LinearLayout) view.findViewById(R.id.linLayWalkDetail);
        linLayWalkDetail.setOnClickListener(this);

        linLayBMR = (LinearLayout) view.findViewById(R.id.linLayBMR);
        txt_year = (TextView) view.findViewById(R.id.txt_year);
        txt_date = (TextView) view.findViewById(R.id.txt_date);
        txt_week = (TextView) view.findViewById(R.id.txt_week);
        txt_day = (TextView) view.findViewById(R.id.txt_day);

        txt_totalkcal = (TextView) view.findViewById(R.id.txt_totalkcal);

        btn_next = (ImageButton) view.findViewById(R.id.btn_next);
        btn_prev = (ImageButton) view.findViewById(R.id.btn_prev);

        btnSetDay = (Button) view.findViewById(R.id.btnSetDay);
        btnSetWeek = (Button) view.findViewById(R.id.btnSetWeek);
        btnSetMonth = (Button) view.findViewById(R.id.btnSetMonth);

        btnConnectInLab = (ImageView) view.findViewById(R.id.btnConnectInLab);
        btnConnectInLab.setOnClickListener(this);

        lay_exclist = (LinearLayout) view.findViewById(R.id.lay_exclist);
        txt_recomkcal = (TextView) view.findViewById(R.id.txt_recomkcal);
        txt_basekcal = (TextView) view.findViewById(R.id.txt_basekcal);
        txt_targeting = (TextView) view.findViewById(R.id.txt_targeting);
        txt_walking = (TextView) view.findViewById(R.id.txt_walking);
        txt_walkcal = (TextView) view.findViewById(R.id.txt_walkcal);

        seekBar_today_walking = (SeekBar) view.findViewById(R.id.seekBar_today_walking);
        seekBar_today_walking.setEnabled(false);
        prgBar_today_walking = (ProgressBar) view.findViewById(R.id.prgBar_today_walking);

        // Both bars get nWalkGoal as their max before any data arrives; SetProgressBarWalk sets it
        // again on each update.
        seekBar_today_walking.setMax(nWalkGoal);
        prgBar_today_walking.setMax(nWalkGoal);

        txt_deviceSync = (TextView) view.findViewById(R.id.txt_deviceSync);

        tv_training_goal = (TextView) view.findViewById(R.id.tv_training_goal);
        tv_training_cal = (TextView) view.findViewById(R.id.tv_training_cal);
        ll_eztraining_group = (LinearLayout) view.findViewById(R.id.ll_eztraining_group);

        //장비별 분류 : 밴드
        String inbodyType = NemoPreferManager.getInBodyType(getContext());

        // The equals calls come first, so a null type still reaches the final null test.
        // "InBodyBand", empty and null hide the training group and use the band icon,
        // "InBodyWatch" shows the group with the watch icon, and any other value keeps the
        // layout's defaults.
        if ( "InBodyBand".equals(inbodyType) || "".equals(inbodyType) || inbodyType == null ) {
            ll_eztraining_group.setVisibility(View.GONE);
            btnConnectInLab.setImageResource(R.drawable.btn_add_quick_band);
        }
        //장비별 분류 : 워치
        if ("InBodyWatch".equals(inbodyType)) {
            ll_eztraining_group.setVisibility(View.VISIBLE);
            btnConnectInLab.setImageResource(R.drawable.btn_add_quick_watch);
        }

        // Sets both DataShareUtils flags to true in one chained assignment, then triggers the
        // activity's back handling.
        ll_eztraining_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataShareUtils.COMMON_GO_TO_STEP_PAGE = DataShareUtils.COMMON_GO_TO_EASY_PAGE = true;
                getActivity().onBackPressed();
            }
        });



        String dateFormat = "yyyy.MM.dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // A failed parse is only logged, leaving calDay at the current time.
        if (today != null && !today.isEmpty()) {
            try {
                Date date = sdf.parse(today);
                calDay.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Calendar months are zero-based, hence the +1. Year, Month and Day must be refreshed here
        // because everything below reads them.
        Year = calDay.get(Calendar.YEAR);
        Month = calDay.get(Calendar.MONTH) + 1;
        Day = calDay.get(Calendar.DAY_OF_MONTH);
        setDateWithFormat(Year, Month, Day); //txt_date set
        // CommonFc.todayChk receives CommonFc.endDate() and the selected date as %4d-%02d-%02d,
        // and SetWeekLocal localizes its result for txt_week.
        String todayWeek = CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day));
        txt_week.setText(" " + SetWeekLocal(todayWeek));
        // The recommended value comes from the stored exercise goal, but only when DataCenter
        // holds exercise kcal. Double.valueOf throws on a null or non-numeric goal, and the catch
        // leaves the layout's text. Without DataCenter data the text shows "--".
        if (DataCenter.getInstance().getExekcal() != null ) {
            String bmr = NemoPreferManager.getMyBMR(mContext);
            String activity = NemoPreferManager.getExeGoal(mContext);
            CommonFc.log("bmr: " + bmr);
            CommonFc.log("activity: " + activity);

            try {
                txt_recomkcal.setText(getString(R.string.sports_main_target_step) + " " + CommonFc.dfd.format(Double.valueOf(activity)) + getString(R.string.settingsUnitKcal));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            txt_recomkcal.setText(getString(R.string.sports_main_target_step) + " --" + getString(R.string.settingsUnitKcal));
        }

        // Each kcal text view is passed to UnitEnergy.convertEnergy after it is set;
        // calcTotalEnergyInView later reads the number back through UnitEnergy.getNumber, so the
        // text format matters to the total.
        UnitEnergy.convertEnergy(getActivity(), txt_recomkcal);

        // Skipped when no BMR is stored, leaving m_nBMR at 0 until a day summary supplies one.
        if (NemoPreferManager.getMyBMR(getActivity()) != null && !NemoPreferManager.getMyBMR(getActivity()).isEmpty()) {
            double dblBMR = Double.valueOf(NemoPreferManager.getMyBMR(getActivity()));
            m_nBMR = (int) dblBMR;
            txt_basekcal.setText(CommonFc.dfd.format(dblBMR) + getString(R.string.settingsUnitKcal));
        }

        UnitEnergy.convertEnergy(getActivity(), txt_basekcal);

        view.findViewById(R.id.btnBackHome).setOnClickListener(this);
        view.findViewById(R.id.linLayBMR).setOnClickListener(this);

        btn_next.setOnClickListener(this);
        btn_prev.setOnClickListener(this);
        view.findViewById(R.id.btnReport).setOnClickListener(this);
        view.findViewById(R.id.btn_exercise).setOnClickListener(this);
        // btnSetDay gets no listener, only its selected state, so day mode is the starting state
        // and the week and month buttons are the only tab switches handled in onClick.
        btnSetWeek.setOnClickListener(this);
        btnSetMonth.setOnClickListener(this);
        btnSetDay.setSelected(true);
        btnSetWeek.setSelected(false);
        btnSetMonth.setSelected(false);

        baseButtonDate = (BaseButtonDate) view.findViewById(R.id.baseButtonDate);
        // The center and right date buttons open StepsWeek and StepsMonth with the current Year,
        // Month and Day and the last-update text; the left one gets no listener here.
        baseButtonDate.SetOnClickBBDBtnCenter(new BaseButtonDate.OnClickBBDBtnCenter() {
            @Override
            public void onClick(View v) {
                //ChartWeek
                Intent intent = new Intent(v.getContext(), StepsWeek.class);
                intent.putExtra(INTENT_PARAM_YEAR, Year);
                intent.putExtra(INTENT_PARAM_MONTH, Month);
                intent.putExtra(INTENT_PARAM_DAY, Day);

                intent.putExtra("txt_lastUpdateDay", txt_lastUpdateDay.getText().toString());
                mContext.startActivity(intent);
            }
        });

        baseButtonDate.SetOnClickBBDBtnRight(new BaseButtonDate.OnClickBBDBtnRight() {
            @Override
            public void onClick(View v) {
                //ChartMonth
                Intent intent = new Intent(v.getContext(), StepsMonth.class);
                intent.putExtra(INTENT_PARAM_YEAR, Year);
                intent.putExtra(INTENT_PARAM_MONTH, Month);
                intent.putExtra(INTENT_PARAM_DAY, Day);

                intent.putExtra("txt_lastUpdateDay", txt_lastUpdateDay.getText().toString());
                mContext.startActivity(intent);
            }
        });

        baseButtonDate.text_left.setText(getString(R.string.exerciseDay));
        baseButtonDate.text_center.setText(getString(R.string.exerciseWeek));
        baseButtonDate.text_right.setText(getString(R.string.exerciseMonth));
    }

    /**
     * Replaces b_inbody with a fresh bundle of zeros, so a failed or partial day-summary load does
     * not leave the previous date's figures in it. Times carry the localized minute unit, and
     * distances use "0.0".
     */
    private void setInbodyInit() {
        // 그래프 위 아래 뷰 0으로 초기화
        b_inbody = new Bundle();
        b_inbody.putString("totalStep", "0");    //걸음수
        b_inbody.putString("totalKal", "0");    //칼로리
        b_inbody.putString("totalKm", "0.0");    //총거리
        b_inbody.putString("totalHour", "0" +  getString(R.string.UnitMinute));    //총돌리는 시간
        b_inbody.putString("totalUnHour", "");    //총돌리는 시간 런닝
        b_inbody.putString("walkingHour", "0" + getString(R.string.UnitMinute));        //걸음시간
        b_inbody.putString("runHour", "0" +  getString(R.string.UnitMinute));        //러닝시간
        b_inbody.putString("slider", "0");    //슬라이드
        b_inbody.putString("walk", "0");    //걸음
        b_inbody.putString("run", "0");   //러닝
        b_inbody.putString("walkCal", "0");
        b_inbody.putString("runCal", "0");
        b_inbody.putString("walkDis", "0.0");
        b_inbody.putString("runDis", "0.0");
    }

    /**
     * Each resume refreshes the day summary, exercise list and goal when
     * DataShareUtils.SPORTS_MAIN is set. When the flag is not set, SportsMainActivity is started
     * again with StartFrom=Home, the current activity finishes, and the flag is set so the next
     * resume refreshes. An exception from startActivity is caught before the flag is set, leaving
     * it false.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();

        baseButtonDate.setBtnSatate("day");

        if (DataShareUtils.SPORTS_MAIN) {
            setInitInLabWalking();
            callmySetting();
        }

        CommonFc.SetResources(getActivity());

        if (!DataShareUtils.SPORTS_MAIN) {
            try {
                Intent i = new Intent(mContext, SportsMainActivity.class);
                i.putExtra("StartFrom", "Home");
                mContext.startActivity(i);
                getActivity().finish();
                DataShareUtils.SPORTS_MAIN = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Acts only when the returned result code equals REQUEST_CODE. The extras give the new date,
     * with the given defaults used for any missing key, and the screen then reloads the day
     * summary, exercise list, graph and login info for that date.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == REQUEST_CODE)) {
            Year = data.getIntExtra("year", 2014);
            Month = data.getIntExtra("month", 1);
            Day = data.getIntExtra("day", 1);

            // Month is converted back to zero-based for Calendar.
            calDay.set(Year, (Month - 1), Day);

            setDateWithFormat(Year, Month, Day); //txt_date
            String one = CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day));
            txt_week.setText(SetWeekLocal(one));
            setInitInLabWalking();

            callChartData(REQUEST_CODE);
        }
    }

    /**
     * Builds a zero-padded yyyyMMdd string (month 3 and day 5 become "03" and "05"), parses it
     * back to a Date, and formats it with the pattern from DateFomat in the Locale of the stored
     * language. If parsing fails, calDay's time is used instead, so calDay and the arguments
     * should agree.
     */
    private void setDateWithFormat(int year, int month, int day) {
        nowMonth = String.format("%04d%02d%02d", year, month, day);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

        Date date = calDay.getTime();
        try {
            date = simpleDateFormat.parse(nowMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String mySetLanguage = NemoPreferManager.getLanguage(mContext);
        Locale currentLang = new Locale(mySetLanguage);
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFomat.getExerciseMainDateFormat(mContext), currentLang);
        String strday = dateFormat.format(date);

        nowMonth = strday;
        txt_date.setText(strday);
        txt_year.setText(String.format("%04d", year)); //txt_year
        txt_day.setVisibility(View.VISIBLE);
        txt_day.setText(Util.getDayofWeek(mContext, year, month, day));
    }

    /**
     * Zeroes the walk kcal and starts the day-summary and exercise-list requests together. Both
     * raise requestCount, so the loading dialog closes only after the second reply arrives.
     */
    private void setInitInLabWalking() {
        tempInbodyKcal = 0;

        // 운동 가져옴.
        callReportDaySum();
        // 총운동내역 가져오기
        callExcList();
    }

    /**
     * The progress bar shows the true count, while the seek bar thumb never sits below one ninth
     * of the goal. With a goal of 9000, nSmall is 1000: 300 steps put the thumb at 1000, while
     * 9500 steps exceed the max, so ProgressBar clamps the progress to 9000 and the goal icon is
     * used. A goal of 0 gives max 0 and progress 0, which also selects the goal icon.
     */
    private void SetProgressBarWalk(final int nNow) {
        int nSmall = nWalkGoal / 9;

        prgBar_today_walking.setMax(nWalkGoal);

        prgBar_today_walking.setProgress(nNow);
        prgBar_today_walking.setSecondaryProgress(nNow);

        seekBar_today_walking.setMax(nWalkGoal);

        if (nNow > nSmall) {
            seekBar_today_walking.setProgress(nNow);
        } else {
            seekBar_today_walking.setProgress(nSmall);
        }

        // Returns early so the normal thumb set below does not replace the goal icon.
        if (seekBar_today_walking.getMax() <= seekBar_today_walking.getProgress()) {
            seekBar_today_walking.setThumb(mContext.getResources().getDrawable(R.drawable.icon_main_exercise_goal_normal));
            return;
        }

        seekBar_today_walking.setThumb(mContext.getResources().getDrawable(R.drawable.icon_main_exercise_normal));
    }

    private String SetWeekLocal(String week) {
        return CommonFc.SetWeekLocal(mContext, week);
    }

    /**
     * Dispatches every listener registered with this by view id. Date changes in day mode reload
     * the summary, list and graph; the tab buttons reload only the graph.
     */
    @Override
    public void onClick(View v) {

        int nClickViewId = v.getId();
        if (nClickViewId == R.id.btn_prev) {
            try {
                if (nScreenState == SCREEN_DAY) {
                    // Both arrows stay unclickable until the graph response is handled.
                    // enableDateArrows, reached from the finally block of setChartDataToScreen or
                    // from the parse-failure paths, makes them clickable again. Alpha stays 1 so
                    // the arrows keep their look meanwhile.
                    btn_prev.setClickable(false);
                    btn_next.setClickable(false);
                    btn_prev.setAlpha(1);
                    btn_next.setAlpha(1);
                    // Calendar.add rolls over month and year ends, and the three fields are
                    // re-read right after.
                    calDay.add(Calendar.DATE, -1); // 하루 전

                    Year = calDay.get(Calendar.YEAR);
                    Month = calDay.get(Calendar.MONTH) + 1;
                    Day = calDay.get(Calendar.DAY_OF_MONTH);
                    // Values received with the arguments belong to the starting date, so they are
                    // cleared when the date moves.
                    returnSN = "";
                    newFlag = "";
                    setDateWithFormat(Year, Month, Day); //txt_date
                    String one = CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day));
                    txt_week.setText(SetWeekLocal(one));
                    setInitInLabWalking();

                    // 측정 버튼 state 변경에 필요
                    todayChk();

                } else if (nScreenState == SCREEN_WEEK) {            // 주로 이동
                    // Subtracting DAY_OF_WEEK lands on the last day of the previous week. With
                    // Sunday as 1, a Wednesday (4) minus 4 days is the preceding Saturday.
                    calWeek.add(Calendar.DATE, (calWeek.get(Calendar.DAY_OF_WEEK) * -1));
                } else {                                                        // 월로 이동.
                    // Subtracting the day of month lands on the last day of the previous month,
                    // for example the 15th minus 15 days.
                    calMonth.add(Calendar.DATE, (calMonth.get(Calendar.DATE) * -1));
                }

                // Runs in every mode; callChartData then snaps calWeek or calMonth as needed.
                callChartData();
                OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());

                // Marks the home dashboard and the challenge data as stale after the date change.
                BodykeyChallengeApp.MainData.setNeedChange(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (nClickViewId == R.id.btn_next) {
            try {
                // Only day mode moves the date forward; in week or month mode this branch just
                // sets the two stale flags below.
                if (nScreenState == SCREEN_DAY) {
                    btn_prev.setClickable(false);
                    btn_next.setClickable(false);
                    btn_prev.setAlpha(1);
                    btn_next.setAlpha(1);
                    calDay.add(Calendar.DATE, 1); // 하루 후

                    Year = calDay.get(Calendar.YEAR);
                    Month = calDay.get(Calendar.MONTH) + 1;
                    Day = calDay.get(Calendar.DAY_OF_MONTH);
                    returnSN = "";
                    newFlag = "";
                    setDateWithFormat(Year, Month, Day); //txt_date
                    String two = CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day));
                    txt_week.setText(SetWeekLocal(two));
                    setInitInLabWalking();

                    callChartData();
                }

                OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());

                BodykeyChallengeApp.MainData.setNeedChange(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (nClickViewId == R.id.btn_exercise) {

            // Marks the day-summary cache as needing an update, then adds SportsAddStep1Fragment
            // over R.id.main_fragment with the date as zero-padded strings. Using add with
            // addToBackStack keeps this fragment underneath, so going back returns here.
            BodykeyChallengeApp.MainData.setNeedChange(true);
            OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(getActivity());
            // 측정 추가 시작 화면으로 이동
            Bundle exearg = new Bundle();
            exearg.putString("Year", String.valueOf(Year));
            exearg.putString("Month", String.format("%02d",Month));
            exearg.putString("Day", String.format("%02d",Day));
            sportsAddStep1Fragment = new SportsAddStep1Fragment();
            sportsAddStep1Fragment.setArguments(exearg);
            getFragmentManager().beginTransaction()
                    .setBreadCrumbTitle(2)
                    .add(R.id.main_fragment, sportsAddStep1Fragment)
                    .addToBackStack(null)
                    .commit();

        } else if (nClickViewId == R.id.btnSetWeek) {
            // Repeated taps on the active tab are ignored. Otherwise the week calendar starts from
            // the day being shown and the scroll resets to the top.
            if (nScreenState == SCREEN_WEEK) {
                return;
            }

            nScreenState = SCREEN_WEEK;
            scrollView.setScrollY(0);

            calWeek.setTime(calDay.getTime());

            callChartData();
        } else if (nClickViewId == R.id.btnSetMonth) {
            // The month calendar starts from whichever calendar was active: calDay from day mode,
            // calWeek from week mode.
            if (nScreenState == SCREEN_MONTH) {
                return;
            } else if (nScreenState == SCREEN_DAY) {
                calMonth.setTime(calDay.getTime());
            } else {
                calMonth.setTime(calWeek.getTime());
            }

            nScreenState = SCREEN_MONTH;
            scrollView.setScrollY(0);
            callChartData();
        } else if (nClickViewId == R.id.btnConnectInLab) {
            BodykeyChallengeApp.MainData.setNeedChange(true);
            connectInLab();
        } else if (nClickViewId == R.id.linLayWalkDetail) {
            if(b_inbody == null) {
                CommonFc.noticeAlert(getActivity(), getString(R.string.sports_no_walk));
            } else {
                // Opens WalkDetailActivity for the current Year, Month and Day, with
                // REQUEST_CODE_DETAIL_WALK as the request code.
                Intent i = new Intent(getActivity(), WalkDetailActivity.class);
                i.putExtra("Year", Year);
                i.putExtra("Month", Month);
                i.putExtra("Day", Day);
                startActivityForResult(i, REQUEST_CODE_DETAIL_WALK);
            }
        } else if (nClickViewId == R.id.linLayBMR) {
            Intent i = new Intent(getActivity(), BMRActivity.class);
            startActivity(i);
        } else if (nClickViewId == R.id.btnReport) {
            startActivity(new Intent(getActivity(), ReportActivity.class));
        } else if (nClickViewId == R.id.btnBackHome) {
            DataCenter.getInstance().setmYear(Year);
            DataCenter.getInstance().setmMonth(Month);
            DataCenter.getInstance().setmDay(Day);

            ((SportsMainActivity) getActivity()).goHome();
        }
    }

    /**
     * Does nothing unless CommonFc.isSettingDevice allows it. It marks the home and chart caches
     * stale, then reads the stored prompt count. While the count is below 3 and the stored type is
     * "InLab", a dialog is shown whose confirm button connects, and the incremented count is
     * stored whether or not the user confirms. A stored "2" shows the dialog and stores "3"; from
     * then on the activity's ConnectInLab is called directly.
     */
    private void connectInLab() {

        if(!CommonFc.isSettingDevice(mContext)) {
            return;
        }

        OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
        BodykeyChallengeApp.MainData.setNeedChange(true);

        OfflineSportsPrefer.setChartDataContentUpdate_true(getActivity());
        OfflineSportsPrefer.setChartDataContentUpdate_true(getActivity());

        int connectCount = 0;
        String connectCountStr = "0";

        try {
            String strTmp = NemoPreferManager.getInLabConnectCount(getActivity().getBaseContext());
            if (strTmp != null && strTmp.isEmpty() == false) {
                connectCountStr = strTmp;
            }
        } catch (Exception e) {
        }

        // A missing or empty preference leaves "0"; this parse sits outside the try, so a
        // non-numeric stored value throws from here.
        connectCount = Integer.parseInt(connectCountStr);

        String inlabType = "";
        try {
            inlabType = NemoPreferManager.getInLabType(getActivity().getBaseContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (connectCount < 3 && "InLab".equals(inlabType)) {
            //3회까지 connect 안내 표시
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setMessage(CommonFc.replaceEquip(mContext, R.string.poweroninlabConnect));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((SportsMainActivity)getActivity()).ConnectInLab();
                }
            });
            alertDialog.show();
            CommonFc.SetAlert(alertDialog);

            NemoPreferManager.setInLabConnectCount(getActivity(), (connectCount + 1) + "");
        } else {
            CommonFc.log("-----> 밴드연결");
            // getActivity() returns null once the fragment is detached, so the connect call is
            // guarded.
            SportsMainActivity activity = (SportsMainActivity) getActivity();
            if ( activity != null ) {
                activity.ConnectInLab();
            }
        }
    }

    /**
     * Only the three fields change; calDay and the screen are not touched, so the caller must
     * trigger a reload itself.
     */
    public void setDate(int year, int month, int day) {
        this.Year = year;
        this.Month = month;
        this.Day = day;
    }

    /**
     * Requests the walking and running summary for Year/Month/Day. The date strings are captured
     * as finals, so the handler compares the requested date, not one changed while the request was
     * in flight, against today when deciding whether to cache.
     */
    private void callReportDaySum() {
        setInbodyInit();
        final String year = String.valueOf(Year);
        final String month = String.format("%02d", Month);
        final String day = String.format("%02d", Day);

        final String currentDateTime = year + month + day;


        String todayDateTime = Util.getTodayYYYY() + Util.getTodayMM() + Util.getTodayDD();

        JSONObject jsonObject_cache = OfflineSportsPrefer.getCallReportDaySumContentByJSONObject(mContext);

        if (currentDateTime.equals(todayDateTime)
                && !OfflineSportsPrefer.isCallReportDaySumContentUpdate(getActivity()) && jsonObject_cache != null && !"".equals(jsonObject_cache.toString())) {
            jsonObject_cache.toString().length();
        }

        CommonFc.loadingDialogOpen(getActivity());

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.putOpt("uid", m_strUid);
            jsonParam.putOpt("year", year);
            jsonParam.putOpt("month", month);
            jsonParam.putOpt("day", day);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestCount++;
        InbodyMainUrl.Act_GetReportDaySum(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Decrementing first means the dialog closes only when this was the last pending
                // request; the reset to 0 keeps the counter from going negative if more replies
                // than requests arrive. Every request handler in this class repeats this pattern.
                requestCount--;

                if(requestCount < 1) {
                    CommonFc.loadingDialogClose();
                    requestCount = 0;
                }
                // The network layer delivers an InbodyResponseCode in msg.obj; isSuccess decides
                // between rendering the reply and the cached fallback.
                InbodyResponseCode http = (InbodyResponseCode) msg.obj;

                boolean isSuccess = http.isSuccess();
                if (isSuccess) {
                    StringBuilder request = (StringBuilder) http.getData();
                    OnScreenLog.log((Activity)mContext, "sum responese = "+request.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(request.toString());
                        // A body that is not a JSON object is only logged, leaving the views as
                        // they were and b_inbody at its zeros.
                        callReportDaySumSuccess(jsonObject, currentDateTime, todayDateTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callReportDaySumFail();
                }
            }
        }, jsonParam);
    }

    /**
     * Caches the response only when the requested date is today, and clears the update flag so
     * later reads treat that cache as current.
     */
    private void callReportDaySumSuccess(JSONObject result, String currentDateTime, String todayDateTime) {
        if (result != null) {

            setReportDaySumToScreen(result);
            if (currentDateTime.equals(todayDateTime)) {
                OfflineSportsPrefer.setCallReportDaySumContent(mContext, result.toString());
                OfflineSportsPrefer.setCallReportDaySumContentUpdate_false(mContext);
            }

        } else {
            callReportDaySumFail();
        }
    }

    /**
     * Shows a network toast, then renders the cached day summary. The cache is written only for
     * the date that was today, so this fallback shows that cached day whatever date is selected. A
     * missing or bad cache is caught and logged.
     */
    private void callReportDaySumFail() {
        Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
        try {
            JSONObject obj = new JSONObject(OfflineSportsPrefer.getCallReportDaySumContent(getActivity()));
            setReportDaySumToScreen(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an attached activity for getString. Result "1" parses the walk, run, distance and time
     * fields; any other result zeroes the walk texts, progress bar and training texts and
     * recomputes the total before returning. A missing key throws JSONException, which is caught
     * and logged before the unit conversion and total are reached.
     */
    private void setReportDaySumToScreen(JSONObject jsonObject) {
        if (getActivity() == null) {
            return;
        }

        try {
            String strResultCode = jsonObject.get("Result").toString();
            jsonObject.get("Msg").toString();
            int nWalk2Kcal = 0;
            int nWalk2 = 0;
            int nWalk2Run = 0;
            double dblWalk2Distance = 0;
            double dblWalk2RunDistance = 0;
            int nWalk2Time = 0;
            int nWalk2RunTime = 0;

            if(strResultCode == null) {
                CommonFc.noticeAlert(getActivity(), getString(R.string.sports_walk_call_fail));
                return;
            } else if("1".equals(strResultCode)) {
                // Kcal and step values are parsed with Integer.valueOf, so these fields must be
                // whole numbers; walk and run kcal add up into tempInbodyKcal.
                nWalk2Kcal = Integer.valueOf(jsonObject.getString("WalkKcal"));
                nWalk2Run = Integer.valueOf(jsonObject.getString("RunKcal"));
                tempInbodyKcal = nWalk2Kcal + nWalk2Run;

                // 걸음 + 러닝 걸음수
                nWalk2 = Integer.valueOf(jsonObject.getString("Walk")) + Integer.valueOf(jsonObject.getString("Run"));

            } else {
                tempInbodyKcal = 0;

                txt_walking.setText("0 " + getString(R.string.steps));
                txt_walkcal.setText("0kcal");

                tv_training_goal.setText(getString(R.string.exercise_main_ez_sub).replace("#MIN", "0"));
                tv_training_cal.setText(getString(R.string.detailWalkKcal).replace("#DATA#","0"));
                SetProgressBarWalk(0);

                UnitEnergy.convertEnergy(getActivity(), txt_walkcal);
                calcTotalEnergyInView();
                return;
            }

            // Distances arrive in metres and times in minutes.
            dblWalk2Distance = Integer.valueOf(jsonObject.getString("WalkDistance"));
            dblWalk2RunDistance = Integer.valueOf(jsonObject.getString("RunDistance"));
            nWalk2Time = Integer.valueOf(jsonObject.getString("WalkTime"));
            nWalk2RunTime = Integer.valueOf(jsonObject.getString("RunTime"));

            int nTotalTime = nWalk2Time + nWalk2RunTime;

            // For example, 2500 m of walking and 1300 m of running give 3800 m, which becomes 3.8
            // km after the division below.
            double dWalkKm = dblWalk2Distance + dblWalk2RunDistance;

            // m -> km
            dWalkKm /= 1000.0f;
            dblWalk2Distance /= 1000.0f;
            dblWalk2RunDistance /= 1000.0f;

            /*************** 바디키 기초대사량 표시 수정 ***************/
            try {
                // A missing or non-numeric BMR keeps the previous m_nBMR, and a valid double is
                // truncated to int.
                m_nBMR = (int)jsonObject.getDouble("BMR");
            } catch (Exception e) {
                e.printStackTrace();
            }
            txt_basekcal.setText(m_nBMR + getString(R.string.settingsUnitKcal));

            UnitEnergy.convertEnergy(getActivity(), txt_basekcal);

            String strWalking = "";
            String strUnwalking = "";
            String strtotalWalking = "";
            // Times under 60 minutes show as minutes alone; otherwise they show hours and the
            // remaining minutes, so 135 becomes 2 hours and 135 - 120 = 15 minutes. The same split
            // is applied to the run time and the total time.
            if (nWalk2Time < 60) {
                strWalking = nWalk2Time + getString(R.string.UnitMinute);
            } else {
                strWalking = (nWalk2Time / 60) + getString(R.string.sports_hour) + " " + (nWalk2Time - (((nWalk2Time / 60) * 60))) + getString(R.string.UnitMinute);
            }

            if (nWalk2RunTime < 60) {
                strUnwalking = nWalk2RunTime + getString(R.string.UnitMinute);
            } else {
                strUnwalking = (nWalk2RunTime / 60) + getString(R.string.sports_hour) + " " + (nWalk2RunTime - (((nWalk2RunTime / 60) * 60))) + getString(R.string.UnitMinute);
            }

            if (nTotalTime < 60) {
                strtotalWalking = nTotalTime + getString(R.string.UnitMinute);
            } else {
                strtotalWalking = (nTotalTime / 60) + getString(R.string.sports_hour) + " " + (nTotalTime - (((nTotalTime / 60) * 60))) + getString(R.string.UnitMinute);
            }

            // The formatted distance strings have any comma replaced with a dot before they go
            // into the bundle.
            b_inbody.putString("totalStep", nWalk2 + "");    //걸음수
            b_inbody.putString("totalKal", tempInbodyKcal + "");    //칼로리
            b_inbody.putString("totalKm", CommonFc.df.format(dWalkKm).replace(',', '.'));    //총거리
            b_inbody.putString("totalHour", strtotalWalking);    //총돌리는 시간
            b_inbody.putString("totalUnHour", "0");    //총돌리는 시간 런닝
            b_inbody.putString("walkingHour", strWalking);        //걸음시간
            b_inbody.putString("runHour", strUnwalking);        //러닝시간
            b_inbody.putString("slider", "0");    //슬라이드
            b_inbody.putString("walk", jsonObject.getString("Walk"));    //걸음수
            b_inbody.putString("run", jsonObject.getString("Run"));   //러닝
            b_inbody.putString("walkCal", jsonObject.getString("WalkKcal"));
            b_inbody.putString("runCal", jsonObject.getString("RunKcal"));
            b_inbody.putString("walkDis", CommonFc.df.format(dblWalk2Distance).replace(',', '.'));
            b_inbody.putString("runDis", CommonFc.df.format(dblWalk2RunDistance).replace(',', '.'));

            txt_walking.setText(String.valueOf(nWalk2) + " " + getString(R.string.steps));
            txt_walkcal.setText(tempInbodyKcal + getString(R.string.settingsUnitKcal));
            // txtTotalKcal combines exercise, walk and base kcal; the displayed total comes from
            // calcTotalEnergyInView at the end.
            txtTotalKcal = tempTotalKcal + tempInbodyKcal + m_nBMR;

            // Missing easy-training keys fall back to "0" through CommonFc.getJsonValue, and the
            // values replace the #MIN and #DATA# placeholders in the string resources.
            String EZLatestTime = CommonFc.getJsonValue(jsonObject,"EasyTrainingGoal","0");
            String EZLatestKcal = CommonFc.getJsonValue(jsonObject,"EasyTrainingKcal","0");

            tv_training_goal.setText(getString(R.string.exercise_main_ez_sub).replace("#MIN", EZLatestTime));
            tv_training_cal.setText(getString(R.string.detailWalkKcal).replace("#DATA#",EZLatestKcal));

            SetProgressBarWalk(nWalk2);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Reached only after a Result "1" reply parsed fully; the JSONException path returns
        // before the conversion and the total.
        UnitEnergy.convertEnergy(getActivity(), txt_walkcal);

        calcTotalEnergyInView();
    }

    /**
     * Public entry point for the private goHome, which pops this fragment manager's back stack.
     */
    public void goMain() {

        goHome();
    }

    /**
     * Requests the exercise list for Year/Month/Day; the reply must be a JSON array.
     */
    private void callExcList() {
        CommonFc.log("==================================================");
        CommonFc.log("call exec list");
        CommonFc.log("==================================================");
        CommonFc.loadingDialogOpen(getActivity());

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.putOpt("uid", m_strUid);
            jsonParam.putOpt("year", String.valueOf(Year));
            jsonParam.putOpt("month", String.format("%02d",Month));
            jsonParam.putOpt("day", String.format("%02d",Day));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestCount++;
        InbodyMainUrl.Exe_GetJsonInputExeData(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                requestCount--;

                if(requestCount < 1) {
                    CommonFc.loadingDialogClose();
                    requestCount = 0;
                }
                InbodyResponseCode http = (InbodyResponseCode) msg.obj;

                boolean isSuccess = http.isSuccess();
                if (isSuccess) {
                    StringBuilder request = (StringBuilder) http.getData();
                    OnScreenLog.log((Activity)mContext, "input responese = "+request.toString());
                    try {
                        CommonFc.log(request.toString());
                        JSONArray jsonObject = new JSONArray(request.toString());
                        callExcListSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callExeListFail();
                }
            }
        }, jsonParam);
    }

    /**
     * Unlike the day summary, the list is cached for any date, so the fallback in callExeListFail
     * shows the last list received.
     */
    private void callExcListSuccess(JSONArray result) {
        if (result != null) {
            setCallExeListToScreen(result);
            OfflineSportsPrefer.setCallExeListContent(mContext, result.toString());

        } else {
            callExeListFail();
        }
    }

    private void callExeListFail() {
        Toast.makeText(mContext, R.string.common_network_wrong,Toast.LENGTH_LONG).show();
        try {
            JSONArray obj = new JSONArray(OfflineSportsPrefer.getCallExeListContent(getActivity()));
            setCallExeListToScreen(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the exercise rows from scratch. The container is emptied and tempTotalKcal reset
     * before the loop, so a reload never duplicates rows. Rows are added only when the first
     * element's Result is not "0". The displayed total is recomputed at the end even when parsing
     * fails midway, and rows added up to that point stay.
     */
    private void setCallExeListToScreen(JSONArray jsonArray) {
        if (getActivity() == null) {
            return;
        }

        try {
            int arrsize = jsonArray.length();
            lay_exclist.removeAllViews();
            excCount = 0;
            tempTotalKcal = 0;

            /* 스텝수 EZ 트레이닝 */
            int EZtime = 0;
            try {
                EZtime = Integer.parseInt(getArguments().getString("savedSportsCount"));
            } catch (Exception e) {

            }

            for (int i = 0; i < arrsize; i++) {
                if (! "0".equals(jsonArray.getJSONObject(0).getString("Result") )) {
                    final String ExeSN = jsonArray.getJSONObject(i).getString("SN").toString();
                    final String ExeCode = jsonArray.getJSONObject(i).getString("Execode").toString();
                    final String ExeName = jsonArray.getJSONObject(i).getString("ExeName").toString();
                    final String ExeIntensity = jsonArray.getJSONObject(i).getString("ExeIntensity").toString();
                    final String ExeIntensityFactor = jsonArray.getJSONObject(i).getString("ExeIntensityFactor").toString();
                    final String ExeTime = jsonArray.getJSONObject(i).getString("ExeTime").toString();
                    final String ExeDistance = jsonArray.getJSONObject(i).getString("ExeDistance").toString();
                    final String ExeWeight = jsonArray.getJSONObject(i).getString("ExeWeight").toString();
                    final String ExeCount = jsonArray.getJSONObject(i).getString("ExeCount").toString();
                    final String ExeSet = jsonArray.getJSONObject(i).getString("ExeSet").toString();
                    final String ExeKcal = jsonArray.getJSONObject(i).getString("ExeKcal").toString();
                    String time = "";

                    // The first character of Execode picks the subtitle: "1" or "2" show the
                    // intensity and minutes, "3" to "5" show the set count, and an empty or other
                    // code leaves it blank. For example, "305" shows ExeSet followed by the set
                    // unit.
                    if (!"".equals(jsonArray.getJSONObject(i).getString("Execode"))) {
                        if ("1".equals(jsonArray.getJSONObject(i).getString("Execode").toString().substring(0, 1))) {
                            time = ExeIntensity + " " + getString(R.string.sports_intensity) + " " + ExeTime + getString(R.string.UnitMinute);
                        } else if ("2".equals(jsonArray.getJSONObject(i).getString("Execode").toString().substring(0, 1))) {
                            time = ExeIntensity + " " + getString(R.string.sports_intensity) + " " + ExeTime + getString(R.string.UnitMinute);
                        } else if ("3".equals(jsonArray.getJSONObject(i).getString("Execode").toString().substring(0, 1))) {
                            time = ExeSet + getString(R.string.sports_set);
                        } else if ("4".equals(jsonArray.getJSONObject(i).getString("Execode").toString().substring(0, 1))) {
                            time = ExeSet + getString(R.string.sports_set);
                        } else if ("5".equals(jsonArray.getJSONObject(i).getString("Execode").toString().substring(0, 1))) {
                            time = ExeSet + getString(R.string.sports_set);
                        } else if ("5".equals(jsonArray.getJSONObject(i).getString("Execode").toString().substring(0, 1))) {
                            time = ExeSet + getString(R.string.sports_set);
                        }
                    }

                    // ExeKcal may carry decimals; it is parsed as a float and truncated, so
                    // "123.9" adds 123.
                    tempTotalKcal += (int) Float.parseFloat(jsonArray.getJSONObject(i).getString("ExeKcal").toString());


                    excCount++;
                    LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final LinearLayout toplin = (LinearLayout) vi.inflate(R.layout.sports_main_fragment_row, null);
                    final ImageView btn_DeleteExc = (ImageView) toplin.findViewById(R.id.ivDelBtn);
                    // The row is remembered in delLayout and removed only after delExe's server
                    // reply confirms the delete; both refresh flags are set before the request.
                    btn_DeleteExc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
                            BodykeyChallengeApp.MainData.setNeedChange(true);
                            delLayout = toplin;
                            delExe(ExeCode, ExeSN);

                        }
                    });
                    TextView txtexcTitle = (TextView) toplin.findViewById(R.id.txtexcTitle);
                    TextView txtexcContext = (TextView) toplin.findViewById(R.id.txtexcContext);

                    txtexcTitle.setText(ExeName);
                    txtexcContext.setText(time);

                    TextView txtexcTitle2 = (TextView) toplin.findViewById(R.id.txtexcTitle2);
                    // Energy is shown in kJ through UnitEnergy.calcKcalToKjSimple when the user
                    // chose kJ, and otherwise as truncated kcal.
                    if (UnitEnergy.isKj(getActivity()) == true) {
                        txtexcTitle2.setText(UnitEnergy.calcKcalToKjSimple(Float.parseFloat(ExeKcal)) + getString(R.string.settingsUnitKj));
                    } else {
                        txtexcTitle2.setText((int)(Float.parseFloat(ExeKcal)) + getString(R.string.settingsUnitKcal));
                    }

                    final String ExeName2 = ExeName;
                    final String ExeIntensity2 = ExeIntensity;
                    final String ExeIntensityFactor2 = ExeIntensityFactor;
                    final String ExeSet2 = ExeSet;
                    final String ExeTime2 = ExeTime;
                    final String ExeDistance2 = ExeDistance;
                    final String ExeWeight2 = ExeWeight;
                    final String ExeCount2 = ExeCount;
                    final String ExeKcal2 = ExeKcal;

                    // A tap opens SportsAddStep2Fragment with the row's own values, captured in
                    // the finals above, plus the current date. Like the add button, the fragment
                    // is added rather than replaced and goes on the back stack.
                    toplin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = new Bundle();
                            args.putString("Year", String.valueOf(Year));
                            args.putString("Month",  String.format("%02d",Month));
                            args.putString("Day",  String.format("%02d",Day));
                            args.putString("SN", ExeSN);
                            args.putString("ExeCode", ExeCode);
                            args.putString("ExeName", ExeName2);
                            args.putString("ExeIntensity", ExeIntensity2);
                            args.putString("ExeIntensityFactor", ExeIntensityFactor2);
                            args.putString("ExeTime", ExeTime2);
                            args.putString("ExeDistance", ExeDistance2);
                            args.putString("ExeWeight", ExeWeight2);
                            args.putString("ExeCount", ExeCount2);
                            args.putString("ExeSet", ExeSet2);
                            args.putString("ExeKcal", ExeKcal2);

                            sportsAddStep2Fragment = new SportsAddStep2Fragment();
                            sportsAddStep2Fragment.setArguments(args);

                            getFragmentManager().beginTransaction()
                                    .setBreadCrumbTitle(3)
                                    .add(R.id.main_fragment, sportsAddStep2Fragment)
                                    .addToBackStack(null)
                                    .commit();
                        }
                    });
                    lay_exclist.addView(toplin);
                }
            }

            txtTotalKcal = tempTotalKcal + tempInbodyKcal + m_nBMR;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //총 운동 칼로리
        calcTotalEnergyInView();
    }

    /**
     * Removes the child that is the very view instance stored in delLayout, comparing by
     * reference.
     */
    private void removeAExeRowInView() {
        if (lay_exclist != null) {
            for (int nChildView = 0; nChildView < lay_exclist.getChildCount(); nChildView++) {
                if (lay_exclist.getChildAt(nChildView) == delLayout) {
                    lay_exclist.removeViewAt(nChildView);
                }
            }
        }
    }

    /**
     * Sends a delete for one exercise, identified by its code and SN, on the current date. A
     * failed request shows an alert and leaves the row in place.
     */
    private void delExe(String ExeCode, String ExeSn) {
        CommonFc.loadingDialogOpen(getActivity());

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("UID", m_strUid);
            jsonParam.put("Year", Year);
            jsonParam.put("Month", String.format("%02d",Month));
            jsonParam.put("Day", String.format("%02d",Day));
            jsonParam.put("Execode", ExeCode);
            jsonParam.put("SN", ExeSn);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestCount++;
        InbodyMainUrl.Exe_SetJsonDelExe(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                requestCount--;

                if(requestCount < 1) {
                    CommonFc.loadingDialogClose();
                    requestCount = 0;
                }
                InbodyResponseCode http = (InbodyResponseCode) msg.obj;

                boolean isSuccess = http.isSuccess();
                if (isSuccess) {
                    StringBuilder request = (StringBuilder) http.getData();
                    OnScreenLog.log((Activity)mContext, "del responese = "+request.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(request.toString());
                        delExeSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonFc.noticeAlert(getActivity(), getString(R.string.sports_alert_delete));
                }
            }
        }, jsonParam);
    }

    /**
     * On Result "1" the row is removed and tempTotalKcal is set from the reply's ExeKcal before
     * the totals are recomputed; any other result shows the delete alert. A missing key or
     * unparsable number is caught by the broad catch.
     */
    private void delExeSuccess(JSONObject jsonObject) {
        try {
            if ("1".equals(jsonObject.getString("Result").toString())) {
                removeAExeRowInView();

                tempTotalKcal = (int) Float.parseFloat(jsonObject.getString("ExeKcal").toString());

                txtTotalKcal = tempTotalKcal + tempInbodyKcal + m_nBMR;
                calcTotalEnergyInView();
            } else {
                CommonFc.noticeAlert(getActivity(), getString(R.string.sports_alert_delete));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 백스택에 쌓인 모든 fragment 제거, home 화면으로 이동.
    private void goHome() {
        // stackCount is read once, and each entry is popped by its id with
        // POP_BACK_STACK_INCLUSIVE, which removes it and everything above it.
        int stackCount = getFragmentManager().getBackStackEntryCount();
        //(1) find fragment in Stack

        for (int index = 0; index < stackCount; ++index) {
            FragmentManager.BackStackEntry bse = getFragmentManager().getBackStackEntryAt(index);
            getFragmentManager().popBackStack(bse.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Updates only the next arrow. A difference of exactly 1 from CommonFc.diffOfDate between
     * CommonFc.endDate() and the selected date makes the arrow selected, unclickable and half
     * transparent; any other value restores it. If either call throws, the arrow keeps its
     * previous state.
     */
    private void todayChk() {
        try {
            String today = CommonFc.endDate();
            String current = String.format("%4d-%02d-%02d", Year, Month, Day);
            long lDayDiff = CommonFc.diffOfDate(today, current);

            if(lDayDiff == 1){                          // 현재가 내일인 경우
                btn_next.setSelected(true);
                btn_next.setClickable(false);
                btn_next.setAlpha(0.5f);
            }else{
                btn_next.setSelected(false);
                btn_next.setClickable(true);
                btn_next.setAlpha(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies live walking data only when the selected date equals CommonFc.endDate(); otherwise
     * the activity's goMain is called with CommonFc.endDateDot(). The bundle's totalKal must be an
     * integer string. The stored info string is split on commas and needs at least 15 fields;
     * field 8 is compared with the selected date before fields 0-7 and 9-14 are copied into
     * b_inbody.
     */
    public void walkUpdate(Bundle bun) {
        String nowDate = CommonFc.endDate();
        String Upload = String.format("%4d-%02d-%02d",Year, Month, Day);

        if (nowDate.equals(Upload)) { // 현재날짜, 세팅날짜 체크
            ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();

            txt_walkcal.setText(bun.getString("totalKal") + getString(R.string.settingsUnitKcal)); // 걸음 kcal
            tempInbodyKcal = Integer.valueOf(bun.getString("totalKal"));
            txtTotalKcal = tempTotalKcal + tempInbodyKcal + m_nBMR;

            String strTmp = "";
            try {
                strTmp = NemoPreferManager.getMyInLabInfo(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A stored string of one character or none skips the copy, but the total is still
            // recomputed below.
            if (strTmp.length() > 1) {
                String inlabinfo = NemoPreferManager.getMyInLabInfo(getActivity()).toString();
                String[] uuid1 = inlabinfo.split(",");
                String uuiad2 = uuid1[8];
                String uuiad4 = String.format("%4d-%02d-%02d", Year, Month, Day);

                if (uuiad2.equals(uuiad4)) {
                    b_inbody.putString("totalStep", uuid1[0]);    //걸음수
                    b_inbody.putString("totalKal", uuid1[1]);    //칼로리
                    b_inbody.putString("totalKm", uuid1[2]);    //총거리
                    b_inbody.putString("totalHour", uuid1[3]);    //총돌리는 시간
                    b_inbody.putString("totalUnHour", uuid1[4]);    //총돌리는 시간 런닝
                    b_inbody.putString("walkingHour", uuid1[5]);        //걸음시간
                    b_inbody.putString("runHour", uuid1[6]);        //러닝시간
                    b_inbody.putString("slider", uuid1[7]);    //슬라이드
                    b_inbody.putString("walk", uuid1[9]);    //걸음
                    b_inbody.putString("run", uuid1[10]);   //러닝
                    b_inbody.putString("walkCal", uuid1[11]);
                    b_inbody.putString("runCal", uuid1[12]);
                    b_inbody.putString("walkDis", uuid1[13]);
                    b_inbody.putString("runDis", uuid1[14]);

                    // The step text comes from the challenge user info, while the progress bar
                    // below uses field 0 of the stored string.
                    txt_walking.setText(
                            userInfo.getSteps() + " " + getString(R.string.steps)
                    );

                    if (UnitEnergy.isKj(getActivity()) == true) {
                        txt_walkcal.setText(UnitEnergy.convertOnlyValueSimple(getActivity(), tempInbodyKcal) + getString(R.string.settingsUnitKj));
                    } else {
                        txt_walkcal.setText(tempInbodyKcal + getString(R.string.settingsUnitKcal));
                    }

                    String sliState = uuid1[7];

                    double dSlide = Double.parseDouble(sliState);
                    OfflineHomePrefer.setHomeWalkCount(getActivity(), uuid1[0]);
                    // Field 0 is parsed as a float and truncated, so "5230.0" gives 5230 steps.
                    SetProgressBarWalk((int) Float.parseFloat(uuid1[0]));
                }
            }

            calcTotalEnergyInView();

        } else {
            ((SportsMainActivity) getActivity()).goMain("", "", "", CommonFc.endDateDot(), "");
        }
    }

    /**
     * Fetches the user's goal settings; success renders and caches the reply, and failure renders
     * the cached copy.
     */
    private void callmySetting() {
        CommonFc.loadingDialogOpen(getActivity());
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.putOpt("uid", m_strUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestCount++;
        InbodyMainUrl.Act_GetGoal(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                requestCount--;

                if(requestCount < 1) {
                    CommonFc.loadingDialogClose();
                    requestCount = 0;
                }
                InbodyResponseCode http = (InbodyResponseCode) msg.obj;

                boolean isSuccess = http.isSuccess();
                if (isSuccess) {
                    StringBuilder request = (StringBuilder) http.getData();
                    OnScreenLog.log((Activity)mContext, "goal responese = "+request.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(request.toString());
                        callmySettingSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callMySettingFail();
                }
            }
        }, jsonParam);
    }

    private void callmySettingSuccess(JSONObject result) {
        if (result != null) {
            setCallMySettingToScreen(result);
            OfflineSportsPrefer.setCallMySettingContent(mContext, result.toString());
        } else {
            callMySettingFail();
        }
    }

    private void callMySettingFail() {
        Toast.makeText(mContext, R.string.common_network_wrong,Toast.LENGTH_LONG).show();
        try {
            JSONObject obj = new JSONObject(OfflineSportsPrefer.getCallMySettingContent(getActivity()));
            setCallMySettingToScreen(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a goal of 0 first, so any Result other than "1" leaves 0 shown; with "1" the "Walk"
     * value replaces it.
     */
    private void setCallMySettingToScreen(JSONObject jsonObject) {
        if (getActivity() == null) {
            return;
        }

        try {
            String strResultCode = jsonObject.get("Result").toString();
            jsonObject.get("Msg").toString();

            txt_targeting.setText(getString(R.string.sports_main_target_step) + " 0 " + getString(R.string.exerciseGoalUnit));

            if (strResultCode != null) {
                if ("1".equals(strResultCode)) {
                    txt_targeting.setText(getString(R.string.sports_main_target_step) + " "
                            + jsonObject.getString("Walk") + " " + getString(R.string.exerciseGoalUnit));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the graph through callChartData(), and also requests login info with the user's phone
     * number (hyphens removed) and the whole-hour offset from GMT. The login reply updates the
     * step text and progress bar through GetLoginInfoSuccess.
     */
    public void callChartData(int requestCode) {
        callChartData();

        /* 로그인 정보 조회*/
        JSONObject jsonParam = new JSONObject();
        java.util.TimeZone tz = new GregorianCalendar().getTimeZone();
        int tzMsOffFromGMT = tz.getRawOffset();
        // getRawOffset excludes daylight saving, and TimeUnit.convert truncates: 32400000 ms gives
        // 9, -18000000 gives -5, and 19800000 ms (5.5 h) gives 5.
        int tzHrsOffFromGMT = (int) TimeUnit.HOURS.convert(tzMsOffFromGMT, TimeUnit.MILLISECONDS);

        try {
            // If the user info or phone number is missing, the exception is caught and the request
            // is still sent with whatever was put.
            jsonParam.putOpt("TelHp", BodykeyChallengeApp.MainData.getUserInfo().getTelHp().replace("-", ""));
            jsonParam.putOpt("TimeZone", String.valueOf(tzHrsOffFromGMT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestCount++;
        // This request does not open the loading dialog, but its reply still closes it when it is
        // the last pending request.
        InbodyMainUrl.GetLoginInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                requestCount--;
                if(requestCount < 1) {
                    CommonFc.loadingDialogClose();
                    requestCount = 0;
                }

                InbodyResponseCode http = (InbodyResponseCode) msg.obj;

                boolean isSuccess = http.isSuccess();
                if (isSuccess) {
                    GetLoginInfoSuccess(http);
                } else {
                    Toast.makeText(mContext, (String) mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, jsonParam);
    }

    /**
     * Works in three steps. It records a completed device connection if one is flagged, then picks
     * the request date for the current tab and snaps the week or month calendar, and finally
     * renders today's cached day graph or requests the day, week or month report.
     */
    public void callChartData() {
        /*** 연결이 완료되었는지 검사 ***/
        String strTmp = NemoPreferManager.getInLabCompleteConnection(mContext);

        // A non-empty completion marker stores now as the last connection time and now plus 3 days
        // as the reminder time, and increments the completion counter. The marker is then cleared,
        // so this runs once per connection.
        if (strTmp != null && strTmp.isEmpty() == false) {
            Calendar calLabConnDateTime_InLab = Calendar.getInstance();
            calLabConnDateTime_InLab.setTimeInMillis(System.currentTimeMillis());

            String strLabConn = CommonFc.ConvertStringFromDateTime(calLabConnDateTime_InLab.getTime());
            NemoPreferManager.setInLabLastConnectionDateTime(mContext, strLabConn);
            calLabConnDateTime_InLab.add(Calendar.DAY_OF_MONTH, 3); // 3일 후
            String strLabConnRemind = CommonFc.ConvertStringFromDateTime(calLabConnDateTime_InLab.getTime());
            NemoPreferManager.setInLabRemindDateTime(mContext, strLabConnRemind);

            strTmp = NemoPreferManager.getInLabCompleteConnectionCount(mContext);
            if (strTmp != null && strTmp.isEmpty() == false) {
                try {
                    // A numeric counter is incremented ("4" becomes "5"). "SET" is left untouched,
                    // and any other non-numeric value is caught and left as it is. A missing
                    // counter starts at 1.
                    if (!"SET".equals(strTmp)) {
                        int nConnCnt = 1 + Integer.parseInt(strTmp);
                        strTmp = String.valueOf(nConnCnt);
                        NemoPreferManager.setInLabCompleteConnectionCount(mContext, strTmp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                strTmp = String.valueOf(1);
                NemoPreferManager.setInLabCompleteConnectionCount(mContext, strTmp);
            }

            strTmp = "";
            NemoPreferManager.setInLabCompleteConnection(mContext, strTmp);
        }

        // Day mode uses Year/Month/Day, while week and month use their calendars. These values are
        // taken before the snapping below, so the adjusted calWeek or calMonth is what the next
        // call reads.
        int nRequestY = Year, nRequestM = Month, nRequestD = Day;
        switch (nScreenState) {
            case SCREEN_WEEK:
                nRequestY = calWeek.get(Calendar.YEAR);
                nRequestM = calWeek.get(Calendar.MONTH) + 1;
                nRequestD = calWeek.get(Calendar.DAY_OF_MONTH);
                break;
            case SCREEN_MONTH:
                nRequestY = calMonth.get(Calendar.YEAR);
                nRequestM = calMonth.get(Calendar.MONTH) + 1;
                nRequestD = calMonth.get(Calendar.DAY_OF_MONTH);
                break;
        }


        final String year = String.valueOf(nRequestY);
        final String month = String.format("%02d", nRequestM);
        final String day = String.format("%02d", nRequestD);

        final String currentDateTime = year + month + day;
        String todayDateTime = Util.getTodayYYYY() + Util.getTodayMM() + Util.getTodayDD();

        Calendar calCheck = Calendar.getInstance();

        /* 주로 가져올 때, 우선 주를 결정한다. */
        if (nScreenState == SCREEN_WEEK) {

            // calCheck becomes the first day (DAY_OF_WEEK 1) of the current week at 00:00; if
            // today's DAY_OF_WEEK is 5, four days are subtracted. A calWeek earlier than that
            // moves forward to the last day of its own week (a DAY_OF_WEEK of 4 gets 7 - 4 = 3
            // days added); otherwise it is clamped to today.
            calCheck.setTime(calToday.getTime());
            calCheck.add(Calendar.DAY_OF_MONTH, (calToday.get(Calendar.DAY_OF_WEEK) - 1) * -1);
            calCheck.set(calCheck.get(Calendar.YEAR), calCheck.get(Calendar.MONTH), calCheck.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

            if (calWeek.before(calCheck)) {
                calWeek.add(Calendar.DAY_OF_MONTH, 7 - calWeek.get(Calendar.DAY_OF_WEEK));
            } else {
                calWeek.setTime(calToday.getTime());
            }
        } else if (nScreenState == SCREEN_MONTH) {

            // calCheck becomes the 1st of the current month at 00:00. An earlier calMonth moves to
            // the last day of its month through getActualMaximum, which is 28 to 31 depending on
            // the month; otherwise it is clamped to today.
            calCheck.setTime(calToday.getTime());
            calCheck.add(Calendar.DAY_OF_MONTH, (calToday.get(Calendar.DATE) - 1) * -1);
            calCheck.set(calCheck.get(Calendar.YEAR), calCheck.get(Calendar.MONTH), 1, 0, 0, 0);

            if (calMonth.before(calCheck)) {
                calMonth.set(calMonth.get(Calendar.YEAR), calMonth.get(Calendar.MONTH), calMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                calMonth.setTime(calToday.getTime());
            }
        }

        String strTotalChartDataCache = OfflineSportsPrefer.getChartDataContent(mContext);
        // The cache is used only in day mode, for today, when it is not flagged stale and is
        // longer than 10 characters. It is then rendered with showNoMatchDateData true, and no
        // request is sent.
        if (SCREEN_DAY == nScreenState && currentDateTime.equals(todayDateTime)
                && !OfflineSportsPrefer.isChartDataContentUpdate(getActivity()) && strTotalChartDataCache != null && !"".equals(strTotalChartDataCache)
                && strTotalChartDataCache.length() > 10) {
            try {
                JSONArray jsonArrayOfChartCache = new JSONArray(strTotalChartDataCache);
                setChartDataToScreen(jsonArrayOfChartCache, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.putOpt("uid", m_strUid);
                jsonParam.putOpt("year", year);
                jsonParam.putOpt("month", month);
                jsonParam.putOpt("day", day);
                // SN comes from the DataCenter singleton.
                jsonParam.putOpt("SN", DataCenter.getInstance().getSportsSN());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Week and month replies go through the same success and failure handlers as the day
            // reply; only the endpoint differs.
            if (nScreenState == SCREEN_WEEK) {
                requestCount++;
                InbodyMainUrl.Act_GetReportWeek(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        requestCount--;
                        if(requestCount < 1) {
                            CommonFc.loadingDialogClose();
                            requestCount = 0;
                        }

                        InbodyResponseCode http = (InbodyResponseCode) msg.obj;

                        boolean isSuccess = http.isSuccess();
                        if (isSuccess) {
                            StringBuilder request = (StringBuilder) http.getData();
                            OnScreenLog.log((Activity)mContext, "week = "+request.toString());
                            try {
                                JSONArray jsonObject = new JSONArray(request.toString());
                                callChartDataSuccess(jsonObject, currentDateTime, todayDateTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            setChartDataFail();
                        }
                    }
                }, jsonParam);
            } else if (nScreenState == SCREEN_MONTH) {
                requestCount++;
                InbodyMainUrl.Act_GetReportMonth (new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        requestCount--;
                        if(requestCount < 1) { CommonFc.loadingDialogClose(); requestCount = 0; }
                        InbodyResponseCode http = (InbodyResponseCode) msg.obj;
                        boolean isSuccess = http.isSuccess();

                        if (isSuccess) {
                            StringBuilder request = (StringBuilder) http.getData();
                            OnScreenLog.log((Activity)mContext, "month = "+request.toString());
                            try {
                                JSONArray jsonObject = new JSONArray(request.toString());
                                callChartDataSuccess(jsonObject, currentDateTime, todayDateTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            setChartDataFail();
                        }
                    }
                }, jsonParam);
            } else {
                requestCount++;
                InbodyMainUrl.Act_GetReportDay(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        requestCount--;
                        if(requestCount < 1) {
                            CommonFc.loadingDialogClose();
                            requestCount = 0;
                        }

                        InbodyResponseCode http = (InbodyResponseCode) msg.obj;

                        boolean isSuccess = http.isSuccess();
                        if (isSuccess) {
                            StringBuilder request = (StringBuilder) http.getData();
                            try {
                                JSONArray jsonObject = new JSONArray(request.toString());
                                OnScreenLog.log((Activity)mContext, "day = "+jsonObject.toString());
                                callChartDataSuccess(jsonObject, currentDateTime, todayDateTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A non-array reply never reaches setChartDataToScreen, whose
                                // finally block would re-enable the arrows, so they are re-enabled
                                // here.
                                enableDateArrows();
                            }
                        } else {
                            setChartDataFail();
                        }
                    }
                }, jsonParam);
            }
        }
    }

    /**
     * Renders the reply without mismatch flags. Only a day-mode reply for today is cached; after
     * caching, the home dashboard and challenge data are flagged for refresh and the chart cache
     * is marked current.
     */
    public void callChartDataSuccess(JSONArray result, String currentDateTime, String todayDateTime) {
        if (result != null) {
            setChartDataToScreen(result, false);
            if (SCREEN_DAY == nScreenState && currentDateTime.equals(todayDateTime)) {
                OfflineSportsPrefer.setChartDataContent(mContext, result.toString());
                OfflineHomePrefer.setHomeDashboardUpdate_true(mContext);
                BodykeyChallengeApp.MainData.setNeedChange(true);
                OfflineSportsPrefer.setChartDataContentUpdate_false(mContext);
            }
        } else {
            setChartDataFail();
        }
    }

    /**
     * Renders the cached day graph with mismatch flags on. An empty or unparsable cache throws
     * JSONException, and the arrows are then re-enabled directly.
     */
    private void setChartDataFail() {
        Toast.makeText(mContext, mContext.getString(R.string.common_network_wrong),Toast.LENGTH_LONG).show();
        try {
            JSONArray jsonArray = new JSONArray(OfflineSportsPrefer.getChartDataContent(getActivity()));
            setChartDataToScreen(jsonArray, true);
        } catch (JSONException e) {
            e.printStackTrace();
            enableDateArrows();
        }
    }

    /**
     * Makes both arrows clickable and opaque, then lets todayChk disable the next arrow again if
     * needed.
     */
    private void enableDateArrows() {
        btn_prev.setClickable(true);
        btn_next.setClickable(true);
        btn_prev.setAlpha(1);
        btn_next.setAlpha(1);
        todayChk();
    }

    /**
     * Builds the step graph in the layout with id ired_ID; the graph height is 247 dp in pixels
     * and its width is the given pixel width. Entry i fills slot i with Walk + Run, so the array
     * must hold at most 49 entries, and slots past its length stay 0. With showNoMatchDateData
     * set, entries whose "Day" differs from nCalDay get check[i] = 1.
     */
    public void clsDateGraphInit(Context con, int width, int ired_ID, JSONArray result, boolean showNoMatchDateData) {
        float graphHeight = Util.getPixelFromDp(mContext, 247);
        float graphWidth = width;
        numerical = new int[49];
        check = new int[49];

        // 그래프에 넣을 데이터 만들기
        for (int i = 0; i < result.length(); i++) {
            // A missing key is caught per entry. If "Run" is absent after "Walk" parsed, the slot
            // gets the walk count alone.
            int nwalk = 0, nrun = 0;
            try {
                nwalk = Util.strToInt(result.getJSONObject(i).getString("Walk"));
                nrun = Util.strToInt(result.getJSONObject(i).getString("Run"));

                int day = Util.strToInt(result.getJSONObject(i).getString("Day"));

                if (showNoMatchDateData) {
                    if (nCalDay != day) {
                        check[i] = 1;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            numerical[i] = nwalk + nrun;
        }
        // 그래프를 표시할 layout의 레퍼런스 잡기
        ll_steps_day = (LinearLayout) view.findViewById(ired_ID);

        // Clearing the layout first keeps repeated loads from stacking graphs.
        ll_steps_day.removeAllViews();        // 그래프에 표시될 layout을 세팅

        ClsDateGraph graph = new ClsDateGraph(con, graphWidth, graphHeight, numerical, check);     // 그래프를 만들어서 추가하기
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) graphWidth, (int) graphHeight);
        ll_steps_day.addView(graph, params);
    }

    private int getStepsSUM(int[] array) {
        int result = array[0];

        for (int i = 1; i < array.length; i++) {

            result += array[i];
        }
        return result;
    }

    /**
     * Draws the graph, then derives the last-update text from the first element's ModifyDate,
     * taken as minutes. A value below 0 shows no sync info; above 1440 shows whole days, 60 to
     * 1440 whole hours, and under 60 the minutes. So 3000 gives 3000 / 1440 = 2 days, 150 gives 2
     * hours, and exactly 1440 gives 24 hours. An empty array throws on getJSONObject(0), and the
     * finally block re-enables the arrows in every case.
     */
    private void setChartDataToScreen(JSONArray result, boolean showNoMatchDateData) {
        clsDateGraphInit(mContext, deviceWidth, R.id.ll_ExerciseDayGraph, result, showNoMatchDateData);
        try {
            int size = result.length();

            String locTime = result.getJSONObject(0).getString("Time"), locMinute = "";

            if (locTime == "null" || result.getJSONObject(0).getString("Minute") == "null") {
                locMinute = "-1";
            } else if (result.getJSONObject(0).getString("ModifyDate") == null
                    || "-1".equals(result.getJSONObject(0).getString("ModifyDate"))) {
                locMinute = "";
            } else {
                locMinute = result.getJSONObject(0).getString("ModifyDate");
            }

            // An empty value, coming from a null or "-1" ModifyDate, shows no sync info.
            if ("".equals(locMinute)) {
                txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate_none)); // 동기화 정보 없음.
            } else {
                try {
                    if (Integer.valueOf(locMinute) < 0) {
                        txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate_none)); // 동기화 정보 없음.
                    } else if (Integer.valueOf(locMinute) > 1440) {

                        if (Integer.valueOf(locMinute) > 1440) {
                            txt_lastUpdateDay.setText(
                                    getString(R.string.sports_lastupdate) + " " +
                                            CommonFc.dfd.format((Math.floor((Integer.valueOf(locMinute)) / 1440)))
                                            + getString(R.string.sports_lastupdate_beforeday)
                            ); // 업데이트 시간(일전)
                        }
                    } else if (Integer.valueOf(locMinute) >= 60) {
                        txt_lastUpdateDay
                                .setText(
                                        getString(R.string.sports_lastupdate) + " " +
                                                CommonFc.dfd.format((Math.floor((Integer.valueOf(locMinute)) / 60)))
                                                + getString(R.string.sports_lastupdate_beforehour)
                                ); // 업데이트 시간 (시간전)
                    } else {
                        txt_lastUpdateDay.setText(
                                getString(R.string.sports_lastupdate) + " " +
                                        locMinute + getString(R.string.sports_lastupdate_beforemin)
                        ); // 업데이트 시간(분전)
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            enableDateArrows();
        }
    }

    /**
     * An empty message hides the sync text; any other message shows it.
     */
    public void updateSyncMsg(String strSyncMsg) {
        if ("".equals(strSyncMsg)) {
            txt_deviceSync.setVisibility(View.GONE);
        } else {
            if (txt_deviceSync.getVisibility() != View.VISIBLE) {
                txt_deviceSync.setVisibility(View.VISIBLE);
            }
            txt_deviceSync.setText(strSyncMsg);
        }
    }

    /**
     * Counts connection failures in preferences. A missing count starts at 1, and a number is
     * incremented; a non-numeric value is caught, leaving the count at 0 and the stored value
     * unchanged. The third failure (count above 2) resets the stored count to "0" and opens the
     * failure dialogs; earlier failures show a notice.
     */
    public void inbodyConnectFail() {
        int connectFailedCount = 0;

        String connectFailedCountStr = NemoPreferManager.getInLabConnectFailedCount(mContext);

        if (connectFailedCountStr == null || connectFailedCountStr.isEmpty()) {

            String bandConnectFailedCountStr = String.valueOf(1);
            NemoPreferManager.setInLabConnectFailedCount(mContext, bandConnectFailedCountStr);
            connectFailedCount = 1;
        } else {
            try {
                connectFailedCount = Integer.parseInt(connectFailedCountStr);
                connectFailedCount++;
                connectFailedCountStr = String.valueOf(connectFailedCount);
                NemoPreferManager.setInLabConnectFailedCount(mContext, connectFailedCountStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (connectFailedCount > 2) {
            NemoPreferManager.setInLabConnectFailedCount(mContext, "0");
            alertConnectFailStep1();
        } else {
            CommonFc.noticeAlert(mContext, mContext.getString(R.string.connect_failinlab));
        }
    }

    /**
     * Non-cancelable first step: yes leads to alertConnectFailStep2_1, and no leads to
     * alertConnectFailStep2_2.
     */
    private void alertConnectFailStep1() {
        AlertDialog.Builder alertDiaglog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle(getString(R.string.inLabConnectFailedAlertTitle)).setMessage(getString(R.string.inLabConnectFailedAlertMessage))
                .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertConnectFailStep2_1();
                    }
                }).setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertConnectFailStep2_2();
                    }
                });
        AlertDialog alert = alertDiaglog.show();
        CommonFc.SetAlert(alert);
    }

    /**
     * Confirm sends the user to the activity's equipment settings; cancel shows a notice.
     */
    protected void alertConnectFailStep2_1() {
        AlertDialog.Builder alertDiaglog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(getString(R.string.inLabConnectFailedAlert2_1))
                .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((SportsMainActivity) getActivity()).goSettingsEquip();
                    }
                }).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonFc.noticeAlert(mContext, mContext.getString(R.string.inLabConnectFailedAlertCancel));
                    }
                });
        AlertDialog alert = alertDiaglog.show();
        CommonFc.SetAlert(alert);
    }

    /**
     * Confirm retries through connectInLab, including its prompt-count logic; cancel shows a
     * notice.
     */
    protected void alertConnectFailStep2_2() {
        AlertDialog.Builder alertDiaglog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(getString(R.string.inLabConnectFailedAlert2_2))
                .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectInLab();
                    }
                }).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonFc.noticeAlert(mContext, mContext.getString(R.string.inLabConnectFailedAlertCancel));
                    }
                });
        AlertDialog alert = alertDiaglog.show();
        CommonFc.SetAlert(alert);
    }

    /**
     * Sums the numbers in the text views tagged "energy" inside each exercise row. Rows without
     * such a view add nothing, and an unparsable number throws to the caller.
     */
    private int getSumOfExesEnergy() {
        int total = 0;
        if (lay_exclist == null) {
            return 0;
        }

        int count = lay_exclist.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView txtEnergy = (TextView) lay_exclist.getChildAt(i).findViewWithTag("energy");

            if (txtEnergy != null) {
                String text = UnitEnergy.getNumber(txtEnergy);
                int value = (int) Float.parseFloat(text);

                total += value;
            }
        }

        return total;
    }

    /**
     * Recomputes the shown total from the texts on screen rather than from the int fields.
     * Exercise rows, base kcal and walk kcal are summed for every device type, and the
     * easy-training kcal is added only for an "InBodyWatch" type. Each read has its own try, so an
     * unreadable view drops just its part. With rows at 200, base 1400, walk 150 and training 80,
     * a watch shows 1830 and other types show 1750.
     */
    private void calcTotalEnergyInView() {
        int total = 0, basekcal, walkingkcal, trainingkcal = 0;

        try {
            total = getSumOfExesEnergy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String val = UnitEnergy.getNumber(txt_basekcal);
            basekcal = (int) Float.parseFloat(val);
            total += basekcal;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String val = UnitEnergy.getNumber(txt_walkcal);
            walkingkcal = (int) Float.parseFloat(val);
            total += walkingkcal;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String val = UnitEnergy.getNumber(tv_training_cal);
            trainingkcal = (int) Float.parseFloat(val);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String inbodyType = NemoPreferManager.getInBodyType(getContext());

        int result = 0;
        if ("InBodyWatch".equals(inbodyType)) {
            result = total + trainingkcal;
        } else {
            result = total;
        }
        txt_totalkcal.setText(result + UnitEnergy.getUnit(getActivity()));
    }

    /**
     * Parses the reply's "Data" field with Gson into ChallengeVO and shows the user's step count.
     * A non-numeric count still sets the text but skips the progress bar, and any other failure is
     * caught and logged.
     */
    private void GetLoginInfoSuccess(InbodyResponseCode http) {

        StringBuilder data = (StringBuilder) http.getData();

        String totalVO = null;
        ChallengeVO programDetails = null;
        try {
            JSONObject jsonObject = new JSONObject(data.toString());

            totalVO = jsonObject.getString(RESPONSE_JSON_RESULT_DATA);

            Gson gson = new Gson();

            programDetails = gson.fromJson(totalVO, ChallengeVO.class);
            txt_walking.setText(programDetails.getUserInfo().getSteps() + " " + getString(R.string.steps));

            try {
                SetProgressBarWalk(Integer.parseInt(programDetails.getUserInfo().getSteps()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
