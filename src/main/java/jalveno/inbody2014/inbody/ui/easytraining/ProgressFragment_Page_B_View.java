/*
 * Shows the totals of a finished easy-training session and can upload its records. reload walks
 * the shared BaseDataShareUtils.MOTION_LIST in select-number order, works out each motion's
 * calories from the saved body weight, appends the motions to the adapter's list and writes the
 * summed time and kcal into the header views. saveData builds one upload record per motion, and
 * requestSaveData posts them as JSON. The reply reaches RequestHandler, which closes the loading
 * dialog and calls finishAction on success and on server error alike. finishAction is also the
 * completion button's action and needs the activity field set to an EasyTrainingProgressActivity.
 */
package jalveno.inbody2014.inbody.ui.easytraining;

import jalveno.base.common.CommonFc;
import jalveno.base.common.DataShareUtils;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.base.BaseConst;
import jalveno.inbody2014.inbody.base.BaseDataShareUtils;
import jalveno.inbody2014.inbody.core.adapter.Easy_Detail_Calorie_ListAdapter;
import jalveno.inbody2014.inbody.core.model.BaseModel2;
import jalveno.inbody2014.inbody.core.model.TrainningDataModel;
import jalveno.inbody2014.inbody.http.Http;
import jalveno.inbody2014.inbody.http.HttpBaseService;
import jalveno.inbody2014.inbody.ui.easytraining.dao.EasyTrainingVO;
import jalveno.inbody2014.inbody.ui.easytraining.ui.CircleProgressBar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 총 트레이닝 시간, 칼로리 정보를 표시
 * 운동 트레이닝 데이터를 서비스 서버에 업로드
 */
public class ProgressFragment_Page_B_View extends BaseFragment {

    private ProgressFragment_Page_B_View fragment;
    /**
     * Not assigned in this class. finishAction and mSendReceiverEasyTrainingDone read it, so the
     * host must set it before either of them runs.
     */
    public Activity activity;
    private View rootView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Easy_Detail_Calorie_ListAdapter mAdapter;
    /**
     * Backs mAdapter by reference. Each reload call appends one entry per motion, and nothing in
     * this class removes entries.
     */
    private ArrayList<EasyTrainingVO> mData;

    /**
     * Created on the first saveData call and sent whole by requestSaveData. Each saveData call
     * appends one record per motion.
     */
    private ArrayList<TrainningDataModel.Data> mRequestData;

    private Button btn_completion;

    private CircleProgressBar progressBar;
    private TextView tv_status;
    private TextView tv_total_time;
    private TextView tv_total_cal;
    private ImageView iv_left;

    private int mPosition = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment, so
     * handleMessage runs on that thread.
     */
    RequestHandler requestHandler = new RequestHandler();
    private class RequestHandler extends Handler {
        @Override
        public void handleMessage( Message msg ) {
            CommonFc.loadingDialogClose();

            // 100 is the code that requestSaveData's onResponse puts in each message it sends.
            if (msg.what == 100) {
                try {
                    // A missing body makes these reads throw. The catch below still calls
                    // finishAction, so the screen finishes on every reply that reaches this
                    // handler.
                    Response<BaseModel2> response = (Response<BaseModel2>) msg.obj;
                    Boolean isSuccess = response.body().IsSuccess;
                    String errorMsg = response.body().ErrorMsg;

                    if (isSuccess) {
                        finishAction();
                    } else {
                        // A server-side failure is only reported, and finishing goes ahead right
                        // after the popup is opened.
                        openAlertPopup(errorMsg, null);
                        finishAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finishAction();
                }
            }
        }
    };

