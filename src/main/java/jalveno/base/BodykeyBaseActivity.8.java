package jalveno.base;

import jalveno.base.bluetooth.CommBaseActivity;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.bodykey.R;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalvero.blesdk.entity.GenderEnum;
import com.jalvero.blesdk.entity.User;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.MsgSdk;
import com.jalvero.blesdk.newland.CallbackHRMPer2Min;
import com.jalvero.blesdk.newland.Sdk;
import com.microsoft.appcenter.analytics.Analytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base screen that drives the watch sync over Bluetooth, uploads the received data to the server,
 * and shows progress and error popups. Subclasses override the empty callback hooks.
 */
public class BodykeyBaseActivity extends CommBaseActivity {
    public static ProgressDialog g_pd;
    private Handler mHandler;
    public Context mContext;

    private JSONArray mWalkJsonArray;

    private CallbackHRMPer2Min mCallbackHRMPer2Min;
    private JSONArray mReceivedDataJsonArray2MinHRM;


    private IRspListener mIRspListenerGetBIAResult, mIRspListenerSetUser;

    private CustomPopupDialog popup;

    private void sendHRV24HourData(JSONArray mReceivedDataJsonArray) {
        String resultStr = BaseBluetoothTestUtil.getServerSendJSONTypeStringFromJSONArr(mReceivedDataJsonArray);
        JSONObject json = new JSONObject();
        try {
            json.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
            json.putOpt("DATA", resultStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Upload chain: 24-hour HRV, then 2-minute heart rate, then the body-composition result or
        // the user profile. Watch data is removed only after the server accepts it.
        InbodyMainUrl.SetHRV24HourData(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode code = (InbodyResponseCode) msg.obj;
                String errorMsg = code.getErrorMsg();
                // A server reply clears the wait counter and the pending flag, so the timeout
                // restarts from zero for the next watch request.
                mResponseWaitCnt = 0;
                mIsCallServer = false;
                if (code.isSuccess()) {
                    CommonFc.log("SetHRV24HourData : responese = " + ((StringBuilder) code.getData()).toString());
                    //서버로 보내는데 성공했으니 삭제
                    Sdk.removeHRVData();
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Recording the request code lets callMethodAgain repeat the 2-minute
                            // heart-rate request if the watch stays silent.
                            mNowBluetoothCallMethodCode = BT_CALL_METHOD_CODE_GET_HRM_2_MIN;
                            Sdk.getHRMPer2MinDataWithCallBack(mCallbackHRMPer2Min);
                            // A fresh buffer is started for this round of 2-minute heart-rate
                            // data.
                            mReceivedDataJsonArray2MinHRM = new JSONArray();
                        }
                    }, 200);

                } else {
                    // Marking sync as done stops onTimerEvent on its next tick. The upload chain
                    // ends here.
                    mIsSyncDone = true;
                    freeTimer();
                    CheckBuletoothPopup(getString(R.string.error_msg_server_send_fail) + "\n" + errorMsg, false);
                    closeConectPopup();
                    CommonFc.log("SetHRV24HourData: " + errorMsg);
                }
            }
        }, json);
    }

    private void send2MinHRMData(JSONArray mReceivedDataJsonArray) {
        String resultStr = BaseBluetoothTestUtil.getServerSendJSONTypeStringFromJSONArr(mReceivedDataJsonArray);
        JSONObject json = new JSONObject();
        try {
            json.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
            json.putOpt("DATA", resultStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        InbodyMainUrl.Set2MinHRMData(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode code = (InbodyResponseCode) msg.obj;
                String errorMsg = code.getErrorMsg();

                if (code.isSuccess()) {
                    CommonFc.log("Set2MinHRMData : responese = " + ((StringBuilder) code.getData()).toString());
                    //서버로 보내는데 성공했으니 삭제
                    Sdk.removeHRMPer2MinData();

                    //펌웨어 2.3.52 보다 높을 때만 실행
                    if(getWatchFirmwareVersion() > 20352) {
                        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //체중성분검사 결과를 받아오게 한다.
                                MsgSdk.getBIAResultCount(mIRspListenerGetBIAResult);
                            }
                        }, 200);
                    }
                    else{
                        //결과를 받으러 가지 않기 때문에 여기서 진행 팝업을 닫는다.
                        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (g_pd != null) {
                                    g_pd.dismiss();
                                }
                            }
                        }, 200);
                        //사용자 나이, 성별, 키, 몸무게를 전송한다.
                        SendUserInfoToWatch();
                    }

                } else {
                    CheckBuletoothPopup(getString(R.string.error_msg_server_send_fail) + "\n" + errorMsg, false);
                    closeConectPopup();
                    CommonFc.log("Set2MinHRMHourData: " + errorMsg);
                }
            }
        }, json);
    }

    private void sendBIAResult(Object resultObject){
        String bIA_DateTime = "";
        String bIA_Success = "";
        String bIA_Unstable = "";
        String bIA_DrySkin = "";
        String bIA_HandsTouched = "";
        JSONObject jsonObject = (JSONObject)resultObject;
        String uidStr = NemoPreferManager.getMyUID(getBaseContext());
        // 값을 읽다가 실패하면 나머지 값은 빈 문자열로 보낸다.
        try {
            bIA_DateTime = jsonObject.getString("Datetime");
            // Both placeholder datetimes map to one fixed fallback. Any other value is
            // minute-precision and gains a ":00" seconds field.
            if ("1999--1--1 -1:-1".equals(bIA_DateTime) || "2000-00-00 00:00".equals(bIA_DateTime)) {
                bIA_DateTime = "1999-01-01 01:01:00";
            } else {
                bIA_DateTime += ":00";
            }

            bIA_Unstable = jsonObject.getString("Unstable");
            bIA_DrySkin = jsonObject.getString("DrySkin");
            bIA_HandsTouched = jsonObject.getString("HandsTouched");
            // Success is read last, so a failure on any earlier field leaves it as an empty
            // string.
            bIA_Success = jsonObject.getString("Success");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String watchserial = NemoPreferManager.getWatchserial(getBaseContext());
        if(watchserial == null || watchserial.isEmpty()){
            watchserial="WATCH Empty Serial";
        }

        String watchFirmwareVersion = NemoPreferManager.getWatchFirmwareVersion(getBaseContext());
        if(watchFirmwareVersion == null || watchFirmwareVersion.isEmpty()){
            watchFirmwareVersion="WATCH Empty FirmwareVersion";
        }

        JSONObject json = new JSONObject();
        try {
            json.putOpt("UID", uidStr);
            json.putOpt("DateTime", bIA_DateTime);
            json.putOpt("Unstable", bIA_Unstable);
            json.putOpt("DrySkin", bIA_DrySkin);
            json.putOpt("HandsTouched", bIA_HandsTouched);
            json.putOpt("Success", bIA_Success);
            json.putOpt("SerialNumber", watchserial);
            json.putOpt("FirmwareVersion",watchFirmwareVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InbodyMainUrl.SetWATCHBIAResultCount(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode code = (InbodyResponseCode) msg.obj;

                if (code.isSuccess()) {
                    Log.d("GetBIAResult","BIA 검사 결과 서버저장 성공");
                } else {
                    Log.d("GetBIAResult","BIA 검사 결과 서버저장 실패");
                }
                (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (g_pd != null) {
                            g_pd.dismiss();
                        }
                    }
                }, 200);
            }
        }, json);
    }

    private void SendUserInfoToWatch(){
        // The profile is sent 200 ms later through mHandler, so mHandler must be set before this
        // runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //사용자 나이, 성별, 키, 몸무게를 전송한다.
                String heightStr = NemoPreferManager.getMyHeight(getBaseContext());
                // A height of 100 or less is replaced with 170. A non-numeric height throws from
                // Double.valueOf.
                if (heightStr == null || heightStr == "" || "".equals(heightStr) || !(Double.valueOf(heightStr) > 100)) {
                    heightStr = "170";
                }
                String birStr = NemoPreferManager.getMyAge(getBaseContext());
                if (birStr == null || birStr == "" || "".equals(birStr)) {
                    birStr = "30";
                }
                String genderStr = NemoPreferManager.getMyGender(getBaseContext());
                if (genderStr == null || genderStr == "" || "".equals(genderStr)) {
                    genderStr = "M";
                }

                User userInfo = new User();
                if (TextUtils.isEmpty(birStr) || birStr == null) {
                    userInfo.setAge(30);
                } else {
                    // Age is parsed as a float and truncated: "30.7" becomes 30.
                    userInfo.setAge((int) Float.parseFloat(birStr));
                }
                // Any gender string other than exactly "M" is sent as female.
                userInfo.setGender(genderStr.equals("M") ? GenderEnum.MALE : GenderEnum.FEMALE);
                String wSetStr = NemoPreferManager.getMyWeight(getBaseContext());
                if (TextUtils.isEmpty(wSetStr) || wSetStr == null) {
                    userInfo.setWeight(60.0f);
                } else {
                    // Decimal commas become dots ("65,5" becomes 65.5). The formatted string has
                    // commas replaced again, because Float.parseFloat accepts only a dot.
                    wSetStr = wSetStr.replaceAll(",", ".");
                    userInfo.setWeight(Float.parseFloat(CommonFc.df.format(Float.parseFloat(wSetStr)).replace(',', '.')));
                }

                if (TextUtils.isEmpty(heightStr) || heightStr == null) {
                    userInfo.setHeight(170.0f);
                } else {
                    userInfo.setHeight(Float.parseFloat(heightStr));
                }
                MsgSdk.setUser(userInfo, mIRspListenerSetUser);
            }
        }, 200);
    }

    private String jsonArray2Hrv(JSONArray jsonArr) {
        String hrvStr = "";
        JSONObject json;
        try {
            // Each entry becomes one line with a trailing newline. A bad entry stops the loop, and
            // the lines built so far are returned.
            for (int i = 0; i < jsonArr.length(); i++) {
                json = jsonArr.getJSONObject(i);
                hrvStr += BaseBluetoothTestUtil.getHRVStrFromJSONObj(json) + "\n";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hrvStr;
    }

    private void CheckBuletoothPopup(String msg, final boolean finish) {
        // Each call replaces the popup field. The click handler dismisses whatever popup refers to
        // when the click happens.
        popup = new CustomPopupDialog(this);
        popup.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When finish is true, the activity is finished before the dialog is dismissed.
                if (finish) {
                    finish();
                }
                popup.dismiss();
            }
        });

        popup.setMessage(msg);
        popup.show();
    }

    private Handler mTimerHandler;
    private int mResponseWaitCnt;
    private int mNowBluetoothCallMethodCode;
    private final static int BT_CALL_METHOD_CODE_GET_WALK_30MIN = 1;
    private final static int BT_CALL_METHOD_CODE_GET_SLEEP_DATA = 2;
    private final static int BT_CALL_METHOD_CODE_GET_HRM = 3;
    private final static int BT_CALL_METHOD_CODE_GET_HRV = 4;
    private final static int BT_CALL_METHOD_CODE_GET_HRM_2_MIN = 5;
    /**
     * Both start null until setInitBluetoothResponseTimer runs.
     */
    private Boolean mIsSyncDone, mIsCallServer;

    private void setInitBluetoothResponseTimer() {
        mResponseWaitCnt = 0;
        mNowBluetoothCallMethodCode = 0;
        mIsCallServer = false;
        mIsSyncDone = false;
    }

    private void setHandlerTimer() {
        mTimerHandler.postDelayed(new Runnable() {
            public void run() {
                onTimerEvent();
            }
        }, 1000);
    }

    // 타임이벤트 처리부분
    private void onTimerEvent() {
        // The flags are Boolean objects unboxed here, so setInitBluetoothResponseTimer must run
        // before the first tick. The loop ends only by returning without calling setHandlerTimer.
        if(mIsSyncDone) return;//동기가 끝났으면 모든 요청을 종료한다.

        // While a server call is pending, the tick only re-arms itself. Waiting on the server
        // never counts toward the timeout.
        if (mIsCallServer == true) {
            Log.d("NoResponse", "서버호출 대기중");
            setHandlerTimer();
            return;
        }

        // Ticks come about once a second. The count is checked before it is incremented, so the
        // failure path runs on the seventh silent tick: count 6 > 5, about seven seconds after the
        // first tick.
        if (mResponseWaitCnt > 5) {
            Log.d("NoResponse", "5초동안 연결못함으로 인해 연결끊기");
            // freeTimer leaves mIsSyncDone unchanged. The timeout ends the loop by returning here,
            // not by setting the flag.
            freeTimer();//관리되는 값들을 삭제한다.
            if (g_pd != null) {
                g_pd.dismiss();
            }
            closeConectPopup();
            CheckBuletoothPopup(getString(R.string.text_youngbodykey_main_sync_data_fail), false);
            return;
        } else {
            Log.d("NoResponse", "응답없음 카운트 증가");
        }

        mResponseWaitCnt++;
        if (mResponseWaitCnt % 2 == 0) {
            Log.d("NoResponse", "2초동안 응답이 없으므로 다시 요청");
        }

        setHandlerTimer();
    }

    private void freeTimer() {
        mResponseWaitCnt = 0;
        mNowBluetoothCallMethodCode = 0;
        mIsCallServer = false;
    }

    public void callInBodyUpdate(String deviceStr) {
    }

    private void callMethodAgain() {
        //다시 호출한다.(동기화가 멈추지 않게.)
        switch (mNowBluetoothCallMethodCode) {
            case BT_CALL_METHOD_CODE_GET_WALK_30MIN:
                Sdk.getWalk30Min();
                break;
            case BT_CALL_METHOD_CODE_GET_SLEEP_DATA:
                Sdk.getSleepData();
                break;
            case BT_CALL_METHOD_CODE_GET_HRM:
                Sdk.getHRMData();
                break;
            case BT_CALL_METHOD_CODE_GET_HRV:
                Sdk.getHRVData();
                break;
            case BT_CALL_METHOD_CODE_GET_HRM_2_MIN:
                Sdk.getHRMPer2MinDataWithCallBack(mCallbackHRMPer2Min);
                break;
        }
    }

    private boolean mNotiEnabled;

    private void showNotiToast() {
        Toast.makeText(this, "notification enabled: " + mNotiEnabled, Toast.LENGTH_SHORT).show();
    }

    private boolean isNotiEnabled() {
        boolean notiEnabled = false;

        String packageName = getPackageName();

        // The setting is a colon-separated list of flattened component names. A match is by
        // package only, and entries that cannot be parsed are skipped.
        String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(packageName, cn.getPackageName())) {
                        notiEnabled = true;
                        break;
                    }
                }
            }
        }

        return notiEnabled;
    }

    public void checkBluetoothEnable() {
        boolean activate = BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (activate) {
            if (Sdk.isConnected()) {
                Sdk.sendWatchPairing();
                try {
                    // This blocks the calling thread for 300 ms between the pairing request and
                    // stopCheck.
                    Thread.sleep(300);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                Sdk.stopCheck();
                setSendWatchStart();

            } else {
                // Not connected: show the connecting popup and ask the watch to connect. The sync
                // does not start from this branch.
                openConectPopup(getString(R.string.text_youngbodykey_inbody_band_58));
                CommonFc.log("SendWacthConnect");
                Sdk.sendWatchConnect();
            }
        } else {
            BluetoothSetup();
        }
    }

    public void BluetoothSetup() {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return;
        }
        // Ensures Bluetooth is available on the device and it is enabled.
        // If not, displays a dialog requesting user permission to enable it.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer comes back in onActivityResult with request code 1010.
            startActivityForResult(enableBtIntent, 1010);
        }
    }

    public void setSendWatchStart() {
        // The sync starts 500 ms later. The UI work is posted to the main thread because
        // mHandler's thread is not fixed here.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeConectPopup();

                        // For Thai, only the progress text is shown, without the equipment prefix.
                        if ("th".equals(NemoPreferManager.getLanguage(mContext))) {
                            ShowMsgDelay("0"+(String) getText(R.string.receiveprecess), false);
                        } else {
                            ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " 0"+(String) getText(R.string.receiveprecess), false);
                        }

                        // Walk data from any earlier sync is dropped before the new sync begins.
                        mWalkJsonArray = null;
                        MsgSdk.setSync(mIRspListener);

                    }
                });

            }
        }, 500);


    }

    // "x.y.z" 형식의 펌웨어 버전을 자리마다 두 자리 숫자로 이어 붙인 정수로 바꾼다. (예: 2.3.52 -> 20352)
    private int getWatchFirmwareVersion() {
        String firmwareStr = NemoPreferManager.getWatchFirmwareVersion(mContext);
        String versionStr = "000000";
        if (firmwareStr != null && !firmwareStr.isEmpty()) {
            String[] parts = firmwareStr.split("\\.");
            // Any value not split into exactly three dot-separated parts keeps "000000", which
            // parses to 0, so it fails every firmware comparison. A non-numeric part throws
            // NumberFormatException. A part of three or more digits breaks the two-digit layout:
            // "2.3.100" gives 203100.
            if (parts.length == 3) {
                versionStr = "";
                for (int i = 0; i < parts.length; i++) {
                    String part = parts[i];
                    if (part != null && !part.isEmpty()) {
                        int num = Integer.parseInt(part);
                        versionStr += (num < 10 ? "0" : "") + num;
                    } else {
                        versionStr += "00";
                    }
                }
            }
        }
        return Integer.parseInt(versionStr);
    }

    private void sendDeviceSN() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
            String watchserial = NemoPreferManager.getWatchserial(getBaseContext());
            json.putOpt("SN", watchserial == null || watchserial.isEmpty() ? "WATCH Empty Serial" : watchserial);
            String watchFirmwareVersion = NemoPreferManager.getWatchFirmwareVersion(getBaseContext());
            json.putOpt("FirmwareVersion",
                    watchFirmwareVersion == null || watchFirmwareVersion.isEmpty() ? "" : watchFirmwareVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InbodyMainUrl.SetDeviceSNPost(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode code = (InbodyResponseCode) msg.obj;
                String errorMsg = code.getErrorMsg();
                if (code.isSuccess()) {
                    CommonFc.log("SetDeviceSNPost : responese = " + ((StringBuilder) code.getData()).toString());
                } else {
                    CommonFc.log("SetDeviceSNPost: " + errorMsg);
                }
            }
        }, json);
    }

    IRspListener mIRspListener;

    public void updateSyncMsg(String text){};

    public void sendActivityTrackEvent(String eventName) {
        Analytics.trackEvent(eventName);
    }

    public void callMessage(String status){};
    public void callChartState(){};
    public void callAutoMessage(boolean hasData){};

    public void callSleepData(boolean hasSleepHrv){};

    public void inbodyConnectFail(){};

    public void inbodyUpdate(String msg){};

}
