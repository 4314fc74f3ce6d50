/*
 * Lets the user adjust per-exercise targets for one day and send them to the server. onCreate
 * reads the date, uid and exercise rows from the launching intent. It seeds each row's working
 * value ExeTempValue from its saved target or default, and wires the adapter's up/down callback to
 * edit those working values. onResume renders the date header and dims the next button when the
 * shown day is today. Tapping start copies the working values into ExeTargetsValue and posts them
 * as JSON; Retrofit callbacks hand responses to RequestHandler by message code, 100 for a fetch
 * and 101 for a save.
 */
package jalveno.inbody2014.inbody.ui.easytraining;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.listener.SelectListItemListener;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.base.BaseConst;
import jalveno.inbody2014.inbody.core.adapter.EasyTraining_Target_ListAdapter;
import jalveno.inbody2014.inbody.core.model.BaseModel2;
import jalveno.inbody2014.inbody.core.model.TrainningTargetsModel;
import jalveno.inbody2014.inbody.http.Http;
import jalveno.inbody2014.inbody.http.HttpBaseService;
import jalveno.inbody2014.inbody.ui.easytraining.dao.EasyTrainingVO;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 사용자 운동 목표 설정
 */
public class EasyTrainingSettingActivity extends BaseActivity {

    private ListView listView;

    private TextView tv_date;

    private Button btn_prev, btn_next;
    private TextView tv_year;
    /**
     * Set in onResume: false when the displayed date equals today, true otherwise, matching
     * btn_next's enabled state.
     */
    private boolean isEnabledRight;
    /**
     * Snapshot of the device clock taken when the activity object is created, compared against
     * Year/Month/Day to detect "today"; the month is shifted to 1-based to match the intent
     * values.
     */
    private Calendar nowCal = Calendar.getInstance();
    private int nowYear = nowCal.get(Calendar.YEAR);    //현재년도
    private int nowMonth = nowCal.get(Calendar.MONTH) + 1;  //현재월
    private int nowDay = nowCal.get(Calendar.DAY_OF_MONTH); //현재일
    //현재주
    private int nowWeek = nowCal.get(Calendar.WEEK_OF_MONTH);

    private ImageButton btn_header_back
            , btn_header_menu
            , btn_header_notification
            , btn_header_rank
            , btn_header_setting;

    private TextView tv_header_title;
    private TextView  tv_header_notification;

    private RelativeLayout noticeGroup, settingGroup;
    private LinearLayout ll_button_group;

    /**
     * Working calendar for the displayed day, re-set from Year/Month/Day in onResume and writeDate
     * before day-of-week is read; Year/Month/Day start at today and are replaced by intent extras.
     */
    private Calendar calDay = Calendar.getInstance();
    private int Year = calDay.get(Calendar.YEAR);
    private int Month = calDay.get(Calendar.MONTH) +1;
    private int Day = calDay.get(Calendar.DAY_OF_MONTH);
    private String UID;
    //현재주
    private int WeekOfMonth = calDay.get(Calendar.WEEK_OF_MONTH);
    private int DayOfWeek = nowCal.get(Calendar.DAY_OF_WEEK);
    /**
     * Zero-padded month and day key for the shown day, rebuilt in onResume; month 3, day 5 gives
     * "0305" after the year.
     */
    private String DATE;    //해당일


