/*
 * Shows one member's figures for a single day of a star challenge and lets the user step the day
 * back or forward. The day lives in the Calendar c, and its year, month and day are cached in
 * fields that both the labels and the server request read. init fills the view from the passed
 * ChallengeInfoVO and then requests that day's info. Each prev or next tap moves c, refreshes the
 * labels and button states, and requests the new day, whose response overwrites the member
 * figures. A completed challenge is pinned to its end date with both buttons disabled.
 */
package jalveno.challenge.ui.starchallenge;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.DateFomat;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;
import jalveno.challenge.base.vo.ChallengeInfoVO;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Star Challenge > 챌린지중
 * 첫번째 탭
 */
public class Star_Challenge_Play_Pager_A_View extends BaseFragment {

    /**
     * Finish types 0 and 1 show the winner badge, 2 shows the lose badge, and any other value,
     * including the default -1, hides it. The value is kept across recreation through the saved
     * state.
     */
    public int finishType = -1;
    /**
     * 이 Activity 를 호출한 parent Activity
     */
    public BaseActivity mBaseActivity;
    private View _view;
    private int mPosition = 0;
    /**
     * 데이터
     */
    public ChallengeInfoVO data;

    private TextView txt_day,txt_year,txt_week,txt_date;
    /**
     * Holds the displayed day. Year, Month and Day below are snapshots of it, so after c changes
     * they must be synced again (setMonthDayWeek does this) before a request is sent.
     */
    private Calendar c = Calendar.getInstance();
    private int Year = c.get(Calendar.YEAR);
    /**
     * Calendar.MONTH is 0-based, so one is added to get a month from 1 to 12.
     */
    private int Month = c.get(Calendar.MONTH) + 1;
    private int Day = c.get(Calendar.DAY_OF_MONTH);

    private ImageButton btn_prev,btn_next;

    private ImageView iv_complete;
    private ImageView ivWinner;
    private ImageViewWithTarget ivProfile;
    private TextView tvNickName;
    private TextView tvBodyFatLost;
    private TextView tvCaloriesBurnt;
    private TextView tvStepsInTotal;

    /**
     * The framework needs a public no-arg constructor to recreate the fragment. In that case
     * mPosition stays 0, and onCreate takes data and finishType from the saved state and
     * mBaseActivity from the host.
     */
    public Star_Challenge_Play_Pager_A_View() {
    }

