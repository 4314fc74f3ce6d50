/*
 * Shows one group-to-group challenge's daily record as a fragment page: a one-entry expandable
 * list of the challenge, a date header with previous/next-day buttons, and a winner or loser
 * badge. The public data field must be set before onCreateView, which moves the Calendar c to
 * data's record date and then calls init() to fill the adapter and request that day's info. Each
 * prev/next tap shifts c by one day, redraws the header through setMonthDayWeek and sends a new
 * request; a successful response replaces data and the adapter's list. Year, Month and Day are
 * shared by the header, the button checks and the request body, so they must be refreshed from c
 * before any of those run.
 */
package jalveno.challenge.ui.grouptogroup;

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

public class GroupToGroup_Play_Pager_A_View extends BaseFragment {

    private View _view;

    private ImageView ivFinal;
    private ExpandableListView lvMember;

    /**
     * Assigned from outside before the view is created and replaced by each successful daily
     * response; its dates and join state drive the header and buttons.
     */
    public ChallengeInfoVO data;
    /**
     * Used only for the "today" label, so it must be set before a date equal to today is shown.
     */
    public BaseActivity mBaseActivity;
    private ChallengeGroupToGroupPlayingAdapter memberAdapter;
    /**
     * The adapter holds this reference; init() clears it and adds data, so it holds at most one
     * entry from here.
     */
    private ArrayList<ChallengeInfoVO> memberDataArray = new ArrayList<ChallengeInfoVO>();

    /**
     * A value of 0 or 1 shows the winner badge and 2 the lose badge; any other value, including
     * this default, hides it. It is read only in setMonthDayWeek.
     */
    public int finishType = -1;

    private int mPosition = 0;
    private ImageView iv_complete;

    private ImageButton btn_prev,btn_next;
    private TextView txt_year,txt_week,txt_date,txt_day;

