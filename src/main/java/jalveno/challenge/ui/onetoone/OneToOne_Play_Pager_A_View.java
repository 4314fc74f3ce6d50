/*
 * Shows the two members of a one-to-one challenge side by side for one selected day, with buttons
 * that step that day backward or forward. The creator must assign the public fields data,
 * mBaseActivity and finishType before the view is created, because onCreateView and init read them
 * straight away. The Calendar c holds the selected day; setMonthDayWeek copies it into Year, Month
 * and Day, updates the date labels and enables or disables the two buttons.
 * requestGetChallengeDailyInfo then sends Year, Month and Day to the server, and
 * GetChallengeDailyInfoSuccess rewrites the member views from the reply.
 */
package jalveno.challenge.ui.onetoone;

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
 * '01.챌린지'-1:1 챌린지 화면
 */
public class OneToOne_Play_Pager_A_View extends BaseFragment {

    private View _view;

    /**
     * Date header labels: txt_date holds the day formatted with DateFomat's pattern, txt_week the
     * localised weekday text, txt_year the four-digit year, and txt_day the "(today)" marker,
     * which is shown only when the selected day is today.
     */
    private TextView
            txt_year
            ,txt_week
            ,txt_date
            , txt_day
    ;
    private ImageButton
            btn_prev
            ,btn_next
    ;
    private ImageView
              ivWinner //최종 순위
            , iv_complete
    ;

    /**첫번째 멤버*/
    private ImageViewWithTarget
            ivProfile //프로필 사진
    ;
    private TextView
            tvNickName //닉네임
            ,tvBodyFatLost //체성분 증가/감소 l
            ,tvCaloriesBurnt //누적칼로리 kcal
            ,tvStepsInTotal //누적걸음 보
    ;
    /**두번째 멤버*/
    private ImageViewWithTarget
            ivProfile2 //프로필 사진
    ;
    private TextView
              tvNickName2 //닉네임
            , tvBodyFatLost2 //체성분 증가/감소 l
            , tvCaloriesBurnt2//누적칼로리 kcal
            , tvStepsInTotal2 //누적걸음 보
    ;

    /**
     * Used only for getString when building the "(today)" label, so it must be assigned whenever
     * the selected day can be today.
     */
    public BaseActivity mBaseActivity;

    /**
     * Must be set before onCreateView. RecordDate, StartDate and EndDate are read as
     * dash-separated year-month-day strings, and the member list must have at least one entry,
     * since init reads index 0 without a check.
     */
    public ChallengeInfoVO data;//챌린지 전체 정보

    /**
     * Final result shown by init: 0 or 1 shows the winner image, 2 shows the lose image, and any
     * other value, including the default -1, hides ivWinner.
     */
    public int finishType = -1;

    /**
     * 파라미터
     *
     *
     */
    private int mPosition = 0;//탭 위치

    /**
     * 날짜
     * 연,월,일 및 요일 계산
     */
    private Calendar c=Calendar.getInstance();
    /**
     * These mirror c with a 1-based Month, so March is 3 here but 2 inside the Calendar. They are
     * refreshed only by setMonthDayWeek and the COMPLETE branch of init, and are read by the
     * button checks and the request.
     */
    private int Year=c.get(Calendar.YEAR);
    private int Month=c.get(Calendar.MONTH)+1;
    private int Day=c.get(Calendar.DAY_OF_MONTH);
    /**
     * 생성자
     *
     */
    public OneToOne_Play_Pager_A_View() {}

    /**
     * Stores the tab index passed by the pager in mPosition.
     */
    @SuppressLint("ValidFragment")
    public OneToOne_Play_Pager_A_View(int position) {
        mPosition = position;
    }