    private EasyTraining_Target_ListAdapter mAdapter;
    /**
     * Rows shown in the list, including header rows (isHeader) that are skipped when targets are
     * sent or merged; the adapter is given this same list, so edits here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<EasyTrainingVO> mData ;
    private Button btn_start;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_youngbodykey_easytraining_setting);


        // 전페이지에서 변경된 값 가져오기
        if(getIntent().hasExtra("year")){
            UID = getIntent().getStringExtra("uid");
            Year = getIntent().getIntExtra("year",0);
            Month = getIntent().getIntExtra("month",0);
            Day = getIntent().getIntExtra("day",0);
            mData = (ArrayList<EasyTrainingVO>) getIntent().getSerializableExtra("mData");
        }
        CommonFc.log("UID: "+UID);

        btn_header_back = (ImageButton) findViewById(R.id.btn_header_back);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText(getString(R.string.text_youngbodykey_easy_training_Setting_title));
        btn_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_year = (TextView) findViewById(R.id.tv_year);


        // Prev closes the screen without sending anything, so working values edited here are not
        // submitted.
        btn_prev = findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEnabledRight == true){

                }
            }
        });


        // This loop needs mData from the intent. Each row is marked as being edited, and its
        // working value starts at the saved target, or at the default when the target is 0: target
        // 0 with default 20 gives 20, while target 15 gives 15.
        for(EasyTrainingVO data : mData){
            data.isSetting= true;
            data.ExeTempValue =  data.ExeTargetsValue != 0 ? data.ExeTargetsValue : data.ExeDefaultValue;
        }

        listView=findViewById(R.id.listView);
        mAdapter = new EasyTraining_Target_ListAdapter(getApplicationContext(), R.layout.item_youngbodykey_easytraining, mData,  NemoPreferManager.getMyWeight(mContext));
        listView.setAdapter(mAdapter);

        // The adapter reports taps as "flag_position" strings: "up_3" raises row 3 by one, and any
        // other flag lowers it.
        mAdapter.mSelectListItemListener = new SelectListItemListener() {
            @Override
            public void onSelectItem(String value) {
                String flag = value.split("_")[0];
                int position = Integer.parseInt(value.split("_")[1]);

                if(flag.equals("up")){
                    if ("Count".equals(mData.get(position).ExeFactorUnit)) {    // 횟수
                        mData.get(position).ExeTempValue += 1;
                    }else{  // 킬로및 거리
                        mData.get(position).ExeTempValue += 1;
                    }
                }else{
                    // Lowering stops at 1, because a value of 1 fails the 1 - 1 > 0 check. Both
                    // unit branches use the same step of 1.
                    if ("Count".equals(mData.get(position).ExeFactorUnit)) {    // 횟수
                        if(mData.get(position).ExeTempValue-1 > 0){
                            mData.get(position).ExeTempValue -= 1;
                        }
                    }else{  // 킬로및 거리
                        if(mData.get(position).ExeTempValue-1 > 0){
                            mData.get(position).ExeTempValue -= 1;
                        }
                    }
                }
                // Redraws the rows from the shared mData so the new working value shows.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectItem(int position) {
            }
        };


        //운동 목표 설정
        ll_button_group = findViewById(R.id.ll_button_group);
        btn_start = findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTarget();
            }
        });

        // A tracking failure is caught and logged so it cannot interrupt screen setup.
        try{sendActivityTrackEvent(getClass().getSimpleName().trim());}catch (Exception e){ Log.d("","Exception");}

    }

    @Override
    protected void onResume() {
        super.onResume();

        //오늘
        calDay.set(Year, Month -1, Day);
        DATE = String.format("%4d%02d%02d", Year, Month, Day);
        CommonFc.log(DATE);
        setDateWithFormat(Year, Month, Day);

        //다음날 여부
        if (nowYear == Year && nowMonth == Month && nowDay == Day) {
            isEnabledRight = false;
            btn_next.setEnabled(false);
            btn_next.setAlpha(0.5f);
        } else {
            isEnabledRight = true;
            btn_next.setEnabled(true);
            btn_next.setAlpha(1);
        }

    }


    /**
     * Builds the header text by parsing the date as yyyyMMdd, reformatting it through a pattern
     * from string resources with the US locale, then appending writeDate's label. If parsing
     * fails, date keeps calDay's current time. The third parameter receives the day of month.
     */
    private void setDateWithFormat(int year, int month, int dayOfWeek) {
        String CALENDAR_FORMAT = "%04d%02d%02d";
        String inputCalendarStr = String.format(CALENDAR_FORMAT, year, month, dayOfWeek);

        SimpleDateFormat inputSdf = new SimpleDateFormat("yyyyMMdd");
        Date date = calDay.getTime();
        try {
            date = inputSdf.parse(inputCalendarStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.text_youngbodykey_easy_training_3), Locale.US);
        String tvDateStr = sdf.format(date);
        String week = writeDate(year, month, dayOfWeek);
        tv_date.setText(tvDateStr + week);
        tv_year.setText(String.valueOf(year));

    }


