/*
 * Shows one member's challenge record for a single calendar day and lets the user step through
 * days one at a time. When the view is created, init reads the record date from data into the
 * shared Calendar c and draws the header through setMonthDayWeek. It then fills the profile and
 * figures from data's first member, sets the result badge from finishType, and requests that day's
 * record from the server. The server reply redraws the same views through
 * GetChallengeDailyInfoSuccess. The prev and next buttons move c by one day, then redraw the
 * header and button states and request again. data must be assigned before onCreateView, because
 * init dereferences it there.
 */
package jalveno.challenge.ui.single;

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

import android.annotation.SuppressLint;
import android.content.Context;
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

public class Single_Play_Pager_A_View extends BaseFragment {
  /**
   * 승패 결과	: 로컬
   *  0 - 내가 이겼을 때,
   *  1 - 내가 비겼을 때,
   *  2 - 내가 졌을 때,
   */

    public ChallengeInfoVO data;
    public BaseActivity mBaseActivity;
    /**
     * init reads this only once: any value other than 0, 1 or 2, including the default -1, hides
     * ivWinner.
     */
    public int finishType = -1; //승패 결과	: 로컬
    private View _view;
    private ImageView iv_complete;
    private ImageButton btn_prev;
    private TextView txt_day;
    private TextView txt_week;
    private TextView txt_date;
    private TextView txt_year;
    private ImageButton btn_next;
    private ImageViewWithTarget ivProfile;
    private TextView tvNickName;
    private TextView tvBodyFatLost;
    private TextView tvCaloriesBurnt;
    private TextView tvStepsInTotal;
    private ImageView ivWinner;
    private Context mContext;
    private int mPosition = 0;
    /**
     * One calendar is shared by both buttons, init and the header. Year/Month/Day start as the
     * construction-time date and are only re-copied from c by setMonthDayWeek or the COMPLETE
     * branch of init, so they lag c between a c.add and that copy. Month is 1-based, unlike
     * Calendar.MONTH.
     */
    private final Calendar c = Calendar.getInstance();
    private int Year = c.get(Calendar.YEAR);         // 년
    private int Month = c.get(Calendar.MONTH) + 1; // 월
    private int Day = c.get(Calendar.DAY_OF_MONTH);   // 일

    public Single_Play_Pager_A_View() {
    }

    public Single_Play_Pager_A_View(int position) {
        this.mPosition = position;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_single_playing_pager_a, container, false);

        txt_year = _view.findViewById(R.id.txt_year);
        txt_week = _view.findViewById(R.id.txt_week);
        txt_date = _view.findViewById(R.id.txt_date);
        btn_prev = _view.findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // setMonthDayWeek must run before the request, because it copies c into
                // Year/Month/Day, and those are the fields the request sends.
                c.add(Calendar.DATE, -1);