    /**
     * onCreateView reads the position back from these arguments, so a fragment built without this
     * factory has no arguments to read.
     */
    public static ProgressFragment_Page_B_View newInstance(int position) {
        ProgressFragment_Page_B_View fragment = new ProgressFragment_Page_B_View();

        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is non-null only when the fragment came from newInstance. A missing key
        // falls back to 0.
        mPosition = getArguments().getInt("position", 0);

        rootView = inflater.inflate(R.layout.frg_youngbodykey_easytraining_progress_b, container, false);

        progressBar = rootView.findViewById(R.id.progressBar);
        tv_status = rootView.findViewById(R.id.tv_status);
        tv_total_time = rootView.findViewById(R.id.tv_total_time);
        tv_total_cal = rootView.findViewById(R.id.tv_total_cal);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        btn_completion = rootView.findViewById(R.id.btn_completion);
        iv_left = rootView.findViewById(R.id.iv_left);

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        mData = new ArrayList<>();
        // The adapter shares mData, so rows appear only after reload fills the list and calls
        // notifyDataSetChanged.
        mAdapter = new Easy_Detail_Calorie_ListAdapter(getContext(), R.layout.item_youngbodykey_easytraing_detail_calorie, mData);
        recyclerView.setAdapter(mAdapter);

        btn_completion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAction();
            }
        });

        return rootView;
    }

    @Override
    public void reload() {
        // getContext is needed for the weight below, so calls made before the fragment is attached
        // do nothing.
        if (!this.isAdded())
            return;

        float totalCal = 0;
        int tempTotalDiffTime = 0;
        int tempCount = BaseDataShareUtils.MOTION_LIST.size();
        // The stored weight must parse as a float, or parseFloat throws NumberFormatException.
        float myWeight = Float.parseFloat(NemoPreferManager.getMyWeight(getContext()));

        for (int i = 0; i < tempCount; i++) {
            // Motions are taken by select number 1 to N, not by list index, so the rows follow the
            // user's selection order.
            EasyTrainingVO easyTrainingVO = getMotionInfo(i + 1);

            float currentCal = 0f;

            CommonFc.log("count: " + easyTrainingVO.ExeCount + " time: " + easyTrainingVO.ExeTime + " factor: " + easyTrainingVO.ExeKcalFactor);

            // Both branches scale a per-unit rate interpolated by weight: rate = ExeWeight50 +
            // (weight - 50) / 100 * (ExeWeight150 - ExeWeight50). With ExeWeight50 4, ExeWeight150
            // 8 and weight 75, the rate is 4 + 0.25 * 4 = 5. A Count motion with ExeTempCount 30
            // and UnitFactor 10 gives 30 / 10 * 5 = 15. Any other motion with ExeTempTime 90
            // seconds gives 90 / 60 * 5 = 7.5.
            if (easyTrainingVO.ExeFactorUnit.equals("Count")) {
                int sec_unitFactor = Integer.parseInt(easyTrainingVO.UnitFactor);
                currentCal = (easyTrainingVO.ExeTempCount / (float) sec_unitFactor) * (easyTrainingVO.ExeWeight50 + (((myWeight - 50) / (float) 100) * (easyTrainingVO.ExeWeight150 - easyTrainingVO.ExeWeight50)));
            } else {
                currentCal = ((float) easyTrainingVO.ExeTempTime / (float) 60) * (easyTrainingVO.ExeWeight50 + (((myWeight - 50) / (float) 100) * (easyTrainingVO.ExeWeight150 - easyTrainingVO.ExeWeight50)));
            }

            // Time is summed for every motion, whatever its unit.
            tempTotalDiffTime += easyTrainingVO.ExeTempTime;

            // Each motion is truncated before summing, so the total matches the listed rows: 7.5
            // and 7.9 show as 7 and 7 and total 14.
            int intValue = (int) (currentCal);
            totalCal += intValue;
            // Overwrites the calorie text on the shared motion object. saveData replaces it later.
            easyTrainingVO.ExeCalorie = intValue + "";

            mData.add(easyTrainingVO);
        }

        // Example: 3725 seconds is 1 hour, 2 minutes and 5 seconds and formats as 1:2:05, while 45
        // seconds becomes 0:45. Minutes are never zero-padded.
        int total_time_hour = tempTotalDiffTime / 3600;
        int total_time_minute = (tempTotalDiffTime % 3600) / 60;
        int total_time_second = (tempTotalDiffTime % 3600) % 60;

        String totalTimeString = "";
        if (total_time_hour > 0)
            totalTimeString += total_time_hour + ":";

        if (total_time_minute > 0)
            totalTimeString += total_time_minute + ":";

        if (total_time_second > 0) {
            if (total_time_minute == 0) totalTimeString += "0:";
            if (total_time_second < 10) totalTimeString += "0" + total_time_second;
            else totalTimeString += total_time_second;
        } else {
            totalTimeString += "00";
        }

        tv_total_time.setText(totalTimeString);
        tv_total_cal.setText((int) totalCal + " kcal");

        mAdapter.notifyDataSetChanged();
    }

    /* 선택된 운동종목 선택번호를 기준으로 운동종목정보를 가져온다. */
    private EasyTrainingVO getMotionInfo(int selectNumber) {
        // Linear search by selectNumber. When none matches, the first motion is returned, and on
        // an empty list get(0) throws.
        int size = BaseDataShareUtils.MOTION_LIST.size();
        for (int i = 0; i < size; i++) {
            EasyTrainingVO info = BaseDataShareUtils.MOTION_LIST.get(i);
            if (info.selectNumber == selectNumber) {
                return info;
            }
        }

        return BaseDataShareUtils.MOTION_LIST.get(0);
    }

    private void mSendReceiverEasyTrainingDone() {
        // The intent carries only its action string and no extras. Local broadcasts stay inside
        // this app's process.
        Intent intent = new Intent("mEasyTrainingRefreshView");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private void saveData() {
        if (mRequestData == null)
            mRequestData = new ArrayList<>();

        Calendar currentTime = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. The result is year-month-day, with month and
        // day padded to two digits.
        String ExeDate = String.format("%04d-%02d-%02d", currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH) + 1, currentTime.get(Calendar.DATE));

        int tempCount = BaseDataShareUtils.MOTION_LIST.size();

        float myWeight = Float.parseFloat(NemoPreferManager.getMyWeight(getContext()));

        for (int i = 0; i < tempCount; i++) {
            // Uses the same select-number order and weight parsing as reload.
            EasyTrainingVO easyTrainingVO = getMotionInfo(i + 1);

            float currentCal = 0f;
            float newCal = 0f;
            float diffCal = 0f;
            CommonFc.log("count: " + easyTrainingVO.ExeCount + " time: " + easyTrainingVO.ExeTime + " factor: " + easyTrainingVO.ExeKcalFactor);

            if (easyTrainingVO.ExeFactorUnit.equals("Count")) {
                //기존 레벨값 운동칼로리 + 금회 타이머로 운동한 칼로리의 합을 사용자 계도에 맞는 기본 칼로리 값을 기준으로 칼로리를 변환한다.
                int sec_unitFactor = Integer.parseInt(easyTrainingVO.UnitFactor);
                // currentCal uses the stored earlier totals (ExeTemp fields) and newCal uses the
                // values from this session (NowExe fields). Both use the weight-interpolated rate
                // from reload.
                currentCal = (easyTrainingVO.ExeTempCount / (float) sec_unitFactor) * (easyTrainingVO.ExeWeight50 + (((myWeight - 50) / (float) 100) * (easyTrainingVO.ExeWeight150 - easyTrainingVO.ExeWeight50)));
                newCal = (easyTrainingVO.NowExeCount / (float) sec_unitFactor) * (easyTrainingVO.ExeWeight50 + (((myWeight - 50) / (float) 100) * (easyTrainingVO.ExeWeight150 - easyTrainingVO.ExeWeight50)));
            } else {
                //기존 레벨값 운동칼로리 + 금회 타이머로 운동한 칼로리의 합을 사용자 계도에 맞는 기본 칼로리 값을 기준으로 칼로리를 변환한다.
                easyTrainingVO.ExeTempCount = 0;
                // ExeTempCount is zeroed on the shared object just above, so a time-based motion
                // uploads only this session's count.
                currentCal = ((float) easyTrainingVO.ExeTempTime / (float) 60) * (easyTrainingVO.ExeWeight50 + (((myWeight - 50) / (float) 100) * (easyTrainingVO.ExeWeight150 - easyTrainingVO.ExeWeight50)));
                newCal = ((float) easyTrainingVO.NowExeTime / (float) 60) * (easyTrainingVO.ExeWeight50 + (((myWeight - 50) / (float) 100) * (easyTrainingVO.ExeWeight150 - easyTrainingVO.ExeWeight50)));
            }

            //금회 타이머를 사용하여 구해진 칼로리를 금회 운동정보와 더한다.
            diffCal = newCal;

            // Stored untruncated as float text, replacing reload's integer string. It is parsed
            // back for the kcal sum below.
            easyTrainingVO.ExeCalorie = "" + currentCal;
            easyTrainingVO.ExeDate = ExeDate;

            TrainningDataModel.Data data = new TrainningDataModel.Data();
            data.UID = NemoPreferManager.getMyUID(getContext());
            data.ExeDate = ExeDate;
            data.ExeCode = easyTrainingVO.ExeCode;
            // Each uploaded total is the earlier value plus this session's value, sent as a
            // string.
            data.ExeTime = (easyTrainingVO.ExeTempTime + easyTrainingVO.NowExeTime) + "";
            data.ExeCount = (easyTrainingVO.ExeTempCount + easyTrainingVO.NowExeCount) + "";
            // Truncated once on the sum, not on each part: currentCal 7.5 plus newCal 2.6 sends
            // 10.
            data.ExeKcal = ((int) (Float.parseFloat(easyTrainingVO.ExeCalorie) + diffCal)) + "";
            data.ExeSet = (easyTrainingVO.ExeSet + easyTrainingVO.NowExeSet) + "";

            mRequestData.add(data);
        }

        // The upload starts only after every motion has a record.
        requestSaveData();
    }

    private void requestSaveData() {
        // When offline, the popup is shown and nothing is sent. No loading dialog opens and
        // finishAction is not called.
        if (!mConnection.isConnectingToInternet()) {
            openAlertPopup(getString(R.string.common_network_wrong), null);
            return;
        }

        Gson gson = new Gson();
        String body = gson.toJson(mRequestData);
        // The dialog opened here is closed either by RequestHandler or by onFailure.
        CommonFc.loadingDialogOpen(mActivity);
        Http.easyTraining(HttpBaseService.TYPE.POST)
                .setTrainingData(BaseConst.URL_HOST, body)
                .enqueue(new Callback<BaseModel2>() {
                    @Override
                    public void onResponse(Call<BaseModel2> call, Response<BaseModel2> response) {
                        // The response is handed to requestHandler, so handleMessage processes it
                        // on that handler's thread.
                        Message message = new Message();
                        message.obj = response;
                        message.what = 100;
                        requestHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(Call<BaseModel2> call, Throwable t) {
                        // A failure bypasses the handler, so the dialog is closed here before
                        // finishing.
                        CommonFc.log(t.getMessage());
                        CommonFc.loadingDialogClose();
                        finishAction();
                    }
                });
    }

    /**
     * Casts the activity field, and any other activity type throws ClassCastException. Bluetooth
     * is disconnected before the refresh broadcast is sent and the shared update flag is set.
     */
    private void finishAction() {
        ((EasyTrainingProgressActivity) activity).disconnectBluetoothAction();
        mSendReceiverEasyTrainingDone();
        DataShareUtils.EASY_UPDATE_INFO = true;
    }

    /**
     * Adds 0.55 and truncates toward zero: 2.5 becomes 3.05 and returns 3, while 2.4 becomes 2.95
     * and returns 2.
     */
    private int makeIntFromFloatRound(float num) {
        float rtf = num += .55F;
        return (int) rtf;
    }
}
