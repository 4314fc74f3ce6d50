/*
 * Shows one day of a challenge: a date header with previous and next buttons, a badge chosen from
 * finishType, and an expandable list holding a single ChallengeInfoVO row. The Calendar c is the
 * single source for the shown day. Each move updates Year, Month and Day, relabels the header,
 * checks both buttons against the challenge's start and end, and requests that day's info from the
 * server. The reply is merged into the shared data object and pushed to the list adapter. The host
 * must assign mBaseActivity and data before the view is created.
 */
package jalveno.challenge.ui.wta.young_blood;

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

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class YoungBlood_Play_Pager_A_View extends BaseFragment{
    private View _view;

    /**
     * Must be set by the host before onCreateView, because the member adapter and the today label
     * use it.
     */
    public BaseActivity mBaseActivity;

    /**
     * Shared challenge set by the host. onCreateView reads its record date, init reads its join
     * state and end date, and each server reply writes team totals and members back into it.
     */
    public ChallengeInfoVO data;

    private int mPosition = 0;
    private TextView				txt_year, txt_date, txt_week, txt_day;
    private ImageButton				btn_next, btn_prev, btn_desc;
    /**
     * Single source of the shown day. Year, Month and Day are copies refreshed from it after every
     * move; Month is 1-based, while Calendar months are 0-based.
     */
    private Calendar 				c = Calendar.getInstance();
    private int						Year = c.get(c.YEAR);
    private int						Month = c.get(c.MONTH) + 1;
    private int						Day = c.get(c.DAY_OF_MONTH);

    /**
     * Any value outside 0 to 2, including the default -1, hides the badge in init.
     */
    public int finishType = -1; // 챌린지 종료구분값 : 0:완주, 1:우승자, 2:탈락

    private ExpandableListView lvMember;
    /**
     * List backing the adapter; init resets it to the single shared challenge before the first
     * fetch.
     */
    private ArrayList<ChallengeInfoVO> memberDataArray = new ArrayList<ChallengeInfoVO>();
    private ChallengeYoungBloodPlayingAdapter memberAdapter;
    private ImageView ivWinner;
    private ImageView iv_complete;

    public YoungBlood_Play_Pager_A_View() {
    }

    /**
     * Stores only the position; mBaseActivity and data are not set by this constructor and must be
     * assigned separately.
     */
    @SuppressLint("ValidFragment")  
    public YoungBlood_Play_Pager_A_View(int position) {
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_young_blood_playing_pager_a, container, false);
        ivWinner = _view.findViewById(R.id.ivWinner);
        iv_complete = (ImageView) _view.findViewById(R.id.iv_complete);
        txt_year = (TextView) _view.findViewById(R.id.txt_year);
        txt_week = (TextView) _view.findViewById(R.id.txt_week);
        txt_date = (TextView) _view.findViewById(R.id.txt_date);

        btn_prev = (ImageButton) _view.findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one day back, then refreshes the labels and buttons before fetching, so
                // the request uses the updated Year, Month and Day; next mirrors this with +1.
                c.add(c.DATE, -1);
                setMonthDayWeek();
                requestGetChallengeDailyInfo();
            }
        });

        btn_next = (ImageButton) _view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c.add(c.DATE, 1);
                setMonthDayWeek();
                requestGetChallengeDailyInfo();
            }
        });

        txt_day = (TextView) _view.findViewById(R.id.txt_day);

        lvMember =  (ExpandableListView) _view.findViewById(R.id.lvMember);
        memberAdapter = new ChallengeYoungBloodPlayingAdapter(mBaseActivity, memberDataArray);
        lvMember.setAdapter(memberAdapter);

        // The record date is split on '-' as year, month and day, and the month is reduced by one
        // for Calendar. setMonthDayWeek must run before init so that init's COMPLETE handling can
        // override the button states it sets.
        String[] arrTodayStr = data.getRecordDate().split("-");
        c.set(Util.strToInt(arrTodayStr[0]), Util.strToInt(arrTodayStr[1]) - 1, Util.strToInt(arrTodayStr[2]));
        setMonthDayWeek();
        init();

        return _view;
    }

    private void init() {
        // Picks one of three badge images by finishType. The field is read only here, so a value
        // set after the view is created has no effect until init runs again.
        if (finishType == 0) {
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_finished);
        } else if (finishType == 1) {
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_winner);
        } else if (finishType == 2) {
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_lose);
        } else {
            ivWinner.setVisibility(View.GONE);
        }

        // A completed challenge freezes navigation: both buttons are disabled and c jumps to the
        // end date. setMonthDayWeek is not called here, so those disabled states stay.
        if (data.getJoinState().equals("COMPLETE")) {
            btn_prev.setSelected(true);
            btn_prev.setClickable(false);
            btn_prev.setAlpha(0.5f);
            btn_next.setSelected(true);
            btn_next.setClickable(false);
            btn_next.setAlpha(0.5f);
            if (data.getEndDate() != null){
                // Only an end date with exactly three parts moves the calendar; otherwise the
                // record date set in onCreateView stays shown.
                if (data.getEndDate().split("-").length == 3) {
                    c.set(Calendar.YEAR, Integer.parseInt(data.getEndDate().split("-")[0]));
                    c.set(Calendar.MONTH, Integer.parseInt(data.getEndDate().split("-")[1]) - 1);
                    c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data.getEndDate().split("-")[2]));
                    String currentDateTime = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US).format(c.getTime());
                    Year = c.get(c.YEAR);
                    Month = c.get(c.MONTH) + 1;
                    Day = c.get(c.DAY_OF_MONTH);

                    txt_date.setText(currentDateTime);
                    txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))));
                    txt_year.setText(String.format("%4d", Year));

                    if (Util.getDayToday(Year, Month, Day)) {
                        txt_day.setVisibility(View.VISIBLE);
                        txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");
                    } else {
                        txt_day.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Shows the shared challenge at once as the only row, then asks the server for the day's
        // figures, which are written into it.
        memberDataArray.clear();
        memberDataArray.add(data);
        memberAdapter.notifyDataSetChanged();

        requestGetChallengeDailyInfo();
    }

    private void setMonthDayWeek() {
        String currentDateTime = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US).format(c.getTime());
        Year = c.get(c.YEAR);
        Month = c.get(c.MONTH) + 1;
        Day = c.get(c.DAY_OF_MONTH);

        txt_date.setText(currentDateTime);
        txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))));
        txt_year.setText(String.format("%4d", Year));

        if (Util.getDayToday(Year, Month, Day)) {
            txt_day.setVisibility(View.VISIBLE);
            txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");
        } else {
            txt_day.setVisibility(View.GONE);
        }

        nextButtonEnable();
        prevButtonEnable();
    }
    /**
     * Disables previous when the shown day equals the start date, and always when the join state
     * is START_TM. The start date is parsed before the try, so a malformed value throws out of
     * this method.
     */
    private void prevButtonEnable()		{
        String dateText = data.getStartDate();
        int year = Integer.parseInt(dateText.split("-")[0]);
        int month = Integer.parseInt(dateText.split("-")[1]);
        int day = Integer.parseInt(dateText.split("-")[2]);
        try {
            if (Year == year && Month == month &&  Day == day) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Disables next when CommonFc.diffOfDate on CommonFc.endDate() and the zero-padded shown date
     * returns exactly 1; if that call throws, the button keeps its previous state.
     */
    private void nextButtonEnable() {

        try {
            if (CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1) {
                btn_next.setSelected(true);
                btn_next.setClickable(false);
                btn_next.setAlpha(0.5f);
            } else {
                btn_next.setSelected(false);
                btn_next.setClickable(true);
                btn_next.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String SetWeekLocal(String week)		{
        return CommonFc.SetWeekLocal(mActivity, week);
    }

    /**
     * Opens the loading dialog, posts UID, challenge, team and the shown date, and closes the
     * dialog in a main-looper handler before reading the reply. The date is sent unpadded, so a
     * single-digit month or day goes as one digit.
     */
    private void requestGetChallengeDailyInfo() {
        CommonFc.loadingDialogOpen(mActivity);
        JSONObject jData = new JSONObject();
        try {
            jData.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            jData.putOpt("ChallengeID", data.getChallengeID());
            jData.putOpt("TeamID", data.getTeamID());
            jData.putOpt("Date", Year + "-" + Month + "-" + Day);
        } catch (Exception e) {
            e.printStackTrace();
        }


        ClsMainUrl.GetChallengeDailyInfo(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                // A transport failure shows a toast; an application-level failure is handled in
                // GetChallengeDailyInfoSuccess through ErrorMsg.
                if (response.isSuccess()) {
                    GetChallengeDailyInfoSuccess(response);
                } else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, jData);
    }

    /**
     * Reads the envelope fields IsSuccess, Data and ErrorMsg; getString throws if any of them is
     * missing, and the catch only logs it.
     */
    private void GetChallengeDailyInfoSuccess(ClsResponseCode response) {
        StringBuilder strJson = (StringBuilder) response.getData();

        try {
            JSONObject jObj = new JSONObject(strJson.toString());

            String strIsSuccess = jObj.getString("IsSuccess");
            String strData = jObj.getString("Data");
            String strErr = jObj.getString("ErrorMsg");

            if(strIsSuccess.equals("true")){
                Gson g = new Gson();

                ChallengeInfoVO responseData = g.fromJson(strData, ChallengeInfoVO.class);

                ArrayList<ChallengeInfoVO> arrData = new ArrayList<ChallengeInfoVO>();


                // When the team's InBody count is the string 0, body-fat lost and muscle gain are
                // shown as '-' instead of the server's values.
                if("0".equals(responseData.TeamInBodyCount)){
                    data.setTeamBodyFatLost("-");
                    data.TeamMuscleGain = "-";
                }else{
                    data.setTeamBodyFatLost(responseData.getTeamBodyFatLost());
                    data.TeamMuscleGain = responseData.TeamMuscleGain;
                }
                // The star point and the member list are copied whatever the count.
                data.TeamStarPoint = responseData.TeamStarPoint;
                data.setMemberList(responseData.getMemberList());

                // The adapter gets a new one-element list holding the updated shared object.
                arrData.add(data);
                memberAdapter.setData(arrData);
                memberAdapter.notifyDataSetChanged();

            }else{
                CommonErrorCode.errorPopup(mActivity, strErr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the host when this page is selected; the body is empty, so selecting this tab
     * keeps the current day and list as they are.
     */
    @Override
    public void reload() {
        

    }
}