                setMonthDayWeek();
                requestGetChallengeDailyInfo();
            }
        });

        btn_next = _view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                c.add(Calendar.DATE, 1);

                setMonthDayWeek();
                requestGetChallengeDailyInfo();
            }
        });

        txt_day = _view.findViewById(R.id.txt_day);
        ivWinner = _view.findViewById(R.id.ivWinner);
        iv_complete = _view.findViewById(R.id.iv_complete);

        ivProfile = _view.findViewById(R.id.ivProfile);
        // The target must be set before init, which passes ivProfile.getTarget() to
        // Util.setDownloadImgWithTarget.
        ivProfile.setTarget(new CommonImageTarget(mActivity, ivProfile));
        ivProfile.setVisibility(View.VISIBLE);

        tvNickName = _view.findViewById(R.id.tvNickName);
        tvBodyFatLost = _view.findViewById(R.id.tvBodyFatLost);
        tvCaloriesBurnt = _view.findViewById(R.id.tvCaloriesBurnt);
        tvStepsInTotal = _view.findViewById(R.id.tvStepsInTotal);

        // init writes to every view looked up above, so it has to come last.
        init();

        return _view;
    }

    public void init() {
        // The record date must split on "-" into at least three parts, or indexing throws. The
        // month part is reduced by one for Calendar, so "4" becomes 3.
        String[] splitRecordDate = data.getRecordDate().split("-");
        c.set(Util.strToInt(splitRecordDate[0]), Util.strToInt(splitRecordDate[1]) - 1, Util.strToInt(splitRecordDate[2]));

        setMonthDayWeek();

        // A null or empty member list falls back to a new empty member object, so the views get
        // its defaults instead of failing.
        ChallengeInfoMemberVO vo;
        if (data.MemberList != null) {
            if (data.MemberList.size() <= 0) {
                vo = new ChallengeInfoMemberVO();
            } else {
                vo = data.getMemberList().get(0);
            }
        } else {
            vo = new ChallengeInfoMemberVO();
        }

        ivProfile.setImageResource(R.drawable.image_t_default_no_image);
        Util.setDownloadImgWithTarget(mActivity, vo.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
        tvNickName.setText(vo.getNickName());

        String tmpInBodyCount = CommonFc.getZero(vo.getInBodyCount());

        String bodyfatlost = CommonFc.getZero(vo.getBodyFatLost());
        // An InBodyCount of "0" or "1" replaces both the body fat and the MuscleGain figure with
        // "-". Steps show "-" only when their own value is "0".
        String bodyfatlostTxt = "0".equals(tmpInBodyCount) || "1".equals(tmpInBodyCount) ? "-" : bodyfatlost;

        String caloriesBurnt = CommonFc.getZero(vo.MuscleGain);
        String caloriesBurntTxt = "0".equals(tmpInBodyCount) || "1".equals(tmpInBodyCount) ? "-" : caloriesBurnt;

        String stepsInTotal = CommonFc.getZero(vo.getSteps());
        String stepsInTotalTxt = "0".equals(stepsInTotal) ? "-" : stepsInTotal;

        tvBodyFatLost.setText(bodyfatlostTxt);
        tvCaloriesBurnt.setText(caloriesBurntTxt);
        tvStepsInTotal.setText(stepsInTotalTxt);

        // Both 0 and 1 show the winner image; only 2 shows the lose image.
        if (finishType == 0) { //내가 이겼을 때,
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_winner);
        } else if (finishType == 1) { //내가 비겼을 때,
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_winner);
        } else if (finishType == 2) { //내가 졌을 때,
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_lose);
        } else {
            ivWinner.setVisibility(View.GONE);
        }

        // For a COMPLETE challenge both buttons are disabled and the header is redrawn inline
        // instead of through setMonthDayWeek. That method would re-run nextButtonEnable and
        // prevButtonEnable and could enable the buttons again.
        if (data.getJoinState().equals("COMPLETE")) {
            btn_prev.setSelected(true);//버튼 비활성화 상태표시
            btn_prev.setClickable(false);
            btn_prev.setAlpha(0.5f);

            btn_next.setSelected(true);//버튼 비활성화 상태표시
            btn_next.setClickable(false);
            btn_next.setAlpha(0.5f);

            // The end date is applied only when it has exactly three parts; otherwise c keeps the
            // record date that was already drawn.
            if (data.getEndDate() != null && data.getEndDate().split("-").length == 3) {
                c.set(Calendar.YEAR, Integer.parseInt(data.getEndDate().split("-")[0]));
                c.set(Calendar.MONTH, Integer.parseInt(data.getEndDate().split("-")[1]) - 1);
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data.getEndDate().split("-")[2]));

                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
                String sDate = sdf.format(c.getTime());

                Year = c.get(Calendar.YEAR);
                Month = c.get(Calendar.MONTH) + 1;
                Day = c.get(Calendar.DAY_OF_MONTH);

                //날짜 세팅
                txt_date.setText(sDate);
                // %02d pads the month and day, so a Month of 4 becomes "04" in the string given to
                // CommonFc.todayChk.
                txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))));//주
                txt_year.setText(String.format("%4d", Year));
                if (Util.getDayToday(Year, Month, Day)) {
                    txt_day.setVisibility(View.VISIBLE);
                    txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");//오늘
                } else {
                    txt_day.setVisibility(View.GONE);
                }
            }
        }

        // The request runs in every case, for the record date or, when the challenge is complete,
        // for the end date.
        requestGetChallengeDailyInfo();
    }

    @SuppressLint("SetTextI18n")
    private void setMonthDayWeek() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
        String sDate = sdf.format(c.getTime());

        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH) + 1;
        Day = c.get(Calendar.DAY_OF_MONTH);

        //날짜 세팅
        txt_date.setText(sDate);
        txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))));//주
        txt_year.setText(String.format("%4d", Year));
        if (Util.getDayToday(Year, Month, Day)) {
            txt_day.setVisibility(View.VISIBLE);
            txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");//오늘
        } else {
            txt_day.setVisibility(View.GONE);
        }

        nextButtonEnable();
        prevButtonEnable();
    }

    private void prevButtonEnable() {
        // Without a start date the prev button keeps whatever state it already had.
        if (data.getStartDate() == null || data.getStartDate().equals("")) {
            return;
        }

        String tmpStartDate = data.getStartDate();
        int startYear = Integer.parseInt(tmpStartDate.split("-")[0]);
        int startMonth = Integer.parseInt(tmpStartDate.split("-")[1]);
        int startDate = Integer.parseInt(tmpStartDate.split("-")[2]);

        try {
            // When the displayed day equals the start date field by field, prev is disabled so the
            // user cannot step before the start.
            if (Year == startYear && Month == startMonth && Day == startDate) {
                btn_prev.setSelected(true);//버튼 비활성화 상태표시
                btn_prev.setClickable(false);
                btn_prev.setAlpha(0.5f);
            } else {
                btn_prev.setSelected(false);
                btn_prev.setClickable(true);
                btn_prev.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void nextButtonEnable() {
        try {
            long diffOfDate = CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day));
            // Only a result of exactly 1 disables next; any other result enables it, and an
            // exception leaves the button unchanged.
            if (diffOfDate == 1) {
                btn_next.setSelected(true);//버튼 비활성화 상태표시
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

    private String SetWeekLocal(String str) {
        return CommonFc.SetWeekLocal(mActivity, str);
    }

    @Override
    public void reload() {
    }

    //사람별 일별 기록 가져오기
    private void requestGetChallengeDailyInfo() {
        // The dialog opened here is closed first thing in the handler, on both success and
        // failure.
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject json = new JSONObject();
        try {
            json.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            json.putOpt("ChallengeID", data.getChallengeID());
            // Unlike the formatted strings above, this date is not zero-padded: a Month of 4 and a
            // Day of 9 send Year followed by "-4-9".
            json.putOpt("Date", Year + "-" + Month + "-" + Day);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler is bound to the main looper, so handleMessage runs on the UI thread and can
        // update views. msg.obj is cast to ClsResponseCode.
        ClsMainUrl.GetChallengeDailyInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode commonResponse = (ClsResponseCode) msg.obj;
                if (commonResponse.isSuccess()) {
                    GetChallengeDailyInfoSuccess(commonResponse);
                } else {
                    Toast.makeText(mActivity, mActivity.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, json);
    }

    //사람별 일별 기록 가져오기 후 처리
    private void GetChallengeDailyInfoSuccess(ClsResponseCode commonResponse) {
        JSONObject jsonObject;
        // The body is parsed as JSON. getString throws if IsSuccess, Data or ErrorMsg is missing,
        // and the catch below then leaves every view unchanged.
        StringBuilder result = (StringBuilder) commonResponse.getData();

        try {
            jsonObject = new JSONObject(result.toString());
            String isSuccess = jsonObject.getString("IsSuccess");
            String Data = jsonObject.getString("Data");
            String ErrorMsg = jsonObject.getString("ErrorMsg");

            CommonFc.log("----->" + result.toString());

            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                ChallengeInfoVO vo = gson.fromJson(Data, ChallengeInfoVO.class);
                // Only the first member is used. An empty list throws and is caught, leaving the
                // values init drew.
                ChallengeInfoMemberVO infoVo = vo.getMemberList().get(0);

                ivProfile.setImageResource(R.drawable.image_t_default_no_image);
                Util.setDownloadImgWithTarget(mActivity, infoVo.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
                tvNickName.setText(infoVo.getNickName());

                // Unlike init, InBodyCount is compared here without CommonFc.getZero, and the body
                // fat and MuscleGain values are set as received.
                if ("0".equals(infoVo.getInBodyCount()) || "1".equals(infoVo.getInBodyCount())) {
                    tvBodyFatLost.setText("-");
                } else {
                    tvBodyFatLost.setText(infoVo.getBodyFatLost());
                }

                if ("0".equals(infoVo.getInBodyCount()) || "1".equals(infoVo.getInBodyCount())) {
                    tvCaloriesBurnt.setText("-");
                } else {
                    tvCaloriesBurnt.setText(infoVo.MuscleGain);
                }

                // Steps view takes the step count, with the same "-" substitution used in init.
                String stepsInTotal = CommonFc.getZero(infoVo.getSteps());
                tvStepsInTotal.setText("0".equals(stepsInTotal) ? "-" : stepsInTotal);

            } else {
                // Any IsSuccess value other than "true" shows the server's ErrorMsg in an error
                // popup.
                CommonErrorCode.errorPopup(mActivity, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
