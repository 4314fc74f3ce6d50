/*
 * Shows one day of a team challenge: a date header with previous/next arrows, a result badge and
 * an expandable list holding the challenge record. The shared Calendar c decides which day is
 * shown; an arrow click moves it one day, setMonthDayWeek copies it into Year/Month/Day, the
 * labels and the arrow state, and requestGetChallengeDailyInfo then posts that day to the server.
 * The reply overwrites the team totals and member list on data before the adapter is refreshed.
 * The public fields data, mBaseActivity and finishType are read in onCreateView, so they must be
 * set before the view is created.
 */
package jalveno.challenge.ui.team;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DateFomat;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class Team_Play_Pager_A_View extends BaseFragment  {

    private View _view;
    private TextView txt_year;
    private TextView txt_week;
    private TextView txt_date;
    private TextView txt_day;

    public BaseActivity mBaseActivity;
    public ChallengeInfoVO data;
    public String ChallengeType = "TEAM";

    private ExpandableListView lvMember;
    private ChallengeTeamPlayingAdapter memberAdapter;

    private ImageButton btn_prev, btn_next;
    private ImageButton btn_desc;
    private int mPosition = 0;
    /**
     * Starts at the current moment. Year, Month and Day are snapshots taken at construction, with
     * Month 1-based, and are refreshed only by setMonthDayWeek or by the COMPLETE branch of init.
     */
    private Calendar c = Calendar.getInstance();
    private int Year = c.get(Calendar.YEAR);
    private int Month = c.get(Calendar.MONTH) + 1;
    private int Day = c.get(Calendar.DAY_OF_MONTH);

    private ImageView iv_complete;
    private ImageView ivWinner;
    /**
     * Picks the result badge in init: 0, 1 and 2 show the finished, winner and lose images; any
     * other value, including the default -1, hides the badge.
     */
    public int finishType = -1;

    public Team_Play_Pager_A_View(){}
    public Team_Play_Pager_A_View(int position){
        mPosition = position;
    }

    /**
     * Backing list for the adapter; init fills it with data as its single entry.
     */
    private ArrayList<ChallengeInfoVO> memberDataArray = new ArrayList<ChallengeInfoVO>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        _view = inflater.inflate(R.layout.challenge_team_playing_pager_a, container, false);
        ivWinner = (ImageView) _view.findViewById(R.id.ivWinner);
        iv_complete = (ImageView) _view.findViewById(R.id.iv_complete);
        txt_year = (TextView) _view.findViewById(R.id.txt_year);
        txt_week = (TextView) _view.findViewById(R.id.txt_week);
        txt_date = (TextView) _view.findViewById(R.id.txt_date);

        btn_prev = (ImageButton) _view.findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Calendar rolls the month and year, so the first of a month steps back to the
                // last day of the previous one. The labels and button state are refreshed before
                // the request because the request reads Year/Month/Day, not c.
                c.add(Calendar.DAY_OF_MONTH, -1);
                setMonthDayWeek();
                requestGetChallengeDailyInfo();
            }
        });

        btn_next = (ImageButton) _view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                c.add(Calendar.DAY_OF_MONTH, 1);
                setMonthDayWeek();
                requestGetChallengeDailyInfo();
            }});
        txt_day = (TextView) _view.findViewById(R.id.txt_day);



        lvMember = (ExpandableListView) _view.findViewById(R.id.lvMember);
        // mBaseActivity must already be assigned here, since the adapter receives it now.
        memberAdapter = new ChallengeTeamPlayingAdapter(mBaseActivity, memberDataArray);
        lvMember.setAdapter(memberAdapter);

        // The record date must split on "-" into at least three numeric parts. One is subtracted
        // from the month because Calendar months are 0-based, so a month part of 05 becomes
        // Calendar month 4.
        String[] str = data.getRecordDate().split("-");
        c.set(Util.strToInt(str[0]), Util.strToInt(str[1]) - 1, Util.strToInt(str[2]));
        setMonthDayWeek();

        // Runs after setMonthDayWeek so the first request uses the record date. In the COMPLETE
        // case it uses the end date instead.
        init();
        return _view;
    }
    private void init() {


        if(finishType == 0){
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_finished);
        }else if(finishType == 1){
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_winner);
        }else if(finishType == 2){
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_lose);
        }else {
            ivWinner.setVisibility(View.GONE);
        }

        // For a completed challenge both arrows are disabled here, overriding what setMonthDayWeek
        // just set. The view is also moved to the end date, and nothing in this branch re-enables
        // the arrows.
        if(data.getJoinState().equals("COMPLETE")){
            btn_prev.setSelected(true);
            btn_prev.setClickable(false);
            btn_prev.setAlpha(0.5f);
            btn_next.setSelected(true);
            btn_next.setClickable(false);
            btn_next.setAlpha(0.5f);

            // The end date is applied only when it splits into exactly three parts; otherwise c
            // keeps the record date.
            if (data.getEndDate() != null && data.getEndDate().split("-").length == 3) {
                c.set(Calendar.YEAR, Integer.parseInt(data.getEndDate().split("-")[0]));
                c.set(Calendar.MONTH, Integer.parseInt(data.getEndDate().split("-")[1]) -1);
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data.getEndDate().split("-")[2]));

                SimpleDateFormat simpleFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
                String Datetime = simpleFormat.format(c.getTime());

                Year = c.get(Calendar.YEAR);
                Month = c.get(Calendar.MONTH) + 1;
                Day = c.get(Calendar.DAY_OF_MONTH);

                txt_date.setText(Datetime);
                txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), (String.format("%4d-%02d-%02d", Year, Month, Day)))));
                txt_year.setText(String.format("%4d", Year));
                if (Util.getDayToday(Year, Month, Day)) {
                    txt_day.setVisibility(View.VISIBLE);
                    txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");
                } else {
                    txt_day.setVisibility(View.GONE);
                }
            }
        }

        // Shows data at once as the single entry while the daily request is still pending.
        memberDataArray.clear();
        memberDataArray.add(data);
        memberAdapter.notifyDataSetChanged();

        requestGetChallengeDailyInfo();
    }

    /**
     * Must run after every change to c, because the labels, the arrow state and the server request
     * all read Year/Month/Day rather than c.
     */
    private void setMonthDayWeek() {
        SimpleDateFormat simpleFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
        String Datetime = simpleFormat.format(c.getTime());

        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH) + 1;
        Day = c.get(Calendar.DAY_OF_MONTH);

        txt_date.setText(Datetime);
        txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), (String.format("%4d-%02d-%02d", Year, Month, Day)))));
        txt_year.setText(String.format("%4d", Year));


        if (Util.getDayToday(Year, Month, Day)) {
            txt_day.setVisibility(View.VISIBLE);
            txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");
        } else {
            txt_day.setVisibility(View.GONE);
        }

        // The arrow state is recomputed from the newly shown day on every move.
        nextButtonEnable();
        prevButtonEnable();
    }

    /**
     * The arrow is disabled when the shown day equals the start date, comparing numeric parts, so
     * a start month part of 05 matches Month 5. A START_TM join state disables it whatever the
     * day. The start date is parsed outside the try block, so a malformed start date throws to the
     * caller.
     */
    private void prevButtonEnable() {
        String date = data.getStartDate();
        int joinYear = Integer.parseInt(date.split("-")[0]);
        int joinMonth = Integer.parseInt(date.split("-")[1]);
        int joinDay = Integer.parseInt(date.split("-")[2]);
        try {
            if (Year == joinYear && Month == joinMonth && Day == joinDay) {
                btn_prev.setSelected(true);
                btn_prev.setClickable(false);
                btn_prev.setAlpha(0.5f);
            } else {
                btn_prev.setSelected(false);
                btn_prev.setClickable(true);
                btn_prev.setAlpha(1.0f);
            }
            if ("START_TM".equals(data.getJoinState())) {
                btn_prev.setSelected(true);
                btn_prev.setClickable(false);
                btn_prev.setAlpha(0.5f);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void nextButtonEnable() {
        try {
            // Disables the arrow only when CommonFc.diffOfDate of CommonFc.endDate() and the shown
            // day returns 1; every other result enables it.
            if (CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1) {
                btn_next.setSelected(true);
                btn_next.setClickable(false);
                btn_next.setAlpha(0.5f);
            } else {
                btn_next.setSelected(false);
                btn_next.setClickable(true);
                btn_next.setAlpha(1.0f);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String SetWeekLocal(String str) {
        return CommonFc.SetWeekLocal(mActivity, str);
    }

    /*********************************************************
     * GetChallengeDailyInfo
     *********************************************************/
    private void requestGetChallengeDailyInfo() {
        // The dialog opened here is closed in the handler on both success and failure.
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            jsonData.putOpt("ChallengeID", data.getChallengeID());
            // The date is sent without padding, so Month 5 and Day 7 give "…-5-7", unlike the
            // zero-padded form used for the labels.
            jsonData.putOpt("Date", ""+Year+"-"+Month+"-"+Day+"");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler is bound to the main looper, so handleMessage runs on the UI thread, where
        // it touches the dialog, toasts and views.
        ClsMainUrl.GetChallengeDailyInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode responseCode = (ClsResponseCode) msg.obj;

                if (responseCode.isSuccess()) {
                    GetChallengeDailyInfoSuccess(responseCode);
                } else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, jsonData);
    }

    private void GetChallengeDailyInfoSuccess(ClsResponseCode responseCode) {
        // This local shadows the field data; this.data below is the fragment's challenge record.
        StringBuilder data = (StringBuilder) responseCode.getData();

        try {
            JSONObject jsonData = new JSONObject(data.toString());

            // All three keys are required. A missing key makes getString throw, which the catch
            // below swallows, so nothing is updated.
            String isSuccess = jsonData.getString("IsSuccess");
            String RecData = jsonData.getString("Data");
            String errorMsg = jsonData.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                ChallengeInfoVO challengeInfo = gson.fromJson(RecData, ChallengeInfoVO.class);

                ArrayList<ChallengeInfoVO> childInfo = new ArrayList<>();
                this.data.getChallengeID();
                // Zero values are stored as "-" for display. The body-fat slot is keyed on
                // TeamInBodyCount, not on the body-fat value itself. The match is on the string
                // "0" only, so "0.0" passes through unchanged.
                if ("0".equals(challengeInfo.TeamInBodyCount)) {
                    this.data.setTeamBodyFatLost("-");
                } else {
                    this.data.setTeamBodyFatLost(challengeInfo.getTeamBodyFatLost());
                }
                if ("0".equals(challengeInfo.getTeamCalorieBurnt())) {
                    this.data.setTeamCalorieBurnt("-");
                } else {
                    this.data.setTeamCalorieBurnt(challengeInfo.getTeamCalorieBurnt());
                }
                if ("0".equals(challengeInfo.getTeamSteps())) {
                    this.data.setTeamSteps("-");
                } else {
                    this.data.setTeamSteps(challengeInfo.getTeamSteps());
                }
                this.data.setMemberList(challengeInfo.getMemberList());
                // The adapter gets a fresh one-item list holding the updated record through
                // setData; memberDataArray is left as it was.
                childInfo.add(this.data);
                memberAdapter.setData(childInfo);
                memberAdapter.notifyDataSetChanged();
            } else {
                // Any IsSuccess other than "true" shows the server's ErrorMsg in a popup.
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reload() {

    }
}
