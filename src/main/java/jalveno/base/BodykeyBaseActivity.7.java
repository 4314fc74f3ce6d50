package jalveno.base;

import jalveno.base.bluetooth.CommBaseActivity;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.WatchConnectDialog;
import jalveno.bodykey.R;
import jalveno.challenge.base.network.ClsNetworkCheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.MsgSdk;
import com.jalvero.blesdk.newland.CallbackBluetoothStatus;
import com.jalvero.blesdk.newland.CallbackUpdateHRM;
import com.jalvero.blesdk.newland.CallbackUpdateHRV;
import com.jalvero.blesdk.newland.CallbackUpdateSleep;
import com.jalvero.blesdk.newland.CallbackUpdateTotalWalkData;
import com.jalvero.blesdk.newland.CallbackUpdateWalk;
import com.jalvero.blesdk.newland.CallbackWatch;
import com.jalvero.blesdk.newland.Sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodykeyBaseActivity extends CommBaseActivity {
    protected static String InBodyBandCommand = "";

    public static ProgressDialog g_pd;

    public WatchConnectDialog mConnectDialog;
    public static String SubName ="";
    private int mNowBluetoothCallMethodCode // 2: sleep, 3: HRM, 4: HRV 등 각기 다른 키 값
            ;
    private JSONArray mWalkJsonArray,
            mReceivedDataJsonArrayHRM, mReceivedDataJsonArrayHRV;
    private String mSleepData;
    private Boolean mIsCallServer, mIsSyncDone;
    private int mResponseWaitCnt;
    private boolean mNotiEnabled;

    private boolean m_bFromMain;
    private String m_strRetry;

    protected CallbackBluetoothStatus mCallbackBluetoothStatus;
    private CallbackUpdateTotalWalkData mCallbackUpdateTotalWalkData;
    private CallbackUpdateWalk mCallbackUpdateWalk;
    private CallbackUpdateSleep mCallbackUpdateSleep;
    private CallbackUpdateHRM mCallbackUpdateHRM;
    private CallbackUpdateHRV mCallbackUpdateHRV;
    private CallbackWatch mCallbackWatch;

    @Override
    public void Evt_SetLog(String command, String log, int prog) {
        // Each prog code dismisses the shared progress dialog where shown, then picks the
        // band-specific message when SubName is "InBodyBand". The codes are compared as given.
        if (prog == 101)
        {
            if (g_pd != null) g_pd.dismiss();
            if ("InBodyBand".equals(SubName))
                callMessage((String)getText(R.string.connect_fail2inbodyband));
            else
                callMessage((String)getText(R.string.connect_fail2));
        }
        else if (prog == 102)
        {
            if (g_pd != null) g_pd.dismiss();
            if ("InBodyBand".equals(SubName))
                callMessage((String)getText(R.string.connect_fail3inbodyband));
            else
                callMessage((String)getText(R.string.connect_fail3));
        }
        else if (prog == 108)
        {
            // Connection-fail messages for this code are suppressed while m_strRetry is "y".
            // "y".equals(...) also stays false when m_strRetry is null.
            if(!"y".equals(m_strRetry)) {
                if ("InBodyBand".equals(SubName))
                    callMessage((String)getText(R.string.connect_fail2inbodyband));
                else
                    inbodyConnectFail();
            }
        }
        else if(prog == 110) {
            if (g_pd != null) g_pd.dismiss();
            callChartData();
        }
        else if(prog == 111)
        {
            if(g_pd != null) g_pd.dismiss();
            // In retry mode a success message is shown instead of loading chart data.
            if("y".equals(m_strRetry))
            {
                if (g_pd != null) g_pd.dismiss();
                callMessage(getString(R.string.connectedInBodyBand));
            }
            else
                callChartData();
        }
        else if (prog == -1) {
            // The keep-screen-on flag is always cleared for -1. The dialog appears only for this
            // exact command and log pair outside retry mode.
            offScreen();
            if (command.equals("133") && log.equals("0") && !"y".equals(m_strRetry)) {
                if (g_pd != null)
                    g_pd.dismiss();

                if ("InBodyBand".equals(SubName))
                    showCustomDialogDealy((String) getText(R.string.connect_fail2inbodyband_inbodytest));
                else
                    showCustomDialogDealy((String)getText(R.string.connect_fail2));
            }

        }
    }

    @Override
    public void Evt_Disconnected() {
        // Clears any pending band command so it is not replayed after reconnecting.
        InBodyBandCommand = "";
        if(g_pd != null)
            g_pd.dismiss();
        if(m_bFromMain)
            callAutoMessage(false);
        // In retry mode a disconnect is reported as a connection failure.
        if("y".equals(m_strRetry)) {
            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            }
            else
                callMessage((String)getText(R.string.connect_fail2));
        }

        Log.i("InBodySDK", "DisConnected");
    }
    @Override
    public void Evt_Connected() {
        Log.i("InBodySDK", "Connected");
    }

    @Override
    public void onScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void offScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setAppDebugLog(final String ACTION_NAME, final String NOTE)
    {
        final String ANDROID = this.getAppVersionName(this);
        final String DEVICE_NAME = this.getDeviceName();
        final String DEVICE_MODEL = Build.MODEL;
        final String DEVICE_VERSION = Build.VERSION.RELEASE;
        final String ANDROID_STR = "DeviceName : " + DEVICE_NAME + ", DeviceModel : " + DEVICE_MODEL + ", DeviceVersion : " + DEVICE_VERSION;


        final JSONObject REQ_MSG = new JSONObject();
        try {
            REQ_MSG.putOpt("UID", NemoPreferManager.getMyUID(this));
            REQ_MSG.putOpt("OS", ANDROID_STR);
            REQ_MSG.putOpt("AppVersion", ANDROID);
            REQ_MSG.putOpt("ActionName", ACTION_NAME);
            REQ_MSG.putOpt("Note", NOTE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonFc.log("setAppDebugLog : REQ_MSG = " + REQ_MSG.toString());

        // The reply is only logged, and a success payload is cast to StringBuilder. putOpt leaves
        // out keys whose value is null.
        InbodyMainUrl.SetAppDebugLog(new Handler(Looper.getMainLooper()) {
                                         @Override
                                         public void handleMessage(Message msg) {
                                             InbodyResponseCode resultCode = (InbodyResponseCode) msg.obj;

                                             if (resultCode.isSuccess()) {
                                                 CommonFc.log("SetSleepDataPost : responese = " + ((StringBuilder) resultCode.getData()).toString());
                                             } else {
                                                 CommonFc.log("SetSleepDataPost : responese = " + resultCode.getErrorMsg());
                                             }
                                         }
                                     }
                , REQ_MSG);
    }

    private String getAppVersionName(Activity activity) {
        PackageInfo info = null;
        PackageManager manager = activity.getPackageManager();
        try {
            info = manager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package cannot be found.
            return "";
        }

        String appName = info.versionName;
        return appName;
    }

    /**
     * Avoids repeating the maker. For example, maker "M" with model "M 10" gives "M 10", while
     * model "10" gives "M 10".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    // Connect Popup
    public void openConectPopup() {
        try {
            mConnectDialog = new WatchConnectDialog(this, "");
            mConnectDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openConectPopup(String strSet) {
        try {
            mConnectDialog = new WatchConnectDialog(this, strSet);
            mConnectDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * g_pd is static and shared by every activity of this type, so it is nulled after dismissing.
     * mConnectDialog is dismissed but keeps its reference.
     */
    public void closeConectPopup() {
        if (g_pd != null) {
            g_pd.dismiss();
            g_pd = null;
        }
        if (mConnectDialog != null) {
            mConnectDialog.dismiss();
        }
    }

    public void Sdkinit() {
        // The SDK is initialised before any watch query below.
        Sdk.init(getBaseContext());
        if (NemoPreferManager.getInBodyType(getBaseContext()).equals("InBodyWatch")) {
            // With call or SMS forwarding switched on and no notification-listener access, the
            // user is sent to the system settings.
            if (NemoPreferManager.getUseInBodyBandCall(getBaseContext()).equals("true")
                    || NemoPreferManager.getUseInBodyBandSMS(getBaseContext()).equals("true")) {
                mNotiEnabled = isNotiEnabled();
                if (!mNotiEnabled) {
                    Intent i = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    startActivity(i);
                }
            }
            MsgSdk.getWatchNotification(new IRspListener() {
                @Override
                public void onSuccess(Object data) {
                    JSONArray jsonArray = (JSONArray) data;
                    try {
                        // Index 2 of the watch's notification reply equal to 1 triggers the same
                        // settings check. A malformed reply is ignored.
                        if (jsonArray.getInt(2) == 1) {
                            mNotiEnabled = isNotiEnabled();
                            if (!mNotiEnabled) {
                                Intent intent = new Intent(Settings.
                                        ACTION_NOTIFICATION_LISTENER_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFailed(int errCode) {
                    CommonFc.log("getWatchNotification:" + errCode);
                }
            });
        }
    }

    // Register Watch
    public void SetRegisterWatch() {
        // Existing registrations are cleared first so that handlers are not registered twice.
        removeCallbacks();

        Sdk.setCallbackBluetoothState(mCallbackBluetoothStatus);
        Sdk.setCallbackUpdateWalk(mCallbackUpdateWalk);
        Sdk.setCallbackUpdateSleep(mCallbackUpdateSleep);
        Sdk.setCallbackUpdateHRV(mCallbackUpdateHRV);
        Sdk.setCallbackUpdateHRM(mCallbackUpdateHRM);
        Sdk.setCallbackUpdateTotalWalkData(mCallbackUpdateTotalWalkData);
        Sdk.setCallbackWatch(mCallbackWatch);
    }

    private void removeCallbacks() {
        Sdk.removeCallbackBluetoothState();
        Sdk.removeCallbackWatchStartCheckFunctionStatus();
        Sdk.removeCallbackHRMCheckComplete();
        Sdk.removeCallbackHRVCheckComplete();
        Sdk.removeCallbackPWVCheckComplete();
        Sdk.removeCallbackUpdateTrainingCount();
        Sdk.removeCallbackInBodyTestComplete();
        Sdk.removeCallbackWatch();
    }

    public void CheckInBodyWatch() {
        JSONArray devices = Sdk.checkPairedDevice();
        String pairedInfo = "";
        for (int i = 0; i < devices.length(); i++) {
            try {
                JSONObject json = devices.getJSONObject(i);
                // A device counts only when both its name and address are non-empty.
                if (!TextUtils.isEmpty(json.get("DeviceName").toString()) && !TextUtils.isEmpty(json.get("DeviceAddress").toString())) {
                    pairedInfo += "name: ";
                    pairedInfo += json.get("DeviceName");
                    pairedInfo += ", address: ";
                    pairedInfo += json.get("DeviceAddress");
                    pairedInfo += "\n";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        CommonFc.log("PariedInfo:" + pairedInfo);

        // With no usable paired device the equipment settings screen opens; otherwise Bluetooth
        // availability is checked next.
        if (TextUtils.isEmpty(pairedInfo)) {
            Intent intent = new Intent();
            intent.setFlags(536870912);
            intent.setComponent(new ComponentName(getPackageName(), "jalveno.inbody2014.inbody.SettingsEquipmentMainActivity"));
            startActivity(intent);
        } else {
            checkBluetoothEnable();
        }
    }

    /**
     * Uses the same paired-device test as CheckInBodyWatch but only reports the result.
     */
    public boolean CheckInBodyWatchPairing() {
        JSONArray devices = Sdk.checkPairedDevice();
        String pairedInfo = "";
        for (int i = 0; i < devices.length(); i++) {
            try {
                JSONObject json = devices.getJSONObject(i);
                if (!TextUtils.isEmpty(json.get("DeviceName").toString()) && !TextUtils.isEmpty(json.get("DeviceAddress").toString())) {
                    pairedInfo += "name: ";
                    pairedInfo += json.get("DeviceName");
                    pairedInfo += ", address: ";
                    pairedInfo += json.get("DeviceAddress");
                    pairedInfo += "\n";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        CommonFc.log("PariedInfo:" + pairedInfo);

        if (TextUtils.isEmpty(pairedInfo))
            return false;
        else
            return true;
    }

    /**
     * Entry point of the sync chain: walk totals go up first, and each stage's server success
     * starts the next one (sleep, then HRM, then HRV). With no network, the sync is marked done
     * and the timer is freed at once, so none of the later stages run.
     */
    private void SetWalkTotalSave(final JSONArray walkarry) {
        if (!ClsNetworkCheck.isConnectable()) {
            mIsSyncDone = true;
            freeTimer();
            return;
        }
        // Stays true while a server request is in flight. Every response handler in this chain
        // sets it back to false and resets mResponseWaitCnt to 0, whether the call succeeded or
        // failed.
        mIsCallServer = true;

        runOnUiThread(new Runnable() {
            public void run() {

                InbodyMainUrl.Act_SendRawData(new Handler(Looper.getMainLooper()) {
                                                  @Override
                                                  public void handleMessage(Message msg) {
                                                      InbodyResponseCode resultCode = (InbodyResponseCode) msg.obj;
                                                      String message = resultCode.getErrorMsg();

                                                      if (resultCode.isSuccess()) {
                                                          CommonFc.log("Act_SendRawData : responese = " + ((StringBuilder) resultCode.getData()).toString());

                                                          // 서버함수 정상 호출함
                                                          Handler handler = new Handler(Looper.getMainLooper());
                                                          // Walk data is removed from the watch only after the
                                                          // server has accepted it, so a failed upload leaves
                                                          // it on the device. The next request goes out 200 ms
                                                          // later.
                                                          handler.postDelayed(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  Sdk.removeWalkData();
                                                                  try {
                                                                      // This sleep runs on the main looper, so it holds
                                                                      // the UI thread for another 200 ms between removing
                                                                      // walk data and asking for sleep data.
                                                                      Thread.sleep(200);
                                                                  } catch (InterruptedException e) {
                                                                      e.printStackTrace();
                                                                  }
                                                                  // Code 2 marks the pending Bluetooth reply as sleep
                                                                  // data. mSleepData is cleared to collect the new
                                                                  // reply.
                                                                  mNowBluetoothCallMethodCode = 2; // Sleep
                                                                  Sdk.getSleepData();
                                                                  mSleepData = "";
                                                              }
                                                          }, 200);
                                                      } else {
                                                          // On any server failure the whole chain stops here:
                                                          // the sync is marked done, the timer is freed, the
                                                          // error is shown and the connect popup closes.
                                                          mIsSyncDone = true;
                                                          freeTimer();
                                                          CheckBuletoothPopup(getString(R.string.error_msg_server_send_fail) + "\n" + message, false);
                                                          closeConectPopup();
                                                          CommonFc.log("SetWalkTotalSave: " + message);
                                                      }
                                                      mResponseWaitCnt = 0;
                                                      mIsCallServer = false;
                                                  }
                                              }
                        , walkarry);
                // Runs as soon as the request is issued, without waiting for the server's answer.
                getGoogleFitData();
            }
        });

    }

    private void SetWalkDataJson(final JSONObject result) {
        // An empty record from the SDK is dropped and adds nothing to the batch.
        if (result.length() == 0)
            return;

        JSONObject json;
        json = new JSONObject();

        try {
            json.put("Year", result.getString("Year"));
            json.put("Month", result.getString("Month"));
            json.put("Day", result.getString("Day"));
            json.put("Time", result.getString("Time"));
            json.put("Minute", result.getString("Minute"));
            json.put("Walk", result.getInt("Walk"));
            // The SDK key is "RUN" but the server field is written as "Run".
            json.put("Run", result.getInt("RUN"));
            json.put("WalkTime", result.getInt("WalkTime"));
            json.put("RunTime", result.getInt("RunTime"));
            json.put("WalkKcal", result.getInt("WalkKcal"));
            json.put("RunKcal", result.getInt("RunKcal"));
            json.put("WalkDistance", result.getInt("WalkDistance"));
            json.put("RunDistance", result.getInt("RunDistance"));
            json.put("UID", NemoPreferManager.getMyUID(getBaseContext()));
            String watchserial = NemoPreferManager.getWatchserial(getBaseContext());
            // When no serial is stored, a fixed placeholder text is sent instead, so the field is
            // never null or empty.
            json.putOpt("SerialNumber", watchserial == null || watchserial.isEmpty() ? "WATCH Empty Serial" : watchserial);

        } catch (JSONException e) {
            // If a source key is missing, the exception is only printed and the partly filled
            // object is still appended below.
            e.printStackTrace();
        }

        // Created lazily, so records keep accumulating until something else replaces the array.
        if (mWalkJsonArray == null)
            mWalkJsonArray = new JSONArray();

        mWalkJsonArray.put(json);
    }

    // 수면 데이터 전송
    private void sendSleepData(final String strSleep) {
        mIsCallServer = true;

        final JSONObject REQ_MSG = new JSONObject();
        try {
            REQ_MSG.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
            REQ_MSG.putOpt("DATA", strSleep);
            String watchserial = NemoPreferManager.getWatchserial(getBaseContext());
            REQ_MSG.putOpt("SerialNumber", watchserial == null || watchserial.isEmpty() ? "WATCH Empty Serial" : watchserial);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InbodyMainUrl.SetSleepDataPost_WATCH(new Handler(Looper.getMainLooper()) {
                                                 @Override
                                                 public void handleMessage(Message msg) {
                                                     InbodyResponseCode resultCode = (InbodyResponseCode) msg.obj;
                                                     String message = resultCode.getErrorMsg();

                                                     if (resultCode.isSuccess()) {
                                                         CommonFc.log("SetSleepDataPost : responese = " + ((StringBuilder) resultCode.getData()).toString());
                                                         // Same pattern as walk: sleep data is removed from
                                                         // the watch only on success. After 200 ms, code 3
                                                         // requests HRM data into a fresh array.
                                                         Sdk.removeSleepData();

                                                         Handler handler = new Handler(Looper.getMainLooper());
                                                         handler.postDelayed(new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 mNowBluetoothCallMethodCode = 3;
                                                                 Sdk.getHRMData();
                                                                 mReceivedDataJsonArrayHRM = new JSONArray();
                                                             }
                                                         }, 200);
                                                     } else {
                                                         mIsSyncDone = true;
                                                         freeTimer();
                                                         CheckBuletoothPopup(getString(R.string.error_msg_server_send_fail) + "\n" + message, false);
                                                         closeConectPopup();
                                                         CommonFc.log("SetSleepDataPost: " + message);
                                                     }
                                                     mResponseWaitCnt = 0;
                                                     mIsCallServer = false;
                                                 }
                                             }
                , REQ_MSG);
    }

    // HRM 24Hour 데이터 전송
    private void sendHRM24HourData(JSONArray arrHRM24Hour) {
        mIsCallServer = true;

        // This payload carries only UID and DATA, with no SerialNumber, unlike the walk and sleep
        // requests.
        String strHRM24Hour = BaseBluetoothTestUtil.getServerSendJSONTypeStringFromJSONArr(arrHRM24Hour);

        final JSONObject REQ_MSG = new JSONObject();
        try {
            REQ_MSG.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
            CommonFc.log("SetHRM24HourData : strHRM24Hour = " + strHRM24Hour);
            REQ_MSG.putOpt("DATA", strHRM24Hour);
            CommonFc.log("SetHRM24HourData : DATA = " + REQ_MSG.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InbodyMainUrl.SetHRM24HourData(new Handler(Looper.getMainLooper()) {
                                           @Override
                                           public void handleMessage(Message msg) {
                                               InbodyResponseCode resultCode = (InbodyResponseCode) msg.obj;
                                               String message = resultCode.getErrorMsg();

                                               if (resultCode.isSuccess()) {
                                                   CommonFc.log("SetHRM24HourData : responese = " + ((StringBuilder) resultCode.getData()).toString());
                                                   // On success HRM data is removed from the watch.
                                                   // After 200 ms, code 4 requests HRV data into a
                                                   // fresh array.
                                                   Sdk.removeHRMData();

                                                   Handler handler = new Handler(Looper.getMainLooper());
                                                   handler.postDelayed(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           mNowBluetoothCallMethodCode = 4;
                                                           Sdk.getHRVData();
                                                           mReceivedDataJsonArrayHRV = new JSONArray();
                                                       }
                                                   }, 200);

                                               } else {
                                                   mIsSyncDone = true;
                                                   freeTimer();
                                                   CheckBuletoothPopup(getString(R.string.error_msg_server_send_fail) + "\n" + message, false);
                                                   closeConectPopup();
                                                   CommonFc.log("SetHRM24HourData: " + message);
                                               }
                                               mResponseWaitCnt = 0;
                                               mIsCallServer = false;
                                           }
                                       }
                , REQ_MSG);
    }
}