    /**
     * Reads the Year/Month/Day fields rather than its parameters and re-sets calDay to them. It
     * returns " (label)", using the today string when the fields equal the snapshot and the
     * weekday name from resources otherwise. An unexpected weekday value leaves the name empty and
     * only logs.
     */
    private String writeDate(int year, int month, int dayOfWeek) {
        calDay.set(Year, Month - 1, Day);
        String week = "";
        if (calDay.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            week = getString(R.string.sun);
        } else if (calDay.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            week = getString(R.string.mon);
        } else if (calDay.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            week = getString(R.string.thu);
        } else if (calDay.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            week = getString(R.string.wed);
        } else if (calDay.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            week = getString(R.string.thu);
        } else if (calDay.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            week = getString(R.string.fri);
        } else if (calDay.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            week = getString(R.string.sat);
        } else {
            CommonFc.log("calDay.get(Calendar.DAY_OF_WEEK) is no data...");
        }

        String dateText = "";
        if (nowYear == Year && nowMonth == Month && nowDay == Day) {
            dateText = " (" + getString(R.string.today) + ")";
        }else{
            dateText = " (" + week + ")";
        }

        return dateText;
    }

    //운동목표 변경
    private void updateTarget(){
        int size = mData.size();
        ArrayList<TrainningTargetsModel.Data> list = new ArrayList<>();
        for (int i=0; i < size; i++) {
            EasyTrainingVO data = mData.get(i);
            if (!data.isHeader) {
                data.ExeTargetsValue = data.ExeTempValue;
                TrainningTargetsModel.Data targetData = new TrainningTargetsModel.Data();
                targetData.UID = NemoPreferManager.getMyUID(mContext);
                targetData.ExeCode = data.ExeCode;
                targetData.ExeTargetsValue = data.ExeTargetsValue+"";
                list.add(targetData);
            }
        }
        requestSetTargetData(list);
    }


    /**
     * Shared by both requests and created with the activity, so its handleMessage runs on the
     * looper of the thread that constructed it. Retrofit callbacks post into it rather than
     * touching views directly.
     */
    RequestHandler requestHandler = new RequestHandler();

    // 운동 목록 달성 상황표 요청
    private void requestTargetData() {

        // Without connectivity it alerts and returns before the loading dialog opens, so there is
        // no dialog to close.
        if (!mConnection.isConnectingToInternet()) {
            openAlertPopup(getString(R.string.common_network_wrong));
            return;
        }

        CommonFc.loadingDialogOpen(mContext);

        Call<TrainningTargetsModel> call = Http.easyTraining(HttpBaseService.TYPE.POST).getTrainingTargets
                (
                        BaseConst.URL_HOST,
                        NemoPreferManager.getMyUID(mContext),
                        "",
                        "0",
                        "50",
                        "ko-KR"
                );

        // Results are routed to handler code 100.
        call.enqueue(new Callback<TrainningTargetsModel>() {
            @Override
            public void onResponse(Call<TrainningTargetsModel> call, Response<TrainningTargetsModel> response) {
                // HTTP error responses are forwarded as well as successes, and the body is checked
                // in the handler. A network failure only logs and closes the dialog here.
                Message msg = new Message();
                msg.obj = response;
                msg.what = 100;
                requestHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<TrainningTargetsModel> call, Throwable t) {
                CommonFc.log(t.getMessage());
                CommonFc.loadingDialogClose();
            }
        });
    }