    /**
     * Starts at the current date and is moved to the record date in onCreateView. Year, Month and
     * Day mirror it after the copy in onCreateView and after setMonthDayWeek().
     */
    private Calendar c = Calendar.getInstance();
    /**
     * Month is one-based (Calendar.MONTH + 1), so March is 3.
     */
    private int Year = c.get(Calendar.YEAR);
    private int Month = c.get(Calendar.MONTH)+1;
    private int Day = c.get(Calendar.DAY_OF_MONTH);
    public GroupToGroup_Play_Pager_A_View() {
    }
    public GroupToGroup_Play_Pager_A_View(int position) {
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the hosting container attaches the returned view itself.
        _view = inflater.inflate(R.layout.challenge_group_to_group_playing_pager_a, container, false);

        iv_complete = (ImageView) _view.findViewById(R.id.iv_complete);

        txt_year = (TextView) _view.findViewById(R.id.txt_year);
        txt_week = (TextView) _view.findViewById(R.id.txt_week);
        txt_date = (TextView) _view.findViewById(R.id.txt_date);

        btn_prev = (ImageButton) _view.findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // setMonthDayWeek must run before the request because it refreshes Year, Month and
                // Day, which the request body reads.
                c.add(Calendar.DATE, -1);
                setMonthDayWeek();
                requestGetChallengeDailyInfo();
            }
        });
        btn_next = (ImageButton) _view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                c.add(Calendar.DATE, +1);
                setMonthDayWeek();
                requestGetChallengeDailyInfo();
            }
        });

        txt_day = (TextView) _view.findViewById(R.id.txt_day);

        ivFinal = (ImageView) _view.findViewById(R.id.ivFinal);
        lvMember = (ExpandableListView) _view.findViewById(R.id.lvMember);

        // The adapter is given memberDataArray, which stays empty until init() adds data.
        memberAdapter = new ChallengeGroupToGroupPlayingAdapter(mActivity,memberDataArray);
        lvMember.setAdapter(memberAdapter);

        // The record date is expected as three "-"-separated parts; fewer parts throw here. One is
        // taken from the month because Calendar months start at 0, so "03" becomes index 2.
        String[] sDate = data.getRecordDate().split("-");
        c.set(Util.strToInt(sDate[0]), Util.strToInt(sDate[1])-1, Util.strToInt(sDate[2]));
        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH)+1;
        Day = c.get(Calendar.DAY_OF_MONTH);
        // init() sends its request before setMonthDayWeek(), so Year/Month/Day are copied from
        // the record date above.
        init();
        // The first request has already gone out with the record date; this call then draws the
        // header, badge and button states.
        setMonthDayWeek();

        return _view;

    }

    private void init()	{
        // Clearing before adding keeps exactly one entry in the list. ivFinal stays hidden until
        // setMonthDayWeek checks finishType.
        memberDataArray.clear();
        memberDataArray.add(data);
        memberAdapter.notifyDataSetChanged();

        ivFinal.setVisibility(View.GONE);
        requestGetChallengeDailyInfo();
    }

    @Override
    public void reload() {

    }
    private void setMonthDayWeek(){
        // Locale.US keeps digits and any names in the app's date pattern in a fixed form
        // regardless of device locale.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
        String ret1 = dateFormat1.format(c.getTime());
        Year = c.get(Calendar.YEAR);
        Month = (c.get(Calendar.MONTH)+1);
        Day = c.get(Calendar.DAY_OF_MONTH);

        txt_date.setText(ret1);
        txt_week.setText(SetWeekLocal(
                CommonFc.todayChk(CommonFc.endDate(),String.format("%4d-%02d-%02d",Year,Month,Day))));
        txt_year.setText(String.format("%4d",Year));
        if(Util.getDayToday(Year,Month,Day)){
            txt_day.setVisibility(View.VISIBLE);
            txt_day.setText("("+mBaseActivity.getString(R.string.today)+")");
        }else{
            txt_day.setVisibility(View.GONE);
        }

        if(finishType == 0){
            ivFinal.setVisibility(View.VISIBLE);
            ivFinal.setImageResource(R.drawable.final_winner);
        } else if(finishType == 1){
            ivFinal.setVisibility(View.VISIBLE);
            ivFinal.setImageResource(R.drawable.final_winner);
        } else if(finishType == 2){
            ivFinal.setVisibility(View.VISIBLE);
            ivFinal.setImageResource(R.drawable.final_lose);
        } else {
            ivFinal.setVisibility(View.GONE);
        }

        // For a completed challenge, c jumps to the end date and the header is redrawn for it. A
        // later prev/next tap therefore asks for the end date. nextButtonEnable and
        // prevButtonEnable then run and set both buttons again.
        if(data.getJoinState().equals("COMPLETE")) {
            btn_prev.setSelected(true);
            btn_prev.setClickable(false);
            btn_prev.setAlpha(0.5f);
            btn_next.setSelected(true);
            btn_next.setClickable(false);
            btn_next.setAlpha(0.5f);
            // The jump happens only when the end date has exactly three parts; otherwise c stays
            // on the current day.
            if (data.getEndDate()!=null&&data.getEndDate().split("-").length==3) {
                c.set(Calendar.YEAR, Integer.parseInt(data.getEndDate().split("-")[0]));
                c.set(Calendar.MONTH, Integer.parseInt(data.getEndDate().split("-")[1])-1);
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data.getEndDate().split("-")[2]));
                SimpleDateFormat dateFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
                String ret = dateFormat.format(c.getTime());
                Year = c.get(Calendar.YEAR);
                Month = (c.get(Calendar.MONTH) + 1);
                Day = c.get(Calendar.DAY_OF_MONTH);
                txt_date.setText(ret);
                txt_week.setText(SetWeekLocal(
                        CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))));
                txt_year.setText(String.format("%4d", Year));
                if(Util.getDayToday(Year,Month,Day)){
                    txt_day.setVisibility(View.VISIBLE);
                    txt_day.setText("("+mBaseActivity.getString(R.string.today)+")");
                }else{
                    txt_day.setVisibility(View.GONE);
                }
            }
        }
        nextButtonEnable();
        prevButtonEnable();
    }
    private void prevButtonEnable(){
        // With no start date the method returns early and leaves the prev button as it was.
        if(data.getStartDate() == null ){
            return;
        }else if(data.getStartDate().equals("")){
            return;
        }
        String prarmDate = data.getStartDate();
        CommonFc.log(prarmDate);
        if(prarmDate == null){
            return;
        }else if(prarmDate.equals("")){
            return;
        }
        // The parts are compared as numbers, so "03" and Month 3 match.
        int yearEnd = Integer.parseInt(prarmDate.split("-")[0]);
        int monthEnd = Integer.parseInt(prarmDate.split("-")[1]);
        int dayEnd = Integer.parseInt(prarmDate.split("-")[2]);
        try {
            // The prev button is disabled only when the shown day equals the start date; on any
            // other day it is re-enabled.
            if(Year == yearEnd && Month == monthEnd && Day == dayEnd ){
                btn_prev.setSelected(true);
                btn_prev.setClickable(false);
                btn_prev.setAlpha(0.5f);
            }else{
                btn_prev.setSelected(false);
                btn_prev.setClickable(true);
                btn_prev.setAlpha(1.0f);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    private void nextButtonEnable(){
        try {
            // Disabled exactly when CommonFc.diffOfDate returns 1 for CommonFc.endDate() and the
            // shown date, where %02d pads month and day to two digits. Exceptions are printed and
            // leave the button unchanged.
            if(1 == CommonFc.diffOfDate(CommonFc.endDate(),String.format("%4d-%02d-%02d",Year, Month, Day))){
                btn_next.setSelected(true);
                btn_next.setClickable(false);
                btn_next.setAlpha(0.5f);
            }else{
                btn_next.setSelected(false);
                btn_next.setClickable(true);
                btn_next.setAlpha(1.0f);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private String SetWeekLocal(String date) {
        return CommonFc.SetWeekLocal(mActivity, date);
    }

    private void requestGetChallengeDailyInfo()	{
        // The loading dialog opened here is closed in the handler whether or not the call
        // succeeds.
        CommonFc.loadingDialogOpen(mActivity);
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            obj.putOpt("ChallengeID", data.getChallengeID());
            // Unlike the padded strings elsewhere, this date has no zero padding: Month 3, Day 7
            // gives "-3-7" after the year.
            obj.putOpt("Date", Year+"-"+Month+"-"+Day);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler runs on the main looper, so it may update views and show the Toast.
        ClsMainUrl.GetChallengeDailyInfo(new Handler(Looper.getMainLooper())	{
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                CommonFc.log("----------> ");
                if(response.isSuccess())	{	// 통신 성공
                    GetChallengeDailyInfoSuccess(response);
                }
                else	{	// 통신 실패
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, obj);
    }

    private void GetChallengeDailyInfoSuccess(ClsResponseCode response) {
        StringBuilder result = (StringBuilder) response.getData();
        try {
            // The reply must hold IsSuccess, Data and ErrorMsg; a missing key throws and is only
            // printed, so nothing is shown.
            JSONObject dataObj = new JSONObject(result.toString());

            String isSuccess = dataObj.getString("IsSuccess");
            String resultObj = dataObj.getString("Data");
            String errorMsg = dataObj.getString("ErrorMsg");

            CommonFc.log(result.toString());


            // IsSuccess is compared as the text "true"; any other value leads to the error popup.
            if("true".equals(isSuccess))	{

                Gson gson = new Gson();
                ChallengeInfoVO vo = gson.fromJson(resultObj, ChallengeInfoVO.class);
                ArrayList<ChallengeInfoVO> array = new ArrayList<ChallengeInfoVO>();
                // The previous challenge id is copied onto the parsed object so later requests
                // keep sending the same ChallengeID.
                vo.setChallengeID(data.getChallengeID());
                array.add(vo);

                // Replacing data makes later setMonthDayWeek and button checks use the response's
                // dates and join state.
                data = vo;

                memberAdapter.setData(array);

            }
            else {

                CommonErrorCode.errorPopup(mActivity, errorMsg);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