    public Star_Challenge_Play_Pager_A_View(int position) {
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // The saved copy is restored only when the host has not already set data, so directly
        // assigned fields are not overwritten.
        if (savedInstanceState != null && data == null) {
            data = (ChallengeInfoVO) savedInstanceState.getSerializable("DATA");
            finishType = savedInstanceState.getInt("FINISH_TYPE", -1);
        }
        // After recreation the host field is null, so the BaseFragment activity is used; the
        // "today" label calls getString on it.
        if (mBaseActivity == null) {
            mBaseActivity = mActivity;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored with finishType so that onCreate can restore both after the fragment is
        // recreated.
        outState.putSerializable("DATA", data);
        outState.putInt("FINISH_TYPE", finishType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_star_challenge_playing_pager_a, container, false);
        txt_year = (TextView) _view.findViewById(R.id.txt_year);
        txt_week = (TextView) _view.findViewById(R.id.txt_week);
        txt_date = (TextView) _view.findViewById(R.id.txt_date);

        btn_prev = (ImageButton) _view.findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves back one day and lets Calendar roll over month and year boundaries, then
                // refreshes the labels and buttons and fetches that day.
                c.add(Calendar.DAY_OF_MONTH,-1);
                setMonthDayWeek();
                requestGetChallengeDailyInfo();
            }
        });

        btn_next = (ImageButton) _view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward one day, the mirror of the prev button.
                c.add(Calendar.DAY_OF_MONTH,1);
                setMonthDayWeek();
                requestGetChallengeDailyInfo();
            }
        });

        txt_day = (TextView) _view.findViewById(R.id.txt_day);
        ivWinner = (ImageView) _view.findViewById(R.id.ivWinner);
        iv_complete = (ImageView) _view.findViewById(R.id.iv_complete);
        ivProfile = (ImageViewWithTarget) _view.findViewById(R.id.ivProfile);
        ivProfile.setTarget(new CommonImageTarget(mActivity, ivProfile));
        ivProfile.setVisibility(View.VISIBLE);

        tvNickName = (TextView) _view.findViewById(R.id.tvNickName);
        tvBodyFatLost = (TextView) _view.findViewById(R.id.tvBodyFatLost);
        tvCaloriesBurnt = (TextView) _view.findViewById(R.id.tvCaloriesBurnt);
        tvStepsInTotal = (TextView) _view.findViewById(R.id.tvStepsInTotal);

        // init uses every view bound above, so it must run last.
        init();

        return _view;
    }

    public void init() {
        // The record date must have three dash-separated numeric parts. The month is lowered by
        // one for Calendar, so a month part of 3 becomes Calendar month 2. The time of day in c is
        // left unchanged.
        final String date = data.getRecordDate(); //현재 챌린지 날짜
        String[] dateAry = date.split("-");
        c.set(Util.strToInt(dateAry[0]), Util.strToInt(dateAry[1]) - 1, Util.strToInt(dateAry[2]));
        setMonthDayWeek();

        // Uses the first member only; an empty member list throws here.
        ChallengeInfoMemberVO challengeInfoMemberVO = data.getMemberList().get(0);

        ivProfile.setImageResource(R.drawable.image_t_default_no_image);
        Util.setDownloadImgWithTarget(mActivity, challengeInfoMemberVO.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
        tvNickName.setText(challengeInfoMemberVO.getNickName());

        // Any figure that CommonFc.getZero turns into "0" is shown as a dash.
        String BodyFatLost = CommonFc.getZero(challengeInfoMemberVO.getBodyFatLost());
         if ("0".equals(BodyFatLost)){
             BodyFatLost = "-";
        }
        String CaloriesBurnt = CommonFc.getZero(challengeInfoMemberVO.getCaloriesBurnt());
        if ("0".equals(CaloriesBurnt)){
            CaloriesBurnt = "-";
        }
        String SIT = CommonFc.getZero(challengeInfoMemberVO.getSteps());
        if ("0".equals(SIT)){
            SIT = "-";
        }
        tvBodyFatLost.setText(BodyFatLost);
        tvCaloriesBurnt.setText(CaloriesBurnt);
        tvStepsInTotal.setText(SIT);

        // Maps finishType to the badge as described on the field.
        if (finishType == 0) {
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_winner);
        } else if (finishType == 1) {
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_winner);
        } else if (finishType == 2) {
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_lose);
        } else {
            ivWinner.setVisibility(View.GONE);
        }

        // For a completed challenge, both buttons are disabled and c moves to the end date. The
        // label code is repeated inline rather than calling setMonthDayWeek, because that method
        // ends by running the button checks, which would enable the buttons again.
        if(data.getJoinState().equals("COMPLETE")) {
            btn_prev.setSelected(true);
            btn_prev.setClickable(false);
            btn_prev.setAlpha(0.5f);
            btn_next.setSelected(true);
            btn_next.setClickable(false);
            btn_next.setAlpha(0.5f);

            if(data.getEndDate() != null) {
                // Only an end date with exactly three parts is applied; Integer.parseInt throws on
                // a non-numeric part, and nothing here catches it.
                if(data.getEndDate().split("-").length == 3) {
                    c.set(Calendar.YEAR,Integer.parseInt(data.getEndDate().split("-")[0]) );
                    c.set(Calendar.MONTH,Integer.parseInt(data.getEndDate().split("-")[1])-1);
                    c.set(Calendar.DAY_OF_MONTH,Integer.parseInt(data.getEndDate().split("-")[2]));

                    SimpleDateFormat sf = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
                    String date1 = sf.format(c.getTime());
                    Year = c.get(Calendar.YEAR);
                    Month = c.get(Calendar.MONTH) + 1;
                    Day = c.get(Calendar.DAY_OF_MONTH);

                    txt_date.setText(date1);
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

        // The request reads Year, Month and Day, so a completed challenge fetches its end date and
        // any other challenge fetches its record date.
        requestGetChallengeDailyInfo();
    }

    private void setMonthDayWeek(){
        // Formats the displayed day with the pattern from DateFomat in Locale.US. The week text is
        // built from a "%4d-%02d-%02d" string, so month 3 and day 7 give "-03-07" after the year.
        SimpleDateFormat sf = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
        String date1 = sf.format(c.getTime());
        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH) + 1;
        Day = c.get(Calendar.DAY_OF_MONTH);
        txt_date.setText(date1);
        txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))));
        txt_year.setText(String.format("%4d", Year));
        if(Util.getDayToday(Year,Month,Day)) {
            txt_day.setVisibility(View.VISIBLE);
            txt_day.setText("("+mBaseActivity.getString(R.string.today)+")");
        } else {
            txt_day.setVisibility(View.GONE);
        }
        // The button checks run last because they read the fields cached just above.
        nextButtonEnable();
        prevButtonEnable();
    }

    private void prevButtonEnable(){
        // A null or empty start date skips the check, and the prev button keeps its current state.
        if(data.getStartDate() == null)
            return;
        else if(data.getStartDate().equals(""))
            return;

        String sDate = data.getStartDate();
        int syear = Integer.parseInt(sDate.split("-")[0]);
        int smonth = Integer.parseInt(sDate.split("-")[1]);
        int sday = Integer.parseInt(sDate.split("-")[2]);

        try
        {
            // Start date parts are compared as numbers, so "03" matches month 3. On the start day,
            // prev is shown selected, not clickable and half transparent.
            if(Year == syear && Month == smonth && Day == sday)
            {
                btn_prev.setSelected(true);
                btn_prev.setClickable(false);
                btn_prev.setAlpha(0.5f);

            } else {
                btn_prev.setSelected(false);
                btn_prev.setClickable(true);
                btn_prev.setAlpha(1.0f);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void nextButtonEnable(){
         try{

            // Next is disabled only when CommonFc.diffOfDate between CommonFc.endDate() and the
            // displayed day returns exactly 1. Any other result enables it, and an exception
            // leaves the state as it was.
            if( CommonFc.diffOfDate(CommonFc.endDate(),String.format("%4d-%02d-%02d", Year, Month, Day)) == 1L) {
                btn_next.setSelected(true);
                btn_next.setClickable(false);
                btn_next.setAlpha(0.5f);

            } else {
                btn_next.setSelected(false);
                btn_next.setClickable(true);
                btn_next.setAlpha(1.0f);

            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 요일 문자열 현지화
     * @param todayChk
     */
    private String SetWeekLocal(String todayChk) {

        return CommonFc.SetWeekLocal(mActivity,todayChk);

    }

    /**
     * Challenge Daily Info 가져오기
     */
    private void requestGetChallengeDailyInfo() {

        // The loading dialog opened here is closed first thing in the handler, whether or not the
        // request succeeded.
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            obj.putOpt("ChallengeID", data.getChallengeID());
            // The date is not zero-padded: month 3 and day 7 give "-3-7" after the year, unlike
            // the padded strings used for the labels.
            obj.putOpt("Date", Year + "-" + Month + "-" + Day);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler is bound to the main looper so the view updates run on the UI thread.
        // msg.obj is cast to ClsResponseCode.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    GetChallengeDailyInfoSuccess(response);
                } else {
                    // When the transport fails, a generic network toast is shown and the view
                    // keeps its previous values.
                    Toast.makeText(mActivity, (String) mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };

        ClsMainUrl.GetChallengeDailyInfo(handler, obj);

    }

    /**
     * Challenge Daily Info 가져오기 Response
     * @param response
     */
    private void GetChallengeDailyInfoSuccess(ClsResponseCode response) {

        // The response body is read as a StringBuilder holding JSON. getString throws if
        // IsSuccess, Data or ErrorMsg is missing, and the catch below then only prints the error.
        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject jObject = new JSONObject(stringBuilder.toString());
            String isSuccess = jObject.getString("IsSuccess"); //Success or not
            // This local string shadows the data field, so the response does not replace the
            // fragment's ChallengeInfoVO.
            String data = jObject.getString("Data");
            String errorMsg = jObject.getString("ErrorMsg");

            CommonFc.log("----->"+stringBuilder.toString());

            // Success is decided by comparing the IsSuccess text with "true".
            if ("true".equals(isSuccess)) {

                Gson gson = new Gson();
                ChallengeInfoVO challengeInfoVO = gson.fromJson(data, ChallengeInfoVO.class);


                ChallengeInfoMemberVO challengeInfoMemberVO = challengeInfoVO.getMemberList().get(0);

                ivProfile.setImageResource(R.drawable.image_t_default_no_image);
                Util.setDownloadImgWithTarget(mActivity, challengeInfoMemberVO.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
                tvNickName.setText(challengeInfoMemberVO.getNickName());
                // Body fat shows a dash when InBodyCount is "0", whereas calories and steps show a
                // dash when their own raw string is "0". Unlike init, these values are not passed
                // through CommonFc.getZero.
                if ("0".equals(challengeInfoMemberVO.getInBodyCount())){
                    tvBodyFatLost.setText("-");
                }else{
                    tvBodyFatLost.setText(challengeInfoMemberVO.getBodyFatLost());
                }

                if ("0".equals(challengeInfoMemberVO.getCaloriesBurnt())){
                    tvCaloriesBurnt.setText("-");
                }else{
                    tvCaloriesBurnt.setText(challengeInfoMemberVO.getCaloriesBurnt());
                }

                if ("0".equals(challengeInfoMemberVO.getSteps())){
                    tvStepsInTotal.setText("-");
                }else{
                    tvStepsInTotal.setText(challengeInfoMemberVO.getSteps());
                }

            } else {
                // Server-side failures are shown through CommonErrorCode.errorPopup with the
                // returned message.
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so selecting this page in the host's pager does not refetch; the day changes
     * only through the prev and next buttons.
     */
    @Override
    public void reload() {

    }
}