    /**
     * 생명주기
     *
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment host adds the returned
        // view itself.
        _view = inflater.inflate(R.layout.challenge_one_to_one_playing_pager_a, container, false);

        txt_year = (TextView) _view.findViewById(R.id.txt_year);
        txt_week = (TextView) _view.findViewById(R.id.txt_week);
        txt_date = (TextView) _view.findViewById(R.id.txt_date);

        btn_prev = (ImageButton)_view.findViewById(R.id.btn_prev);
        // Calendar.add rolls across month and year ends, so stepping back from the 1st of a month
        // lands on the last day of the previous month. setMonthDayWeek must run before the
        // request, because the request reads Year, Month and Day, which only setMonthDayWeek
        // updates.
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //날자
                c.add(Calendar.DAY_OF_MONTH,-1);
                setMonthDayWeek();
                //챌린지 일별 데이터 조회
                requestGetChallengeDailyInfo();
            }
        });

        btn_next = (ImageButton)_view.findViewById(R.id.btn_next);
        // Same as the previous-day button, one day forward. It stops being clickable once
        // nextButtonEnable sees the selected day reach the limit.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //날짜
                c.add(Calendar.DAY_OF_MONTH,1);
                setMonthDayWeek();
                //챌린지 일별 데이터 조회
                requestGetChallengeDailyInfo();
            }
        });

        txt_day = (TextView) _view.findViewById(R.id.txt_day);

        ivWinner= (ImageView)_view.findViewById(R.id.ivWinner);

        iv_complete = (ImageView)_view.findViewById(R.id.iv_complete);

        /**첫번째 멤버*/
        ivProfile = (ImageViewWithTarget) _view.findViewById(R.id.ivProfile); //프로필 사진
        // The target created here is fetched again through getTarget() in init and in the daily
        // callback, so downloaded profile images load into this view.
        ivProfile.setTarget(new CommonImageTarget(mActivity,ivProfile));//내가 만든 타켓적용
        ivProfile.setVisibility(View.VISIBLE);

        tvNickName = (TextView) _view.findViewById(R.id.tvNickName); //닉네임
        tvBodyFatLost = (TextView) _view.findViewById(R.id.tvBodyFatLost); //체성분 증가/감소 l
        tvCaloriesBurnt = (TextView) _view.findViewById(R.id.tvCaloriesBurnt); //누적칼로리 kcal
        tvStepsInTotal = (TextView) _view.findViewById(R.id.tvStepsInTotal); //누적걸음 보
        /**두번째 멤버*/
        ivProfile2 = (ImageViewWithTarget) _view.findViewById(R.id.ivProfile2); //프로필 사진
        ivProfile2.setTarget(new CommonImageTarget(mActivity,ivProfile2));//내가 만든 타켓적용
        ivProfile2.setVisibility(View.VISIBLE);

        tvNickName2 = (TextView) _view.findViewById(R.id.tvNickName2); //닉네임
        tvBodyFatLost2 = (TextView) _view.findViewById(R.id.tvBodyFatLost2); //체성분 증가/감소 l
        tvCaloriesBurnt2 = (TextView) _view.findViewById(R.id.tvCaloriesBurnt2); //누적칼로리 kcal
        tvStepsInTotal2 = (TextView) _view.findViewById(R.id.tvStepsInTotal2); //누적걸음 보

        //기록 날짜 셋팅
        String[] sNowDate = data.getRecordDate().split("-");
        // Calendar months are zero-based, so a record month of "03" becomes index 2. This must run
        // before init, which reads the Year, Month and Day that setMonthDayWeek derives from c.
        c.set(Util.strToInt(sNowDate[0]), Util.strToInt(sNowDate[1])-1, Util.strToInt(sNowDate[2]));
        setMonthDayWeek();

        //데이터 셋팅
        init();

