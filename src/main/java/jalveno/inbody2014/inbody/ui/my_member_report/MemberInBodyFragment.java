/*
 * Shows one member's measurement list in a RecyclerView and starts new measurements. The host
 * supplies the parent context and member data, and it fills the list through updateInBodyData,
 * which swaps the list the adapter reads and toggles the empty-state text. Deleting a row asks for
 * confirmation and posts the uid and the measurement datetime to the server. On a Result of "1" it
 * removes that row, rebinds the list and tells the MemberReportActivity host the day gap for the
 * row at index 0. The start button picks the dial or watch flow from the paired devices, or opens
 * equipment settings when neither is paired.
 */
package jalveno.inbody2014.inbody.ui.my_member_report;

import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.network.InbodyMainUrl;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.inbody.main.InBodyActivity;
import jalveno.inbody.main.InBodyDialMeGuestActivity;
import jalveno.inbody.main.InBodyMeGuestActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.my_member_list.MyMemberVO;
import jalveno.inbody2014.inbody.ui.my_member_manual_input.ManualInputActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInBodyFragment extends BaseFragment {

    public static MemberInBodyFragment newInstance() {
        MemberInBodyFragment fragment = new MemberInBodyFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Activity context used to build and start both measurement Intents, so their results go to
     * that activity; it has to be set before a test starts.
     */
    private Context mReportActivityContext;
    public void setParentContext(Context mReportActivityContext) {
        this.mReportActivityContext = mReportActivityContext;
    }

    /**
     * Supplies UID, Name, Height, Age and Gender to the detail screen and to both measurement
     * flows; it has to be set before a row is tapped or a test starts.
     */
    private MyMemberVO mMemberData;
    public void setMemberData(MyMemberVO data) {
        mMemberData = data;
    }
    /**
     * Extra keys shared by the dial and watch measurement Intents, so both flows read the member
     * fields under the same names.
     */
    private final String KEY_MEMBER_UID = "MEMBER_UID"; // 사용자 고유번호
    private final String KEY_MEMBER_HEIGHT = "MEMBER_HEIGHT"; // 키
    private final String KEY_MEMBER_WEIGHT = "MEMBER_WEIGHT"; // 체중
    private final String KEY_MEMBER_AGE = "MEMBER_AGE"; // 나이
    private final String KEY_MEMBER_GENDER = "MEMBER_GENDER"; // 성별

    /**
     * The same list object is handed to the adapter, so removing an element here changes what the
     * adapter shows once it is notified.
     */
    private ArrayList<InBodyDataVO> mListInBodyData; // 인바디 데이터 LIst
    private MemberInBodyListAdapter mAdapter;
    private TextView tvNodata;
    private RecyclerView recyclerView; // 리스트뷰 레이아웃
    private RecyclerView.LayoutManager layoutManager; // 리스트뷰 매니저 ( 리사이클러뷰 전용 )
    private Button btnStartInBodyTest; // InBody 테스트 시작 버튼
    private Button btnInputManual; // 인바디 데이터 직접 입력

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View convertView = inflater.inflate(R.layout.member_report_inbody, container, false);

        initLayout(convertView);
        initialize();
        return convertView;
    }

    private void initialize() {

        layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // With no list supplied before the view is built, an empty list is created so the adapter
        // always has a list to count. The empty-state visibility is then left as the layout
        // defines it until updateInBodyData runs.
        if(mListInBodyData == null) {
            mListInBodyData = new ArrayList<>();
        } else if(mListInBodyData.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        }

        mAdapter = new MemberInBodyListAdapter(mContext, mListInBodyData);
        mAdapter.setOnDeleteInBodyListener(new SelectListItemListener() {
            @Override
            public void onSelectItem(final int position) {
                // Not cancelable, so the user must answer. Yes sends the delete request for the
                // position captured when the icon was tapped, and No only closes the dialog.
                AlertDialog alert = new AlertDialog.Builder(mContext).setCancelable(false)
                        .setMessage(mContext.getString(R.string.settingsDeleteInBody))
                        .setNegativeButton(R.string.alert_no, (dialog, which) -> {
                            dialog.dismiss();
                        }).setPositiveButton(R.string.alert_yes, (dialog, which) -> {
                            requestDeleteInBodyData(position);
                        }).create();
                alert.show();
                CommonFc.SetAlert(alert);
            }

            @Override
            public void onSelectItem(String item) {

            }
        });
        mAdapter.setOnItemClickListener(new SelectListItemListener() {
            @Override
            public void onSelectItem(int position) {

                // Manually entered rows open ManualInputActivity with the whole row as a
                // Serializable extra. Every other equipment code opens the result screen for that
                // row's Datetime.
                if(mListInBodyData.get(position).EQUIP.equals("MANUAL")) {
                    Intent mIntent = new Intent(mActivity, ManualInputActivity.class);
                    mIntent.putExtra("INBODY_DATA", mListInBodyData.get(position));
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Started from the activity, so the ManualInputActivity.REQUEST_CODE result goes to the activity's
                    // onActivityResult, not this fragment's.
                    mActivity.startActivityForResult(mIntent, ManualInputActivity.REQUEST_CODE);
                    // Stops here so a manual row never also opens InBodyActivity.
                    return;
                }

                // The result screen gets the measurement datetime, the member name and a From
                // marker naming this fragment.
                Intent intent = new Intent(mContext, InBodyActivity.class);
                intent.putExtra("Datetimes", mListInBodyData.get(position).Datetime);
                intent.putExtra("MemberName", mMemberData.Name);
                intent.putExtra("From", "MemberInBodyFragment");
                startActivity(intent);
            }

            @Override
            public void onSelectItem(String item) {

            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Shows a loading dialog, then sends the delete request. The reply arrives on a main-looper
     * Handler, so the list and view changes below run on the UI thread.
     */
    private void requestDeleteInBodyData(final int pos) {
        CommonFc.loadingDialogOpen(mContext);
        JSONObject params = new JSONObject();
        try {
            // The uid is the stored selected user from NemoPreferManager, not mMemberData.UID. A
            // JSONException here is only printed, and the request is still sent.
            params.putOpt("uid", NemoPreferManager.getSelectedUID(mContext)); // 유저 고유번호
            params.putOpt("datetimes", mListInBodyData.get(pos).Datetime); // 인바디 일자
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InbodyMainUrl.GetJsonToInBodyDataManageDelete(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Closed first, so the loading dialog goes away whether the request succeeded or
                // failed.
                CommonFc.loadingDialogClose();
                // On success the reply body is a StringBuilder holding JSON. Any other outcome
                // shows the generic network-error toast.
                ClsResponseCode responseVO = (ClsResponseCode) msg.obj;
                if(responseVO.isSuccess()){
                    StringBuilder body = (StringBuilder)responseVO.getData();
                    JSONObject deviceListInfo = null;
                    try {
                        deviceListInfo = new JSONObject(body.toString());
                        deleteInBodyDataSuccess(deviceListInfo, pos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                else{
                    responseVO.getErrorMsg();
                    Toast.makeText(mContext, mContext.getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
            // Success needs a Result of "1"; any other Result shows the server's Msg in a notice.
            // Exceptions while reading the reply are caught and dropped, so a malformed reply
            // produces no message.
            private void deleteInBodyDataSuccess(JSONObject data, final int pos) {

                if(data == null) { // 통신 에러
                    Toast.makeText(mContext, mContext.getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    String Result = data.getString("Result").toString();
                    String Msg = data.get("Msg").toString();
                    if (Result.equals("1")) {        // 성공
                        // Removes the row, then rebinds the adapter and empty-state view through
                        // updateInBodyData, then recomputes the day gap from the rows that remain.
                        mListInBodyData.remove(pos);
                        updateInBodyData(mListInBodyData);
                        refreshInBodyTestDays();

                    } else { // 성공이 아닐 경우
                        CommonFc.noticeAlert(mContext, Msg);
                    }
                } catch (Exception e) {

                }
            }
        }, params);
    }

    private void initLayout(View view) {
        tvNodata = view.findViewById(R.id.tvNodata);
        recyclerView = view.findViewById(R.id.recyclerView);
        btnStartInBodyTest = view.findViewById(R.id.btnStartInBodyTest);
        btnStartInBodyTest.setOnClickListener((v)-> {
            onClickStartInBodyTest();
        });
        btnInputManual = view.findViewById(R.id.btnInputManual);
        btnInputManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goManualInput();
            }
        });
    }

    /**
     * 인바디 데이터 직접 입력 페이지로 이동
     */
    private void goManualInput() {
        // REORDER_TO_FRONT brings an existing ManualInputActivity forward instead of stacking a
        // new one. The request is started on the activity, so the result is delivered there.
        Intent mIntent = new Intent(mActivity, ManualInputActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mActivity.startActivityForResult(mIntent, ManualInputActivity.REQUEST_CODE);
    }

    /**
     * 인바디 데이터 목록을 갱신한다.
     */
    public void updateInBodyData(ArrayList<InBodyDataVO> listData) {
        // 리스트 갱신
        mListInBodyData = listData;

        // Either step is skipped while the view is not built yet. initialize later builds the
        // adapter on the list stored here.
        if (mAdapter != null) {
            mAdapter.updateData(mListInBodyData);
            mAdapter.notifyDataSetChanged();
        }

        if(recyclerView != null && tvNodata != null) {
            // 데이터가 없는 경우 알림 메시지 표시
            if (mListInBodyData.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                tvNodata.setVisibility(View.GONE);

            }
        }
    }

    /**
     * 인바디 테스트 경과 시간을 갱신시킨다.
     */
    private void refreshInBodyTestDays() {
        // An empty string is sent when no rows remain; otherwise the day gap for the row at index
        // 0 is sent. The cast requires the host activity to be MemberReportActivity.
        String Gapdays = "";
        if (mListInBodyData != null && mListInBodyData.size() != 0) {
            int gap = this.getGapDaysfromToday(mListInBodyData.get(0).Datetime);
            Gapdays = gap + "";
        }
        ((MemberReportActivity)getActivity()).updateInBodyTestDay(Gapdays);
    }

    /**
     * Both the measurement time and now are moved to 23:59:59 of their own day, so the result
     * counts calendar days. For example, a measurement at 08:15 two days ago, checked at 10:00
     * today, gives exactly 48 hours and returns 2. A measurement made today returns 0.
     */
    private int getGapDaysfromToday(String datetime) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd");
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = format1.parse(datetime);
            String tmpDate2 = format2.format(date1);
            // Reformatting to yyyyMMdd and appending 235959 drops the time of day before the
            // comparison.
            date1 = format1.parse(tmpDate2 + "235959");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        try {
            Date now = calendar.getTime();
            String tmpDate2 = format2.format(now);
            date2 = format1.parse(tmpDate2 + "235959");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Milliseconds become seconds, then hours, then days. Integer division truncates, and a
        // datetime later than today gives a negative result.
        int Diffdays = (int) ((date2.getTime() - date1.getTime()) / 1000 / (60 * 60) / 24);
        return Diffdays;
    }

    /**
     * Request code shared by the dial and watch flows. Both start on the parent activity, which
     * receives the result.
     */
    public static final int REQUEST_CODE_INBODYTEST = 3000; // 인바디 검사를 시작

    /**
     * 측정 시작 버튼을 눌렀을 시의 액션
     */
    private void onClickStartInBodyTest() {
        // 1. 사용자의 페어링 셋팅을 확인
        if(!checkPairedDeviceDial() && !checkPairedDeviceWatch()) {
            // With neither device paired the user goes to equipment settings instead of a test.
            // With both paired the popup decides, and with exactly one paired that flow starts
            // directly.
            goDeviceSetting();
        } else if (checkPairedDeviceWatch() && checkPairedDeviceDial()) {
            // 선택 팝업
            showPopupSelectDevice();
        } else if (checkPairedDeviceDial()) {
            // 다이얼 인바디로 바로 시작
            startInBodyTestWithDial();
        } else if (checkPairedDeviceWatch()) {
            // 워치 인바디로 바로 시작
            startInBodyTestWithWatch();
        }
    }

    /**
     * @return [TRUE] 다이얼 인바디 페어링 설정 됨, [FALSE] 다이얼 인바디 페어링 없음
     */
    private boolean checkPairedDeviceDial() {
        // Reads the stored setting on each call, so one click may query it several times.
        return !InterfaceSettings.getInstance(mContext).UseInBodyBlue.isEmpty();
    }

    /**
     * @return [TRUE] 밴드 or 워치 페어링 설정 됨, [FALSE] 밴드 or 워치 페어링 없음
     */
    private boolean checkPairedDeviceWatch() {
        return !NemoPreferManager.getInBodyType(mContext).isEmpty();
    }

    /**
     * 장비 설정 관리 페이지로 이동
     */
    private void goDeviceSetting() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The settings screen is addressed by its class name within this package and started from
        // mContext with NEW_TASK.
        intent.setComponent(new ComponentName(mContext.getPackageName(), "jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentMainActivity"));
        mContext.startActivity(intent);
    }

    /**
     * 워치 / 다이얼 선택 팝업 표시
     */
    private void showPopupSelectDevice() {
        // The first listener starts the watch flow and the second starts the dial flow.
        openAlertPopup(
                "",
                mContext.getString(R.string.my_member_report_2)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startInBodyTestWithWatch();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startInBodyTestWithDial();
                    }
                },
                mContext.getString(R.string.my_member_report_4),
                mContext.getString(R.string.my_member_report_3),
                true);
    }

    /**
     * 다이얼 인바디로 측정 시작
     */
    private void startInBodyTestWithDial() {

        // Previous height, weight, PBF, SMM and visceral fat level are all sent as zero strings.
        // Unlike the watch flow, no member weight is passed.
        Intent intent = new Intent(mReportActivityContext, InBodyDialMeGuestActivity.class);
        intent.putExtra("prevHT", "0.0");  // 이전 키 0.0 입력
        intent.putExtra("prevWT", "0.0");  // 이전 체중 0.0 입력
        intent.putExtra("prevPBF", "0.0"); // 이전 체지방률 0.0 입력
        intent.putExtra("prevSMM", "0.0"); // 이전 골격근량 0.0 입력
        intent.putExtra("prevVFALevel", "0"); // 이전 내장지방 0 입력
        intent.putExtra(KEY_MEMBER_UID, mMemberData.UID); // 회원키값
        intent.putExtra(KEY_MEMBER_HEIGHT, mMemberData.Height); // 회원 키 입력
        intent.putExtra(KEY_MEMBER_AGE, mMemberData.Age); // 회원 나이
        intent.putExtra(KEY_MEMBER_GENDER, mMemberData.Gender); // 회원 성별

        ((Activity)mReportActivityContext).startActivityForResult(intent, REQUEST_CODE_INBODYTEST);
    }

    /**
     * 워치 인바디로 측정 시작
     */
    private void startInBodyTestWithWatch() {
        Intent mainintent = new Intent(mReportActivityContext, InBodyMeGuestActivity.class);

        // 저장 전에 미리 체중 값을 전달한다.
        String userWT = "";
        // The weight is prefilled from the row at index 0 with the "#.0" pattern, so "72.46"
        // becomes "72.5" and "0.3" becomes ".3". An empty list sends an empty string.
        if (mListInBodyData != null && mListInBodyData.size() > 0) {
            InBodyDataVO data = mListInBodyData.get(0);
            DecimalFormat df = new DecimalFormat("#.0");
            userWT = df.format(Double.parseDouble(data.WT));
        }

        mainintent.putExtra(KEY_MEMBER_UID, mMemberData.UID); // 회원 고유번호
        mainintent.putExtra(KEY_MEMBER_HEIGHT, mMemberData.Height); // 회원 키 입력
        mainintent.putExtra(KEY_MEMBER_WEIGHT, userWT); // 회원 체중이 있다면 체중 입력 없다면 빈 값 전달
        mainintent.putExtra(KEY_MEMBER_AGE, mMemberData.Age); // 회원 나이
        mainintent.putExtra(KEY_MEMBER_GENDER, mMemberData.Gender); // 회원 성별

        ((Activity)mReportActivityContext).startActivityForResult(mainintent, REQUEST_CODE_INBODYTEST);
    }

    /**
     * Adds no handling. The REQUEST_CODE_INBODYTEST and ManualInputActivity.REQUEST_CODE requests are started on the activity, so their results
     * are delivered there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
