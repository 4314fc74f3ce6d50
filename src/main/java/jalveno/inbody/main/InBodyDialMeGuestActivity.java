package jalveno.inbody.main;

import jalveno.base.bluetooth.CommBaseActivity;
import jalveno.base.bluetooth.common.Common;
import jalveno.base.bluetooth.common.Commucation;
import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.DataShareUtils;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.database.OfflineInBodyDB;
import jalveno.base.database.OfflineSportsDB;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.OfflineInBodyVO;
import jalveno.base.interfaces.OfflineSportsVO;
import jalveno.base.network.AssessmentSaveAndUpdater;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.offline.OfflineInBodyBeforeServer;
import jalveno.base.offline.OfflineInBodyUploader;
import jalveno.base.offline.OfflineSleepPrefer;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.ui.WatchConnectDialog;
import jalveno.base.utils.ClsLog;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.exercise.ui.offline.OfflineSportsPrefer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.MsgSdk;
import com.jalvero.blesdk.newland.CallbackBluetoothStatus;
import com.jalvero.blesdk.newland.CallbackInBodyTestComplete;
import com.jalvero.blesdk.newland.CallbackWatch;
import com.jalvero.blesdk.newland.CallbackWatchStartCheckFunctionStatus;
import com.jalvero.blesdk.newland.Sdk;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InBodyDialMeGuestActivity extends CommBaseActivity {
    /**
     * Static name passed to SDK_SetDeviceName when newInLab is false. onResume and
     * connectInBodyH20 set it to "InBodyH20", and Evt_SendFrame compares it with that value to
     * choose between prompting a test and pulling activity data.
     */
    public static String DEVICE_NAME = "";
    /**
     * Static value, empty when no device type is saved and "InBodyBand" otherwise, as set in
     * onResume and connectInBodyH20. It is used as the device name when newInLab is true and picks
     * the band-specific failure and test messages.
     */
    public static String SubName = "";
    /**
     * When this holds "SS", ConnectDisconnect shows the band pairing dialog and the first
     * acknowledgement frame sends the band settings instead of continuing the normal handshake.
     * sendMessage, sendMessageFromMain, Evt_SendFrame and Evt_Disconnected reset it to empty.
     */
    protected static String InBodyBandCommand = "";
    /**
     * Upload state shared by the sync code: 2 while activity or sleep data is being posted, 1
     * after sleep data was accepted, -1 after a failed post or a finished activity post, 0 when
     * idle. BTDisConnect reads it to decide how long to wait before disconnecting.
     */
    private static int SendServer = 0;
    /**
     * Static, so it can be raised before this screen is shown. onResume then shows the
     * save-and-update notice after 300 ms, and only the notice's confirm button clears it, so the
     * notice reappears on each resume until confirmed.
     */
    public static boolean isShowPopupBySaveAndUpdate = false;
    /**
     * Static switch between the band variant (true) and the non-band variant (false). It selects
     * the sound files, the result-frame byte layout, the upload Type, the device name and the
     * disconnect sequence. onResume and connectInBodyH20 set it from whether a device type is
     * saved, and the settings acknowledgement in Evt_SendFrame forces it true.
     */
    public static boolean newInLab;
    /**
     * Parsed test result from the last full result frame. The keys height, weight, pbf, smm and
     * level hold the first five comma-separated tokens, ETC holds the whole string, and
     * api_SetJsonToManualInputH20 reads them back by those keys.
     */
    public static Map<String, Object> mapParams;
    /**
     * One progress dialog shared by all instances. The Show* methods dismiss the current one
     * before replacing the reference, so only the latest dialog is tracked and can be dismissed
     * later.
     */
    public static ProgressDialog g_pd;
    /**
     * Private "InBody" preferences. They hold the last accepted HT, WT, PBF, SMM and LEVEL strings
     * and the NewEquip flag, and Evt_SendFrame compares each new reading against them to detect a
     * repeat.
     */
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    /**
     * Result code the dial measurement screen must return, together with
     * InBodyTestInBodyDial.REQUEST_CONNECT_DEVICE, for onActivityResult to post the reading.
     */
    public static final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_RETURN_RESULT = 3;

    /**
     * Delayed device work is posted here: checkConnect, the BTDisConnect polling and
     * SendWaitInBody. onStop and BTDisConnectDealy can therefore cancel all of it at once with
     * removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler(Looper.getMainLooper()); // UI thread의 handler

    /**
     * Set to this activity in onCreate. Dialogs, toasts and preference calls made inside callbacks
     * use it as their context.
     */
    private Context mContext;
    /**
     * Shared settings object. callInBodyTestByDial writes the guest-mode and test-voice flags into
     * it, and onCreate and initWatchInformView read UseInBodyBlue to decide which help panel,
     * texts and video to show.
     */
    protected InterfaceSettings m_settings;
    private ImageView[] imgPage;
    private ImageView iv_help;
    private RelativeLayout rl_test_inform;
    private ImageView iv_watch_help;
    private ImageView iv_watch_back;
    private ImageView iv_watch_next;
    private LinearLayout layoutPage;
    private TextView tv_hyperlink;
    private TextView tvDescription1;
    private TextView tvDescription2;
    /**
     * Index of the help page on screen, kept within 0 to 3 by the wrap-around in
     * clickWatchInformBack and clickWatchInformNext.
     */
    private int m_nPageNumber;

    private TextView tvMeHeightWarn;
    private TextView tvGuestHeightWarn;
    private TextView tvGuestAgeWarn;

    private LinearLayout layoutMe;
    private LinearLayout layoutGuest;

    private EditText etMeHeight;
    private LinearLayout llHeightInch;
    private EditText etFeet;
    private EditText etInch;
    private EditText et_guest_name;
    private EditText etGuestAge;
    private EditText etGuestHeight;
    private LinearLayout llHeightInchGu;
    private EditText etFeetGu;
    private EditText etInchGu;
    private TextView tvMale;
    private TextView tvFemale;
    private TextView tvCm;
    private TextView tvGuestCm;
    /**
     * Number of activity records received in the current sync, including records later dropped as
     * invalid. showDeviceData uploads only when this count is above zero.
     */
    private int acDataCount = 0;
    /**
     * Valid activity records gathered during a sync. The array is created on the first kept record
     * and reset to null on the acknowledgement frame and after each upload.
     */
    JSONArray objJsonArray;
    /**
     * Start time of the first activity record of a sync. Together with account it is computed once
     * per sync and drives the progress percentage.
     */
    private Calendar date;
    /**
     * Expected number of activity records. For the non-band variant it is the half-hours elapsed
     * since date, for the band the count the device reports. A value of 0 makes the next record
     * compute it again.
     */
    private int account;

    public final int REFRESH_CHART = 99;
    public boolean isResponse = false;
    public boolean isStop = false;
    public boolean isScreen = false;

    /**
     * Current sound player. Many prompts check isPlaying so that a dialog does not appear while a
     * start sound is still playing, and each new sound stops the old one before replacing the
     * reference.
     */
    public MediaPlayer background;

    final String TAG = "BaseActivity";

    private String name;
    private String age;
    private String gender;
    private String reconnect;
    private String retry;
    private String strDateTimes;
    private String Sleep;
    private String PrevSleep;
    private Calendar PrevAwake;
    /**
     * Member or guest height in cm sent to the device. onCreate loads it from preferences only
     * when the saved value is above 100; setMyProfile and setProfile overwrite it with the
     * validated value.
     */
    double height = 175.00; // cm
    /**
     * Guest weight in kg sent to the device. onClickInBodyTest passes this same field back into
     * setProfile, and no input on this screen changes it; member paths read the saved weight from
     * preferences instead.
     */
    double weight = 50.00;  // kg
    /**
     * Chooses guest or member handling on each result route. onClickInBodyTest sets it before the
     * profile is built.
     */
    protected boolean isGuest = false;
    /**
     * Read from the acknowledgement frame. A true value in a band-variant session with DEVICE_NAME
     * "InBodyH20" makes the profile reply end the session with a toast instead of starting a test.
     */
    private boolean isCharge = false;
    /**
     * Connection popup for the watch route. closeConectPopup dismisses whichever one was opened
     * last.
     */
    public WatchConnectDialog mConnectDialog;
    private CustomPopupDialog popup;

    private AlertDialog WaitInBodydialog;


    /**
     * Member-measurement extras from the launching intent. A non-null mMemberUID switches the
     * screen to measuring that member: the tab bar is hidden, the member's age and gender replace
     * the profile values in callInBodyTestByDial, and the posted dial result carries the member's
     * UID.
     */
    private String mMemberUID;
    private String mMemberHeight;
    private String mMemberAge;
    private String mMemberGender;
    private String mMemberWeight;

    /**
     * Profile handed to the Sdk start calls and read back by callInBodyTestByDial. It holds
     * Height, Weight, Age as an int, and Gender as 1 for male or 2 for female.
     */
    private JSONObject mDicUserInfo;
    private JSONArray jArray;
    private JSONObject jObject;

    /**
     * The value "y" marks a connection check rather than a test. After the handshake the code
     * disconnects and reports the connection instead of prompting a measurement, and several
     * connect failures are reported differently.
     */
    private String m_strRetry = "";
    /**
     * True when the session was started by sendMessageFromMain. No pairing dialog is shown, onStop
     * keeps pending handler tasks, and callChartData and Evt_Disconnected report to
     * callAutoMessage.
     */
    private boolean m_bFromMain = false;
    /**
     * While true, SendWaitInBody keeps re-sending its command once per second.
     */
    private boolean isWaitInBody = false;
    public boolean m_bHomeSetup = false;
    /**
     * Date parts of a sync. The activity-record branch fills them from the clock with the year
     * minus 2000; the summary branch then overwrites them from the frame with the full year, and
     * the summary record uses those values.
     */
    int startYear = 0;
    int startMonth = 0;
    int startDay = 0;
    int startHour = 0;


    final int INBODY_DIAL_BLUETOOTH = 0;
    final int INBODY_DIAL = 1;
    final int INLAB = 2;
    private String m_strInBodyType;

    private LinearLayout ll_Tab;
    private RelativeLayout layoutConnectInBody;

    private String m_strUnitWeight;
    /**
     * onCreate normalises this value: anything other than the seven listed codes, including null
     * and "kr", becomes "en", so the "kr" start value does not survive onCreate.
     */
    private String m_strLang = "kr"; //en cn vi in th ms tw


    /**
     * Time of the last page change in the help carousel. Timer ticks that arrive sooner than
     * m_nImageChangeInterval minus 100 ms after it are ignored.
     */
    private long m_lImageChangeTime = 0;
    /**
     * Period of the carousel auto-advance, in milliseconds.
     */
    private int m_nImageChangeInterval = 4000;
    /**
     * Set by finish so that pending carousel ticks stop scheduling the next one.
     */
    private boolean m_bIsStopChangeImage = false;
    /**
     * Set when the watch reports that the measurement has started, and reset by onClickInBodyTest.
     * While it is true, the retry codes 6002 and 6012 no longer show a failure popup.
     */
    private Boolean mIsGetStarted = false;

    /**
     * Previous results taken from the intent and handed to the dial measurement for member tests;
     * guest tests get all-zero values instead.
     */
    private String m_strPrevWT = "0.0";
    private String m_strPrevHT = "0.0";
    private String m_strPrevPBF = "0.0";
    private String m_strPrevSMM = "0.0";
    private String m_strPrevVFALevel = "0";

    /**
     * Intent extra keys read by initViewWithMemberInfo.
     */
    private final String KEY_MEMBER_UID = "MEMBER_UID";
    private final String KEY_MEMBER_HEIGHT = "MEMBER_HEIGHT";
    private final String KEY_MEMBER_WEIGHT = "MEMBER_WEIGHT";
    private final String KEY_MEMBER_AGE = "MEMBER_AGE";
    private final String KEY_MEMBER_GENDER = "MEMBER_GENDER";

    /**
     * Asks the system to turn Bluetooth on when an adapter exists but is disabled, and does
     * nothing on a device without an adapter. The request uses REQUEST_ENABLE_BT (1010), which
     * onActivityResult passes to the superclass without further handling.
     */
    public void BluetoothSetup() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Device does not support Bluetooth
        if (mBluetoothAdapter == null) {
        }
        // Bluetooth doesn't enable on the device
        else if (!mBluetoothAdapter.isEnabled()) {
            Intent arg0 = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(arg0, REQUEST_ENABLE_BT);
        }
    }

    /**
     * Band reminder settings, copied from preferences just before SendSetupNCall builds its
     * payload. Each flag decides whether its group of payload bytes carries values or zeros.
     */
    protected boolean m_bInBodyBandGoal = false;
    protected boolean m_bInBodyBandAlarm = false;
    protected boolean m_bInBodyBandWalk = false;

    protected int m_nInBodyBnadStartHour = 0;
    protected int m_nInBodyBnadStartMin = 0;
    protected int m_nInBodyBnadEndHour = 0;
    protected int m_nInBodyBnadEndMin = 0;
    protected int m_nInBodyBandGoal = 0;
    protected int m_nInBodyBandInterval = 0;
    protected int m_nInBodyBnadAlarmHour = 0;
    protected int m_nInBodyBnadAlarmMin = 0;

    /**
     * Second main-thread handler, used by the Bluetooth status callback. Unlike handler it is not
     * cleared in onStop or BTDisConnectDealy, so the 200 ms delayed test start survives those
     * calls.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Request code for the enable-Bluetooth prompt.
     */
    private final int REQUEST_ENABLE_BT = 1010;

    /**
     * Receives the result of MsgSdk.setSync after pairing. On success it starts the watch
     * measurement in guest or member mode with mDicUserInfo; on failure it logs the code and shows
     * the connection-failed popup.
     */
    IRspListener mIRspListener = new IRspListener() {
        @Override
        public void onSuccess(Object o) {
            if (isGuest) {
                Sdk.startInBodyTestGuest(mDicUserInfo);
            } else {
                // for me
                Sdk.startInBodyTest(mDicUserInfo);
            }
        }

        @Override
        public void onFailed(int i) {
            CommonFc.log("Failed " + i);
            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_50), false);

        }
    };


    /**
     * Handles a finished watch measurement: it plays the finish sound, closes the connection
     * popup, builds the upload object from the result and posts it from the UI thread to the
     * member or guest endpoint.
     */
    private CallbackInBodyTestComplete mCallbackInBodyTestComplete = new CallbackInBodyTestComplete() {
        @Override
        public void callbackInBodyTestComplete(JSONObject dicInBodyTestResult) {
            // Used only for logging; it is empty when any expected key is missing or malformed.
            String inBodyDataStrFromJSONObj = getInBodyDataStrFromJSONObj(dicInBodyTestResult);

            // Stopping the current sound first keeps it from overlapping the finish sound when the
            // start sound is still running.
            if (background != null &&background.isPlaying()) background.stop();
            background = MediaPlayer.create(mContext, R.raw.finish);
            background.start();

            CommonFc.log(inBodyDataStrFromJSONObj);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeConectPopup();
                }
            });

            // UPDATE INBODY VALUE
            String strDateTimes = "";
            // A JSONException from a missing result key skips the remaining puts, and whatever was
            // added before it is still posted below.
            JSONObject jsonObject = new JSONObject();
            try {
                // 저장 날짜
                long framelong = System.currentTimeMillis();
                // The timestamp is the moment the result arrived, as 14 digits of year, month,
                // day, hour, minute and second; the result's own Datetimes value is not used here.
                SimpleDateFormat DataTimes = new SimpleDateFormat("yyyyMMddHHmmss");
                // convert System.long into Date.
                Calendar fcal = Calendar.getInstance();
                fcal.setTimeInMillis(framelong);
                strDateTimes = DataTimes.format(fcal.getTime());

                try {
                    jsonObject.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonObject.putOpt("InutHT", dicInBodyTestResult.getString("Height"));
                jsonObject.putOpt("InutWT", dicInBodyTestResult.getString("Weight"));
                // The Float round trip normalises the text, so "21.50" is sent as "21.5".
                jsonObject.putOpt("InutPBF", "" + Float.parseFloat(dicInBodyTestResult.getString("PBF")));
                jsonObject.putOpt("InutSMM", "" + Float.parseFloat(dicInBodyTestResult.getString("SMM")));
                // This route sends level "0" and type "WATCH".
                jsonObject.putOpt("InutLevel", "0");
                jsonObject.putOpt("Type", "WATCH");
                jsonObject.putOpt("Datetimes", strDateTimes);
                // Etc carries the result's Imp integer as text.
                jsonObject.putOpt("Etc", "" + dicInBodyTestResult.getInt("Imp"));

                CommonFc.log("height = " + dicInBodyTestResult.getString("Height"));
                CommonFc.log("weight = " + dicInBodyTestResult.getString("Weight"));
                CommonFc.log("pbf = " + Float.parseFloat(dicInBodyTestResult.getString("PBF")));
                CommonFc.log("smm = " + Float.parseFloat(dicInBodyTestResult.getString("SMM")));
                CommonFc.log("level = 0" );
                CommonFc.log("Etc = " + dicInBodyTestResult.getInt("Imp"));

                // Guest uploads also carry the age and gender reported in the result; member
                // uploads on this route send neither.
                if (isGuest){
                    try {
                        jsonObject.putOpt("Age", dicInBodyTestResult.getString("Age"));
                        jsonObject.putOpt("Gender", dicInBodyTestResult.getString("Gender"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Copied into a variable the anonymous Runnable and Handler below can capture.
            JSONObject finalJsonObject = jsonObject;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posting with zero delay opens the loading dialog after this Runnable
                    // returns, that is after the request below has been started; each response
                    // handler closes it again.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //로딩 프로그래스 다이어로그 오픈
                            CommonFc.loadingDialogOpen(mContext);
                        }
                    }, 0);
                    // 미리 저장하고 결과 응답을 받도록 함
                    if (!isGuest) {
                        // Member upload. On success the response is only logged, MODE "ME" is
                        // returned and the screen finishes after 1.5 s; on failure the error is
                        // logged and the screen stays open with the loading dialog closed.
                        InbodyMainUrl.SetJsonToManualInputH20(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                CommonFc.loadingDialogClose();

                                //공통 응답 처리
                                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                                if (response.isSuccess()) {
                                    StringBuilder responese = (StringBuilder) response.getData();
                                    CommonFc.log("==================================================");
                                    CommonFc.log(responese.toString());
                                    CommonFc.log("==================================================");

                                    Intent intent = new Intent();
                                    intent.putExtra("MODE", "ME");
                                    setResult(RESULT_OK, intent);

                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 1500);
                                } else {
                                    CommonFc.log(String.valueOf(response.getErrorMsg()));
                                }
                            }
                        }, finalJsonObject);
                    } else {
                        try {
                            // The guest name is read from the input field at upload time, not from
                            // the name stored by setProfile.
                            finalJsonObject.putOpt("Name", et_guest_name.getText());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 미리 저장하고 결과 응답을 받도록 함
                        InbodyMainUrl.GetInBodyData_Guest(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                CommonFc.loadingDialogClose();

                                //공통 응답 처리
                                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                                if (response.isSuccess()) {
                                    StringBuilder responese = (StringBuilder) response.getData();
                                    CommonFc.log("responese = " + responese.toString());

                                    try {
                                        CommonFc.log("==================================================");
                                        CommonFc.log(responese.toString());
                                        CommonFc.log("==================================================");

                                        // Parsing only checks that the guest response is a JSON
                                        // array. If it is not, the JSONException skips storing the
                                        // result and the screen stays open.
                                        new JSONArray(responese.toString());

                                        // GUEST
                                        DataShareUtils.shared().INBODY_GUEST_RESULT = responese.toString();
                                        DataShareUtils.shared().INBODY_GUEST_NAME = et_guest_name.getText().toString();


                                        Intent intent = new Intent();
                                        intent.putExtra("MODE", "GUEST");
                                        setResult(RESULT_OK, intent);

                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 1500);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    CommonFc.log(String.valueOf(response.getErrorMsg()));
                                }
                            }
                        }, finalJsonObject);
                    }
                }
            });
        }
    };

    /**
     * Reacts to measurement status codes from the watch. Error codes close the connection popup
     * and show a message, some of them stopping the check first, and all UI work is posted through
     * runOnUiThread.
     */
    private CallbackWatchStartCheckFunctionStatus mCallbackWatchStartCheckFunctionStatus = new CallbackWatchStartCheckFunctionStatus() {
        @Override
        public void callbackWatchStartCheckFunctionStatus(int functionCode) {
            switch (functionCode) {

                // Code 1009 stops the check and shows message 56, the same as the timeout codes
                // 6003 and 6013 below.
                case 1009:
                    Sdk.stopCheck();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_56), false);
                        }
                    });
                    break;
                // Code 6005 marks the measurement as started and, through setStartInBodyTest,
                // shows the popup and plays the start sound.
                case 6005:
                    mIsGetStarted = true;
                    setStartInBodyTest();
                    CommonFc.log("BLUETOOTH_FUNCTION_BIA_CHECK_STARTED");
                    break;
                case 6002:
                case 6012:
                    // Retry codes show the failure popup only before 6005 has arrived; after that
                    // they are just logged.
                    if (!mIsGetStarted) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeConectPopup();
                                CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_55), false);
                            }
                        });
                    }

                    CommonFc.log("BLUETOOTH_FUNCTION_RESPONSE_RETRY");

                    break;

                // Because of the fall-through, code 6014 shows message 61 and then also runs the
                // 6001 branch, which stops the check and queues message 55 after it.
                case 6014:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_61), false);
                        }
                    });

                    CommonFc.log("BLUETOOTH_FUNCTION_BIA_CHECK_ABNORMAL_EXIT");
                    // falls through to the error handling
                case 6001:
                    Sdk.stopCheck();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_55), false);
                        }
                    });
                    CommonFc.log("BLUETOOTH_FUNCTION_RESPONSE_ERROR");
                    break;
                case 6003:
                case 6013:
                    Sdk.stopCheck();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_56), false);
                        }
                    });

                    CommonFc.log("BLUETOOTH_FUNCTION_RESPONSE_TIMEOUT");

                    break;
            }
        }
    };

    /**
     * Reacts to connection status codes from the watch SDK. Success pairs and starts the
     * measurement; the other codes close the connection popup and mostly show a code-specific
     * message.
     */
    protected CallbackBluetoothStatus mCallbackBluetoothStatus = new CallbackBluetoothStatus() {
        @Override
        public void callbackBluetoothStatus(int bluetoothCode) {
            switch (bluetoothCode) {
                // Pairing is sent first and the measurement starts 200 ms later on mHandler, with
                // the guest or member variant chosen from isGuest at that moment.
                case 1003:

                    Sdk.sendWatchPairing();

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isGuest) {
                                Sdk.startInBodyTestGuest(mDicUserInfo);
                            } else {
                                Sdk.startInBodyTest(mDicUserInfo);
                            }
                        }
                    }, 200);
                    break;
                // Through the fall-through, code 1005 queues message 49 and then message 50 from
                // the 1002 branch.
                case 1005:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();

                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_49), false);

                        }
                    });

                    CommonFc.log("BLUETOOTH_NO_RESPONSE");
                    // falls through to the connect failure handling
                case 1002:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_50), false);
                        }
                    });
                    CommonFc.log("BLUETOOTH_CONNECT_FAIL: ");
                    break;
                // Codes 1004 and 1012 only close the popup and show no message.
                case 1004:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                        }
                    });
                    CommonFc.log("BLUETOOTH_DISCONNECTED: ");
                    break;

                case 1012:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                            CommonFc.log("BLUETOOTH_RECONNECT_SUCCESS");
                        }
                    });
                    break;

                // Codes 1006 and 1007 close the popup and show messages 51 and 52.
                case 1006:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonFc.log("BLUETOOTH_MULTIPLE_BOUND_DEVICE");
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_51), false);
                        }
                    });
                    break;

                case 1007:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonFc.log("BLUETOOTH_MULTIPLE_DEVICE");
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_52), false);
                        }
                    });


                    break;
                // Code 1008 shows message 53 and then falls into the 1013 branch, which only logs.
                case 1008:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_53), false);

                            closeConectPopup();

                            CommonFc.log("BLUETOOTH_NO_DEVICE");
                        }
                    });
                    // falls through to the reconnect failure log
                case 1013:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonFc.log("BLUETOOTH_RECONNECT_FAIL_DISCONNECTED");
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Cancels pending handler work unless the session came from sendMessageFromMain, starts an
     * OfflineInBodyUploader, and marks the screen as stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Without this, a delayed checkConnect, the polling loop or a delayed disconnect would
        // still run after the screen left the foreground.
        if (!m_bFromMain) {
            handler.removeCallbacksAndMessages(null);
        }

        new OfflineInBodyUploader(this).start();

        isScreen = false;
        isStop = true;
    }

    @Override
    protected void onResume() {
        // DEVICE_NAME is reset on each resume, so from here on the framed route targets
        // "InBodyH20".
        DEVICE_NAME = "InBodyH20";

        // A reconnect request from the intent is handled only once: clearing the field stops the
        // next resume from reconnecting, and the intent's retry value chooses between a check and
        // a test.
        if (reconnect != null && reconnect.equals("y")) {
            reconnect = "";

            if (NemoPreferManager.getInBodyType(this).isEmpty()) {
                newInLab = false;
                SubName = "";
            } else {
                newInLab = true;
                SubName = "InBodyBand";
            }

            sendMessage("InBodyH20", retry);
        }

        // The 300 ms delay lets the resume complete before the notice dialog is shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialogBySaveAndUpdate();
            }
        }, 300);

        // Watch callbacks are registered only for the "InBodyWatch" type. They are registered
        // again on each resume, so this instance receives the Sdk events while it is in front.
        if (NemoPreferManager.getInBodyType(getBaseContext()).equals("InBodyWatch")) {
            Sdk.setCallbackBluetoothState(mCallbackBluetoothStatus);
            Sdk.setCallbackInBodyTestComplete(mCallbackInBodyTestComplete);
            Sdk.setCallbackWatchStartCheckFunctionStatus(mCallbackWatchStartCheckFunctionStatus);
            Sdk.setCallbackWatch(mCallbackWatch);
        }

        // super.onResume runs last, after the device identity and the callbacks are in place.
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbody_dial_me_guest_activity);

        CommonFc.log(getClass());

        mContext = this;

        m_settings = InterfaceSettings.getInstance(this);

        // The initial sound depends on the static newInLab value left by an earlier session;
        // PlaySound and the watch callbacks replace it later.
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        } else {
            background = MediaPlayer.create(this, R.raw.last);
        }

        // The editor is kept as a field so result handling can write several values and commit
        // them together.
        pref = getSharedPreferences("InBody", Activity.MODE_PRIVATE);
        editor = pref.edit();

        // A saved height is used only when it parses to more than 100 cm. For example a saved
        // "165.5" is used, while "95" leaves the 175 cm default.
        if (NemoPreferManager.getMyHeight(this) != null && NemoPreferManager.getMyHeight(this) != "" && !"".equals(NemoPreferManager.getMyHeight(this)) && Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext())) > 100) {
            height = Double.valueOf(NemoPreferManager.getMyHeight(this));
        }
        // Without a saved age the profile uses "1", which later becomes 1 in mDicUserInfo and in
        // the device commands.
        if (NemoPreferManager.getMyAge(this) != null && NemoPreferManager.getMyAge(this) != "" && !"".equals(NemoPreferManager.getMyAge(this))) {
            age = NemoPreferManager.getMyAge(this);
        } else {
            age = "1";
        }
        // Without a saved gender the field stays null, and setMyProfile then encodes it as male
        // (1).
        if (NemoPreferManager.getMyGender(this) != null && NemoPreferManager.getMyGender(this) != "" && !"".equals(NemoPreferManager.getMyGender(this))) {
            gender = NemoPreferManager.getMyGender(this);
        }

        // Header
        TextView tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tv_common_ui_header_title.setText(R.string.inbody);

        ImageView btn_common_ui_header_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mContext = InBodyDialMeGuestActivity.this;
        Intent intent = getIntent();
        reconnect = intent.getStringExtra("reconnect");
        retry = intent.getStringExtra("retry");
        strDateTimes = intent.getStringExtra("Datetimes");

        // When this extra is true, checkConnect taps the connect button automatically 500 ms after
        // start-up.
        boolean connectInBodyFlag = intent.getBooleanExtra("ConnectInBody", false);

        // Falls back to the localised kg label when no weight unit is saved.
        m_strUnitWeight = NemoPreferManager.getUnitWeight(this);
        if (m_strUnitWeight == null || m_strUnitWeight.isEmpty()) {
            m_strUnitWeight = mContext.getString(R.string.settingsUnitKg);
        }
        m_strLang = NemoPreferManager.getLanguage(this);
        if (m_strLang != null && "en".equals(m_strLang)) {
            m_strLang = "en";
        } else if (m_strLang != null && "cn".equals(m_strLang)) {
            m_strLang = "cn";
        } else if (m_strLang != null && "vi".equals(m_strLang)) {
            m_strLang = "vi";
        } else if (m_strLang != null && "in".equals(m_strLang)) {
            m_strLang = "in";
        } else if (m_strLang != null && "th".equals(m_strLang)) {
            m_strLang = "th";
        } else if (m_strLang != null && "ms".equals(m_strLang)) {
            m_strLang = "ms";
        } else if (m_strLang != null && "tw".equals(m_strLang)) {
            m_strLang = "tw";
        } else {
            m_strLang = "en";
        }

        ll_Tab = (LinearLayout) findViewById(R.id.ll_Tab);

        layoutMe = (LinearLayout) findViewById(R.id.layoutMe);
        layoutGuest = (LinearLayout) findViewById(R.id.layoutGuest);

        // me
        etMeHeight = (EditText) findViewById(R.id.etMeHeight);
        llHeightInch = (LinearLayout) findViewById(R.id.llHeightInch);
        etFeet = (EditText) findViewById(R.id.etFeet);
        etInch = (EditText) findViewById(R.id.etInch);
        tvMale = (TextView) findViewById(R.id.tvMale);
        tvFemale = (TextView) findViewById(R.id.tvFemale);
        // Male is the default selection. Only tvFemale's selected state is read later, so anything
        // other than a selected female button means "M".
        tvMale.setSelected(true);
        // guest
        et_guest_name = (EditText) findViewById(R.id.et_guest_name);
        etGuestAge = (EditText) findViewById(R.id.etGuestAge);
        etGuestHeight = (EditText) findViewById(R.id.etGuestHeight);
        llHeightInchGu = (LinearLayout) findViewById(R.id.llHeightInchGu);
        etFeetGu = (EditText) findViewById(R.id.etFeetGu);
        etInchGu = (EditText) findViewById(R.id.etInchGu);
        // etc
        tvCm = (TextView) findViewById(R.id.tvCm);
        tvGuestCm = (TextView) findViewById(R.id.tvGuestCm);
        tv_hyperlink = (TextView) findViewById(R.id.tv_hyperlink);
        tvMeHeightWarn = (TextView) findViewById(R.id.tvMeHeightWarn);
        tvGuestHeightWarn = (TextView) findViewById(R.id.tvGuestHeightWarn);
        tvGuestAgeWarn = (TextView) findViewById(R.id.tvGuestAgeWarn);
        iv_help = (ImageView) findViewById(R.id.iv_help);
        rl_test_inform = (RelativeLayout) findViewById(R.id.rl_test_inform);

        iv_watch_help = (ImageView) findViewById(R.id.iv_watch_help);
        // The TH country code selects localised help images, here and in
        // setWatchInformImageAndText.
        if (NemoPreferManager.getMyCountry(mContext).toUpperCase().equals("TH")) {
            iv_watch_help.setBackgroundResource(R.drawable.image_dial_measure_1_th);

        } else {
            iv_watch_help.setBackgroundResource(R.drawable.image_dial_measure_1);
        }

        iv_watch_back = (ImageView) findViewById(R.id.iv_watch_back);
        iv_watch_next = (ImageView) findViewById(R.id.iv_watch_next);
        layoutPage = (LinearLayout) findViewById(R.id.layoutPage);
        tvDescription1 = (TextView) findViewById(R.id.tvDescription1);
        tvDescription2 = (TextView) findViewById(R.id.tvDescription2);

        // 밴드 이미지 세팅
        m_strInBodyType = NemoPreferManager.getInBodyType(getBaseContext()); // InBodyBand, InBodyWatch
        // Called after the views it uses have been looked up and after m_settings is loaded,
        // because it reads UseInBodyBlue and wires the arrow buttons.
        initWatchInformView();


        // With a band type or no saved type, the test information panel is hidden; the next check
        // can show it again.
        if ("InBodyBand".equals(m_strInBodyType) || "".equals(m_strInBodyType) || m_strInBodyType == null) {
            iv_help.setBackgroundResource(R.drawable.image_dial_measure_1);

            rl_test_inform.setVisibility(View.GONE);
        }

        // A non-empty UseInBodyBlue setting overrides the previous check and shows the information
        // panel.
        if (m_settings.UseInBodyBlue != null && !m_settings.UseInBodyBlue.isEmpty()) {
            iv_help.setBackgroundResource(R.drawable.image_dial_measure_1);
            rl_test_inform.setVisibility(View.VISIBLE);
        }


        // The HTML wrapper underlines the label so it reads as a link.
        tv_hyperlink.setText(Html.fromHtml("<u>" + getString(R.string.str_see_more_instruction) + "</u>"));
        tv_hyperlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video opened depends on UseInBodyBlue and, when that is set, on whether the
                // country code is TH. The chosen address is handed to any app that handles
                // ACTION_VIEW.
                String url = "";
                if (m_settings.UseInBodyBlue != null && !m_settings.UseInBodyBlue.isEmpty()) {
                    if(NemoPreferManager.getMyCountry(mContext).toUpperCase().equals("TH")) {
                        url = "https://youtu.be/_mQNBT8yqKI";
                    } else {
                        url = "https://youtu.be/TbTO1VMavIw";
                    }

                } else {
                    url = "https://www.youtube.com/watch?v=Y8huIQkTTJY";
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });


        // me
        tvCm.setOnClickListener(new View.OnClickListener() {
            // Toggles the member height between cm and feet/inches. The label text itself records
            // the current unit, so the label must match settingsUnitCm exactly for the cm-to-feet
            // branch to run.
            @Override
            public void onClick(View v) {
                if (tvCm.getText().toString().equals(mContext.getString(R.string.settingsUnitCm))) {
                    // CM -> Ft/Inch
                    String strCm = etMeHeight.getText().toString();
                    // An empty cm field converts the saved height instead, so switching units
                    // shows the saved height rather than blank fields.
                    if (strCm.equalsIgnoreCase("")) {
                        String heightStr = NemoPreferManager.getMyHeight(mContext).replaceAll(",", ".");
                        String temp = CommonFc.ConvertHeight(mContext, heightStr);
                        // The converted text has the form feet'inches". Removing the double quote
                        // and splitting on the apostrophe turns 5'7" into "5" and "7".
                        String[] atemp = temp.replace("\"", "").split("'");

                        etFeet.setText(atemp[0]);
                        // When the text has no inch part the second index is missing; the
                        // exception is caught and the inch field shows "0".
                        try {
                            etInch.setText(atemp[1]);
                        } catch (Exception e) {
                            etInch.setText("0");
                        }
                    } else {
                        String temp = strCm.replaceAll(",", ".");
                        // Commas become dots and any unit label left in the field is removed
                        // before converting, so "170,5" parses as 170.5.
                        String height = temp.replaceAll(mContext.getString(R.string.settingsUnitCm), "");
                        temp = CommonFc.ConvertCmToInch(mContext, height);
                        String[] atemp = temp.replace("\"", "").split("'");

                        etFeet.setText(atemp[0]);
                        try {
                            etInch.setText(atemp[1]);
                        } catch (Exception e) {
                            etInch.setText("0");
                        }
                    }
                    etMeHeight.setVisibility(View.GONE);
                    llHeightInch.setVisibility(View.VISIBLE);

                    tvCm.setText(mContext.getString(R.string.settingsUnitFtInch));
                } else {
                    // Ft/Inch -> CM
                    String strFeet = etFeet.getText().toString();
                    String strInch = etInch.getText().toString();

                    // With both fields empty the saved height is used; otherwise ConvertInchToCm
                    // produces the cm text. Either value is formatted with CommonFc.df and has
                    // commas turned into dots for locales that use a decimal comma.
                    if (strFeet.equalsIgnoreCase("") && strInch.equalsIgnoreCase("")) {
                        String heightStr = NemoPreferManager.getMyHeight(mContext).replaceAll(",", ".");

                        double dHeight = Double.parseDouble(heightStr);
                        etMeHeight.setText(CommonFc.df.format(dHeight).replace(',', '.'));
                    } else {
                        String temp = CommonFc.ConvertInchToCm(mContext, strFeet, strInch);
                        double dHeight = Double.parseDouble(temp);
                        etMeHeight.setText(CommonFc.df.format(dHeight).replace(',', '.'));
                    }

                    etMeHeight.setVisibility(View.VISIBLE);
                    llHeightInch.setVisibility(View.GONE);

                    tvCm.setText(mContext.getString(R.string.settingsUnitCm));
                }
            }
        });

        // guest
        tvGuestCm.setOnClickListener(new View.OnClickListener() {
            // Guest toggle. Unlike the member toggle there is no saved height to fall back on: an
            // empty cm field clears the feet and inch fields, and empty feet and inch fields leave
            // the cm field as it was.
            @Override
            public void onClick(View v) {
                if (tvGuestCm.getText().toString().equals(mContext.getString(R.string.settingsUnitCm))) {
                    // CM -> Ft/Inch
                    String strCm = etGuestHeight.getText().toString();
                    if (strCm.equalsIgnoreCase("")) {
                        etFeetGu.setText("");
                        etInchGu.setText("");
                    } else {
                        String temp = strCm.replaceAll(",", ".");
                        temp = CommonFc.ConvertCmToInch(mContext, temp);
                        String[] atemp = temp.replace("\"", "").split("'");

                        etFeetGu.setText(atemp[0]);
                        try {
                            etInchGu.setText(atemp[1]);
                        } catch (Exception e) {
                            etInchGu.setText("0");
                        }
                    }

                    etGuestHeight.setVisibility(View.GONE);
                    llHeightInchGu.setVisibility(View.VISIBLE);

                    tvGuestCm.setText(mContext.getString(R.string.settingsUnitFtInch));
                } else {
                    // Ft/Inch -> CM
                    String strFeet = etFeetGu.getText().toString();
                    String strInch = etInchGu.getText().toString();

                    if (!strFeet.equalsIgnoreCase("") || !strInch.equalsIgnoreCase("")) {
                        String temp = CommonFc.ConvertInchToCm(mContext, strFeet, strInch);
                        double dHeight = Double.parseDouble(temp);
                        etGuestHeight.setText(CommonFc.df.format(dHeight).replace(',', '.'));
                    }

                    etGuestHeight.setVisibility(View.VISIBLE);
                    llHeightInchGu.setVisibility(View.GONE);

                    tvGuestCm.setText(mContext.getString(R.string.settingsUnitCm));
                }
            }
        });

        // Sets the initial height fields and unit labels from the saved preferences before any
        // user input.
        initialize();
        // Lifts StrictMode thread checks for the main thread, so disk or network calls made on it
        // are neither reported nor blocked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        if (connectInBodyFlag) {
            checkConnect();
        }


        // Previous results for the dial measurement. They replace the "0.0" defaults with whatever
        // the launching intent supplied.
        m_strPrevWT = getIntent().getStringExtra("prevWT");
        m_strPrevHT = getIntent().getStringExtra("prevHT");
        m_strPrevPBF = getIntent().getStringExtra("prevPBF");
        m_strPrevSMM = getIntent().getStringExtra("prevSMM");
        m_strPrevVFALevel = getIntent().getStringExtra("prevVFALevel");

        // A tracking failure is swallowed so it cannot stop onCreate.
        try {
            ClsLog.sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }

        // Runs last, so a member's height overwrites the value initialize put into the member
        // height field.
        initViewWithMemberInfo(intent);
    }

    /**
     * Stops the help carousel before finishing, so timer ticks already posted return without
     * scheduling another.
     */
    @Override
    public void finish() {
        m_bIsStopChangeImage = true;
        super.finish();
    }

    /**
     * Wires the back and next arrows, builds four page dots and selects page 0. The auto-advance
     * timer and the description texts start only when UseInBodyBlue is set.
     */
    private void initWatchInformView() {
        iv_watch_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickWatchInformBack();
            }
        });

        iv_watch_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickWatchInformNext(false);
            }
        });
        final int num = 4;
        addPageNumber(num);
        m_nPageNumber = 0;
        setPageNumber(m_nPageNumber);

        if (m_settings.UseInBodyBlue != null && !m_settings.UseInBodyBlue.isEmpty()) {
            changeImageFromTimer();
            tvDescription1.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_inbody_starting_inbody_test2));
            tvDescription2.setText(mContext.getString(R.string.bodykey_inbodytest_posture_image_comment_1));
        }



    }

    /**
     * Schedules one carousel tick after m_nImageChangeInterval. Each accepted tick schedules the
     * next through clickWatchInformNext, so one chain keeps running until finish sets the stop
     * flag. Manual arrow clicks also start a chain, even when initWatchInformView did not.
     */
    private void changeImageFromTimer() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                clickWatchInformNext(true);
            }
        }, m_nImageChangeInterval);
    }

    /**
     * Rebuilds the page dots. 10 dp is converted to pixels and halved for the dot size, and half
     * of that again is the left and right margin: at density 2, 10 dp is 20 px, so each dot is 10
     * px with 5 px margins. For one page or fewer nothing is added and imgPage keeps its previous
     * value.
     */
    private void addPageNumber(int number) {
        layoutPage.removeAllViews();
        if (number > 1) {
            float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int pixel = (int)pixels/2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixel, pixel);
            params.setMargins(pixel/2, 0, pixel/2, 0);

            imgPage = new ImageView[number];
            for (int i=0; i<imgPage.length; i++) {
                imgPage[i] = new ImageView(mContext);
                imgPage[i].setLayoutParams(params);
                imgPage[i].setImageResource(R.drawable.selector_watch_test_inform_view_page);
                imgPage[i].setAdjustViewBounds(true);
                layoutPage.addView(imgPage[i]);
            }
        }
    }

    /**
     * Selects exactly one dot. number must be below the dot count, and nothing happens before
     * addPageNumber has built the dots.
     */
    private void setPageNumber(int number) {
        if (imgPage != null) {
            for (int i=0; i<imgPage.length; i++) {
                imgPage[i].setSelected(false);
            }
            imgPage[number].setSelected(true);
        }
    }

    /**
     * Steps one page back, wrapping from 0 to 3, then updates the dot, image and caption, records
     * the change time and schedules the next auto-advance from now.
     */
    private void clickWatchInformBack() {
        m_nPageNumber -= 1;
        if (m_nPageNumber < 0) m_nPageNumber = 3; // page index max value (0, 1, 2, 3)

        setPageNumber(m_nPageNumber);
        setWatchInformImageAndText(m_nPageNumber);

        m_lImageChangeTime = System.currentTimeMillis();
        changeImageFromTimer();
    }

    /**
     * Steps one page forward, wrapping from 3 to 0. Timer ticks are ignored when the last change
     * is more recent than the interval minus 100 ms, which drops the stale tick of an older chain.
     * With a 4000 ms interval, a click 2000 ms after a change makes the old tick at 4000 ms see
     * 2000 ms elapsed and return, while the click's own tick at 6000 ms sees 4000 ms and advances.
     */
    private void clickWatchInformNext(boolean calledFromTimer) {
        if (calledFromTimer) {
            // The 100 ms slack lets a tick of the current chain pass even when it fires slightly
            // early.
            if (System.currentTimeMillis() - m_lImageChangeTime < m_nImageChangeInterval - 100) return;
            if (m_bIsStopChangeImage) return;
        }

        m_nPageNumber += 1;
        if (m_nPageNumber > 3) m_nPageNumber = 0; // page index max value (0, 1, 2, 3)

        setPageNumber(m_nPageNumber);
        setWatchInformImageAndText(m_nPageNumber);

        m_lImageChangeTime = System.currentTimeMillis();
        changeImageFromTimer();
    }

    /**
     * Picks the image and caption for pages 0 to 3, using the TH variant of each image for that
     * country code. Any other number changes nothing, and the first description line keeps its
     * text.
     */
    private void setWatchInformImageAndText(int number) {
        switch (number) {
            case 0:
                if(NemoPreferManager.getMyCountry(mContext).toUpperCase().equals("TH")) {
                    iv_watch_help.setBackgroundResource(R.drawable.image_dial_measure_1_th);
                } else {
                    iv_watch_help.setBackgroundResource(R.drawable.image_dial_measure_1);
                }

                tvDescription2.setText(mContext.getString(R.string.bodykey_inbodytest_posture_image_comment_1));
                break;
            case 1:
                if(NemoPreferManager.getMyCountry(mContext).toUpperCase().equals("TH")) {
                    iv_watch_help.setBackgroundResource(R.drawable.image_dial_measure_2_th);
                } else {
                    iv_watch_help.setBackgroundResource(R.drawable.image_dial_measure_2);
                }

                tvDescription2.setText(mContext.getString(R.string.bodykey_inbodytest_posture_image_comment_2));
                break;
            case 2:
                if(NemoPreferManager.getMyCountry(mContext).toUpperCase().equals("TH")) {
                    iv_watch_help.setBackgroundResource(R.drawable.image_dial_measure_3_th);
                } else {
                    iv_watch_help.setBackgroundResource(R.drawable.image_dial_measure_3);
                }

                tvDescription2.setText(mContext.getString(R.string.bodykey_inbodytest_posture_image_comment_3));
                break;
            case 3:
                if(NemoPreferManager.getMyCountry(mContext).toUpperCase().equals("TH")) {
                    iv_watch_help.setBackgroundResource(R.drawable.image_dial_measure_4_th);
                } else {
                    iv_watch_help.setBackgroundResource(R.drawable.image_dial_measure_4);
                }

                tvDescription2.setText(mContext.getString(R.string.bodykey_inbodytest_posture_image_comment_4));
                break;
        }
    }

    /**
     * After 500 ms, runs the click handler the layout binds to the connect button, as if the user
     * had tapped it. The task is posted on handler, so an onStop before it fires cancels it unless
     * the session came from sendMessageFromMain.
     */
    public void checkConnect() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.layoutConnectInBody).performClick();
            }
        }, 500);
    }

    /**
     * Fills the member height fields from the saved height in the saved unit: cm when the unit is
     * the localised cm label or the literal "cm", otherwise feet and inches through ConvertHeight.
     * The guest fields switch to the same unit but stay empty. The saved weight is then read and,
     * for units other than kg, converted to pounds.
     */
    private void initialize() {
        // A missing height becomes "0" and commas become dots so that Double.parseDouble can read
        // locale-formatted values.
        String h = NemoPreferManager.getMyHeight(mContext);
        if (h == null || "".equals(h))
            h = "0";
        h = h.replaceAll(",", ".");

        if (NemoPreferManager.getUnitHeight(this) != null && (mContext.getString(R.string.settingsUnitCm).equals(NemoPreferManager.getUnitHeight(this)) || "cm".equals(NemoPreferManager.getUnitHeight(this)))) {
            // me
            double dHeight = Double.parseDouble(h);
            etMeHeight.setText(CommonFc.df.format(dHeight).replace(',', '.'));
            etMeHeight.setVisibility(View.VISIBLE);
            llHeightInch.setVisibility(View.GONE);

            tvCm.setText(mContext.getString(R.string.settingsUnitCm));
            // guest
            llHeightInchGu.setVisibility(View.GONE);
            etGuestHeight.setVisibility(View.VISIBLE);
            tvGuestCm.setText(mContext.getString(R.string.settingsUnitCm));
        } else {
            String temp = CommonFc.ConvertHeight(mContext, h);
            String[] atemp = temp.replace("\"", "").split("'");
            // me
            etFeet.setText(atemp[0]);
            try {
                etInch.setText(atemp[1]);
            } catch (Exception e) {
                etInch.setText("0");
            }
            etMeHeight.setVisibility(View.GONE);
            llHeightInch.setVisibility(View.VISIBLE);
            tvCm.setText(mContext.getString(R.string.settingsUnitFtInch));
            // guest
            llHeightInchGu.setVisibility(View.VISIBLE);
            etGuestHeight.setVisibility(View.GONE);
            tvGuestCm.setText(mContext.getString(R.string.settingsUnitFtInch));
        }

        String w = NemoPreferManager.getMyWeight(mContext);
        if (w == null || "".equals(w))
            w = "0";
        w = w.replaceAll(",", ".");

        if (NemoPreferManager.getUnitWeight(this) != null && (mContext.getString(R.string.settingsUnitKg).equals(NemoPreferManager.getUnitWeight(this)) || "cm".equals(NemoPreferManager.getUnitWeight(this)))) {
            double dWeight = Double.parseDouble(w);
        } else {
            String temp = CommonFc.ConvertKgToLb(this, w);
            double dWeight = Double.parseDouble(temp);
            // Rounds to one decimal place: 154.32 lb becomes 1543.2, rounds to 1543 and divides
            // back to 154.3.
            dWeight = Math.round(dWeight * 10);
            dWeight /= 10;
            w = String.valueOf(dWeight);
        }
    }

    /**
     * Counts consecutive connection failures in preferences. The first two failures show a simple
     * notice; the third resets the stored count to "0" and starts the guided recovery dialogs. A
     * stored "2" becomes 3, which is above 2, so the count is reset and alertConnectFailStep1
     * opens. A stored value that does not parse leaves the count at 0 and only shows the notice.
     */
    public void inbodyConnectFail() {
        int nCount = 0;
        String strCount = NemoPreferManager.getInBodyConnectFailedCount(this);
        if (strCount == null || strCount.isEmpty()) {
            strCount = "1";
            NemoPreferManager.setInBodyConnectFailedCount(this, strCount);
            nCount = 1;
        } else {
            try {
                nCount = Integer.parseInt(strCount);
                nCount += 1;
                strCount = String.valueOf(nCount);
                NemoPreferManager.setInBodyConnectFailedCount(this, strCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (nCount > 2) {
            NemoPreferManager.setInBodyConnectFailedCount(this, "0");
            alertConnectFailStep1();
        } else {
            CommonFc.noticeAlert(this, getString(R.string.connect_fail));
        }
    }

    /**
     * First recovery question. "Yes" leads to the equipment-setup offer and "no" to the reconnect
     * offer; the dialog cannot be dismissed without choosing one.
     */
    private void alertConnectFailStep1() {
        AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.inbodyConnectFailedAlertTitle)).setMessage(getString(R.string.inbodyConnectFailedAlertMessage)).setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alertConnectFailStep2_1();
            }
        }).setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alertConnectFailStep2_2();
            }
        }).show();
        CommonFc.SetAlert(alert);
    }

    /**
     * Confirm opens the equipment setup screen; cancel shows a notice and ends the recovery.
     */
    private void alertConnectFailStep2_1() {
        AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.inbodyConnectFailedAlert2_1)).setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                goSettingsEquip();
            }

        }).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
            }
        }).show();
        CommonFc.SetAlert(alert);
    }

    /**
     * "Yes" leads to a reconnect offer; "no" leads to the offer to stop using the connected
     * device.
     */
    private void alertConnectFailStep2_2() {
        AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.inbodyConnectFailedAlert2_2)).setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alertConnectFailStep2_2_1();
            }
        }).setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alertConnectFailStep2_2_2();
            }
        }).show();
        CommonFc.SetAlert(alert);
    }

    /**
     * Confirm starts a new connection attempt through connectInBodyH20.
     */
    protected void alertConnectFailStep2_2_1() {
        AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.inbodyConnectFailedAlert2_2_1)).setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                connectInBodyH20();
            }
        }).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
            }
        }).show();
        CommonFc.SetAlert(alert);
    }

    /**
     * Confirm clears the UseInBodyBlue preference and relabels the button, after which onClickOk
     * no longer starts a connection.
     */
    protected void alertConnectFailStep2_2_2() {
        AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.inbodyConnectFailedAlert2_2_2)).setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                NemoPreferManager.setUseInBodyBlue(mContext, "");
                TextView tv = (TextView) findViewById(R.id.tvConnectInBody);
                tv.setText(mContext.getString(R.string.homeInputInBodyBtn));
            }
        }).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
            }
        }).show();
        CommonFc.SetAlert(alert);
    }

    /**
     * Keeps the two gender buttons mutually exclusive; other views are ignored.
     */
    public void onClick(View v) {
        int worksheet = v.getId();

        if (worksheet == R.id.tvMale) {
            tvMale.setSelected(true);
            tvFemale.setSelected(false);
        } else if (worksheet == R.id.tvFemale) {
            tvMale.setSelected(false);
            tvFemale.setSelected(true);
        }
    }

    /**
     * Starts a dial measurement from the member or guest button. Each branch validates and stores
     * the profile first and returns quietly on invalid input; callInBodyTestByDial then reads the
     * profile just built.
     */
    public void onClickInBodyTest(View v) {
        // Resetting the started flag lets the watch retry codes show their popup again for this
        // new attempt.
        mIsGetStarted = false;
        int resId = v.getId();
        if (resId == R.id.layoutConnectInBody) {
            isGuest = false;

            if (!setMyProfile()) {
                // 잘못된 입력값
                return;
            }

            // The home dashboard and main data are flagged for refresh before the measurement
            // starts, so they reload even if the test is abandoned.
            OfflineHomePrefer.setHomeDashboardUpdate_true(this);
            BodykeyChallengeApp.MainData.setNeedChange(true);

            callInBodyTestByDial();
        } else if (resId == R.id.layoutConnectInBodyGuest) {
            isGuest = true;
            // 이름, 나이, 키, 성별 저장
            if (!setGuestProfile()) {
                // 잘못된 입력값
                return;
            }

            String name = et_guest_name.getText().toString();
            String strAge = etGuestAge.getText().toString();
            Double height;
            // The cm value can be parsed directly because setGuestProfile has already parsed and
            // range-checked it.
            if (mContext.getString(R.string.settingsUnitCm).equals(tvGuestCm.getText().toString())) {
                height = Double.parseDouble(etGuestHeight.getText().toString());
            } else {
                String strFeet = etFeetGu.getText().toString();
                String strInch = etInchGu.getText().toString();
                // Empty feet or inch fields fall back to their hints, the same substitution
                // setGuestProfile validated, so the height sent matches the height checked.
                if (!Util.isNotNull(strFeet)) {
                    strFeet = etFeetGu.getHint().toString();
                }
                if (!Util.isNotNull(strInch)) {
                    strInch = etInchGu.getHint().toString();
                }
                height = Util.strToDouble(CommonFc.ConvertInchToCm(mContext, strFeet, strInch));
            }

            // Anything other than a selected female button is sent as "M".
            String gender = (tvFemale.isSelected() ? "F" : "M");

            // The weight argument is this.weight itself, so the guest profile keeps the current
            // field value.
            setProfile(name, strAge, height, weight, gender);

            callInBodyTestByDial();
        }
    }

    // me
    private boolean setMyProfile() {
        // Validates the member height in the current unit, saves it to preferences and
        // this.height, and rebuilds mDicUserInfo from preferences. It returns false without a
        // warning on empty or unparsable cm input or on empty feet or inches, and with the warning
        // text shown when the height is out of range.
        OnScreenLog.log(null, "mySetHeight");

        tvMeHeightWarn.setVisibility(View.INVISIBLE);

        if (mContext.getString(R.string.settingsUnitCm).equals(tvCm.getText().toString())) {
            String height = etMeHeight.getText().toString().trim();
            if (!Util.isNotNull(height)) {
                return false;
            }
            double cm = 0;
            try {
                cm = Double.parseDouble(height);
            } catch (Exception e) {
                return false;
            }

            // The cm range is 90 to 200 inclusive; 89.9 or 200.5 shows the warning and stops.
            if (cm < 90 || cm > 200) {
                tvMeHeightWarn.setText(R.string.text_height_validation);
                tvMeHeightWarn.setVisibility(View.VISIBLE);
                return false;
            }
            // The trimmed text is saved as typed, so mDicUserInfo below receives exactly this
            // string as Height.
            NemoPreferManager.setMyHeight(mContext, height);
            this.height = Util.strToDouble(height);
        } else {
            String strFeet = etFeet.getText().toString();
            String strInch = etInch.getText().toString();

            // Both feet and inches are required; either one empty stops without a warning.
            if (!Util.isNotNull(strFeet) && !Util.isNotNull(strInch)) {
                // 둘다 NULL 값일때
                return false;
            }

            if (!Util.isNotNull(strFeet)) {
                // feet만 NULL 값 일때
                return false;
            }

            if (!Util.isNotNull(strInch)) {
                // inch만 NULL 값 일때
                return false;
            }

            Float feet = Float.parseFloat(strFeet);
            Float inch = Float.parseFloat(strInch);

            // Rejected are feet above 6, 2 ft with fewer than 11 in, and 6 ft with more than 7 in.
            // For example 5 ft 7 in passes, while 6 ft 8 in shows the warning.
            if (feet > 6) {
                tvMeHeightWarn.setText(R.string.text_height_validation_inch);
                tvMeHeightWarn.setVisibility(View.VISIBLE);
                return false;
            } else {
                if (feet == 2) {
                    if (inch < 11) {
                        tvMeHeightWarn.setText(R.string.text_height_validation_inch);
                        tvMeHeightWarn.setVisibility(View.VISIBLE);
                        return false;
                    }
                } else if (feet == 6) {
                    if (inch > 7) {
                        tvMeHeightWarn.setText(R.string.text_height_validation_inch);
                        tvMeHeightWarn.setVisibility(View.VISIBLE);
                        return false;
                    }
                }
            }

            // The converted cm value is saved as a plain double string, so preferences hold cm
            // whichever unit was used.
            String height = CommonFc.ConvertInchToCm(mContext, strFeet, strInch);

            double cm = Util.strToDouble(height);
            NemoPreferManager.setMyHeight(mContext, String.valueOf(cm));
            this.height = cm;
        }

        // Height and Weight come back from preferences as strings. Age is truncated from a float,
        // so "34.0" becomes 34, and Gender is 2 for "F" and 1 for anything else, including null.
        mDicUserInfo = new JSONObject();
        try {
            mDicUserInfo.put("Height", NemoPreferManager.getMyHeight(mContext));
            mDicUserInfo.put("Weight", NemoPreferManager.getMyWeight(mContext));
            mDicUserInfo.put("Age", (int) Float.parseFloat(age));
            int gender = 0;
            if (this.gender != null && this.gender.equals("F")) {
                gender = 2;
            } else {
                gender = 1;
            }
            mDicUserInfo.put("Gender", gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    // guest
    private boolean setGuestProfile() {
        // Only validates the guest inputs and shows warnings; nothing is stored, and
        // onClickInBodyTest builds the profile afterwards. Age may be empty but otherwise must be
        // 10 to 150 inclusive. Height is required and must be 90 to 200 cm inclusive, checked
        // after conversion when it is entered in feet and inches.
        OnScreenLog.log(null, "guestSetHeight");

        tvGuestHeightWarn.setVisibility(View.INVISIBLE);
        tvGuestAgeWarn.setVisibility(View.INVISIBLE);

        String strAge = etGuestAge.getText().toString().trim();
        if (Util.isNotNull(strAge)) {

            int age = Integer.parseInt(strAge);

            if (age < 10 || age > 150) {
                tvGuestAgeWarn.setVisibility(View.VISIBLE);
                return false;
            }
        }

        if (mContext.getString(R.string.settingsUnitCm).equals(tvGuestCm.getText().toString())) {
            String height = etGuestHeight.getText().toString().trim();

            if (Util.isNotNull(height)) {
                double cm = 0;
                try {
                    cm = Double.parseDouble(height);
                } catch (Exception e) {
                    return false;
                }

                if (cm < 90 || cm > 200) {
                    tvGuestHeightWarn.setVisibility(View.VISIBLE);
                    return false;
                }
            } else {
                return false;
            }
        } else {
            String strFeet = etFeetGu.getText().toString();
            String strInch = etInchGu.getText().toString();

            if (!Util.isNotNull(strFeet) && !Util.isNotNull(strInch)) {
                // 둘다 NULL 값일때
                return false;
            }

            // An empty feet or inch field takes the field's hint, so the input is rejected only
            // when both fields are empty.
            if (!Util.isNotNull(strFeet)) {
                strFeet = etFeetGu.getHint().toString();
            }

            if (!Util.isNotNull(strInch)) {
                strInch = etInchGu.getHint().toString();
            }

            String height = CommonFc.ConvertInchToCm(mContext, strFeet, strInch);

            double cm = Util.strToDouble(height);
            if (cm < 90 || cm > 200) {
                tvGuestHeightWarn.setVisibility(View.VISIBLE);
                return false;
            }
        }

        return true;
    }

    /**
     * Opens the equipment setup screen by class name in a new task. The equip extra is 0 when no
     * device type is saved and 3 otherwise, and InBodySettingFirst is set to true.
     */
    private void goSettingsEquip() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(getPackageName(), "jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentStep1Activity"));
        if (NemoPreferManager.getInBodyType(this).isEmpty()) {
            intent.putExtra("equip", 0);
        } else {
            intent.putExtra("equip", 3);
        }

        intent.putExtra("InBodySettingFirst", true);
        startActivity(intent);
    }

    /**
     * For non-band types, the first three connections are preceded by a power-on reminder whose
     * confirm button connects. The count is stored in preferences and increases only when the
     * reminder is shown: a stored "2" shows the reminder and stores "3", and later calls connect
     * directly.
     */
    private void connectInBody() {
        String ConnectCount = NemoPreferManager.getInBodyConnectCount(getBaseContext());
        if (ConnectCount.isEmpty()) {
            ConnectCount = "0";
        }

        int nCount = Integer.parseInt(ConnectCount);
        if (nCount < 3 && !"InBodyBand".equals(NemoPreferManager.getInBodyType(this))) {
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setMessage(getText(R.string.poweronInBodyConnect));

            alert.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    connectInBodyH20();
                }
            });
            alert.show();
            CommonFc.SetAlert(alert);
            nCount += 1;
            NemoPreferManager.setInBodyConnectCount(this, String.valueOf(nCount));
        } else {
            connectInBodyH20();
        }
    }

    /**
     * Sets the static device identity from the saved type and starts a normal session. The empty
     * retry value asks for a measurement, not a connection check.
     */
    private void connectInBodyH20() {
        DEVICE_NAME = "InBodyH20";
        if (NemoPreferManager.getInBodyType(this).isEmpty()) {
            newInLab = false;
            SubName = "";
        } else {
            newInLab = true;
            SubName = "InBodyBand";
        }

        sendMessage("InBodyH20", "");
    }

    /**
     * Shows the save-and-update notice while the static flag is raised. Confirming clears the
     * flag, so later resumes skip the notice.
     */
    private void showDialogBySaveAndUpdate() {


        if (!isShowPopupBySaveAndUpdate) {
            return;
        }

        String msg = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
        AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false).setMessage(msg).setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                isShowPopupBySaveAndUpdate = false;


                dialog.dismiss();
            }
        }).show();
        CommonFc.SetAlert(alert);
    }


    /**
     * Shows the guest form and hides the member form; onClickMe does the reverse.
     */
    public void onClickGuest(View v) {
        layoutMe.setVisibility(View.GONE);
        layoutGuest.setVisibility(View.VISIBLE);
    }

    public void onClickMe(View v) {
        layoutMe.setVisibility(View.VISIBLE);
        layoutGuest.setVisibility(View.GONE);
    }

    /**
     * The refresh flags are set whenever the connect button is tapped, but a connection starts
     * only when the UseInBodyBlue preference is non-empty.
     */
    public void onClickOk(View v) {
        int worksheet = v.getId();

        if (worksheet == R.id.layoutConnectInBody) {
            OfflineHomePrefer.setHomeDashboardUpdate_true(this);
            BodykeyChallengeApp.MainData.setNeedChange(true);
            if (!NemoPreferManager.getUseInBodyBlue(this).isEmpty()) {
                connectInBody();
            }
        }
    }

    /**
     * Sends the profile and shows the waiting dialog through showMsgSound as a first test rather
     * than a retest.
     */
    public void checkMe() {
        OnScreenLog.log(null, "checkMe");
        showMsgSound(false);
    }

    /************************************************************************
     * NOTE : INBODY SDK
     ************************************************************************/
    private CallbackWatch mCallbackWatch = new CallbackWatch() {
        // On device information from the watch, saves the serial number and firmware version and
        // then posts them. A missing key skips the post.
        @Override
        public void callbackWatchDeviceInfo(JSONObject jsonObject) {
            try {
                NemoPreferManager.setWatchserial(getBaseContext(), jsonObject.getString("SerialNumber"));
                NemoPreferManager.setWatchFirmwareVersion(getBaseContext(), jsonObject.getString("FirmwareVersion"));

                sendDeviceSN();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Connects or disconnects through the base SDK wrapper. In "SS" mode a band-variant session
     * first shows its pairing progress dialog, and then the message styling is applied to g_pd.
     */
    protected void ConnectDisconnect(boolean isConnect, String strRetry) {
        Log.i("InBodySDK", "ConnectDisconnect:" + DEVICE_NAME + "," + SubName + "," + newInLab + "," + m_strRetry + "," + isConnect);
        if (isConnect) {
            if ("SS".equals(InBodyBandCommand)) {
                if (newInLab) {
                    g_pd = ProgressDialog.show(InBodyDialMeGuestActivity.this, "", CommonFc.replaceEquip(InBodyDialMeGuestActivity.this, R.string.pairingmsg2InBodyBand));
                }
                SetProgress(g_pd);
            }
            SDK_Connect();
        } else {
            SDK_DisConnect();
        }
    }

    /**
     * Sets the retry mode read by the frame and log handlers, where "y" means a connection check.
     */
    public void SetRetry(String strRetry) {
        m_strRetry = strRetry;
    }

    /**
     * Stops any playing sound when the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (background != null && background.isPlaying()) {
            background.stop();
        }
    }

    /**
     * Sends a device command. Only the pair 0x53, 0x53 carries a payload: the 13-byte band setup
     * built from the fields above. Every other pair is sent with a null payload; Evt_SendFrame
     * passes 83, which equals 0x53.
     */
    private void SendSetupNCall(byte bCH, byte bSH) {
        byte[] Data = null;
        if (bCH == (byte) 0x53 && bSH == (byte) 0x53) {
            Data = new byte[13];
            int start_hour;
            int start_min;
            int end_hour;
            int end_min;
            int interval;
            if (m_bInBodyBandGoal) {
                // The goal is split big-endian over two bytes: 10000 gives 39 and 16, since 39 ×
                // 256 + 16 = 10000.
                Data[0] = (byte) (m_nInBodyBandGoal / 256);
                Data[1] = (byte) (m_nInBodyBandGoal % 256);
            } else {
                Data[0] = (byte) (0);
                Data[1] = (byte) (0);
            }
            // Bytes 2 and 3 hold the alarm hour and minute, and bytes 4 to 8 the walk window's
            // start, end and interval; a disabled group is sent as zeros.
            if (m_bInBodyBandAlarm) {
                start_hour = m_nInBodyBnadAlarmHour;
                start_min = m_nInBodyBnadAlarmMin;
                Data[2] = (byte) start_hour;
                Data[3] = (byte) start_min;
            } else {
                Data[2] = (byte) (0);
                Data[3] = (byte) (0);
            }
            if (m_bInBodyBandWalk) {
                start_hour = m_nInBodyBnadStartHour;
                start_min = m_nInBodyBnadStartMin;
                end_hour = m_nInBodyBnadEndHour;
                end_min = m_nInBodyBnadEndMin;
                interval = m_nInBodyBandInterval;
                Data[4] = (byte) start_hour;
                Data[5] = (byte) start_min;
                Data[6] = (byte) end_hour;
                Data[7] = (byte) end_min;
                Data[8] = (byte) interval;
            } else {
                Data[4] = (byte) (0);
                Data[5] = (byte) (0);
                Data[6] = (byte) (0);
                Data[7] = (byte) (0);
                Data[8] = (byte) (0);
            }

            // Byte 9 is 0 when the saved height unit equals the localised cm label and 1 for
            // anything else.
            if (NemoPreferManager.getUnitHeight(this) != null && mContext.getString(R.string.settingsUnitCm).equals(NemoPreferManager.getUnitHeight(this))) {
                Data[9] = (byte) (0);
            } else {
                Data[9] = (byte) (1);
            }

            Data[10] = (byte) (0xA5);

            // The call and SMS settings each add 0x10 to byte 11, so one enabled setting gives
            // 0x10 and both give 0x20.
            Data[11] = (byte) (0);
            String call = NemoPreferManager.getUseInBodyBandCall(this);

            if (call != null && !call.isEmpty() && !"false".equals(call)) {
                Data[11] += (byte) (0x10);
            }

            String sms = NemoPreferManager.getUseInBodyBandSMS(this);
            if (sms != null && !sms.isEmpty() && !"false".equals(sms)) {
                Data[11] += (byte) (0x10);
            }

            // Byte 12 is 1 when the screen option is enabled and 0 otherwise.
            Data[12] = (byte) (0);
            String screen = NemoPreferManager.getUseInBodyBandScreen(this);
            if (screen != null && !screen.isEmpty() && !"false".equals(screen)) {
                Data[12] = (byte) (1);
            }

            SDK_fncSendCommand(bCH, bSH, Data);
        } else {
            SDK_fncSendCommand(bCH, bSH, Data);
        }
    }

    /**
     * Returns "start;end;interval;goal;alarm" from preferences, with the defaults "13:30",
     * "18:00", "2", "10000" and "07:00". Evt_SendFrame splits it by position, so the order and the
     * hour:minute form must stay as they are.
     */
    public String getInBodyBandSettingValue() {
        String str = "";
        String start_time = NemoPreferManager.getInBodyBandWalkStartTime(this);
        if (start_time == null || start_time.isEmpty()) {
            start_time = "13:30";
        }
        String end_time = NemoPreferManager.getInBodyBandWalkEndTime(this);
        if (end_time == null || end_time.isEmpty()) {
            end_time = "18:00";
        }
        String interval = NemoPreferManager.getInBodyBandWalkInterval(this);
        if (interval == null || interval.isEmpty()) {
            interval = "2";
        }
        String goal = NemoPreferManager.getInBodyBandGoal(this);
        if (goal == null || goal.isEmpty()) {
            goal = "10000";
        }
        String alarm_time = NemoPreferManager.getInBodyBandAlarmTime(this);
        if (alarm_time == null || alarm_time.isEmpty()) {
            alarm_time = "07:00";
        }

        return str + start_time + ";" + end_time + ";" + interval + ";" + goal + ";" + alarm_time;
    }

    /**
     * Returns "walk;goal;alarm", each "false" when unset. Evt_SendFrame reads index 0 as walk, 1
     * as goal and 2 as alarm.
     */
    public String getInBodyBandSettingUse() {
        String str = "";
        String walk = NemoPreferManager.getUseInBodyBandWalk(this);
        if (walk == null || walk.isEmpty()) {
            walk = "false";
        }

        String goal = NemoPreferManager.getUseInBodyBandGoal(this);
        if (goal == null || goal.isEmpty()) {
            goal = "false";
        }

        String alarm = NemoPreferManager.getUseInBodyBandAlarm(this);
        if (alarm == null || alarm.isEmpty()) {
            alarm = "false";
        }

        String call = NemoPreferManager.getUseInBodyBandCall(this);
        if (call == null || call.isEmpty()) {
        }

        return str + walk + ";" + goal + ";" + alarm;
    }

    /**
     * Posts the collected sleep string with the UID. SendServer is 2 while the post is in flight
     * and then 1 on success or -1 on failure, and callSleepData reports the outcome.
     */
    private void sendSleepData() {
        SendServer = 2;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(InBodyDialMeGuestActivity.this));
            jsonObject.putOpt("DATA", Sleep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InbodyMainUrl.SetSleepDataPost(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                //공통 응답 처리
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    SendServer = 1;
                    callSleepData(true);
                } else {
                    SendServer = -1;
                    toastLong(R.string.common_network_wrong);
                    callSleepData(false);
                }
            }
        }, jsonObject);
    }

    /**
     * Disconnects directly, skipping the waits in BTDisConnect.
     */
    public void BTDisConnectFromMain() {
        SDK_DisConnectDirect();
    }

    /**
     * For the band variant, waits for uploads before disconnecting. While SendServer is 2 it sends
     * a command and checks again every 500 ms; at 1 it sends a different command and disconnects
     * 800 ms later; in any other state, and for the non-band variant, it disconnects at once.
     */
    public void BTDisConnect() {
        if (newInLab) {
            if (SendServer == 2) {
                Log.i("Create", "Wait Disconnect");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SDK_fncSendCommand((byte) 65, (byte) 87, null);
                        BTDisConnect();
                    }
                }, 500);
            } else if (SendServer == 1) {
                Log.i("Create", "ClearData");
                SDK_fncSendCommand((byte) 77, (byte) 69, null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BTDisConnectDealy();
                    }
                }, 800);
            } else {
                BTDisConnectDealy();
            }
        } else {
            BTDisConnectDealy();
        }
    }

    /**
     * Ends the session: cancels every task on handler, including the polling above, resets
     * SendServer, clears the sync message, disconnects and lets the screen turn off again.
     */
    private void BTDisConnectDealy() {
        handler.removeCallbacksAndMessages(null);
        SendServer = 0;
        updateSyncMsg("");
        ConnectDisconnect(false, "");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Type 0 is the start sound and is skipped while any sound is playing; type 1 is the finish
     * sound and interrupts whatever is playing. The band variant uses the start and finish files,
     * the non-band variant the last and done files.
     */
    public void PlaySound(int nType) {
        if (nType == 0 && background != null && background.isPlaying()) {
            return;
        } else {
            if (background != null && background.isPlaying())
                background.stop();

            if (newInLab) {
                if (nType == 0) {
                    background = MediaPlayer.create(this, R.raw.start);
                } else if (nType == 1) {
                    background = MediaPlayer.create(this, R.raw.finish);
                }
            } else {
                if (nType == 0) {
                    background = MediaPlayer.create(this, R.raw.last);
                } else if (nType == 1) {
                    background = MediaPlayer.create(this, R.raw.done);
                }
            }

            background.start();
        }
    }

    /**
     * Restyles the message view of an alert. The view exists only once the dialog is shown, so
     * callers invoke this after show.
     */
    public void SetAlert(AlertDialog alert) {
        ((TextView) alert.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ((TextView) alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) alert.findViewById(android.R.id.message)).setLineSpacing(4.0f, 1.0f);
        alert.findViewById(android.R.id.message).setPadding(0, 30, 0, 0);
    }

    /**
     * Uploads the gathered activity records when any were counted and marks SendServer as in
     * flight; with none, it only refreshes the chart state. The byte array parameter is not read.
     */
    public void showDeviceData(byte[] byteUpload, JSONArray jArray) {
        if (acDataCount > 0) { // 업로드할게 있다
            SendServer = 2;
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            } catch (Exception e) {
                e.printStackTrace();
            }

            OnClickAddExeTask(jArray);
        } else {
            callChartState();
        }
    }

    /**
     * Posts the activity records. Success marks SendServer -1 and passes the parsed reply on.
     * Failure also marks it -1, shows a network toast and stores the records in the offline sports
     * table, keyed by the current time in milliseconds together with the request URL.
     * getGoogleFitData runs as soon as the request call returns, without waiting for the reply.
     */
    private void OnClickAddExeTask(JSONArray jArray) {
        final JSONArray jArrayPageViewer = jArray;
        InbodyMainUrl.Act_SendRawData(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                //공통 응답 처리
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    SendServer = -1;
                    StringBuilder responese = (StringBuilder) response.getData();

                    OnScreenLog.log((Activity) mContext, "responese = " + responese.toString());
                    try {
                        JSONObject result = new JSONObject(responese.toString());
                        OnClickAddExeTaskSuccess(result);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    SendServer = -1;

                    toastLong(R.string.common_network_wrong);

                    if (jArrayPageViewer != null) {
                        String url = InbodyMainUrl.Act_SendRawData();
                        Calendar cal = Calendar.getInstance();
                        OfflineSportsVO auvo = new OfflineSportsVO(cal.getTimeInMillis() + "", url, jArrayPageViewer.toString());

                        OfflineSportsDB asdb = new OfflineSportsDB(mContext);
                        asdb.addAnSportsDataByOffline(auvo);
                    }
                }
            }
        }, jArray);

        getGoogleFitData();
    }


    /**
     * Continues with the sleep data, or reports that there is none. Result "1" marks the sleep and
     * sports caches stale and requests fresh chart data; any other result shows the upload-failed
     * toast.
     */
    private void OnClickAddExeTaskSuccess(JSONObject result) {
        // 수면 데이터 전송
        if (Sleep != null && !Sleep.isEmpty()) {
            sendSleepData();
        } else {
            callSleepData(false);
        }

        try {
            if ("1".equals(result.getString("Result"))) {
                //sports 테이블 데이터 변경이 되었으므로 업데이트 요청
                OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);
                OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);

                OfflineSportsPrefer.setChartDataContentUpdate_true(this);
                OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(this);

                // 데이터를 다시 call한다.
                callChartData();
            } else {
                toastShort(R.string.inlabdatauploadfial);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restyles the message of a shown progress dialog; like SetAlert, it needs the dialog's views
     * to exist.
     */
    public void SetProgress(ProgressDialog g_pd) {
        ((TextView) g_pd.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ((TextView) g_pd.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) g_pd.findViewById(android.R.id.message)).setLineSpacing(4.0f, 1.0f);
    }

    /**
     * Posts the message dialog to the UI thread, so the frame handlers can call it from any
     * thread.
     */
    private void showCustomDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCustomDialogDealy(msg);
            }
        });
    }

    /**
     * A one-button dialog whose button only closes it. A failure to show it, such as a window that
     * is already gone, is printed and ignored.
     */
    private void showCustomDialogDealy(String msg) {
        AlertDialog alert = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(
                        R.string.alert_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }

                        }).create();
        try {
            alert.show();
            SetAlert(alert);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowInLabMsg(final String Text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowInLabMsgDelay(Text);
            }
        });
    }

    /**
     * Replaces the shared progress dialog with one that blinks a device drawable, then records the
     * connection as complete in preferences. Any exception is swallowed, which also skips that
     * record.
     */
    public void ShowInLabMsgDelay(String Text) {
        if (g_pd != null) {
            g_pd.dismiss();
        }

        try {
            g_pd = ProgressDialog.show(this, "", Text);

            g_pd.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.inlab_connect));

            ProgressBar progress = (ProgressBar) g_pd.findViewById(android.R.id.progress);
            Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink);
            progress.startAnimation(anim);

            SetProgress(g_pd);

            NemoPreferManager.setInLabCompleteConnection(this, "Connected");

        } catch (Exception e) {
        }
    }

    public void ShowMsg(final String Text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowMsgDelay(Text);
            }
        });
    }

    /**
     * Replaces the shared progress dialog with a plain one. A BadTokenException from a finished
     * window is printed and ignored.
     */
    public void ShowMsgDelay(String Text) {
        if (g_pd != null) {
            g_pd.dismiss();
        }

        try {
            g_pd = ProgressDialog.show(this, "", Text);
            SetProgress(g_pd);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-sends the same command every second while isWaitInBody holds. Clearing handler also stops
     * the loop.
     */
    public void SendWaitInBody() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isWaitInBody) {
                    SDK_fncSendCommand((byte) 65, (byte) 87, null);
                    SendWaitInBody();
                }
            }
        }, 1000);
    }

    /**
     * Waits 100 ms and then prompts for a test on the UI thread.
     */
    public void ShowMsg(final boolean isRetest) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowMsgDelay(isRetest);
                    }
                });
            }
        }, 100);
    }

    /**
     * If a sound is playing, the prompt is dropped and not retried. The band variant sends the
     * profile at once through checkMe. The non-band variant asks the user first: "no" ends the
     * session and "yes" sends the profile as a first test or a retest.
     */
    public void ShowMsgDelay(boolean isRetest) {
        if (background.isPlaying()) {
            return;
        } else {
            if (newInLab) {
                OnScreenLog.log((Activity) mContext, "ShowMsgDelay = " + isRetest);

                checkMe();
            } else {
                AlertDialog alert = new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(R.string.quesstart2)
                        .setNegativeButton(
                                R.string.alert_no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                        BTDisConnect();
                                    }
                                })
                        .setPositiveButton(
                                R.string.alert_yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        showMsgSound(isRetest);
                                    }

                                }).create();
                alert.show();
                SetAlert(alert);
            }
        }
    }

    /**
     * Ignores null. Confirming reopens the test prompt through ShowMsg(false).
     */
    public void showDialog(String message) {
        if (message == null) {
            return;
        }

        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setMessage("" + message);

        alert.setButton(DialogInterface.BUTTON_POSITIVE,
                getText(R.string.alert_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ShowMsg(false);
                    }
                });
        alert.show();
        SetAlert(alert);
    }

    /**
     * Sends the profile command that starts a test, plays the start sound and shows the waiting
     * dialog. The band command carries the weight in tenths of a kilogram, so 50.0 kg becomes 500;
     * the guest uses the weight field and the member the saved weight. Other devices get a
     * first-test or retest command without weight.
     */
    public void showMsgSound(boolean isRetest) {
        if ("InBodyBand".equals(SubName)) {
            if (isGuest) {
                // Age is parsed as a double and truncated, so "34" and "34.0" both give 34.
                byte[] gu = Commucation.MakeHU(gender, height, (int) (weight * 10), (int) Double.parseDouble(age));
                SDK_fncSendCommand((byte) 72, (byte) 85, gu);
            } else {
                byte[] me = Commucation.MakeHU(gender, height, (int) (Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())) * 10), (int) Double.parseDouble(age));
                SDK_fncSendCommand((byte) 72, (byte) 85, me);
            }
        } else if (isRetest) {
            byte[] HC = Commucation.MakeHC(gender, height, (int) Double.parseDouble(age));
            SDK_fncSendCommand((byte) 72, (byte) 82, HC);
        } else {
            byte[] HC = Commucation.MakeHC(gender, height, (int) Double.parseDouble(age));
            SDK_fncSendCommand((byte) 72, (byte) 67, HC);
        }

        PlaySound(0);

        String InBodyType = NemoPreferManager.getInBodyType(this);
        String strMsg = getString(R.string.testmsg);
        // Band users see a band-specific message and a blinking pose drawable instead of the
        // default spinner.
        if (InBodyType != null && InBodyType.equals("InBodyBand")) {
            strMsg = getString(R.string.inBodyInBodyBandTestMsg);
        }
        g_pd = ProgressDialog.show(InBodyDialMeGuestActivity.this, "", strMsg);

        if (InBodyType != null && InBodyType.equals("InBodyBand")) {
            g_pd.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.inbodyband_pose));

            ProgressBar progress = (ProgressBar) g_pd.findViewById(android.R.id.progress);
            Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink);
            progress.startAnimation(anim);
        }

        SetProgress(g_pd);
    }

    /**
     * Posts the parsed result of a framed test. Members go to SetJsonToManualInputH20 and then to
     * api_SetJsonToManualInputH20Success. Guests go to GetInBodyData_Guest with name, age and
     * gender added, and on success the raw array is stored and MODE "GUEST" is returned.
     */
    public void api_SetJsonToManualInputH20(final Map<String, Object> params) {

        // The session is ended first, with BTDisConnect deciding how long to wait, before the
        // upload is built and sent.
        BTDisConnect();

        g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.send));
        SetProgress(g_pd);


        JSONObject jsonObject = new JSONObject();

        try {
            // 저장 날짜
            String Date = "";
            long framelong = System.currentTimeMillis();
            SimpleDateFormat DataTimes = new SimpleDateFormat("yyyyMMddHHmmss");
            // convert System.long into Date.
            Calendar fcal = Calendar.getInstance();
            fcal.setTimeInMillis(framelong);
            Date = DataTimes.format(fcal.getTime());

            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(this));
            jsonObject.putOpt("InutHT", params.get("height"));
            jsonObject.putOpt("InutWT", params.get("weight"));
            jsonObject.putOpt("InutPBF", params.get("pbf"));
            jsonObject.putOpt("InutSMM", params.get("smm"));
            jsonObject.putOpt("InutLevel", params.get("level"));

            // The Type field names the device variant that produced the reading: "Band" for the
            // band variant and "H20B" otherwise.
            if (newInLab) {
                jsonObject.putOpt("Type", "Band");
            } else {
                jsonObject.putOpt("Type", "H20B");
            }

            jsonObject.putOpt("Datetimes", Date);
            // Etc carries the full comma-separated value string from the frame.
            jsonObject.putOpt("Etc", params.get("ETC"));

            OnScreenLog.log((Activity) mContext, "name = " + params.get("name"));
            OnScreenLog.log((Activity) mContext, "height = " + params.get("height"));
            OnScreenLog.log((Activity) mContext, "weight = " + params.get("weight"));
            OnScreenLog.log((Activity) mContext, "pbf = " + params.get("pbf"));
            OnScreenLog.log((Activity) mContext, "smm = " + params.get("smm"));
            OnScreenLog.log((Activity) mContext, "level = " + params.get("level"));
            OnScreenLog.log((Activity) mContext, "Etc = " + params.get("ETC"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 미리 저장하고 결과 응답을 받도록 함
        if (!isGuest) {
            // On success the response must parse as a JSON object before the result handler runs.
            // A failed request is kept offline by the result handler, as a rejected one is.
            InbodyMainUrl.SetJsonToManualInputH20(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }

                    //공통 응답 처리
                    InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        StringBuilder responese = (StringBuilder) response.getData();

                        OnScreenLog.log((Activity) mContext, "responese = " + responese.toString());

                        try {
                            JSONObject result = new JSONObject(responese.toString());
                            String url = InbodyMainUrl.UrlSetJsonToManualInputH20();

                            api_SetJsonToManualInputH20Success(result, url, params, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
                        api_SetJsonToManualInputH20Success(null, InbodyMainUrl.UrlSetJsonToManualInputH20(), params, jsonObject);
                    }
                }
            }, jsonObject);
        } else {
            try {
                // Name, age and gender are the values stored by setProfile, not re-read from the
                // form.
                jsonObject.putOpt("Name", name);
                jsonObject.putOpt("Age", age);
                jsonObject.putOpt("Gender", gender);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 미리 저장하고 결과 응답을 받도록 함
            InbodyMainUrl.GetInBodyData_Guest(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }

                    //공통 응답 처리
                    InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        StringBuilder responese = (StringBuilder) response.getData();

                        OnScreenLog.log((Activity) mContext, "responese = " + responese.toString());

                        try {
                            CommonFc.log("==================================================");
                            CommonFc.log(responese.toString());
                            CommonFc.log("==================================================");

                            // As in the other guest paths, the reply must parse as a JSON array
                            // before it is stored and the screen returns.
                            new JSONArray(responese.toString());

                            // GUEST
                            DataShareUtils.shared().INBODY_GUEST_RESULT = responese.toString();
                            DataShareUtils.shared().INBODY_GUEST_NAME = et_guest_name.getText().toString();


                            Intent intent = new Intent();
                            intent.putExtra("MODE", "GUEST");
                            setResult(RESULT_OK, intent);

                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1500);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed guest upload is only logged; unlike a member upload, it is not
                        // queued offline.
                        OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
                    }
                }
            }, jsonObject);
        }


    }

    /**
     * Handles the outcome of a member upload. A null result queues the upload offline and shows a
     * toast. Result "1" stores the new values, may refresh the assessment and finishes with MODE
     * "ME". Any other Result, or a reply missing Result or Msg, queues the upload offline without
     * a toast. Queued entries go both to OfflineInBodyBeforeServer and to the offline table, keyed
     * by the upload's Datetimes.
     */
    private void api_SetJsonToManualInputH20Success(JSONObject result, String url, Map<String, Object> params, JSONObject jsonObject) {
        if (g_pd != null) {
            g_pd.dismiss();
        }

        if (result != null) {
            try {
                String rlt = result.get("Result").toString();
                String msg = result.get("Msg").toString();

                if (!"1".equals(rlt)) {
                    OfflineInBodyBeforeServer.setInBodyData(mContext, jsonObject);

                    OfflineInBodyDB db = new OfflineInBodyDB(mContext);
                    OfflineInBodyVO vo = new OfflineInBodyVO(jsonObject.getString("Datetimes"), url, jsonObject.toString());
                    db.addAnInBodyDataByOffline(vo);
                } else {
                    OfflineHomePrefer.setHomeDashboardUpdate_true(mContext);
                    BodykeyChallengeApp.MainData.setNeedChange(true);

                    // The old PBF is read before the editor overwrites it, so the comparison below
                    // sees both the previous and the new value.
                    String oldPBF = pref.getString("PBF", "");
                    String newPBF = params.get("pbf").toString();
                    // These stored values are what Evt_SendFrame compares a new reading against to
                    // detect a repeat.
                    editor.putString("HT", params.get("height").toString());
                    editor.putString("WT", params.get("weight").toString());
                    editor.putString("PBF", params.get("pbf").toString());
                    editor.putString("SMM", params.get("smm").toString());
                    editor.putString("LEVEL", params.get("level").toString());
                    editor.commit();

                    // The assessment is refreshed only when isPBFDifference accepts the change.
                    // Its reply arrives in arg1: 1 shows the success notice, 2 the update failure
                    // and 3 the network error.
                    if (AssessmentSaveAndUpdater.isPBFDifference(mContext, newPBF, oldPBF)) {
                        new AssessmentSaveAndUpdater(mContext, new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    Log.d("save and updater", String.valueOf(msg.obj));
                                    if (msg.arg1 == 1) {
                                        String messsage = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
                                        AlertDialog alert = new AlertDialog.Builder(mContext).create();
                                        alert.setMessage(messsage);
                                        alert.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        alert.show();
                                        SetAlert(alert);

                                    } else if (msg.arg1 == 2) {
                                        showDialog(mContext.getString(R.string.bodykey_sea_assessment_start_update_fail));
                                    } else if (msg.arg1 == 3) {
                                        showDialog(mContext.getString(R.string.common_network_wrong));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, newPBF, oldPBF);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("MODE", "ME");
                    setResult(RESULT_OK, intent);

                    // The result is returned and the screen finishes after 1.5 s, whether or not
                    // the assessment request has answered.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                }
            } catch (JSONException e) {
                OfflineInBodyBeforeServer.setInBodyData(mContext, jsonObject);

                try {
                    OfflineInBodyDB db = new OfflineInBodyDB(mContext);
                    OfflineInBodyVO vo = new OfflineInBodyVO(jsonObject.getString("Datetimes"), url, jsonObject.toString());
                    db.addAnInBodyDataByOffline(vo);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                e.printStackTrace();
            }
        } else {
            OfflineInBodyBeforeServer.setInBodyData(mContext, jsonObject);
            try {
                OfflineInBodyDB db = new OfflineInBodyDB(mContext);
                OfflineInBodyVO vo = new OfflineInBodyVO(jsonObject.getString("Datetimes"), url, jsonObject.toString());
                db.addAnInBodyDataByOffline(vo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            toastLong(getText(R.string.inbodydatauploadfial) + "");
        }
    }

    ////Callback Area for Using UI
    public void callSleepData(boolean b) {

    }

    /**
     * Empty hooks called by the sync code. They do nothing in this class, so the calls only take
     * effect where a subclass overrides them.
     */
    public void updateSyncMsg(String dateTime) {

    }

    public void callMessage(String msg) {

    }

    public void callWalkUpdate(Bundle b) {

    }

    public void callChartState() {

    }

    public void callAutoMessage(boolean b) {
    }

    public void callInBodyUpdate(String msg) {

    }

    /**
     * Reports a finished sync through callAutoMessage(true), but only for sessions started from
     * the main screen.
     */
    public void callChartData() {
        if (m_bFromMain) {
            callAutoMessage(true);
        }
    }

    /**
     * Deletes every file under the directory, recursing into subdirectories but leaving the
     * directories themselves; null means the app cache directory.
     */
    public void clearAppCache(File directory) {
        if (directory == null) {
            directory = getCacheDir();
        }
        if (directory == null) {
            return;
        }

        File[] files = directory.listFiles();

        for (File file : files) {
            if (file.isDirectory()) {
                clearAppCache(file);
            } else {
                file.delete();
            }
        }
    }

    /**
     * Clears the cache and then ends the whole process, not just this activity.
     */
    public void finishApp() {
        clearAppCache(null);
        Log.d(TAG, "Exit by killProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void toastLong(String toast) {
        toast(toast, Toast.LENGTH_LONG);
    }

    public void toastLong(int toast) {
        toast((String) getText(toast), Toast.LENGTH_LONG);
    }

    public void toastShort(String toast) {
        toast(toast, Toast.LENGTH_SHORT);
    }

    public void toastShort(int toast) {
        toast((String) getText(toast), Toast.LENGTH_SHORT);
    }

    /**
     * Tries mContext, then this activity, then the application context, and stops after the first
     * one that shows the toast without throwing.
     */
    public void toast(String toast, int nLength) {
        try {
            Toast.makeText(mContext, "" + toast, nLength).show();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Toast.makeText(this, "" + toast, nLength).show();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Toast.makeText(getApplicationContext(), "" + toast, nLength)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a framed session on behalf of the main screen. It works like sendMessage, but sets
     * m_bFromMain, which suppresses the pairing dialog and keeps handler tasks alive through
     * onStop.
     */
    public void sendMessageFromMain(String DeviceName, String pstrRetry) {
        clearAppCache(null);
        InBodyBandCommand = "";

        m_bFromMain = true;
        m_strRetry = pstrRetry;
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        }
        sendMessageFunc(DeviceName, pstrRetry);
    }

    /**
     * Keeps the screen on, pushes the notification flags, loads the profile and device name into
     * the SDK, shows a pairing dialog unless called from the main screen, and connects.
     * Evt_SendFrame carries the session on from the first frame.
     */
    public void sendMessageFunc(String DeviceName, String pstrRetry) {
        onScreen();


        Log.i("InBodySDK", "sendMessage:" + DEVICE_NAME + "," + DeviceName + "," + SubName + "," + newInLab + "," + pstrRetry);

        String sms = NemoPreferManager.getUseInBodyBandSMS(this);
        String call = NemoPreferManager.getUseInBodyBandCall(this);
        // With SMS enabled, all twelve flags are true except the second, which follows the call
        // setting. With SMS off, only the second flag follows the call setting and the rest are
        // false.
        if (sms != null && !sms.isEmpty() && "true".equals(sms)) {
            if (call != null && !call.isEmpty() && "true".equals(call)) {
                Common.SetPreferences(true, true, true, true, true, true, true, true, true, true, true, true, this);
            } else {
                Common.SetPreferences(true, false, true, true, true, true, true, true, true, true, true, true, this);
            }
        } else {
            if (call != null && !call.isEmpty() && "true".equals(call)) {
                Common.SetPreferences(false, true, false, false, false, false, false, false, false, false, false, false, this);
            } else {
                Common.SetPreferences(false, false, false, false, false, false, false, false, false, false, false, false, this);
            }
        }

        // The guest profile sends the weight field; the member profile sends the saved weight,
        // which must parse as a double.
        if (isGuest) {
            OnScreenLog.log((Activity) mContext, "name = " + name + " age = " + age + " height = " + height + " weight=" + weight + "gender = " + gender);
            SDK_SetVariable(height, weight, (int) Double.parseDouble(age), gender, false);
        } else {
            OnScreenLog.log((Activity) mContext, "not gust  age = " + age + " height = " + height + " weight=" + Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())) + " gender " + gender);
            SDK_SetVariable(height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())), (int) Double.parseDouble(age), gender, false);
        }

        // The non-band variant is addressed by DEVICE_NAME and the band by SubName.
        if (!newInLab) {
            SDK_SetDeviceName(DEVICE_NAME);
        } else {
            SDK_SetDeviceName(SubName);
        }

        if (!m_bFromMain) {
            // A retry shows the connection-check message and anything else the pairing message,
            // each in a band or non-band version.
            if ("y".equals(pstrRetry)) {
                if (!newInLab) {
                    g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsg));
                } else {
                    g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsgInBodyBand));
                }
                SetProgress(g_pd);
            } else {
                if (!newInLab) {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2));
                } else {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));
                }
                SetProgress(g_pd);
            }
        }

        SDK_Connect();
    }

    /**
     * Starts a framed session from this screen: it clears the cache and the pending command,
     * stores the retry mode, preloads the start sound for the band and connects through
     * sendMessageFunc.
     */
    public void sendMessage(String DeviceName, String pstrRetry) {
        clearAppCache(null);
        InBodyBandCommand = "";
        m_bFromMain = false;
        m_strRetry = pstrRetry;
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        }
        sendMessageFunc(DeviceName, pstrRetry);
    }

    /**
     * Dispatches each incoming frame on its command bytes 4 and 5 and usually answers with the
     * next command. A session runs as a chain: acknowledgement, profile reply, then either a test
     * result or a sleep and activity sync that ends in a summary record.
     */
    @Override
    public void Evt_SendFrame(final byte[] frame, final int nLen) {
        // The first frame after a disconnect request is dropped and the flag is cleared.
        if (SDK_bDisconnect) {
            SDK_bDisconnect = false;
            return;
        }

        if (frame[4] == 65 && frame[5] == 71) {
            Log.d(TAG, "try again");
            // This frame only resets the base class's wait counter.
            waitCnt = 0;
            return;
        } else if (frame[4] == 65 && frame[5] == 75) {
            // Only the first acknowledgement of a connection is processed; duplicates return here.
            if (SDK_bReceviedAK) {
                return;
            }

            SDK_bReceviedAK = true;
            SendServer = 0;

            // In "SS" mode the acknowledgement is used only to send the band settings, and the
            // device's 83/83 reply then ends the session.
            if ("SS".equals(InBodyBandCommand)) {
                InBodyBandCommand = "";
                newInLab = true;
                SendSetupNCall((byte) 83, (byte) 83);
                return;
            }

            // A new sync starts empty: no records, no start date and no expected count.
            objJsonArray = null;
            acDataCount = 0;
            date = null;
            account = 0;
            callChartState();

            String serial = "";
            // Frames of 9 to 49 bytes carry the serial from byte 6 up to the 0x1B byte and the
            // charge state in the third-last byte. Other lengths read the charge state from byte 8
            // and leave the serial empty.
            if (frame.length > 8 && frame.length < 50) {
                for (int i = 6; frame[i] != 0x1B; i++) {
                    serial += (char) frame[i];
                }
                isCharge = (frame[frame.length - 3] == 0 ? true : false);
            } else {
                isCharge = (frame[8] == 0 ? true : false);
            }

            DataCenter.getInstance().setSportsSN(serial);

            // The reply sends the profile: guests with the weight field, members with the saved
            // weight.
            if (isGuest) {
                byte[] AI = Commucation.MakeAI(gender, height, weight, (int) Double.parseDouble(age));
                SDK_fncSendCommand((byte) 65, (byte) 73, AI);
            } else {
                byte[] AI = Commucation.MakeAI(gender, height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())), (int) Double.parseDouble(age));
                SDK_fncSendCommand((byte) 65, (byte) 73, AI);
            }

        } else if (frame[4] == 65 && frame[5] == 73) {
            // Profile reply. In check mode the session ends and the connected message is reported.
            if ("y".equals(m_strRetry)) {
                SDK_DisConnect();
                if (g_pd != null) {
                    g_pd.dismiss();
                }

                callMessage(getString(R.string.connectedInBodyBand));
            } else {
                // A charging device in a band-variant session named "InBodyH20" is refused with a
                // toast, and the session ends.
                if (newInLab && "InBodyH20".equals(DEVICE_NAME) && isCharge) {
                    toastShort(R.string.baseChaingNoTest);
                    BTDisConnect();
                    return;
                }

                try {
                    // Nothing happens while a sound is still playing.
                    if (background.isPlaying()) {
                    } else {
                        if (g_pd != null) {
                            g_pd.dismiss();
                        }

                        // For "InBodyH20" the user is prompted for a test; any other device name
                        // starts a sync instead.
                        if ("InBodyH20".equals(DEVICE_NAME)) {
                            ShowMsg(false);
                        } else {
                            ShowInLabMsg(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " " + 0 + getText(R.string.receiveprecess));
                            // The sleep buffer is emptied and the previous wake time is set far in
                            // the past, so the first sleep record cannot be joined to an earlier
                            // one.
                            Sleep = "";
                            PrevAwake = Calendar.getInstance();
                            PrevAwake.set(Calendar.YEAR, 2000);
                            // The band starts with sleep records (65, 83) and switches to activity
                            // records when they run out; the non-band variant asks for activity
                            // records (65, 67) directly.
                            if (newInLab) {
                                SDK_fncSendCommand((byte) 65, (byte) 83, null);
                            } else {
                                SDK_fncSendCommand((byte) 65, (byte) 67, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (frame[4] == 72 && frame[5] == 65) {
            // Ends a test session: stops the sound, closes the dialog and disconnects.
            try {
                if (background.isPlaying()) {
                    background.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (g_pd != null) {
                g_pd.dismiss();
            }

            SDK_DisConnect();
        } else if (frame[4] == 72 && (frame[5] == 67 || frame[5] == 82)) {
            // An 8-byte reply only acknowledges the profile. It sets NewEquip to "Y" and, outside
            // check mode, prompts for a test once no sound is playing.
            if (nLen == 8) {
                if (!"Y".equals(pref.getString("NewEquip", ""))) {
                    editor.putString("NewEquip", "Y");
                    editor.commit();
                }

                if ("y".equals(m_strRetry)) {
                    SDK_DisConnect();
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }
                    callMessage(getString(R.string.connectedInBody));
                } else {
                    try {
                        if (!background.isPlaying()) {
                            if (g_pd != null)
                                g_pd.dismiss();

                            ShowMsg(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A full result frame first cancels pending handler tasks, such as the wait
                // polling, and is then parsed.
                handler.removeCallbacksAndMessages(null);
                // 결과에 대한 응답 받을 부분

                // value that must exceed 1 for the result to be accepted
                double checkValue = 0;
                // Both layouts build one comma-separated string whose first five tokens become
                // height, weight, pbf, smm and level. Any exception here, including one from a
                // short frame, is swallowed by the outer catch and nothing is shown.
                try {
                    String impedance = "";
                    // Band layout, with 16-bit values stored low byte first. The string starts
                    // with the profile height and weight, then bytes 6-7 divided by 10 (the value
                    // checked below), bytes 8-9 times 0.5717 divided by 10, a literal 0 as level,
                    // and three more tenths from bytes 10 to 15. Bytes 6 and 7 of 0x2C and 0x01
                    // give 300, so 30.0.
                    if (newInLab) {
                        // 신버전-----
                        impedance += (height + ",");
                        if (isGuest) {
                            impedance += (weight + ",");
                        } else {
                            impedance += (NemoPreferManager.getMyWeight(getBaseContext()) + ",");
                        }

                        int temp = 0;
                        // Masking with 0x00ff and 0xff00 discards Java's sign extension of bytes,
                        // so each pair reads as an unsigned value from 0 to 65535.
                        temp |= (0x00ff & frame[6]);
                        temp |= (0xff00 & (frame[7] << 8));
                        checkValue = temp / 10.0;
                        impedance += checkValue + ",";

                        temp = 0;
                        temp |= (0x00ff & frame[8]);
                        temp |= (0xff00 & (frame[9] << 8));
                        impedance += (temp * 0.5717 / 10.0) + ",0,";

                        temp = 0;
                        temp |= (0x00ff & frame[10]);
                        temp |= (0xff00 & (frame[11] << 8));
                        impedance += (temp / 10.0) + ",";

                        temp = 0;
                        temp |= (0x00ff & frame[12]);
                        temp |= (0xff00 & (frame[13] << 8));
                        impedance += (temp / 10.0) + ",";

                        temp = 0;
                        temp |= (0x00ff & frame[14]);
                        temp |= (0xff00 & (frame[15] << 8));
                        impedance += (temp / 10.0);

                        Log.i("DataReceive", impedance);
                    } else {
                        // 구버전-----
                        int temp = 0;
                        // Non-band layout, with values high byte first, all taken from the frame:
                        // bytes 6-7 height, 8-9 weight (the value checked below), 10-11 pbf and
                        // 12-13 smm, all in tenths.
                        temp |= (0x00ff & frame[7]);
                        temp |= (0xff00 & (frame[6] << 8));
                        impedance += (temp / 10.0) + ",";

                        temp = 0;
                        temp |= (0x00ff & frame[9]);
                        temp |= (0xff00 & (frame[8] << 8));
                        checkValue = temp / 10.0;
                        impedance += checkValue + ",";

                        temp = 0;
                        temp |= (0x00ff & frame[11]);
                        temp |= (0xff00 & (frame[10] << 8));
                        impedance += (temp / 10.0) + ",";

                        temp = 0;
                        temp |= (0x00ff & frame[13]);
                        temp |= (0xff00 & (frame[12] << 8));
                        impedance += (temp / 10.0) + ",";

                        // Level is byte 14 times 10 plus byte 15: bytes 1 and 3 give 256 / 256 ×
                        // 10 + 3 = 13.
                        int level = 0xff00 & (frame[14] << 8);
                        impedance += ((level > 0 ? level / 256 * 10 : level) + (0x00ff & frame[15])) + ",";

                        // Then come 41 high-byte-first values from byte 16 on: entries 16 to 20
                        // are in thousandths, entry 3 in hundredths and the rest in tenths.
                        for (int i = 0; i < 41; i++) {
                            temp = 0;
                            temp |= (0x00ff & frame[17 + (i * 2)]);
                            temp |= (0xff00 & (frame[16 + (i * 2)] << 8));

                            if (i == 16 || i == 17 || i == 18 || i == 19 || i == 20) {
                                impedance += (temp / 1000.0) + ",";
                            } else if (i == 3) {
                                impedance += (temp / 100.0) + ",";
                            } else {
                                impedance += (temp / 10.0) + ",";
                            }
                        }

                        try {
                            // Frames longer than 108 bytes append nine characters from bytes 98 to
                            // 106 and set NewEquip to "Y"; shorter frames append "0". Either way,
                            // this forms the final token.
                            if (frame.length > 108) {
                                for (int i = 0; i < 9; i++) {
                                    impedance += (char) frame[i + 98];
                                }
                                if (!"Y".equals(pref.getString("NewEquip", ""))) {
                                    editor.putString("NewEquip", "Y");
                                    editor.commit();
                                }
                            } else {
                                impedance += "0";
                            }
                            Log.i("DataReceive", impedance);
                        } catch (Exception e) {
                        }
                    }

                    // Pauses the calling thread for 500 ms before the result is acted on.
                    Thread.sleep(500);

                    // The checked value must exceed 1, otherwise the reading counts as empty: with
                    // NewEquip "Y" a new test is prompted, and without it the no-data dialog is
                    // shown.
                    if (!(checkValue > 1)) {
                        if (g_pd != null)
                            g_pd.dismiss();

                        if ("Y".equals(pref.getString("NewEquip", ""))) {
                            ShowMsg(false);
                        } else {
                            showCustomDialog((String) getText(R.string.nodata));
                        }

                        return;
                    }

                    if (g_pd != null) {
                        g_pd.dismiss();
                    }

                    // Tokens are assigned by position; ETC keeps the whole string, so values
                    // beyond the fifth token are still uploaded.
                    StringTokenizer tokens = new StringTokenizer(impedance, ",");

                    mapParams = new HashMap<String, Object>();
                    int cnt = 0;

                    while (tokens.hasMoreTokens()) {
                        String token = tokens.nextToken();
                        switch (cnt) {
                            case 0:
                                mapParams.put("height", token);
                                break;
                            case 1:
                                mapParams.put("weight", token);
                                break;
                            case 2:
                                mapParams.put("pbf", token);
                                break;
                            case 3:
                                mapParams.put("smm", token);
                                break;
                            case 4:
                                mapParams.put("level", token);
                                break;
                        }

                        cnt++;
                    }

                    mapParams.put("ETC", impedance);

                    // A reading that differs from the stored one in any of the five values plays
                    // the finish sound and is uploaded. An identical reading prompts a retest when
                    // NewEquip is "Y" and is uploaded anyway otherwise.
                    if (!("" + mapParams.get("weight")).equals(pref.getString("WT", "")) || !("" + mapParams.get("height")).equals(pref.getString("HT", "")) || !("" + mapParams.get("pbf")).equals(pref.getString("PBF", "")) || !("" + mapParams.get("smm")).equals(pref.getString("SMM", "")) || !("" + mapParams.get("level")).equals(pref.getString("LEVEL", ""))) {
                        PlaySound(1);
                        api_SetJsonToManualInputH20(mapParams);
                    } else if ("Y".equals(pref.getString("NewEquip", ""))) {
                        ShowMsg(true);
                    } else {
                        api_SetJsonToManualInputH20(mapParams);
                    }
                } catch (Exception e) {
                }

            }
        } else if (frame[4] == 65 && frame[5] == 67) {
            // Activity record, counted in half-hour slots by the progress estimate below. Each
            // record is answered with a request for the next until the summary frame arrives.
            Calendar calendar = Calendar.getInstance();

            // These clock values are overwritten by the summary frame before they are used.
            startYear = (calendar.get(Calendar.YEAR)) - 2000;
            startMonth = (calendar.get(Calendar.MONTH) + 1);
            startDay = calendar.get(Calendar.DATE);
            startHour = calendar.get(Calendar.HOUR_OF_DAY);

            // A zero year byte means the record carries no time, so it is rebuilt from the slot
            // count in bytes 25-26 by going back (count - 1) × 30 minutes. A count of 5 moves the
            // clock back 120 minutes, and the minute is then rounded down to 0 or 30.
            if (frame[6] == 0x00) {
                int min = 0;
                int gap = 0;

                min |= (0x00ff & frame[26]);
                min |= (0xff00 & (frame[25] << 8));
                gap = min - 1;
                gap *= -1;
                gap *= 30;

                calendar.add(Calendar.MINUTE, gap);

                frame[6] = (byte) (calendar.get(Calendar.YEAR) - 2000);
                frame[7] = (byte) (calendar.get(Calendar.MONTH) + 1);
                frame[8] = (byte) (calendar.get(Calendar.DAY_OF_MONTH));
                frame[9] = (byte) (calendar.get(Calendar.HOUR_OF_DAY));
                if (calendar.get(Calendar.MINUTE) < 30)
                    frame[10] = 0;
                else
                    frame[10] = 30;
            }

            int Year = frame[6] + 2000;
            int Month = (int) frame[7];
            int Day = (int) frame[8];
            int Hour = (int) frame[9];
            int Minute = (int) frame[10];

            // The first record of a sync fixes the start date and the expected count: for the
            // non-band variant the half-hours from that date to now, for the band the count in
            // bytes 25-26.
            if (date == null || account == 0) {
                date = Calendar.getInstance();
                date.set(Year, Month - 1, Day, Hour, Minute);
                account = (int) ((System.currentTimeMillis() - date.getTimeInMillis()) / 1000 / 60 / 30);

                if (newInLab) {
                    int nMina = 0;
                    nMina |= (0x00ff & frame[26]);
                    nMina |= (0xff00 & (frame[25] << 8));
                    account = nMina;
                }
            }

            // Progress is (records so far + 1) / expected × 100, clamped to 0..100; 11 records
            // with 48 expected give 12 / 48 = 25 percent.
            int per = (int) (((double) (acDataCount + 1) / (double) account) * 100);

            if (per < 0) {
                per = 0;
            } else if (per > 100) {
                per = 100;
            }

            // With no expected count, the dialog is left unchanged.
            if (account > 0) {
                try {
                    if (g_pd == null) {
                        g_pd = ProgressDialog.show(InBodyDialMeGuestActivity.this, "", "");
                    }
                    g_pd.setMessage(((CharSequence) (CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " " + per + getText(R.string.receiveprecess))));
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }

            int MinuteTimeWalk = 0;
            int MinuteTimeRun = 0;
            int Walk = 0;
            int Run = 0;

            // Fields are stored high byte first: walk and run steps in bytes 11-14, walk and run
            // minutes as the single bytes 15 and 16, kilocalories in 17-20 and distances in 21-24.
            Walk |= (0x00ff & frame[12]);
            Walk |= (0xff00 & (frame[11] << 8));

            Run |= (0x00ff & frame[14]);
            Run |= (0xff00 & (frame[13] << 8));

            MinuteTimeWalk = (int) frame[15];
            MinuteTimeRun = (int) frame[16];

            int WalkKcal = 0;
            int RunKcal = 0;

            WalkKcal |= (0x00ff & frame[18]);
            WalkKcal |= (0xff00 & (frame[17] << 8));

            RunKcal |= (0x00ff & frame[20]);
            RunKcal |= (0xff00 & (frame[19] << 8));

            int WalkDistance = 0;
            int RunDistance = 0;

            WalkDistance |= (0x00ff & frame[22]);
            WalkDistance |= (0xff00 & (frame[21] << 8));

            RunDistance |= (0x00ff & frame[24]);
            RunDistance |= (0xff00 & (frame[23] << 8));

            JSONObject tempObj = new JSONObject();
            try {
                tempObj.put("Year", String.valueOf(Year));
                tempObj.put("Month", String.format("%02d", Month));
                tempObj.put("Day", String.format("%02d", Day));
                tempObj.put("Time", String.format("%02d", Hour));
                tempObj.put("Minute", String.format("%02d", Minute));
                tempObj.put("Walk", String.valueOf(Walk));
                tempObj.put("Run", String.valueOf(Run));
                tempObj.put("WalkTime", String.valueOf(MinuteTimeWalk));
                tempObj.put("RunTime", String.valueOf(MinuteTimeRun));
                tempObj.put("WalkKcal", String.valueOf(WalkKcal));
                tempObj.put("RunKcal", String.valueOf(RunKcal));
                tempObj.put("WalkDistance", String.valueOf(WalkDistance));
                tempObj.put("RunDistance", String.valueOf(RunDistance));
                tempObj.put("UID", NemoPreferManager.getMyUID(getBaseContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject data = tempObj;
            // Records with an impossible month or day, or a year before 2013, are dropped. Of the
            // rest, only those after 2013 with at least one step are kept.
            if (Year < 2013 || Month < 1 || Month > 12 || Day < 1 || Day > 31) {
                data = null;
            }

            if (data != null && Year > 2013 && (Walk + Run) > 0) {
                if (objJsonArray == null) {
                    objJsonArray = new JSONArray();
                }
                objJsonArray.put(data);
            }

            // Every record is counted, kept or not, so the progress and the upload check both see
            // it.
            acDataCount += 1;

            // Asks the device for the next record.
            SDK_fncSendCommand((byte) 65, (byte) 67, null);
        } else if (frame[4] == 65 && frame[5] == 69) {
            // 걷기 액티비티 업데이트
            startYear = frame[6] + 2000;
            // Summary frame: date parts come from bytes 6 to 9 with the full year, then
            // high-byte-first totals for steps (10-13), minutes (14-17), kilocalories (18-21) and
            // distance (22-25).
            startMonth = (int) frame[7];
            startDay = (int) frame[8];
            startHour = frame[9];

            updateSyncMsg("");
            int Walk = 0;
            int Run = 0;

            Walk |= (0x00ff & frame[11]);
            Walk |= (0xff00 & (frame[10] << 8));

            Run |= (0x00ff & frame[13]);
            Run |= (0xff00 & (frame[12] << 8));

            int WalkTime = 0;
            int RunTime = 0;

            WalkTime |= (0x00ff & frame[15]);
            WalkTime |= (0xff00 & (frame[14] << 8));

            RunTime |= (0x00ff & frame[17]);
            RunTime |= (0xff00 & (frame[16] << 8));

            int WalkKcal = 0;
            int RunKcal = 0;

            WalkKcal |= (0x00ff & frame[19]);
            WalkKcal |= (0xff00 & (frame[18] << 8));

            RunKcal |= (0x00ff & frame[21]);
            RunKcal |= (0xff00 & (frame[20] << 8));

            int WalkDistance = 0;
            int RunDistance = 0;

            WalkDistance |= (0x00ff & frame[23]);
            WalkDistance |= (0xff00 & (frame[22] << 8));

            RunDistance |= (0x00ff & frame[25]);
            RunDistance |= (0xff00 & (frame[24] << 8));

            int TotalStep = Walk + Run;
            int TotalKcal = WalkKcal + RunKcal;
            // Distances are divided by 1000, so 4500 becomes 4.5 km.
            double TotalKm = (WalkDistance + RunDistance) / (double) 1000;

            int TotalTime = WalkTime + RunTime;
            // Inactive time is the rest of a 1440-minute day.
            int TotalUnTime = 1440 - TotalTime;

            String TextRunTime = "";
            String TextWalkTime = "";
            String UnTotalHour = "";
            String TotalHour = "";

            // Minutes of 60 or more are shown as hours plus the remainder, so 135 becomes 2 hours
            // and 15 minutes.
            if (RunTime < 60)
                TextRunTime = RunTime + (String) getText(R.string.UnitMinute);
            else
                TextRunTime = (RunTime / 60) + (String) getText(R.string.sports_hour) + " " + (RunTime - ((RunTime / 60) * 60)) + getText(R.string.UnitMinute);

            if (WalkTime < 60)
                TextWalkTime = WalkTime + (String) getText(R.string.UnitMinute);
            else
                TextWalkTime = (WalkTime / 60) + (String) getText(R.string.sports_hour) + " " + (WalkTime - ((WalkTime / 60) * 60)) + getText(R.string.UnitMinute);

            if (TotalUnTime < 60)
                UnTotalHour = TotalUnTime + (String) getText(R.string.UnitMinute);
            else
                UnTotalHour = (TotalUnTime / 60) + (String) getText(R.string.sports_hour) + " " + (TotalUnTime - ((TotalUnTime / 60) * 60)) + getText(R.string.UnitMinute);

            if (TotalTime < 60)
                TotalHour = TotalTime + (String) getText(R.string.UnitMinute);
            else
                TotalHour = (TotalTime / 60) + (String) getText(R.string.sports_hour) + " " + (TotalTime - ((TotalTime / 60) * 60)) + getText(R.string.UnitMinute);

            // The step goal defaults to 10000, so 7500 steps give 75.0 percent for the slider.
            String sTargetData = NemoPreferManager.getMyWalk(this.getBaseContext());
            if (sTargetData.isEmpty()) {
                sTargetData = "10000";
            }
            int WorksheetTarget = Integer.parseInt(sTargetData);
            double dd = Double.valueOf(TotalStep) / Double.valueOf(WorksheetTarget) * 100;

            // One decimal place, with commas turned into dots for locales that use a decimal
            // comma.
            DecimalFormat df = new DecimalFormat("#.#");

            String SpareStep = String.valueOf(TotalStep);
            String SpareKal = String.valueOf(TotalKcal);
            String SpareKm = df.format(TotalKm).replace(',', '.');
            String SpareTotalTime = TotalHour;
            String SpareUnTime = UnTotalHour;
            String SpareWalkTime = TextWalkTime;
            String SpareRunTime = TextRunTime;
            String SpareDegree = String.valueOf(dd);
            String SpareTarget = String.valueOf(WorksheetTarget);

            Bundle b = new Bundle();
            b.putString("totalStep", SpareStep);
            b.putString("totalKal", SpareKal);
            b.putString("totalKm", SpareKm);
            b.putString("totalHour", SpareTotalTime);
            b.putString("totalUnHour", SpareUnTime);
            b.putString("walkingHour", SpareWalkTime);
            b.putString("runHour", SpareRunTime);
            b.putString("slider", SpareDegree);

            String spareKm = df.format(TotalKm).replace(',', '.');
            String spareCaller = CommonFc.endDate();
            String spareWalkKm = df.format((double) WalkDistance / (double) 1000).replace(',', '.');
            String spareRunKm = df.format((double) RunDistance / (double) 1000).replace(',', '.');
            b.putString("inlabData", TotalStep + "," +         // 걸음수
                    TotalKcal + "," +          // 칼로리
                    spareKm + "," +            // km거리
                    SpareTotalTime + "," +     // 총 시간
                    SpareUnTime + "," +        // 비 운동 시간
                    SpareWalkTime + "," +      // 걷기 시간
                    SpareRunTime + "," +       // 뛴 시간
                    dd + "," +                 // 슬라이더 수치
                    spareCaller + "," +        // 날짜
                    Walk + "," +               // 걸음수
                    Run + "," +                // 걸음수
                    WalkKcal + "," +           // 걷기 칼로리
                    RunKcal + "," +            // 뛴 칼로리
                    spareWalkKm + "," +        // 걷기 거리
                    spareRunKm);               // 뛴 거리

            b.putString("target", SpareTarget);

            // The summary bundle is shared through DataCenter, and the walk and run counts through
            // OfflineSportsPrefer, before the UI hook is told.
            DataCenter.getInstance().setMyInLabInfo(getBaseContext(), b);

            OfflineSportsPrefer.setWalkAndRunCount(mContext, "" + Walk, "" + Run);

            callWalkUpdate(b);

            // The summary is also uploaded as a record. Its Minute of "-1" sets it apart from
            // half-hour records, and here the date check uses the full year from the frame.
            JSONObject tempObj = new JSONObject();
            try {
                tempObj.put("Year", String.valueOf(startYear));
                tempObj.put("Month", String.format("%02d", startMonth));
                tempObj.put("Day", String.format("%02d", startDay));
                tempObj.put("Time", String.format("%02d", startHour));
                tempObj.put("Minute", String.format("%02d", -1));
                tempObj.put("Walk", String.valueOf(Walk));
                tempObj.put("Run", String.valueOf(Run));
                tempObj.put("WalkTime", String.valueOf(WalkTime));
                tempObj.put("RunTime", String.valueOf(RunTime));
                tempObj.put("WalkKcal", String.valueOf(WalkKcal));
                tempObj.put("RunKcal", String.valueOf(RunKcal));
                tempObj.put("WalkDistance", String.valueOf(WalkDistance));
                tempObj.put("RunDistance", String.valueOf(RunDistance));
                tempObj.put("UID", NemoPreferManager.getMyUID(getBaseContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject data = tempObj;
            if (startYear < 2013 || startMonth < 1 || startMonth > 12 || startDay < 1 || startDay > 31) {
                data = null;
            }

            if (data != null && startYear > 2013) {
                if (objJsonArray == null) {
                    objJsonArray = new JSONArray();
                }
                objJsonArray.put(data);
            }

            // Once the upload has started, the record list and count are cleared so a later sync
            // starts fresh, and a 100 ms vibration marks the end.
            acDataCount += 1;
            showDeviceData(frame, objJsonArray);
            objJsonArray = null;
            acDataCount = 0;
            Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vb.vibrate(100);

            // Band devices receive their settings next, and their 83/83 reply ends the session;
            // other devices disconnect here.
            if (newInLab && (SubName.equals("InBodyBand") || SubName.equals("InLab3"))) {
                String Use = getInBodyBandSettingUse();
                String Value = getInBodyBandSettingValue();

                String[] V = Use.split(";");

                m_bInBodyBandWalk = ("true".equals(V[0]) ? true : false);
                m_bInBodyBandGoal = ("true".equals(V[1]) ? true : false);
                m_bInBodyBandAlarm = ("true".equals(V[2]) ? true : false);

                V = Value.split(";");

                // Each time value must be in hour:minute form; both parts are parsed as integers.
                String[] startAlarm = V[0].split(":");
                m_nInBodyBnadStartHour = Integer.parseInt(startAlarm[0]);
                m_nInBodyBnadStartMin = Integer.parseInt(startAlarm[1]);

                String[] endAlarm = V[1].split(":");
                m_nInBodyBnadEndHour = Integer.parseInt(endAlarm[0]);
                m_nInBodyBnadEndMin = Integer.parseInt(endAlarm[1]);

                m_nInBodyBandInterval = Integer.parseInt(V[2]);
                m_nInBodyBandGoal = Integer.parseInt(V[3]);

                String[] valAlarm = V[4].split(":");
                m_nInBodyBnadAlarmHour = Integer.parseInt(valAlarm[0]);
                m_nInBodyBnadAlarmMin = Integer.parseInt(valAlarm[1]);

                SendSetupNCall((byte) 83, (byte) 83);
            } else {
                BTDisConnect();
            }
        } else if (frame[4] == 83 && frame[5] == 83) {
            // Settings acknowledged: the session ends, waiting for uploads as BTDisConnect
            // decides.
            BTDisConnect();
        } else if (frame[4] == 65 && frame[5] == 83) {
            // An 8-byte sleep reply means there are no more sleep records, so the sync moves on to
            // activity records.
            if (frame.length == 8) {
                SDK_fncSendCommand((byte) 65, (byte) 67, null);
                return;
            }

            int nCnt = (frame[6] & 0x00FF);

            // 랩핑 카운트 100이 넘을 때는 100을 뺀다
            if (nCnt > 99) {
                // Every byte from index 6 up to nLen is reduced by 100, so a count byte of 103
                // becomes 3.
                for (int i = 6; i < nLen; i++) {
                    frame[i] = (byte) ((frame[i] & 0x00FF) - 100);
                }
            }

            // Start time of the sleep record, taken from bytes 11 to 15; the end time from bytes 7
            // and 8 is applied below.
            Calendar ca = Calendar.getInstance();
            ca.set(frame[11] + 2000, frame[12], frame[13], frame[14], frame[15]);

            // The sleep string is built as ";"-separated entries of the form YYYYMMDD,HHMM, each
            // followed by its segment pairs and end time.
            if ("".equals(Sleep)) {
                Sleep = String.format("%04d%02d%02d,%02d%02d", frame[11] + 2000, frame[12], frame[13], frame[14], frame[15]);
                PrevSleep = String.format("%04d%02d%02d", frame[11] + 2000, frame[12], frame[13]);
            } else {
                // A record that starts within an hour after the previous wake time continues under
                // the previous date instead of opening a new date entry.
                if (PrevAwake != null && ((ca.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000) < 3600 && ((ca.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000) > 0) {
                    Sleep = String.format("%s;%s,%02d%02d", Sleep, PrevSleep, frame[14], frame[15]);
                } else {
                    Sleep = String.format("%s;%04d%02d%02d,%02d%02d", Sleep, frame[11] + 2000, frame[12], frame[13], frame[14], frame[15]);
                    PrevSleep = String.format("%04d%02d%02d", frame[11] + 2000, frame[12], frame[13]);
                }
            }

            // Byte 6 holds the segment count, and each segment adds two HHMM values taken from
            // four bytes starting at byte 16.
            for (int i = 0; i < (int) frame[6]; i++) {
                Sleep = String.format("%s,%02d%02d,%02d%02d", Sleep, frame[(i * 4) + 16], frame[(i * 4) + 17], frame[(i * 4) + 18], frame[(i * 4) + 19]);
            }

            ca.set(Calendar.HOUR_OF_DAY, frame[7]);
            ca.set(Calendar.MINUTE, frame[8]);

            // Start and end are packed as hour × 256 + minute for comparison. An end of 06:45 is
            // 1581 and a start of 23:30 is 5918, so the end moves to the next day.
            int s = 0;
            s |= (frame[7] << 8) | frame[8];
            int e = 0;
            e |= frame[15] | (frame[14] << 8);

            if (s < e) {
                ca.add(Calendar.HOUR_OF_DAY, 24);
                Log.i("SleepData", Sleep);
            }

            // The wake time is kept for the merge check on the next record, and then the next
            // record is requested.
            PrevAwake = ca;
            Sleep = String.format("%s,%02d%02d", Sleep, ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE));

            SDK_fncSendCommand((byte) 65, (byte) 83, null);
        }
    }

    /**
     * Turns SDK log codes into messages. Code -1 stops keeping the screen on and, for index "133"
     * with lock "0" outside check mode, shows a connection-failure dialog. Codes 101 and 102
     * report connect failures, and 108 outside check mode counts a failure for non-band devices.
     * Codes 110 and 111 refresh the chart, or in check mode 111 reports a connected band.
     */
    @Override
    public void Evt_SetLog(String idx, String strLock, int code) {
        if (code == -1) {
            offScreen();

            if (idx.equals("133")) {
                if (strLock.equals("0")) {
                    if (!"y".equals(m_strRetry)) {
                        if (g_pd != null) {
                            g_pd.dismiss();
                        }

                        if ("InBodyBand".equals(SubName)) {
                            showCustomDialogDealy((String) getText(R.string.connect_fail2inbodyband_inbodytest));
                        } else {
                            showCustomDialogDealy((String) getText(R.string.connect_fail2));
                        }
                    }
                }
            }
        } else if (code == 101) {
            if (g_pd != null) {
                g_pd.dismiss();
            }

            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                callMessage((String) getText(R.string.connect_fail2));
            }
        } else if (code == 102) {
            if (g_pd != null) {
                g_pd.dismiss();
            }

            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail3inbodyband));
            } else {
                callMessage((String) getText(R.string.connect_fail3));
            }
        } else if (code == 108 && !"y".equals(m_strRetry)) {
            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                inbodyConnectFail();
            }
        } else if (code == 110) {
            if (g_pd != null) {
                g_pd.dismiss();
            }

            callChartData();
        } else if (code == 111) {
            if (g_pd != null) {
                g_pd.dismiss();
            }

            if ("y".equals(m_strRetry)) {
                if (g_pd != null) {
                    g_pd.dismiss();
                }

                callMessage(getString(R.string.connectedInBodyBand));
            } else {
                callChartData();
            }
        }
    }

    /**
     * Clears the pending command and the dialog, reports to the main screen when the session
     * started there, and in check mode reports a connection failure.
     */
    @Override
    public void Evt_Disconnected() {
        InBodyBandCommand = "";

        if (g_pd != null) {
            g_pd.dismiss();

        }

        if (m_bFromMain) {
            callAutoMessage(false);
        }
        if ("y".equals(m_strRetry)) {
            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                callMessage((String) getText(R.string.connect_fail2));
            }
        }

        Log.i("InBodySDK", "DisConnected");
    }

    @Override
    public void Evt_Connected() {
        Log.i("InBodySDK", "Connected");
    }

    /**
     * Stores the guest profile and rebuilds mDicUserInfo. age must be a plain integer string,
     * because Integer.parseInt rejects "34.0", or empty, which stands for "1" as for a member with
     * no saved age. Gender F gives 2; anything else gives 1.
     */
    public void setProfile(String name, String age, Double height, Double weight, String gender) {
        this.name = name;
        this.age = Util.isNotNull(age) ? age : "1";
        this.height = height;
        this.weight = weight;
        this.gender = gender;
        // Height and Weight are stored as numbers here, while setMyProfile stores strings;
        // getString in callInBodyTestByDial turns either into text, such as "170.0".
        mDicUserInfo = new JSONObject();
        try {
            mDicUserInfo.put("Height", height);
            mDicUserInfo.put("Weight", weight);
            mDicUserInfo.put("Age", Integer.parseInt(this.age));

            int intGender = 0;
            if (gender != null && gender.equals("F")) {
                intGender = 2;
            } else {
                intGender = 1;
            }

            mDicUserInfo.put("Gender", intGender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With Bluetooth on, stops a running check and then either pairs and syncs through
     * MsgSdk.setSync when the watch is connected, or opens the connection popup and asks the SDK
     * to connect, after which status 1003 starts the test. With Bluetooth off, it asks the user to
     * enable it.
     */
    public void checkBluetoothEnable() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is enable
        if (mBluetoothAdapter.isEnabled()) {
            Sdk.stopCheck();

            if (Sdk.isConnected()) {
                Sdk.sendWatchPairing();

                try {
                    // Blocks the current thread for 300 ms between pairing and the sync request.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                MsgSdk.setSync(mIRspListener);
            } else {
                openConectPopup(getString(R.string.text_youngbodykey_inbody_band_62));
                Sdk.sendWatchConnect();
            }
        }
        // Bluetooth doesn't enable
        else {
            BluetoothSetup();
        }
    }

    @Override
    public void CheckWatchBluetooth() {
        if (Sdk.isConnected()) {
            Sdk.sendWatchPairing();

            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            MsgSdk.setSync(mIRspListener);
        } else {
            openConectPopup(getString(R.string.text_youngbodykey_inbody_band_62));
            Sdk.sendWatchConnect();
        }
    }

    /**
     * Builds a one-line description of a watch result for logging. getInt truncates fractional
     * values, so a height of 170.6 prints as 170; Gender 1 prints MALE and anything else FEMALE;
     * any missing or malformed field returns "".
     */
    public String getInBodyDataStrFromJSONObj(JSONObject jsonObj) {
        String data = "";
        try {
            String gender = "";
            if (jsonObj.getInt("Gender") == 1)
                gender = "MALE";
            else
                gender = "FEMALE";
            // JSONObject로 부터 전달 받은 InBody 결과 값
            data += "BIA gender: " + gender;
            data += ", age: " + jsonObj.getInt("Age");
            data += ", height: " + jsonObj.getInt("Height") ;
            data += ", weight: " + jsonObj.getInt("Weight");
            data += ", PBF: " + Float.parseFloat(jsonObj.getString("PBF"));
            data += ", SMM: " + Float.parseFloat(jsonObj.getString("SMM"));
            data += ", IMP: " + jsonObj.getInt("Imp");
            data += ", datetimes: " + jsonObj.getString("Datetimes");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return data;
    }

    /**
     * Shows a one-button popup whose button dismisses it and, when isFinish is true, also finishes
     * the screen.
     */
    private void CheckBuletoothPopup(String msg, final boolean isFinish) {
        popup = new CustomPopupDialog(this);

        popup.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinish) {
                    finish();
                }

                popup.dismiss();
            }
        });

        popup.setMessage(msg);
        popup.show();
    }

    /**
     * Opens the watch connection popup. Failures, such as a finishing activity, are printed and
     * ignored, as in the overload with a message.
     */
    public void openConectPopup() {
        try {
            mConnectDialog = new WatchConnectDialog(this, "");
            mConnectDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openConectPopup(String msg) {
        try {
            mConnectDialog = new WatchConnectDialog(this, msg);
            mConnectDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the popup opened last, if there is one.
     */
    public void closeConectPopup() {
        if (mConnectDialog != null)
            mConnectDialog.dismiss();
    }


    /**
     * On the UI thread, shows the connection popup with the measuring message and restarts the
     * start sound.
     */
    private void setStartInBodyTest() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openConectPopup(getString(R.string.text_youngbodykey_inbody_band_62));

                if (background != null && background.isPlaying()) background.stop();
                background = MediaPlayer.create(mContext, R.raw.start);
                background.start();
                CommonFc.log("Connected");
            }
        });

    }

    /**
     * Posts the UID, serial and firmware version saved by mCallbackWatch. A missing serial is sent
     * as a fixed placeholder text and a missing firmware version as "", and the reply is only
     * logged.
     */
    private void sendDeviceSN() {
        JSONObject body = new JSONObject();

        try {
            body.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
            String serial = NemoPreferManager.getWatchserial(getBaseContext());
            serial = (serial == null || serial.isEmpty()) ? "WATCH Empty Serial" : serial;
            body.putOpt("SN", serial);

            String FirmwareVersion = NemoPreferManager.getWatchFirmwareVersion(getBaseContext());
            FirmwareVersion = (FirmwareVersion == null || FirmwareVersion.isEmpty())  ? "" : FirmwareVersion;
            body.putOpt("FirmwareVersion", FirmwareVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InbodyMainUrl.SetDeviceSNPost(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                String errmsg = response.getErrorMsg();
                if (response.isSuccess()) {
                    StringBuilder responese = (StringBuilder) response.getData();
                    CommonFc.log("SetDeviceSNPost : responese = " + responese.toString());
                } else {
                    CommonFc.log("SetDeviceSNPost: " + errmsg);
                }
            }
        }, body);
    }

    /**
     * Hands the profile and the previous results to InBodyTestInBodyDial. Height, age and gender
     * come from mDicUserInfo, with 175.0, 30 and M kept for any missing key, and gender "1"
     * becomes M while anything else becomes F. Guest runs zero the previous values and set the
     * guest flag in m_settings; member runs replace age and gender with the member extras.
     */
    private void callInBodyTestByDial() {
        String height = "175.0";
        String age = "30";
        String gender = "M";

        try {
            height = mDicUserInfo.getString("Height");
            age = mDicUserInfo.getString("Age");
            gender = mDicUserInfo.getString("Gender");

            if ("1".equals(gender)) {
                gender = "M";
            } else {
                gender = "F";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String prevWT = "0.0";
        String prevHT = "0.0";
        String prevPBF = "0.0";
        String prevSMM = "0.0";
        String prevVFALevel = "0";

        prevWT = m_strPrevWT;
        prevHT = m_strPrevHT;
        // A previous height of three or fewer characters gets ".0" appended, so "170" becomes
        // "170.0", while "170.5" stays as it is.
        prevHT = prevHT.length() <= 3 ? (m_strPrevHT + ".0") : m_strPrevHT;
        prevPBF = m_strPrevPBF;
        prevSMM = m_strPrevSMM;
        // A whole-number level is sent without ".0", so "12.0" becomes "12".
        prevVFALevel = m_strPrevVFALevel != null ? m_strPrevVFALevel.replace(".0", "") : m_strPrevVFALevel;

        if (isGuest) {
            this.m_settings.GuestModeEnable = true;
            m_settings.putBooleanItem("GUEST_MODE_ENABLE", m_settings.GuestModeEnable);

            prevWT = "0.0";
            prevHT = "0.0";
            prevPBF = "0.0";
            prevSMM = "0.0";
            prevVFALevel = "0";
        } else {
            this.m_settings.GuestModeEnable = false;
            m_settings.putBooleanItem("GUEST_MODE_ENABLE", m_settings.GuestModeEnable);
        }

        // The test-voice setting is switched on and saved for each dial run.
        this.m_settings.UseInBodyTestMent = "true";
        m_settings.putStringItem("USE_INBODY_TEST_MENT", m_settings.UseInBodyTestMent);

        if (mMemberUID != null) {
            age = mMemberAge;
            gender = mMemberGender;
        }

        InBodyTestInBodyDial inBodyTestInBodyDial = new InBodyTestInBodyDial(mContext);
        inBodyTestInBodyDial.inBodyTestWithInBodyDial(mContext, height, age, gender, prevWT, prevHT, prevPBF, prevSMM, prevVFALevel);
    }

    /**
     * Handles only a finished dial measurement, REQUEST_CONNECT_DEVICE with result code 3. It
     * plays the finish sound, adds the UID to the returned data and posts the string extras
     * height, weight, pbf, smm, level and Etc with type "H20B", to the member or guest endpoint as
     * in the watch route; the member result also gets EQUIP "DIAL".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == InBodyTestInBodyDial.REQUEST_CONNECT_DEVICE && resultCode == RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_RETURN_RESULT) {
            MediaPlayer.create(mContext, R.raw.finish).start();

            // When a member is being measured, the member's UID replaces the signed-in user's.
            String Type = NemoPreferManager.getMyUID(InBodyDialMeGuestActivity.this);
            if (mMemberUID != null)
                Type = mMemberUID;

            data.putExtra("UID", Type);

            String strDateTimes = "";
            SimpleDateFormat ds = new SimpleDateFormat("yyyyMMddHHmmss");
            Date d = new Date();
            strDateTimes = ds.format(d);

            // 미리 저장하고 결과 응답을 받도록 함
            JSONObject jsonObject = new JSONObject();
            try {
                // 저장 날짜
                long framelong = System.currentTimeMillis();
                SimpleDateFormat DataTimes = new SimpleDateFormat("yyyyMMddHHmmss");
                // convert System.long into Date.
                Calendar fcal = Calendar.getInstance();
                fcal.setTimeInMillis(framelong);
                strDateTimes = DataTimes.format(fcal.getTime());

                try {
                    if (mMemberUID != null) {
                        jsonObject.putOpt("UID", mMemberUID);
                    } else {
                        jsonObject.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonObject.putOpt("InutHT", data.getStringExtra("height"));
                jsonObject.putOpt("InutWT", data.getStringExtra("weight"));
                jsonObject.putOpt("InutPBF", data.getStringExtra("pbf"));
                jsonObject.putOpt("InutSMM", data.getStringExtra("smm"));
                jsonObject.putOpt("InutLevel", data.getStringExtra("level"));
                jsonObject.putOpt("Type", "H20B");
                jsonObject.putOpt("Datetimes", strDateTimes);
                jsonObject.putOpt("Etc", data.getStringExtra("Etc"));

                CommonFc.log("height = " + data.getStringExtra("height"));
                CommonFc.log("weight = " + data.getStringExtra("weight"));
                CommonFc.log("pbf = " + data.getStringExtra("pbf"));
                CommonFc.log("smm = " + data.getStringExtra("smm"));
                CommonFc.log("level = " + data.getStringExtra("level"));

                if (isGuest) {
                    try {
                        // Guest uploads take age and gender from the dial result's AGE and SEX
                        // extras.
                        jsonObject.putOpt("Age", data.getStringExtra("AGE"));
                        jsonObject.putOpt("Gender", data.getStringExtra("SEX"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject finalJsonObject = jsonObject;
            // This mirrors the watch route's upload sequence; onActivityResult already runs on the
            // UI thread, so the Runnable executes at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //로딩 프로그래스 다이어로그 오픈
                            CommonFc.loadingDialogOpen(mContext);
                        }
                    }, 0);
                    // 미리 저장하고 결과 응답을 받도록 함
                    if (!isGuest) {
                        InbodyMainUrl.SetJsonToManualInputH20(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                CommonFc.loadingDialogClose();

                                //공통 응답 처리
                                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                                if (response.isSuccess()) {
                                    StringBuilder responese = (StringBuilder) response.getData();
                                    CommonFc.log("==================================================");
                                    CommonFc.log(responese.toString());
                                    CommonFc.log("==================================================");

                                    Intent intent = new Intent();
                                    intent.putExtra("MODE", "ME");
                                    intent.putExtra("EQUIP", "DIAL");
                                    setResult(RESULT_OK, intent);

                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 1500);
                                } else {
                                    CommonFc.log(String.valueOf(response.getErrorMsg()));
                                }
                            }
                        }, finalJsonObject);
                    } else {
                        // The guest name is read from the form at upload time.
                        try {
                            finalJsonObject.putOpt("Name", et_guest_name.getText());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 미리 저장하고 결과 응답을 받도록 함
                        InbodyMainUrl.GetInBodyData_Guest(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                CommonFc.loadingDialogClose();

                                //공통 응답 처리
                                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                                if (response.isSuccess()) {
                                    StringBuilder responese = (StringBuilder) response.getData();
                                    CommonFc.log("responese = " + responese.toString());

                                    try {
                                        CommonFc.log("==================================================");
                                        CommonFc.log(responese.toString());
                                        CommonFc.log("==================================================");

                                        new JSONArray(responese.toString());

                                        // GUEST
                                        DataShareUtils.shared().INBODY_GUEST_RESULT = responese.toString();
                                        DataShareUtils.shared().INBODY_GUEST_NAME = et_guest_name.getText().toString();


                                        Intent intent = new Intent();
                                        intent.putExtra("MODE", "GUEST");
                                        setResult(RESULT_OK, intent);

                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 1500);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    CommonFc.log(String.valueOf(response.getErrorMsg()));
                                }
                            }
                        }, finalJsonObject);
                    }
                }
            });
        }
    }


    // 회원 측정
    private void initViewWithMemberInfo(Intent intent) {

        // Reads the member extras. A non-null UID hides the tab bar, so the guest form cannot be
        // reached, and puts the member's height, with commas turned into dots and formatted with
        // CommonFc.df, into the member height field that setMyProfile reads.
        mMemberUID = intent.getStringExtra(KEY_MEMBER_UID);
        mMemberHeight = intent.getStringExtra(KEY_MEMBER_HEIGHT);
        mMemberWeight = intent.getStringExtra(KEY_MEMBER_WEIGHT);
        mMemberAge = intent.getStringExtra(KEY_MEMBER_AGE);
        mMemberGender = intent.getStringExtra(KEY_MEMBER_GENDER);

        if (mMemberUID != null) {
            ll_Tab.setVisibility(View.INVISIBLE);

            // me
            double dHeight = Double.parseDouble(mMemberHeight.replaceAll(",", "."));
            etMeHeight.setText(CommonFc.df.format(dHeight).replace(',', '.'));
        }
    }
}