    private void requestSetTargetData(ArrayList<TrainningTargetsModel.Data> list) {
        if (!mConnection.isConnectingToInternet()) {
            openAlertPopup(getString(R.string.common_network_wrong));
            return;
        }
        // Gson serialises the list into a JSON array string that is sent as a single field.
        String data = new Gson().toJson(list);

        CommonFc.loadingDialogOpen(mContext);

        Call<BaseModel2> call = Http.easyTraining(HttpBaseService.TYPE.POST).setTrainingTargets
                (
                        BaseConst.URL_HOST,
                        data
                );

        // Results are routed to handler code 101; a network failure logs and closes the dialog.
        call.enqueue(new Callback<BaseModel2>() {
            @Override
            public void onResponse(Call<BaseModel2> call, Response<BaseModel2> response) {
                Message msg = new Message();
                msg.obj = response;
                msg.what = 101;
                requestHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<BaseModel2> call, Throwable t) {
                CommonFc.log(t.getMessage());
                CommonFc.loadingDialogClose();
            }
        });
    }

    /**
     * Dispatches on msg.what: 100 merges fetched targets into mData and 101 handles the save
     * result. Each branch closes the loading dialog its request opened, except on the successful
     * save path.
     */
    private class RequestHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 100:
                    try {
                        final Response response = (Response) msg.obj;
                        // A response without a body throws here and falls into the outer catch,
                        // and the finally block still closes the dialog.
                        Boolean isSuccess = ((TrainningTargetsModel) response.body()).IsSuccess;
                        String ErrorMsg = ((TrainningTargetsModel) response.body()).ErrorMsg;

                        if (isSuccess) {
                            try {
                                ArrayList<TrainningTargetsModel.Data> list = ((TrainningTargetsModel) response.body()).Data;
                                int size = list.size();

                                // For each server item, the first non-header row with the same
                                // ExeCode takes the parsed target, and a parsed 0 falls back to
                                // ExeDefaultValue. Only ExeTargetsValue changes here. A
                                // non-numeric value throws and ends the merge for the remaining
                                // items, and the work grows as items × rows.
                                for (int i=0; i < size; i++) {
                                    TrainningTargetsModel.Data item = list.get(i);

                                    int innerSize = mData.size();
                                    for (int k=0; k < innerSize; k++) {
                                        EasyTrainingVO data = mData.get(k);
                                        if(!data.isHeader){
                                            if (data.ExeCode.equals(item.ExeCode)) {
                                                data.ExeTargetsValue = Integer.parseInt(item.ExeTargetsValue);
                                                if(data.ExeTargetsValue == 0){
                                                    data.ExeTargetsValue = data.ExeDefaultValue;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }

                                mAdapter.notifyDataSetChanged();
                                // After the merge, the list redraws and scrolls back to its first
                                // row.
                                listView.smoothScrollToPosition(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // IsSuccess false shows the server's ErrorMsg, and the finally block
                            // closes the dialog.
                            openAlertPopup(ErrorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        CommonFc.loadingDialogClose();
                    }
                    break;
                case 101:
                    try {
                        final Response response = (Response) msg.obj;
                        Boolean isSuccess = ((BaseModel2) response.body()).IsSuccess;
                        String ErrorMsg = ((BaseModel2) response.body()).ErrorMsg;

                        // A successful save returns to the previous screen through onBackPressed.
                        // Every other outcome closes the dialog and keeps the screen, showing
                        // ErrorMsg when the server reports failure.
                        if (isSuccess) {
                            try {
                                onBackPressed();
                            } catch (Exception e) {
                                CommonFc.loadingDialogClose();
                                e.printStackTrace();
                            }
                        } else {
                            CommonFc.loadingDialogClose();
                            openAlertPopup(ErrorMsg);
                        }
                    } catch (Exception e) {
                        // Covers a missing body or a failed cast, so the dialog never stays open
                        // on those paths.
                        CommonFc.loadingDialogClose();
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