        return _view;
    }

    //년,월,일,요일 셋팅
    private void setMonthDayWeek(){
        //날짜 월 요일 셋팅
        String format = DateFomat.getFoodMainDateFormat(mActivity);
        // df.format(Calendar객체.getTime()) 는 지정된 연도,월,일에 해당하는 Date객체를 문자열로 변환.
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.US);
        // Formatted with the US locale, so the month and weekday names in the pattern come out in
        // English whatever the device language is.
        String date = df.format(c.getTime());
        Year=c.get(Calendar.YEAR);
        Month=c.get(Calendar.MONTH)+1;
        Day=c.get(Calendar.DAY_OF_MONTH);
        txt_date.setText(date);

        // Zero-padded, so month 3 and day 5 become "03" and "05". This is the form passed to
        // CommonFc.todayChk together with CommonFc.endDate(), and its result is localised by
        // SetWeekLocal.
        String weekDate = String.format("%4d-%02d-%02d",Year ,Month ,Day);
        String weekdat = SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(),weekDate));
        txt_week.setText( weekdat);

        txt_year.setText(String.format("%4d",Year));

        // Util.getDayToday compares the selected Year, Month and Day with the current date.
        if (Util.getDayToday(Year,Month,Day)){//오늘날자
            //<Util_.getDayToday 기록날자와 오늘날자 비교시 같은지 아닌지 true or false 값 알려
            txt_day.setVisibility(View.VISIBLE);
            txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");
        }else{
            txt_day.setVisibility(View.GONE);
        }

        //다음 버튼 비활성화
        nextButtonEnable();

        //이전 버튼 비활성화
        prevButtonEnable();
    }
    //이전 버튼 비활성화
    private void prevButtonEnable(){
        // With a null or empty start date the method returns early and the previous button keeps
        // whatever state it already had.
        if(data.getStartDate()==null)return;
        if(data.getStartDate().equals(""))return;

        String sNowDate = data.getStartDate();
        int nYear = Integer.parseInt(sNowDate.split("-")[0]);
        int nMonth = Integer.parseInt(sNowDate.split("-")[1]);
        int nDay = Integer.parseInt(sNowDate.split("-")[2]);
        try {
            // When the selected day equals the start date, the button is marked selected, made
            // unclickable and dimmed to half opacity, so the user cannot step before the challenge
            // began. Any other day restores it.
            if (Year==nYear && Month==nMonth && Day==nDay) {
                btn_prev.setSelected(true);
                btn_prev.setClickable(false);
                btn_prev.setAlpha(0.5f);
            } else {
                btn_prev.setSelected(false);
                btn_prev.setClickable(true);
                btn_prev.setAlpha(1.0f);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    //다음 버튼 비활성화
    private void nextButtonEnable(){
        try {
            // The button is disabled only when CommonFc.diffOfDate between endDate() and the
            // zero-padded selected day returns exactly 1. If diffOfDate throws, the exception is
            // logged and the button keeps its previous state.
            if (CommonFc.diffOfDate(CommonFc.endDate(),String.format("%4d-%02d-%02d",Year ,Month ,Day)) == 1) {
                btn_next.setSelected(true);
                btn_next.setClickable(false);
                btn_next.setAlpha(0.5f);
            } else {
                btn_next.setSelected(false);
                btn_next.setClickable(true);
                btn_next.setAlpha(1.0f);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 테이터 셋팅
     *
     */
    private void init() {
        /**첫번째 멤버*/
        ChallengeInfoMemberVO member = data.getMemberList().get(0);
        // The placeholder is set first so it stays visible until the download finishes, and it is
        // also the fallback image passed to the download.
        ivProfile.setImageResource(R.drawable.image_t_default_no_image);
        Util.setDownloadImgWithTarget(mActivity, member.getProfileImage(), ivProfile.getTarget(),R.drawable.image_t_default_no_image);
        //닉네임
        tvNickName.setText(member.getNickName());
        //체성분 증가/감소 l
        if ("0".equals(CommonFc.getZero(member.getInBodyCount()))) {
            // The body fat cell is chosen by the InBody measurement count rather than by the value
            // itself, so a recorded value of zero still shows when measurements exist. Each cell
            // shows "-" when its count or value reads "0" after getZero.
            tvBodyFatLost.setText("-");
        } else {
            tvBodyFatLost.setText(CommonFc.getZero(member.getBodyFatLost()));
        }
        //누적칼로리 kcal
        if ("0".equals(CommonFc.getZero(member.getCaloriesBurnt()))) {
            tvCaloriesBurnt.setText("-");
        } else {
            tvCaloriesBurnt.setText(CommonFc.getZero(member.getCaloriesBurnt()));
        }
        //누적걸음 보
        if ("0".equals(CommonFc.getZero(member.getSteps()))) {
            tvStepsInTotal.setText("-");
        } else {
            tvStepsInTotal.setText(CommonFc.getZero(member.getSteps()));
        }
        /**두번째 멤버*/
        if (data.getMemberList().size() > 1) {
            // The second member's views are filled only when the list has at least two entries;
            // otherwise they keep their layout contents.
            ChallengeInfoMemberVO member2 = data.getMemberList().get(1);
            ivProfile2.setImageResource(R.drawable.image_t_default_no_image);
            Util.setDownloadImgWithTarget(mActivity, member2.getProfileImage(), ivProfile2.getTarget(),R.drawable.image_t_default_no_image);
            //닉네임
            tvNickName2.setText(member2.getNickName());
            //체성분 증가/감소 l
            if ("0".equals(CommonFc.getZero(member2.getInBodyCount()))) {
                tvBodyFatLost2.setText("-");
            } else {
                tvBodyFatLost2.setText(CommonFc.getZero(member2.getBodyFatLost()));
            }
            //누적칼로리 kcal
            if ("0".equals(CommonFc.getZero(member2.getCaloriesBurnt()))) {
                tvCaloriesBurnt2.setText("-");
            } else {
                tvCaloriesBurnt2.setText(CommonFc.getZero(member2.getCaloriesBurnt()));
            }
            //누적걸음 보
            if ("0".equals(CommonFc.getZero(member2.getSteps()))) {
                tvStepsInTotal2.setText("-");
            } else {
                tvStepsInTotal2.setText(CommonFc.getZero(member2.getSteps()));
            }
        }



        //최종결과 승리, 패배, 무승부
        if (finishType == 0) {//승리
            // Results 0 and 1 both use the winner image; only result 2 uses the lose image.
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_winner);
        }else if (finishType == 1) {//무승부
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_winner);
        }else if (finishType == 2) {//패배
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_lose);
        }else{
            ivWinner.setVisibility(View.GONE);
        }


        //완료된 챌린지
        if (data.getJoinState().equals("COMPLETE")) {
            //이전, 다음 버튼 흐리게
            btn_prev.setSelected(true);
            // This runs after setMonthDayWeek has already set the button states, so it overrides
            // them and dims both buttons for a completed challenge.
            btn_prev.setClickable(false);
            btn_prev.setAlpha(0.5f);
            btn_next.setSelected(true);
            btn_next.setClickable(false);
            btn_next.setAlpha(0.5f);
            //마지막 데이터
            if (data.getEndDate() != null && data.getEndDate().split("-").length == 3) {
                // Moves the selected day to the challenge's end date, subtracting 1 for the
                // zero-based Calendar month, but only when EndDate has exactly three
                // dash-separated parts. The labels below repeat the work of setMonthDayWeek
                // without calling prevButtonEnable or nextButtonEnable, so the disabled buttons
                // set above are not re-enabled.
                c.set(Calendar.YEAR, Integer.parseInt(data.getEndDate().split("-")[0]));
                c.set(Calendar.MONTH, Integer.parseInt(data.getEndDate().split("-")[1]) - 1);
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data.getEndDate().split("-")[2]));
                //날자
                //날짜 월 요일 셋팅
                String format = DateFomat.getFoodMainDateFormat(mActivity);
                // df.format(Calendar객체.getTime()) 는 지정된 연도,월,일에 해당하는 Date객체를 문자열로 변환.
                SimpleDateFormat df = new SimpleDateFormat(format, Locale.US);
                String date = df.format(c.getTime());
                Year=c.get(Calendar.YEAR);
                Month=c.get(Calendar.MONTH)+1;
                Day=c.get(Calendar.DAY_OF_MONTH);
                txt_date.setText(date);//날자 setting
                String weekDate = String.format("%4d-%02d-%02d",Year ,Month ,Day);
                String weekdat = SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(),weekDate));
                txt_week.setText( weekdat);
                txt_year.setText(String.format("%4d",Year));
                if (Util.getDayToday(Year,Month,Day)){//오늘날자
                    //<Util_.getDayToday 기록날자와 오늘날자 비교시 같은지 아닌지 true or false 값 알려
                    txt_day.setVisibility(View.VISIBLE);
                    txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");
                }else{
                    txt_day.setVisibility(View.GONE);
                }
            }
        }

        //챌린지 일별 데이터 조회
        requestGetChallengeDailyInfo();
    }
    //요일 번역
    private String SetWeekLocal(String week){
        return CommonFc.SetWeekLocal(mActivity,week);
    }
    //챌린지 일별 데이터 조회
    private void requestGetChallengeDailyInfo() {
        // The dialog is closed inside the handler on both the success and the failure path.
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject params = new JSONObject();
        try {
            params.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            params.putOpt("ChallengeID", data.getChallengeID());
            // Unlike the label strings, the date here is not zero-padded, so month 3 and day 5 are
            // sent as "3" and "5". A failure while building the parameters is only logged, and the
            // request is still sent with whatever keys were added.
            params.putOpt("Date", Year+"-"+Month+"-"+Day);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A Handler bound to the main looper makes handleMessage run on the UI thread, where the
        // loading dialog, the toast and the member views can be touched.
        ClsMainUrl.GetChallengeDailyInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                // msg.obj is cast to ClsResponseCode; isSuccess reflects transport success only,
                // and the body is checked again in GetChallengeDailyInfoSuccess.
                ClsResponseCode res = (ClsResponseCode) msg.obj;
                if(res.isSuccess()) {
                    GetChallengeDailyInfoSuccess(res);
                } else {
                    Toast.makeText(mActivity, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        },params);
    }
    //챌린지 일별 데이터 콜백
    private void GetChallengeDailyInfoSuccess(ClsResponseCode res) {
        // The body is JSON text with IsSuccess, Data and ErrorMsg keys. getString throws if any of
        // them is missing, which the catch below logs, and then no view changes.
        StringBuilder result = (StringBuilder) res.getData();
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            String isSuccess = jsonObject.getString("IsSuccess");
            // This local shadows the data field. The parsed daily object only refreshes the views
            // and never replaces the challenge data held by the fragment.
            String data = jsonObject.getString("Data");
            String errorMsg = jsonObject.getString("ErrorMsg");

            if("true".equals(isSuccess)) {
                // Data is itself a JSON string, decoded by Gson into a fresh ChallengeInfoVO, and
                // index 0 of its member list must exist.
                ChallengeInfoVO vo = new Gson().fromJson(data, ChallengeInfoVO.class);

                /**첫번째 멤버*/
                ChallengeInfoMemberVO member = vo.getMemberList().get(0);
                // Profile, nickname, body fat, calories and steps are refreshed here. Values other
                // than steps are used as returned, without getZero.
                ivProfile.setImageResource(R.drawable.image_t_default_no_image);
                Util.setDownloadImgWithTarget(mActivity, member.getProfileImage(), ivProfile.getTarget(),R.drawable.image_t_default_no_image);
                //닉네임
                tvNickName.setText(member.getNickName());
                //체성분 증가/감소 l
                if ("0".equals(member.getInBodyCount())) {
                    tvBodyFatLost.setText("-");
                } else {
                    tvBodyFatLost.setText(member.getBodyFatLost());
                }
                //누적칼로리 kcal
                if ("0".equals(member.getCaloriesBurnt())) {
                    tvCaloriesBurnt.setText("-");
                } else {
                    tvCaloriesBurnt.setText(member.getCaloriesBurnt());
                }
                //누적걸음 보
                if ("0".equals(CommonFc.getZero(member.getSteps()))) {
                    tvStepsInTotal.setText("-");
                } else {
                    tvStepsInTotal.setText(CommonFc.getZero(member.getSteps()));
                }
                /**두번째 멤버*/
                if (vo.getMemberList().size() > 1) {
                    // The second member is refreshed only when the daily reply lists at least two
                    // members; otherwise those views keep their previous day's values.
                    ChallengeInfoMemberVO member2 = vo.getMemberList().get(1);
                    ivProfile2.setImageResource(R.drawable.image_t_default_no_image);
                    Util.setDownloadImgWithTarget(mActivity, member2.getProfileImage(), ivProfile2.getTarget(),R.drawable.image_t_default_no_image);
                    //닉네임
                    tvNickName2.setText(member2.getNickName());
                    //체성분 증가/감소 l
                    if ("0".equals(member2.getInBodyCount())) {
                        tvBodyFatLost2.setText("-");
                    } else {
                        tvBodyFatLost2.setText(member2.getBodyFatLost());
                    }
                    //누적칼로리 kcal
                    if ("0".equals(member2.getCaloriesBurnt())) {
                        tvCaloriesBurnt2.setText("-");
                    } else {
                        tvCaloriesBurnt2.setText(member2.getCaloriesBurnt());
                    }
                    //누적걸음 보
                    if ("0".equals(CommonFc.getZero(member2.getSteps()))) {
                        tvStepsInTotal2.setText("-");
                    } else {
                        tvStepsInTotal2.setText(CommonFc.getZero(member2.getSteps()));
                    }
                }

            } else {
                // When the server reports failure, its ErrorMsg text is shown through the shared
                // error popup and the views keep their current values.
                CommonErrorCode.errorPopup(mActivity,errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reload() {

    }
}
