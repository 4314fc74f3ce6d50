/*
 * Runs a body-composition test for the signed-in member, a member passed in through intent extras,
 * or a guest, and uploads the result. It first checks the height, weight, age and gender entered
 * on screen. When the saved InBody type is "InBodyWatch", onClickInBodyTest builds mDicUserInfo
 * and checkBluetoothEnable connects or pairs. The Sdk status callbacks then start the test, and
 * the completion callback hands a result object to saveInBodyData. For other devices, sendMessage
 * connects through the SDK_ methods of CommBaseActivity, and Evt_SendFrame answers each two-letter
 * command frame in turn. It decodes measurements, half-hour activity records, sleep records and a
 * daily summary, uploads them, and keeps failed uploads in offline databases. Shared state
 * includes the static fields g_pd, newInLab, SubName and DEVICE_NAME, the SendServer upload state
 * that BTDisConnect waits on, and the "InBody" preferences holding the last saved result.
 */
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
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * inbody : 유저 정보 설정<br>
 * 참고 method : {@link #onCreate(Bundle)}, {@link #initWatchInformView()}
 */
public class InBodyMeGuestActivity extends CommBaseActivity {
    /**
     * Static device name handed to SDK_SetDeviceName when newInLab is false, and compared with
     * "InBodyH20" in the AI and HC/HR branches of Evt_SendFrame to choose between the measurement
     * prompt and the activity download. onResume and connectInBodyH20 set it to "InBodyH20".
     */
    public static String DEVICE_NAME = "";
    /**
     * While this holds "SS", the next AK frame sends the band settings through SendSetupNCall
     * instead of starting a download, and ConnectDisconnect shows the band pairing dialog.
     * sendMessage, sendMessageFromMain and Evt_Disconnected reset it to empty.
     */
    protected static String InBodyBandCommand = "";
    /**
     * Upload state polled by BTDisConnect. It is 2 while activity or sleep data is being posted
     * and 1 after the sleep post succeeds. It is -1 after a failed sleep post or any finished
     * activity post, and 0 after an AK frame or BTDisConnectDealy.
     */
    private static int SendServer;
    public static String SubName = "";
    /**
     * Single progress dialog shared by every connect, measure and upload step. Most writers
     * dismiss the old instance before assigning a new one so that no dialog is left on screen
     * without a reference.
     */
    public static ProgressDialog g_pd;
    /**
     * Read by showDialogBySaveAndUpdate on every resume. Only the confirm button clears it, so the
     * notice comes back on each resume until the user acknowledges it.
     */
    public static boolean isShowPopupBySaveAndUpdate;
    /**
     * Filled by the HC/HR branch of Evt_SendFrame with height, weight, pbf, smm and level tokens
     * plus the whole decoded string under "ETC". It is then handed to api_SetJsonToManualInputH20.
     */
    public static Map<String, Object> mapParams;
    /**
     * Selects band-style handling, which means different sounds, device name, frame layout and
     * download commands. connectInBodyH20 and onResume set it from whether the saved InBody type
     * is empty, and an AK frame with "SS" pending forces it true. Because it is static, onCreate
     * of a later instance also reads it to pick its first sound.
     */
    public static boolean newInLab;

    /**
     * Wake time of the last sleep record decoded by the AS branch. The AI branch sets its year to
     * 2000 so that the first record of a download can never fall within the one-hour merge window.
     */
    private Calendar PrevAwake;
    /**
     * Date text (yyyyMMdd) of the record that opened the current sleep group. A record starting
     * within an hour of the previous wake is appended under this same date.
     */
    private String PrevSleep;
    /**
     * Sleep text built record by record by the AS branch and posted by sendSleepData after the
     * activity upload succeeds. An empty string marks the start of a new download.
     */
    private String Sleep;
    private AlertDialog WaitInBodydialog;
    private String age;
    /**
     * Player for the current prompt sound. PlaySound and the watch callbacks replace it. Several
     * frame branches skip their prompt while it is still playing, so a new dialog never talks over
     * the sound.
     */
    public MediaPlayer background;
    public SharedPreferences.Editor editor;
    /**
     * "InBody" preferences holding the last uploaded HT, WT, PBF, SMM and LEVEL values, plus the
     * NewEquip flag. The HC/HR branch compares a new reading against them to detect a repeated
     * result.
     */
    public SharedPreferences pref;

    private LinearLayout ll_Tab;
    private LinearLayout layoutMe;
    private LinearLayout layoutGuest;
    private EditText etMeHeight;
    private LinearLayout llHeightInch;
    private EditText etFeet;
    private EditText etInch;
    private EditText etMeWeight;
    private TextView tvMale;
    private TextView tvFemale;
    private EditText et_guest_name;
    private EditText etGuestAge;
    private EditText etGuestHeight;
    private LinearLayout llHeightInchGu;
    private EditText etFeetGu;
    private EditText etInchGu;
    private EditText etGuestWeight;
    private TextView tvCm;
    private TextView tvKg;
    private TextView tvGuestCm;
    private TextView tvGuestKg;

    private TextView tvMeHeightWarn;
    private TextView tvMeWeightWarn;
    private TextView tvGuestHeightWarn;
    private TextView tvGuestWeightWarn;
    private TextView tvGuestAgeWarn;

    private RelativeLayout rl_test_inform;

    private ImageView iv_help;
    private ImageView iv_watch_help;
    private ImageView iv_watch_back;
    private ImageView iv_watch_next;
    private TextView tv_hyperlink;
    private LinearLayout layoutPage;
    private TextView tvDescription1;
    private TextView tvDescription2;

    private String gender;
    private ImageView[] imgPage;
    private JSONArray jArray;
    private JSONObject jObject;
    private RelativeLayout layoutConnectInBody;

    private Context mContext;
    private JSONObject mDicUserInfo;
    private String mMemberUID;
    private String mMemberHeight;
    private String mMemberWeight;
    private String mMemberAge;
    private String mMemberGender;
    /**
     * Index of the guide image shown for the watch, always wrapped into the range 0 to 3 by the
     * back and next handlers.
     */
    private int m_nPageNumber;
    private String m_strInBodyType;
    /**
     * Weight unit label chosen in onCreate. It falls back to the kilogram label when no unit is
     * saved.
     */
    private String m_strUnitWeight;
    private String name;
    JSONArray objJsonArray;
    private CustomPopupDialog popup;
    private String reconnect;
    private String retry;
    private String strDateTimes;

    /**
     * Main-thread handler for the frame protocol's delays: the AW polling, the retries in
     * BTDisConnect and checkConnect. onStop, BTDisConnectDealy and the full-result branch remove
     * every callback on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of AC records counted in the current download. It feeds the progress percentage and
     * decides in showDeviceData whether anything is uploaded. The AK and AE branches reset it to
     * 0.
     */
    private int acDataCount = 0;
    public final int REFRESH_CHART = 99;
    public boolean isResponse = false;
    public boolean isStop = false;
    public boolean isScreen = false;
    final String TAG = "BaseActivity";
    /**
     * Profile values sent to the device. Height is in centimetres and defaults to 175 unless a
     * saved height above 100 exists. Weight is used for guests only, since members send their
     * saved weight from preferences.
     */
    double height = 175.0;
    double weight = 50.0;
    protected boolean isGuest = false;
    /**
     * True when the AK frame reports a zero in its charge byte. An H20 connection in band mode
     * then refuses the test with a toast and disconnects.
     */
    private boolean isCharge = false;
    /**
     * Date of the first AC record and the expected record count, used for the progress percentage.
     * Both are reset on AK, and account is computed once per download.
     */
    private Calendar date = null;
    private int account = 0;
    private String m_strRetry = "";
    /**
     * True when the connection was started by sendMessageFromMain. In that case the pairing dialog
     * is not shown, onStop keeps pending protocol callbacks, and callAutoMessage is invoked on
     * finish or disconnect.
     */
    private boolean m_bFromMain = false;
    private boolean isWaitInBody = false;
    public boolean m_bHomeSetup = false;
    int startYear = 0;
    int startMonth = 0;
    int startDay = 0;
    int startHour = 0;
    final int INBODY_DIAL_BLUETOOTH = 0;
    final int INBODY_DIAL = 1;
    final int INLAB = 2;
    private String m_strLang = "kr";
    /**
     * Timestamp of the last guide-image change. clickWatchInformNext compares it with the 4000 ms
     * interval to drop timer ticks that arrive too soon after a manual change.
     */
    private long m_lImageChangeTime = 0;
    private int m_nImageChangeInterval = 4 * 1000; // 4 sec
    /**
     * Set by finish() so the self-reposting image timer stops advancing once the activity is
     * closing.
     */
    private boolean m_bIsStopChangeImage = false;
    /**
     * Becomes true once the watch reports that the check started. After that, the retry status
     * codes no longer close the popup or show an error.
     */
    private Boolean mIsGetStarted = false;

    /**
     * Intent extra keys read by initViewWithMemberInfo. A non-null MEMBER_UID switches the screen
     * to measuring that member instead of the signed-in user.
     */
    private final String KEY_MEMBER_UID = "MEMBER_UID";
    private final String KEY_MEMBER_HEIGHT = "MEMBER_HEIGHT";
    private final String KEY_MEMBER_WEIGHT = "MEMBER_WEIGHT";
    private final String KEY_MEMBER_AGE = "MEMBER_AGE";
    private final String KEY_MEMBER_GENDER = "MEMBER_GENDER";

    /**
     * Band settings for the walk reminder, step goal and alarm. The AE branch loads them from
     * preferences, and SendSetupNCall packs them into the "SS" payload.
     */
    protected boolean m_bInBodyBandGoal = false, m_bInBodyBandAlarm = false, m_bInBodyBandWalk = false;
    protected int m_nInBodyBnadStartHour = 0, m_nInBodyBnadStartMin = 0, m_nInBodyBnadEndHour = 0, m_nInBodyBnadEndMin = 0;
    protected int m_nInBodyBandGoal = 0, m_nInBodyBandInterval = 0;
    protected int m_nInBodyBnadAlarmHour = 0, m_nInBodyBnadAlarmMin = 0;

    /**
     * Separate main-thread handler used only for the 200 ms pause between pairing and starting a
     * watch test. Clearing the protocol handler in onStop therefore does not cancel it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Request code passed with the system Bluetooth enable request in BluetoothSetup.
     */
    private final int REQUEST_ENABLE_BT = 1010;

    /**
     * Receives the result of MsgSdk.setSync, which checkBluetoothEnable and CheckWatchBluetooth
     * call once the watch is connected and paired. On success it starts the measurement, and on
     * failure it shows the connect-failed popup.
     */
    IRspListener mIRspListener = new IRspListener() {
        @Override
        public void onSuccess(Object obj) {
            // The guest form and an externally supplied member both use the guest test call with
            // mDicUserInfo. Only the signed-in user with no MEMBER_UID extra uses startInBodyTest.
            if (isGuest) {
                Sdk.startInBodyTestGuest(mDicUserInfo);
            } else {
                if (mMemberUID != null) {
                    Sdk.startInBodyTestGuest(mDicUserInfo);
                } else {
                    Sdk.startInBodyTest(mDicUserInfo);
                }
            }
        }

        @Override
        public void onFailed(int status) {
            CommonFc.log("Failed " + status);
            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_50), false);
        }
    };

    /**
     * 측정 완료된 결과값
     */
    private CallbackInBodyTestComplete mCallbackInBodyTestComplete = new CallbackInBodyTestComplete() {

        // Turns a finished watch measurement into the upload object for saveInBodyData. The object
        // carries UID, the device's Height and Weight strings, PBF and SMM re-parsed as floats, a
        // fixed level of "0", Type "WATCH", a local timestamp, and Imp under "Etc".
        @Override
        public void callbackInBodyTestComplete(JSONObject jsonObject) {
            String dataStr = getInBodyDataStrFromJSONObj(jsonObject);
            // Stops any prompt still playing so the finish sound starts at once instead of
            // overlapping it.
            if (background != null && background.isPlaying()) {
                background.stop();
            }
            background = MediaPlayer.create(mContext, R.raw.finish);
            background.start();
            CommonFc.log(dataStr);

            // The connect popup is a dialog, so dismissing it is posted to the UI thread, as is
            // the later save.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeConectPopup();
                }
            });

            JSONObject result = new JSONObject();
            try {
                long currentTime = System.currentTimeMillis();
                // Produces 14 digits, year to second, in local time. The same value is later the
                // key of the offline record if the upload fails.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentTime);
                String Datetimes = simpleDateFormat.format(calendar.getTime());
                try {
                    // Results for an externally supplied member are saved under that member's UID.
                    // Otherwise they are saved under the signed-in user's UID from preferences.
                    if (mMemberUID != null) result.putOpt("UID", mMemberUID);
                    else result.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.putOpt("InutHT", jsonObject.getString("Height"));
                result.putOpt("InutWT", jsonObject.getString("Weight"));
                // Parsing and printing again normalises the device string, so "23" becomes "23.0".
                // A non-numeric value throws NumberFormatException, which the JSONException
                // handlers below do not catch.
                result.putOpt("InutPBF", "" + Float.parseFloat(jsonObject.getString("PBF")));
                result.putOpt("InutSMM", "" + Float.parseFloat(jsonObject.getString("SMM")));
                result.putOpt("InutLevel", "0");
                result.putOpt("Type", "WATCH");
                result.putOpt("Datetimes", Datetimes);
                result.putOpt("Etc", "" + jsonObject.getInt("Imp"));

                CommonFc.log("height = " + jsonObject.getString("Height"));
                CommonFc.log("weight = " + jsonObject.getString("Weight"));
                CommonFc.log("pbf = " + Float.parseFloat(jsonObject.getString("PBF")));
                CommonFc.log("smm = " + Float.parseFloat(jsonObject.getString("SMM")));
                CommonFc.log("level = 0");
                CommonFc.log("Etc = " + jsonObject.getInt("Imp"));

                // Guest uploads must carry age and gender because the server has no stored profile
                // for them. A failure here is logged and leaves the rest of the object intact.
                if (isGuest) {
                    try {
                        result.putOpt("Age", jsonObject.getString("Age"));
                        result.putOpt("Gender", jsonObject.getString("Gender"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveInBodyData(result);
                }
            });
        }
    };

    /**
     * Handler that owns the 10-second save timeout. Both upload response handlers clear it, so the
     * timeout dialog appears only when no response arrives in time.
     */
    private Handler m_handlerTimeout = new Handler(Looper.getMainLooper());

    /**
     * Maps watch check-status codes, labelled by the case comments, to actions. "Connected" starts
     * the test UI. Cancel, timeout and error stop the check and show a message. Retry shows a
     * message only before the check has started.
     */
    private CallbackWatchStartCheckFunctionStatus mCallbackWatchStartCheckFunctionStatus = new CallbackWatchStartCheckFunctionStatus() {

        @Override
        public void callbackWatchStartCheckFunctionStatus(int functionStatus) {
            switch (functionStatus) {
                // connected
                case 6005:
                    // Recording the start here lets later retry codes from the same session be
                    // ignored instead of closing the measuring popup.
                    mIsGetStarted = true;
                    setStartInBodyTest();
                    CommonFc.log("BLUETOOTH_FUNCTION_BIA_CHECK_STARTED");
                    break;

                // cancel
                case 1009:
                    // Stops the check on the watch before the popup is replaced with the cancel
                    // message.
                    Sdk.stopCheck();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_56), false);
                        }
                    });
                    break;

                // timeout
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

                // retry
                case 6002:
                case 6012:
                    // Retry codes that arrive after the check has begun only get logged, so a
                    // measurement in progress is not interrupted on screen.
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

                // abnormal exit, continues with the error handling below
                case 6014:
                    // The abnormal exit shows its own message and then falls into the error case.
                    // That case runs stopCheck and queues a second popup with the generic error
                    // message after the first one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_61), false);
                        }
                    });
                    CommonFc.log("BLUETOOTH_FUNCTION_BIA_CHECK_ABNORMAL_EXIT");
                    // falls through

                // error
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
            }
        }
    };

    /**
     * 블루투스 연결 상태 변화 처리
     */
    protected CallbackBluetoothStatus mCallbackBluetoothStatus = new CallbackBluetoothStatus() {
        // Reacts to Bluetooth link changes reported by the Sdk for the watch. Most branches close
        // the connect popup and show a matching message. Only the connected case continues the
        // flow, by pairing and then starting the test.
        @Override
        public void callbackBluetoothStatus(int bluetoothStatus) {
            switch (bluetoothStatus) {
                // connected
                case 1003:
                    // pairing
                    Sdk.sendWatchPairing();

                    // Waits 200 ms after the pairing request before starting the test. It uses the
                    // same guest or member choice as mIRspListener, so both connect paths send
                    // identical user data.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isGuest) {
                                Sdk.startInBodyTestGuest(mDicUserInfo);
                            } else {
                                if (mMemberUID != null) {
                                    Sdk.startInBodyTestGuest(mDicUserInfo);
                                } else {
                                    Sdk.startInBodyTest(mDicUserInfo);
                                }
                            }
                        }
                    }, 200);
                    break;

                // disconnection
                case 1004:
                    // A plain disconnect only closes the popup. Messages for failures come from
                    // the other cases.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                        }
                    });
                    CommonFc.log("BLUETOOTH_DISCONNECTED: ");
                    break;

                // reconnect success
                case 1012:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                            CommonFc.log("BLUETOOTH_RECONNECT_SUCCESS");
                        }
                    });
                    break;

                // no response, continues with the connect fail handling below
                case 1005:
                    // No response shows its own message and then falls into the connect-fail case.
                    // That case closes the popup again and queues the generic connect-failed
                    // message as well.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeConectPopup();
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_49), false);
                        }
                    });
                    CommonFc.log("BLUETOOTH_NO_RESPONSE");
                    // falls through

                // fail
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

                // no device, continues with the reconnect fail handling below
                case 1008:
                    // No device shows its message and then falls into the reconnect-fail case,
                    // which only logs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_53), false);
                            closeConectPopup();
                            CommonFc.log("BLUETOOTH_NO_DEVICE");
                        }
                    });
                    // falls through

                // reconnect fail
                case 1013:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonFc.log("BLUETOOTH_RECONNECT_FAIL_DISCONNECTED");
                        }
                    });
                    break;

                // multiple devices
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

                // multiple bound devices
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
            }
        }
    };

    /**
     * Connect or measuring popup for the watch. openConectPopup replaces it and closeConectPopup
     * dismisses it when one exists.
     */
    public WatchConnectDialog mConnectDialog = null;

    /**
     * 기기 inbody watch 인증용으로 사용
     */
    private CallbackWatch mCallbackWatch = new CallbackWatch() {
        // Stores the serial and firmware first because sendDeviceSN reads them back from
        // preferences to build its request. Reversing the order would post stale or empty values.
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

    @Override
    protected void onStop() {
        super.onStop();

        // When the connection came from sendMessageFromMain, pending protocol callbacks are kept
        // so the transfer can carry on. Otherwise every delayed command is dropped.
        if (!m_bFromMain) {
            handler.removeCallbacksAndMessages(null);
        }

        OfflineInBodyUploader offlineInBodyUploader = new OfflineInBodyUploader(this);
        offlineInBodyUploader.start();

        isScreen = false;
        isStop = true;
    }

    @Override
    protected void onResume() {

        // A "reconnect" extra of "y" reconnects once on resume, using the "retry" extra. The
        // marker is cleared first so later resumes do not reconnect again.
        DEVICE_NAME = "InBodyH20";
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

        // Shows the saved-and-updated notice 300 ms after resuming rather than straight away.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialogBySaveAndUpdate();
            }
        }, 300);

        // Sdk callbacks are registered only for the watch type. They are registered on every
        // resume, before super.onResume.
        if (NemoPreferManager.getInBodyType(getBaseContext()).equals("InBodyWatch")) {
            Sdk.setCallbackBluetoothState(mCallbackBluetoothStatus);
            Sdk.setCallbackInBodyTestComplete(mCallbackInBodyTestComplete);
            Sdk.setCallbackWatchStartCheckFunctionStatus(mCallbackWatchStartCheckFunctionStatus);
            Sdk.setCallbackWatch(mCallbackWatch);
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // Prepares the starting sound, loads the saved profile defaults, binds the form and the
        // unit-toggle listeners, and fills the fields from preferences. It may then auto-connect,
        // and finally applies intent member data, which overrides the values filled by initialize.
        CommonFc.log(getClass());
        mContext = this;

        // newInLab is static, so the sound chosen here follows the mode left behind by an earlier
        // instance or connect.
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        } else {
            background = MediaPlayer.create(this, R.raw.last);
        }
        pref = getSharedPreferences("InBody", Activity.MODE_PRIVATE);
        editor = pref.edit();

        super.onCreate(icicle);

        // A saved height replaces the 175 cm default only when it is above 100. A saved "82", for
        // example, leaves height at 175.0.
        if (NemoPreferManager.getMyHeight(this) != null && NemoPreferManager.getMyHeight(this) != "" && !"".equals(NemoPreferManager.getMyHeight(this))) {
            if (Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext())) > 100.0) {
                height = Double.valueOf(NemoPreferManager.getMyHeight(this));
            }
        }

        // With no saved age, "1" is used so the later parse to a number still succeeds.
        if (NemoPreferManager.getMyAge(this) != null && NemoPreferManager.getMyAge(this) != "" && !"".equals(NemoPreferManager.getMyAge(this))) {
            age = NemoPreferManager.getMyAge(this);
        } else {
            age = "1";
        }

        // With no saved gender, gender stays null, and setMyProfile then sends the male code 1.
        if (NemoPreferManager.getMyGender(this) != null && NemoPreferManager.getMyGender(this) != "" && !"".equals(NemoPreferManager.getMyGender(this))) {
            gender = NemoPreferManager.getMyGender(this);
        }

        setContentView(R.layout.inbody_me_guest_activity);

        TextView tvCommonUiHeaderTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tvCommonUiHeaderTitle.setText(R.string.inbody);

        ImageView btnCommonUiHeaderBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btnCommonUiHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mContext = this;
        Intent intent = getIntent();
        // Reconnect instructions from the caller. They are consumed in onResume, and strDateTimes
        // is kept as given.
        reconnect = intent.getStringExtra("reconnect");
        retry = intent.getStringExtra("retry");
        strDateTimes = intent.getStringExtra("Datetimes");

        // When true, checkConnect is scheduled at the end of onCreate.
        boolean bConnectInBody = intent.getBooleanExtra("ConnectInBody", false);

        m_strUnitWeight = NemoPreferManager.getUnitWeight(this);
        if (m_strUnitWeight == null || m_strUnitWeight.isEmpty()) {
            m_strUnitWeight = mContext.getString(R.string.settingsUnitKg);
        }

        m_strLang = NemoPreferManager.getLanguage(this);

        // Only the listed codes are kept, and every other value, including null and the initial
        // "kr", becomes "en".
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
        etMeHeight = (EditText) findViewById(R.id.etMeHeight);
        llHeightInch = (LinearLayout) findViewById(R.id.llHeightInch);
        etFeet = (EditText) findViewById(R.id.etFeet);
        etInch = (EditText) findViewById(R.id.etInch);
        etMeWeight = (EditText) findViewById(R.id.etMeWeight);
        tvMale = (TextView) findViewById(R.id.tvMale);
        tvFemale = (TextView) findViewById(R.id.tvFemale);
        tvMale.setSelected(true);
        et_guest_name = (EditText) findViewById(R.id.et_guest_name);
        etGuestAge = (EditText) findViewById(R.id.etGuestAge);
        etGuestHeight = (EditText) findViewById(R.id.etGuestHeight);
        llHeightInchGu = (LinearLayout) findViewById(R.id.llHeightInchGu);
        etFeetGu = (EditText) findViewById(R.id.etFeetGu);
        etInchGu = (EditText) findViewById(R.id.etInchGu);
        etGuestWeight = (EditText) findViewById(R.id.etGuestWeight);
        tvCm = (TextView) findViewById(R.id.tvCm);
        tvKg = (TextView) findViewById(R.id.tvKg);
        tvGuestCm = (TextView) findViewById(R.id.tvGuestCm);
        tvGuestKg = (TextView) findViewById(R.id.tvGuestKg);
        tv_hyperlink = (TextView) findViewById(R.id.tv_hyperlink);

        tvMeHeightWarn = (TextView) findViewById(R.id.tvMeHeightWarn);
        tvMeWeightWarn = (TextView) findViewById(R.id.tvMeWeightWarn);
        tvGuestHeightWarn = (TextView) findViewById(R.id.tvGuestHeightWarn);
        tvGuestWeightWarn = (TextView) findViewById(R.id.tvGuestWeightWarn);
        tvGuestAgeWarn = (TextView) findViewById(R.id.tvGuestAgeWarn);

        iv_help = (ImageView) findViewById(R.id.iv_help);
        rl_test_inform = (RelativeLayout) findViewById(R.id.rl_test_inform);

        iv_watch_help = (ImageView) findViewById(R.id.iv_watch_help);
        iv_watch_back = (ImageView) findViewById(R.id.iv_watch_back);
        iv_watch_next = (ImageView) findViewById(R.id.iv_watch_next);

        layoutPage = (LinearLayout) findViewById(R.id.layoutPage);

        tvDescription1 = (TextView) findViewById(R.id.tvDescription1);
        tvDescription2 = (TextView) findViewById(R.id.tvDescription2);

        m_strInBodyType = NemoPreferManager.getInBodyType(getBaseContext());
        initWatchInformView();

        // A band type or an empty or null type uses the band picture and hides the watch guide.
        // The watch type below shows the watch picture and the guide.
        if ("InBodyBand".equals(m_strInBodyType) || "".equals(m_strInBodyType) || m_strInBodyType == null) {
            iv_help.setBackgroundResource(R.drawable.image_band_measure);
            rl_test_inform.setVisibility(View.GONE);
        }

        if ("InBodyWatch".equals(m_strInBodyType)) {
            iv_help.setBackgroundResource(R.drawable.image_watch_measure);
            rl_test_inform.setVisibility(View.VISIBLE);
        }

        // The underlined link text opens an ACTION_VIEW intent: the band video by default, or the
        // watch video when the type is "InBodyWatch".
        tv_hyperlink.setText(Html.fromHtml("<u>" + getString(R.string.str_see_more_instruction) + "</u>"));
        tv_hyperlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlInBodyBand = "https://www.youtube.com/watch?v=Y8huIQkTTJY";
                String urlInBodyWatch = "https://youtu.be/OZ-DhtaVELI";

                String url = urlInBodyBand;
                if ("InBodyWatch".equals(m_strInBodyType))
                    url = urlInBodyWatch;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        // The unit label is the switch state. If it reads cm, the height is converted to feet and
        // inches and the label is changed to the ft/in label. Otherwise the reverse happens. The
        // conversion text is always split on the foot mark after removing the inch mark.
        tvCm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvCm.getText().toString().equals(mContext.getString(R.string.settingsUnitCm))) {
                    String cm = etMeHeight.getText().toString();
                    // An empty field falls back to the saved height, so switching units on a blank
                    // form still shows the stored value.
                    if (cm.equalsIgnoreCase("")) {
                        cm = NemoPreferManager.getMyHeight(mContext);
                        cm = cm.replaceAll(",", ".");
                        cm = CommonFc.ConvertHeight(mContext, cm);
                        cm = cm.replace("\"", "");
                        // A result such as 5'9" becomes "5'9" and splits into "5" and "9". If
                        // there is no inch part, reading index 1 throws and the inch field is set
                        // to "0".
                        String[] tmp = cm.split("'");
                        etFeet.setText(tmp[0]);
                        try {
                            etInch.setText(tmp[1]);
                        } catch (Exception ex) {
                            etInch.setText("0");
                        }
                    } else {
                        cm = cm.replaceAll(",", ".");
                        cm = cm.replaceAll(mContext.getString(R.string.settingsUnitCm), "");
                        cm = CommonFc.ConvertCmToInch(mContext, cm);
                        cm = cm.replace("\"", "");
                        String[] tmp = cm.split("'");
                        etFeet.setText(tmp[0]);
                        try {
                            etInch.setText(tmp[1]);
                        } catch (Exception ex) {
                            etInch.setText("0");
                        }
                    }
                    etMeHeight.setVisibility(View.GONE);
                    llHeightInch.setVisibility(View.VISIBLE);
                    tvCm.setText(mContext.getString(R.string.settingsUnitFtInch));
                } else {
                    // Going back to centimetres uses the saved height when both feet and inches
                    // are empty, and otherwise converts the two fields.
                    String ft = etFeet.getText().toString();
                    String inch = etInch.getText().toString();
                    if (ft.equalsIgnoreCase("") && inch.equalsIgnoreCase("")) {
                        double cm = Double.parseDouble(NemoPreferManager.getMyHeight(mContext).replaceAll(",", "."));
                        etMeHeight.setText(CommonFc.df.format(cm).replace(',', '.'));
                    } else {
                        double cm = Double.parseDouble(CommonFc.ConvertInchToCm(mContext, ft, inch));
                        etMeHeight.setText(CommonFc.df.format(cm).replace(',', '.'));
                    }
                    etMeHeight.setVisibility(View.VISIBLE);
                    llHeightInch.setVisibility(View.GONE);
                    tvCm.setText(mContext.getString(R.string.settingsUnitCm));
                }
            }
        });

        // Toggles the member weight between kg and lb. The label is switched first and the field
        // text is then converted.
        tvKg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (String.valueOf(tvKg.getText().toString()).equals(mContext.getString(R.string.settingsUnitKg))) {
                    tvKg.setText(mContext.getString(R.string.settingsUnitLb));
                    String kg = etMeWeight.getText().toString();
                    if (kg.equalsIgnoreCase("")) {
                        kg = NemoPreferManager.getMyWeight(mContext);
                        kg = (kg == null || "".equals(kg)) ? "0" : kg;
                        kg = kg.replaceAll(",", ".");
                        // Conversion to pounds keeps one decimal: the value is multiplied by 10,
                        // rounded, then divided by 10. For example, 154.3234 becomes 1543 and then
                        // 154.3. A missing saved weight counts as "0".
                        double lb = Math.round(Double.parseDouble(CommonFc.ConvertKgToLb(mContext, kg)) * 10);
                        lb /= 10;
                        etMeWeight.setText(lb + "");
                    } else {
                        kg = kg.replaceAll(",", ".");
                        kg = kg.replaceAll(mContext.getString(R.string.settingsUnitKg), "");
                        double lb = Math.round(Double.parseDouble(CommonFc.ConvertKgToLb(mContext, kg)) * 10);
                        lb /= 10;
                        etMeWeight.setText(lb + "");
                    }
                } else {
                    tvKg.setText(mContext.getString(R.string.settingsUnitKg));
                    String lb = etMeWeight.getText().toString();
                    // With an empty field the saved weight is shown unconverted. setMyProfile
                    // always stores weight in kilograms, so it is already in the target unit.
                    if (lb.equalsIgnoreCase("")) {
                        lb = NemoPreferManager.getMyWeight(mContext);
                        lb = (lb == null || "".equals(lb)) ? "0" : lb;
                        lb = lb.replaceAll(",", ".");
                        double kg = Double.parseDouble(lb);
                        etMeWeight.setText(CommonFc.df.format(kg).replace(',', '.'));
                    } else {
                        lb = lb.replaceAll(",", ".");
                        lb = lb.replaceAll(mContext.getString(R.string.settingsUnitLb), "");
                        double kg = Double.parseDouble(CommonFc.ConvertLbToKg(mContext, lb));
                        etMeWeight.setText(CommonFc.df.format(kg).replace(',', '.'));
                    }
                }
            }
        });

        // Guest height toggle. Unlike the member toggle it has no saved value to fall back on, so
        // blank fields stay blank in either unit.
        tvGuestCm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvGuestCm.getText().toString().equals(mContext.getString(R.string.settingsUnitCm))) {
                    String cm = etGuestHeight.getText().toString();
                    if (cm.equalsIgnoreCase("")) {
                        etFeetGu.setText("");
                        etInchGu.setText("");
                    } else {
                        cm = cm.replaceAll(",", ".");
                        cm = CommonFc.ConvertCmToInch(mContext, cm);
                        cm = cm.replace("\"", "");
                        String[] tmp = cm.split("'");
                        etFeetGu.setText(tmp[0]);
                        try {
                            etInchGu.setText(tmp[1]);
                        } catch (Exception ex) {
                            etInchGu.setText("0");
                        }
                    }
                    etGuestHeight.setVisibility(View.GONE);
                    llHeightInchGu.setVisibility(View.VISIBLE);
                    tvGuestCm.setText(mContext.getString(R.string.settingsUnitFtInch));
                } else {
                    String ft = etFeetGu.getText().toString();
                    String inch = etInchGu.getText().toString();
                    if ((ft.equalsIgnoreCase("") && inch.equalsIgnoreCase(""))) {
                    } else {
                        double cm = Double.parseDouble(CommonFc.ConvertInchToCm(mContext, ft, inch));
                        etGuestHeight.setText(CommonFc.df.format(cm).replace(',', '.'));
                    }
                    etGuestHeight.setVisibility(View.VISIBLE);
                    llHeightInchGu.setVisibility(View.GONE);
                    tvGuestCm.setText(mContext.getString(R.string.settingsUnitCm));
                }
            }
        });

        // Guest weight toggle with the same one-decimal pound rounding as the member toggle. An
        // empty field is left empty.
        tvGuestKg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvGuestKg.getText().toString().equals(mContext.getString(R.string.settingsUnitKg))) {
                    tvGuestKg.setText(mContext.getString(R.string.settingsUnitLb));
                    String kg = etGuestWeight.getText().toString();
                    if (kg.equalsIgnoreCase("")) {
                    } else {
                        kg = kg.replaceAll(",", ".");
                        double lb = Math.round(Double.parseDouble(CommonFc.ConvertKgToLb(mContext, kg)) * 10);
                        lb /= 10;
                        etGuestWeight.setText(lb + "");
                    }
                } else {
                    tvGuestKg.setText(mContext.getString(R.string.settingsUnitKg));
                    String lb = etGuestWeight.getText().toString();
                    if (lb.equalsIgnoreCase("")) {
                    } else {
                        lb = lb.replaceAll(",", ".");
                        double kg = Double.parseDouble(CommonFc.ConvertLbToKg(mContext, lb));
                        etGuestWeight.setText(CommonFc.df.format(kg).replace(',', '.'));
                    }
                }
            }
        });

        initialize();

        // Relaxes the thread policy to permit all operations on this thread, including the network
        // and disk work done on the UI thread by this activity.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The caller asked to connect immediately. checkConnect clicks the connect layout after
        // 500 ms.
        if (bConnectInBody) {
            checkConnect();
        }

        try {
            ClsLog.sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }

        // Runs last so a supplied member's height and weight replace the values initialize filled
        // in.
        initViewWithMemberInfo(intent);
    }

    @Override
    public void finish() {
        m_bIsStopChangeImage = true;
        super.finish();
    }

    /**
     * Wires the back and next arrows, builds four page dots, and selects page 0. For the watch
     * type it also starts the automatic page rotation and sets the two description texts.
     */
    private void initWatchInformView() {
        iv_watch_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickWatchInformBack();
            }
        });
        iv_watch_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickWatchInformNext(false);
            }
        });

        addPageNumber(4);
        m_nPageNumber = 0;
        setPageNumber(m_nPageNumber);

        // Only the watch type rotates the guide automatically, because other types hide the guide.
        if ("InBodyWatch".equals(m_strInBodyType)) {
            changeImageFromTimer();

            tvDescription1.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_inbody_starting_inbody_test2));
            tvDescription2.setText(mContext.getString(R.string.bodykey_inbodytest_posture_image_comment_1));
        }
    }

    /**
     * Posts a single tick after the 4-second interval. Each page change posts a new tick, which
     * makes the rotation a chain. Ticks posted before a manual change are discarded by the time
     * check in clickWatchInformNext.
     */
    private void changeImageFromTimer() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickWatchInformNext(true);
            }
        }, m_nImageChangeInterval);
    }

    /**
     * Replaces the dot row with the given number of dots. A dot measures half of 10 dp, with a
     * quarter of 10 dp on each side, using integer division. At a density of 2.0, for example, 20
     * px gives 10 px dots and 5 px margins. A count of 1 or less clears the row and leaves imgPage
     * unchanged.
     */
    private void addPageNumber(int number) {
        layoutPage.removeAllViews();
        if (number > 1) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size / 2, size / 2);
            params.setMargins(size / 2 / 2, 0, size / 2 / 2, 0);
            imgPage = new ImageView[number];
            for (int i = 0; i < imgPage.length; i++) {
                imgPage[i] = new ImageView(mContext);
                imgPage[i].setLayoutParams(params);
                imgPage[i].setImageResource(R.drawable.selector_watch_test_inform_view_page);
                imgPage[i].setAdjustViewBounds(true);
                layoutPage.addView(imgPage[i]);
            }
        }
    }

    /**
     * Selects only the dot at index. Nothing happens before addPageNumber has created the dots,
     * and index must be below their count.
     */
    private void setPageNumber(int index) {
        if (imgPage != null) {
            for (int i = 0; i < imgPage.length; i++) {
                imgPage[i].setSelected(false);
            }
            imgPage[index].setSelected(true);
        }
    }

    /**
     * Steps back with wrap-around, so page 0 goes to 3. The change time is recorded and a new tick
     * is posted, so the automatic rotation restarts its 4-second wait from this click.
     */
    private void clickWatchInformBack() {
        m_nPageNumber--;
        if (m_nPageNumber < 0)
            m_nPageNumber = 3;
        setPageNumber(m_nPageNumber);
        setWatchInformImageAndText(m_nPageNumber);

        m_lImageChangeTime = System.currentTimeMillis();

        changeImageFromTimer();
    }

    /**
     * 다음 안내 이미지로 이동<br>
     * 참조 method : {@link #setPageNumber(int)}, {@link #setWatchInformImageAndText(int)}
     */
    private void clickWatchInformNext(boolean isCall) {
        // A timer tick advances only if at least 3900 ms (interval minus 100) have passed since
        // the last change and the activity is not finishing. If a user clicks at time t, an older
        // tick firing at t+1000 is dropped, and the tick posted by the click fires at t+4000 and
        // advances.
        if (isCall) {
            if (System.currentTimeMillis() - m_lImageChangeTime < m_nImageChangeInterval - 100 ||
                    m_bIsStopChangeImage)
                return;
        }

        // Steps forward with wrap-around, so page 3 goes to 0. The image and text for that page
        // are updated, and the next tick is chained.
        m_nPageNumber++;
        if (m_nPageNumber > 3)
            m_nPageNumber = 0;
        setPageNumber(m_nPageNumber);
        setWatchInformImageAndText(m_nPageNumber);

        m_lImageChangeTime = System.currentTimeMillis();
        changeImageFromTimer();
    }

    /**
     * 페이지 번호에 맞는 안내 이미지와 설명 설정
     */
    private void setWatchInformImageAndText(int pageNumber) {
        // Each page index 0 to 3 has its own image and posture text. Any other index changes
        // nothing.
        switch (pageNumber) {
            case 0:
                iv_watch_help.setBackgroundResource(R.drawable.image_watch_measure_1);
                tvDescription2.setText(mContext.getString(R.string.bodykey_inbodytest_posture_image_comment_1));
                break;
            case 1:
                iv_watch_help.setBackgroundResource(R.drawable.image_watch_measure_2);
                tvDescription2.setText(mContext.getString(R.string.bodykey_inbodytest_posture_image_comment_2));
                break;
            case 2:
                iv_watch_help.setBackgroundResource(R.drawable.image_watch_measure_3);
                tvDescription2.setText(mContext.getString(R.string.bodykey_inbodytest_posture_image_comment_3));
                break;
            case 3:
                iv_watch_help.setBackgroundResource(R.drawable.image_watch_measure_4);
                tvDescription2.setText(mContext.getString(R.string.bodykey_inbodytest_posture_image_comment_4));
                break;
        }
    }

    public void checkConnect() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                layoutConnectInBody.performClick();
            }
        }, 500);
    }

    /**
     * Fills the member fields from saved height and weight, with missing values read as "0" and
     * commas turned into dots. The saved unit settings decide whether the member and guest forms
     * start in cm or ft/in, and in kg or lb.
     */
    private void initialize() {
        String strHeight = NemoPreferManager.getMyHeight(mContext);
        strHeight = (strHeight == null || "".equals(strHeight)) ? "0" : strHeight;
        strHeight = strHeight.replaceAll(",", ".");
        // The unit counts as centimetres when it matches the localized cm label or the literal
        // "cm". Any other value, including null, selects the feet and inches layout.
        if (NemoPreferManager.getUnitHeight(this) != null && (mContext.getString(R.string.settingsUnitCm).equals(NemoPreferManager.getUnitHeight(this))
                || "cm".equals(NemoPreferManager.getUnitHeight(this)))) {
            double cm = Double.parseDouble(strHeight);
            etMeHeight.setText(CommonFc.df.format(cm).replace(',', '.'));
            etMeHeight.setVisibility(View.VISIBLE);
            llHeightInch.setVisibility(View.GONE);
            tvCm.setText(mContext.getString(R.string.settingsUnitCm));
            llHeightInchGu.setVisibility(View.GONE);
            etGuestHeight.setVisibility(View.VISIBLE);
            tvGuestCm.setText(mContext.getString(R.string.settingsUnitCm));
        } else {
            // The converted text is split on the foot mark after removing the inch mark. A missing
            // inch part becomes "0".
            String[] tmp = CommonFc.ConvertHeight(mContext, strHeight).replace("\"", "").split("'");
            etFeet.setText(tmp[0]);
            try {
                etInch.setText(tmp[1]);
            } catch (Exception ex) {
                etInch.setText("0");
            }
            etMeHeight.setVisibility(View.GONE);
            llHeightInch.setVisibility(View.VISIBLE);
            tvCm.setText(mContext.getString(R.string.settingsUnitFtInch));
            llHeightInchGu.setVisibility(View.VISIBLE);
            etGuestHeight.setVisibility(View.GONE);
            tvGuestCm.setText(mContext.getString(R.string.settingsUnitFtInch));
        }

        String strWeight = NemoPreferManager.getMyWeight(mContext);
        strWeight = (strWeight == null || "".equals(strWeight)) ? "0" : strWeight;
        strWeight = strWeight.replaceAll(",", ".");
        if (NemoPreferManager.getUnitWeight(this) != null && (mContext.getString(R.string.settingsUnitKg).equals(NemoPreferManager.getUnitWeight(this))
                || "cm".equals(NemoPreferManager.getUnitWeight(this)))) {
            double kg = Double.parseDouble(strWeight);
            etMeWeight.setText(CommonFc.df.format(kg).replace(',', '.'));
            tvKg.setText(mContext.getString(R.string.settingsUnitKg));
            tvGuestKg.setText(mContext.getString(R.string.settingsUnitKg));
        } else {
            // Saved weight is in kilograms. It is converted to pounds and rounded to one decimal,
            // so 70 kg, for example, shows as a value with one decimal place.
            double lb = Math.round(Double.parseDouble(CommonFc.ConvertKgToLb(this, strWeight)) * 10);
            lb /= 10;
            etMeWeight.setText(lb + "");
            tvKg.setText(mContext.getString(R.string.settingsUnitLb));
            tvGuestKg.setText(mContext.getString(R.string.settingsUnitLb));
        }
    }

    /**
     * Counts consecutive connect failures in preferences. The first two show a simple notice. The
     * third resets the counter to "0" and opens the step-by-step troubleshooting dialogs. A
     * counter that cannot be parsed leaves the count at 0 and only shows the notice.
     */
    public void inbodyConnectFail() {
        String connectCnt = NemoPreferManager.getInBodyConnectFailedCount(this);
        int conncet = 0;
        if (connectCnt == null || connectCnt.isEmpty()) {
            conncet = 1;
            NemoPreferManager.setInBodyConnectFailedCount(this, String.valueOf(conncet));
        } else {
            try {
                conncet = Integer.parseInt(connectCnt);
                conncet = conncet + 1;
                NemoPreferManager.setInBodyConnectFailedCount(this, String.valueOf(conncet));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With stored "2", the count becomes 3, which is above 2, so the troubleshooting chain
        // starts and the counter starts over.
        if (conncet > 2) {
            NemoPreferManager.setInBodyConnectFailedCount(this, "0");
            alertConnectFailStep1();
        } else {
            CommonFc.noticeAlert(this, getString(R.string.connect_fail));
        }
    }

    /**
     * First troubleshooting question. Yes leads to step 2_1, which offers equipment settings. No
     * leads to step 2_2, which offers a reconnect or unregistering. None of these dialogs can be
     * cancelled.
     */
    private void alertConnectFailStep1() {
        AlertDialog.Builder internetAlert = new AlertDialog.Builder(this);
        AlertDialog alert = internetAlert.setCancelable(false)
                .setTitle(getString(R.string.inbodyConnectFailedAlertTitle))
                .setMessage(getString(R.string.inbodyConnectFailedAlertMessage))
                .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertConnectFailStep2_1();
                    }
                })
                .setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertConnectFailStep2_2();
                    }
                }).create();
        alert.show();
        CommonFc.SetAlert(alert);
    }

    /**
     * Confirm opens the equipment setup screen. Cancel only shows the cancel notice.
     */
    private void alertConnectFailStep2_1() {
        AlertDialog.Builder internetAlert = new AlertDialog.Builder(this);
        AlertDialog alert = internetAlert.setCancelable(false)
                .setMessage(getString(R.string.inbodyConnectFailedAlert2_1))
                .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        goSettingsEquip();
                    }
                })
                .setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
                    }
                }).create();
        alert.show();
        CommonFc.SetAlert(alert);
    }

    /**
     * Yes offers a direct reconnect in step 2_2_1. No offers to clear the registered device in
     * step 2_2_2.
     */
    private void alertConnectFailStep2_2() {
        AlertDialog.Builder internetAlert = new AlertDialog.Builder(this);
        AlertDialog alert = internetAlert.setCancelable(false)
                .setMessage(getString(R.string.inbodyConnectFailedAlert2_2))
                .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertConnectFailStep2_2_1();
                    }
                })
                .setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertConnectFailStep2_2_2();
                    }
                }).create();
        alert.show();
        CommonFc.SetAlert(alert);
    }

    /**
     * Confirm retries the H20 connection at once without the power-on reminder.
     */
    protected void alertConnectFailStep2_2_1() {
        AlertDialog.Builder internetAlert = new AlertDialog.Builder(this);
        AlertDialog alert = internetAlert.setCancelable(false)
                .setMessage(getString(R.string.inbodyConnectFailedAlert2_2_1))
                .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        connectInBodyH20();
                    }
                })
                .setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
                    }
                }).create();
        alert.show();
        CommonFc.SetAlert(alert);
    }

    /**
     * Confirm clears the UseInBodyBlue preference and resets the button label. onClickInBodyTest
     * and onClickOk then skip connecting until a device is set up again.
     */
    protected void alertConnectFailStep2_2_2() {
        AlertDialog.Builder internetAlert = new AlertDialog.Builder(this);
        AlertDialog alert = internetAlert.setCancelable(false)
                .setMessage(getString(R.string.inbodyConnectFailedAlert2_2_2))
                .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        NemoPreferManager.setUseInBodyBlue(mContext, "");
                        TextView tvConnectInBody = (TextView) findViewById(R.id.tvConnectInBody);
                        tvConnectInBody.setText(mContext.getString(R.string.homeInputInBodyBtn));
                    }
                })
                .setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
                    }
                }).create();
        alert.show();
        CommonFc.SetAlert(alert);
    }

    /**
     * 성별 선택
     */
    public void onClick(View v) {
        // Gender toggle for the guest form. Exactly one of the two labels is selected, and
        // onClickInBodyTest reads the female label's state.
        int id = v.getId();
        if (id == R.id.tvMale) {
            tvMale.setSelected(true);
            tvFemale.setSelected(false);
        } else if (id == R.id.tvFemale) {
            tvMale.setSelected(false);
            tvFemale.setSelected(true);
        }
    }

    /**
     * InBody BIA 시작하기 버튼 클릭시 호출
     */
    public void onClickInBodyTest(View v) {
        // Starts a measurement from either tab. The member tab validates and saves the profile,
        // and then proceeds only when a device is registered (UseInBodyBlue not empty). It uses
        // the watch flow for the watch type, or connectInBody otherwise. The guest tab validates
        // the form, converts it to cm and kg, and starts the same flows.
        mIsGetStarted = false;
        int id = v.getId();
        if (id == R.id.layoutConnectInBody) {
            isGuest = false;
            if (!setMyProfile()) {
                return;
            }

            // Marks the home dashboard and main data as stale before connecting, so they reload
            // after this measurement.
            OfflineHomePrefer.setHomeDashboardUpdate_true(this);
            BodykeyChallengeApp.MainData.setNeedChange(true);
            if (!NemoPreferManager.getUseInBodyBlue(this).isEmpty()) {
                if (NemoPreferManager.getInBodyType(getBaseContext()).equals("InBodyWatch")) {
                    if (mMemberUID != null) {
                        // For a supplied member, height and weight come from the mDicUserInfo just
                        // built by setMyProfile. If those keys are missing, the intent extras are
                        // used instead. The member's own age and gender are used as well.
                        String strAge = mMemberAge;
                        Double multiplyValue = Double.valueOf(0.0);
                        Double division = Double.valueOf(0.0);
                        Double _height;
                        Double _weight;

                        try {
                            _height = Double.parseDouble(mDicUserInfo.getString("Height"));
                            _weight = Double.parseDouble(mDicUserInfo.getString("Weight"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            _height = Double.parseDouble(mMemberHeight);
                            _weight = Double.parseDouble(mMemberWeight);
                        }
                        // setProfile replaces mDicUserInfo, so this path sends no pro_pbf key.
                        setProfile("", strAge, _height, _weight, mMemberGender);
                        checkBluetoothEnable();
                    } else {
                        InterfaceSettings instance = InterfaceSettings.getInstance(mContext);

                        // pro_pbf defaults to "100". It becomes the stored expert PBF when the
                        // calibration popup, agreement and current agreement are all set. It
                        // becomes "0" when the popup and agreement are set without current
                        // agreement.
                        String pro_pbf = "100";
                        if (instance.InBodyBAND2CalibrationPopup && instance.InBodyBAND2CalibrationIsAgree && instance.InBodyBAND2CalibrationIsNowAgree) {
                            pro_pbf = instance.InBodyBAND2ExpertPBF;
                        } else if (instance.InBodyBAND2CalibrationPopup && instance.InBodyBAND2CalibrationIsAgree && !instance.InBodyBAND2CalibrationIsNowAgree) {
                            pro_pbf = "0";
                        }

                        try {
                            mDicUserInfo.put("pro_pbf", pro_pbf);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        checkBluetoothEnable();
                    }
                } else {
                    connectInBody();
                }
            }
        } else if (id == R.id.layoutConnectInBodyGuest) {
            // Guest measurement. setGuestProfile only validates, so the values are read again here
            // and converted to centimetres and kilograms before setProfile.
            isGuest = true;
            if (!setGuestProfile()) {
                return;
            }

            double guestHeight;
            if (mContext.getString(R.string.settingsUnitCm).equals(tvGuestCm.getText().toString())) {
                guestHeight = Double.parseDouble(etGuestHeight.getText().toString());
            } else {
                String feet = etFeetGu.getText().toString();
                String inch = etInchGu.getText().toString();
                // A blank feet or inch field falls back to its hint text, the same rule
                // setGuestProfile used when validating.
                if (!Util.isNotNull(feet)) {
                    feet = etFeetGu.getHint().toString();
                }
                if (!Util.isNotNull(inch)) {
                    inch = etInchGu.getHint().toString();
                }
                guestHeight = Util.strToDouble(CommonFc.ConvertInchToCm(mContext, feet, inch));
            }
            String guestWeightText = etGuestWeight.getText().toString().trim();
            double guestWeight = Double.parseDouble(guestWeightText);
            if (!mContext.getString(R.string.settingsUnitKg).equals(tvGuestKg.getText().toString())) {
                // The weight text is in pounds when the label is not kg. It is converted to
                // kilograms so the device always receives kilograms.
                guestWeight = Double.parseDouble(CommonFc.ConvertLbToKg(mContext, guestWeightText));
            }
            // Gender is "F" only when the female label is selected, otherwise "M". An empty age
            // becomes "1" inside setProfile.
            setProfile(et_guest_name.getText().toString(), etGuestAge.getText().toString(), guestHeight, guestWeight, tvFemale.isSelected() ? "F" : "M");
            if (NemoPreferManager.getInBodyType(getBaseContext()).equals("InBodyWatch")) {
                checkBluetoothEnable();
            } else {
                connectInBody();
            }
        }
    }

    /**
     * 유저 정보 가져오기
     */
    private boolean setMyProfile() {
        // Validates the member form, saves height and weight to preferences in cm and kg, and
        // builds mDicUserInfo. It returns false without connecting when a field is empty or not a
        // number, or when a range check fails. Range failures also show the matching warning.
        OnScreenLog.log(null, "mySetHeight");

        tvMeHeightWarn.setVisibility(View.INVISIBLE);
        tvMeWeightWarn.setVisibility(View.INVISIBLE);
        if (mContext.getString(R.string.settingsUnitCm).equals(tvCm.getText().toString())) {
            String meHeight = etMeHeight.getText().toString().trim();
            if (Util.isNotNull(meHeight)) {
                double value = 0;
                try {
                    value = Double.parseDouble(meHeight);
                } catch (Exception e) {
                    return false;
                }
                // Accepts 90 to 200 cm inclusive. 89.9 and 200.1, for example, both show the
                // warning.
                if (value < 90 || value > 200) {
                    tvMeHeightWarn.setText(R.string.text_height_validation);
                    tvMeHeightWarn.setVisibility(View.VISIBLE);
                    return false;
                }
                NemoPreferManager.setMyHeight(mContext, meHeight);
                height = Util.strToDouble(meHeight);
            } else {
                return false;
            }
        } else {
            String feet = etFeet.getText().toString();
            String inch = etInch.getText().toString();
            // Both feet and inches must be filled once either one is. Two empty fields also
            // reject.
            if (Util.isNotNull(feet) || Util.isNotNull(inch)) {
                if (!Util.isNotNull(feet)) {
                    return false;
                }
                if (!Util.isNotNull(inch)) {
                    return false;
                }
                Float f = Float.parseFloat(feet);
                Float i = Float.parseFloat(inch);
                // Feet above 6 are rejected outright. At exactly 2 feet, inches must be at least
                // 11, and at exactly 6 feet, at most 7. So 6'8" is rejected and 6'7" passes.
                if (f > 6) {
                    tvMeHeightWarn.setText(R.string.text_height_validation_inch);
                    tvMeHeightWarn.setVisibility(View.VISIBLE);
                    return false;
                }
                if (f == 2) {
                    if (i < 11) {
                        tvMeHeightWarn.setText(R.string.text_height_validation_inch);
                        tvMeHeightWarn.setVisibility(View.VISIBLE);
                        return false;
                    }
                } else if (f == 6) {
                    if (i > 7) {
                        tvMeHeightWarn.setText(R.string.text_height_validation_inch);
                        tvMeHeightWarn.setVisibility(View.VISIBLE);
                        return false;
                    }
                }
                // The validated feet and inches are converted and stored as centimetres, so
                // preferences always hold metric height.
                double value = Util.strToDouble(CommonFc.ConvertInchToCm(mContext, feet, inch));
                NemoPreferManager.setMyHeight(mContext, value + "");
                height = value;
            } else {
                return false;
            }
        }

        String meWeight = etMeWeight.getText().toString().trim();
        if (Util.isNotNull(meWeight)) {
            double value = 0;
            try {
                value = Double.parseDouble(meWeight);
            } catch (Exception e) {
                return false;
            }
            if (mContext.getString(R.string.settingsUnitKg).equals(tvKg.getText().toString())) {
                // Kilogram range is 20 to 250 inclusive. Pound range is 44 to 551, and pound input
                // is converted to kilograms before saving.
                if (value < 20 || 250 < value) {
                    tvMeWeightWarn.setVisibility(View.VISIBLE);
                    return false;
                }
                NemoPreferManager.setMyWeight(mContext, meWeight);
            } else {
                if (value < 44 || 551 < value) {
                    tvMeWeightWarn.setVisibility(View.VISIBLE);
                    return false;
                }
                NemoPreferManager.setMyWeight(mContext, CommonFc.ConvertLbToKg(mContext, meWeight));
            }
            OnScreenLog.log(null, "meWeight=" + meWeight + " weight = " + NemoPreferManager.getMyWeight(mContext));

            // mDicUserInfo takes height and weight back from preferences as strings. Age is the
            // onCreate value truncated to an int, so "35.0" becomes 35.
            mDicUserInfo = new JSONObject();
            try {
                mDicUserInfo.put("Height", (NemoPreferManager.getMyHeight(mContext)));
                mDicUserInfo.put("Weight", NemoPreferManager.getMyWeight(mContext));
                mDicUserInfo.put("Age", (int) Float.parseFloat(age));

                // Gender code 2 is sent only for "F". Any other value, including null, sends 1.
                int nGender = 1;
                if (gender != null && gender.equals("F")) nGender = 2;

                mDicUserInfo.put("Gender", nGender);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * Only checks the guest form and shows warnings. Nothing is saved, and onClickInBodyTest reads
     * the fields again. An empty age passes here and is later replaced by "1".
     */
    private boolean setGuestProfile() {
        OnScreenLog.log(null, "guestSetHeight");
        tvGuestHeightWarn.setVisibility(View.INVISIBLE);
        tvGuestWeightWarn.setVisibility(View.INVISIBLE);
        tvGuestAgeWarn.setVisibility(View.INVISIBLE);

        String guestAge = etGuestAge.getText().toString().trim();
        if (Util.isNotNull(guestAge)) {
            // Age, when given, must be 10 to 150 inclusive.
            int age = Integer.parseInt(guestAge);
            if (age < 10 || age > 150) {
                tvGuestAgeWarn.setVisibility(View.VISIBLE);
                return false;
            }
        }

        if (mContext.getString(R.string.settingsUnitCm).equals(tvGuestCm.getText().toString())) {
            String guestHeight = etGuestHeight.getText().toString().trim();
            if (Util.isNotNull(guestHeight)) {
                double value = 0;
                try {
                    value = Double.parseDouble(guestHeight);
                } catch (Exception e) {
                    return false;
                }
                if (value < 90 || value > 200) {
                    tvGuestHeightWarn.setVisibility(View.VISIBLE);
                    return false;
                }
            } else { return false; }
        } else {
            String feet = etFeetGu.getText().toString();
            String inch = etInchGu.getText().toString();
            // Needs at least one of feet or inches. The blank one takes its hint value, and the
            // combined height in cm must lie between 90 and 200.
            if (Util.isNotNull(feet) || Util.isNotNull(inch)) {
                if (!Util.isNotNull(feet)) {
                    feet = etFeetGu.getHint().toString();
                }
                if (!Util.isNotNull(inch)) {
                    inch = etInchGu.getHint().toString();
                }
            } else {
                return false;
            }
            double value = Util.strToDouble(CommonFc.ConvertInchToCm(mContext, feet, inch));
            if (value < 90 || value > 200) {
                tvGuestHeightWarn.setVisibility(View.VISIBLE);
                return false;
            }
        }

        // Same weight limits as the member form: 20 to 250 kg or 44 to 551 lb. The unit is decided
        // by the guest weight label.
        String guestWeight = etGuestWeight.getText().toString().trim();
        if (Util.isNotNull(guestWeight)) {
            double value = 0;
            try {
                value = Double.parseDouble(guestWeight);
            } catch (Exception e) {
                return false;
            }
            if (mContext.getString(R.string.settingsUnitKg).equals(tvGuestKg.getText().toString())) {
                if (value < 20 || 250 < value) {
                    tvGuestWeightWarn.setVisibility(View.VISIBLE);
                    return false;
                }
            } else {
                if (value < 44 || 551 < value) {
                    tvGuestWeightWarn.setVisibility(View.VISIBLE);
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Opens the equipment setup screen as a new task. The "equip" extra is 0 when no InBody type
     * is saved and 3 otherwise, and "InBodySettingFirst" is set to true.
     */
    private void goSettingsEquip() {
        Intent newActivity = new Intent();
        newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newActivity.setComponent(new ComponentName(getPackageName(),
                "jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentStep1Activity"));
        if (NemoPreferManager.getInBodyType(this).isEmpty()) {
            newActivity.putExtra("equip", 0);
        } else {
            newActivity.putExtra("equip", 3);
        }

        newActivity.putExtra("InBodySettingFirst", true);
        startActivity(newActivity);
    }

    /*
     * H2O 에서의 인바디 블루투스 연결 handler
     */
    private void connectInBody() {
        // For non-band devices, the first three connect attempts recorded in preferences show a
        // power-on reminder whose confirm button connects. From the fourth attempt on, and for the
        // band, the connection starts directly.
        String connectCnt = NemoPreferManager.getInBodyConnectCount(getBaseContext());
        int conncet = connectCnt.isEmpty() ? 0 : Integer.parseInt(connectCnt);
        // With stored count "2", the reminder is shown and the count becomes 3. The next attempt
        // then skips the reminder. An empty count counts as 0.
        if (conncet < 3 && !"InBodyBand".equals(NemoPreferManager.getInBodyType(this))) {
            AlertDialog.Builder internetAlert = new AlertDialog.Builder(this);
            AlertDialog alert = internetAlert.create();
            alert.setMessage(getText(R.string.poweronInBodyConnect));
            alert.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            connectInBodyH20();
                        }
                    });

            alert.show();
            CommonFc.SetAlert(alert);
            conncet = conncet + 1;
            NemoPreferManager.setInBodyConnectCount(this, String.valueOf(conncet));
        } else {
            connectInBodyH20();
        }
    }

    /**
     * Connects with device name "InBodyH20". An empty saved type selects H20 mode, with newInLab
     * false and no sub name. Any other type selects band mode under "InBodyBand".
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
        sendMessage(DEVICE_NAME, "");
    }

    private void showDialogBySaveAndUpdate() {
        // Shows a notice, which cannot be cancelled, only while the static flag is set. The flag
        // is cleared when the user confirms.
        if (!isShowPopupBySaveAndUpdate) {
            return;
        }

        String message = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setMessage(message);
        alert.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isShowPopupBySaveAndUpdate = false;
                dialogInterface.dismiss();
            }
        });
        CommonFc.SetAlert(alert.show());
    }

    /**
     * BIA guest 테스트 탭 버튼 선택 시 호출
     */
    public void onClickGuest(View view) {
        // The two tabs are two layouts inside one screen. Exactly one is visible at a time.
        layoutMe.setVisibility(View.GONE);
        layoutGuest.setVisibility(View.VISIBLE);
    }

    /**
     * BIA me 테스트 탭 버튼 선택 시 호출
     */
    public void onClickMe(View view) {
        layoutMe.setVisibility(View.VISIBLE);
        layoutGuest.setVisibility(View.GONE);
    }

    public void onClickOk(View view) {
        // Connects the registered device without validating the form, after marking the dashboard
        // data as stale. Nothing happens if no device is registered.
        if (view.getId() == R.id.layoutConnectInBody) {
            OfflineHomePrefer.setHomeDashboardUpdate_true(this);
            BodykeyChallengeApp.MainData.setNeedChange(true);
            if (!NemoPreferManager.getUseInBodyBlue(this).isEmpty()) {
                connectInBody();
            }
        }
    }

    public void checkMe() {
        // Goes straight to the measuring step. It passes false, so a non-band device gets the HC
        // command.
        OnScreenLog.log(null, "checkMe");
        showMsgSound(false);
    }

    /**
     * 번들 및 다이얼 블루투스 연결 여부
     * @param bConnect 연결 / 연결해제
     * @param strAddress 블루투스 주소
     */
    protected void ConnectDisconnect(boolean bConnect, String strAddress) {
        // Connects or disconnects through the SDK methods. A connect while the settings command
        // "SS" is pending shows the band pairing dialog first, but only in band mode.
        Log.i("InBodySDK", "ConnectDisconnect:" + DEVICE_NAME + "," + SubName + "," + newInLab + "," + m_strRetry + "," + bConnect);
        if (bConnect) {
            if ("SS".equals(InBodyBandCommand)) {
                if (newInLab) {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));
                }
                SetProgress(g_pd);
            }
            SDK_Connect();
        } else {
            SDK_DisConnect();
        }
    }

    /**
     * The retry flag "y" marks a connection that only checks pairing. The frame and event handlers
     * then report the result and disconnect instead of measuring.
     */
    public void SetRetry(String strRetry) {
        m_strRetry = strRetry;
    }

    /**
     * 음성파일이 play 되고 있을 경우 stop 시킴
     */
    @Override
    protected void onPause() {
        // Stops the prompt sound when the screen loses focus. The player is kept so a later check
        // of isPlaying still works.
        super.onPause();
        if (background != null) {
            if (background.isPlaying()) {
                background.stop();
            }
        }
    }

    /**
     * Sends a device command. For the settings command "SS" it builds a 13-byte payload: bytes 0–1
     * step goal, 2–3 alarm time, 4–8 walk reminder window and interval, 9 height unit, 10 a fixed
     * value, 11 call and SMS flags, 12 screen flag. Every other command is sent with no payload.
     */
    private void SendSetupNCall(byte btFirst, byte btSecond) {
        if (btFirst == 'S' && btSecond == 'S') {
            byte[] sendData = new byte[13];
            if (m_bInBodyBandGoal) {
                int data;
                // The goal is split into high and low bytes. For 10000, 10000/256 gives 39 and
                // 10000%256 gives 16, so the bytes are 39 and 16. A disabled feature sends zeros.
                data = m_nInBodyBandGoal / 256;
                sendData[0] = (byte) (data);
                data = m_nInBodyBandGoal % 256;
                sendData[1] = (byte) (data);
            } else {
                sendData[0] = 0;
                sendData[1] = 0;
            }

            if (m_bInBodyBandAlarm) {
                int data = m_nInBodyBnadAlarmHour;
                sendData[2] = (byte) (data);
                data = m_nInBodyBnadAlarmMin;
                sendData[3] = (byte) (data);
            } else {
                sendData[2] = 0;
                sendData[3] = 0;
            }

            if (m_bInBodyBandWalk) {
                int data = m_nInBodyBnadStartHour;
                sendData[4] = (byte) (data);
                data = m_nInBodyBnadStartMin;
                sendData[5] = (byte) (data);
                data = m_nInBodyBnadEndHour;
                sendData[6] = (byte) (data);
                data = m_nInBodyBnadEndMin;
                sendData[7] = (byte) (data);
                data = m_nInBodyBandInterval;
                sendData[8] = (byte) (data);
            } else {
                sendData[4] = 0;
                sendData[5] = 0;
                sendData[6] = 0;
                sendData[7] = 0;
                sendData[8] = 0;
            }

            // Byte 9 is 0 when the saved height unit equals the cm label and 1 otherwise, so feet
            // and inches or an unset unit both send 1.
            if (NemoPreferManager.getUnitHeight(this) != null && mContext.getString(R.string.settingsUnitCm).equals(NemoPreferManager.getUnitHeight(this))) {
                sendData[9] = (byte) (0);
            } else {
                sendData[9] = (byte) (1);
            }

            sendData[10] = (byte) (0xA5);

            sendData[11] = 0;
            // Call and SMS each add 0x10 to byte 11, so both enabled give 0x20. A preference that
            // is null, empty or "false" counts as off.
            String Call = NemoPreferManager.getUseInBodyBandCall(this);
            if (Call != null && !(Call.isEmpty()) && !("false".equals(Call))) {
                sendData[11] = (byte) (0x10);
            }

            String Sms = NemoPreferManager.getUseInBodyBandSMS(this);
            if (Sms != null && !(Sms.isEmpty()) && !("false".equals(Sms))) {
                sendData[11] = (byte) (sendData[11] + (byte) (0x10));
            }

            String bScreen = NemoPreferManager.getUseInBodyBandScreen(this);
            if (bScreen != null && !(bScreen.isEmpty()) && !("false".equals(bScreen))) {
                sendData[12] = (byte) (0x1);
            } else {
                sendData[12] = (byte) 0x0;
            }

            SDK_fncSendCommand(btFirst, btSecond, sendData);
        } else {
            SDK_fncSendCommand(btFirst, btSecond, null);
        }
    }

    /**
     * Returns the band timing settings joined by semicolons in this order: walk start, walk end,
     * interval, goal, alarm time. Defaults fill any missing value, giving
     * "13:30;18:00;2;10000;07:00" on a fresh install. The AE branch splits this string by
     * position.
     */
    public String getInBodyBandSettingValue() {
        String strStartTime = NemoPreferManager.getInBodyBandWalkStartTime(this);
        if (strStartTime == null || strStartTime.isEmpty())
            strStartTime = "13:30";
        String strEndTime = NemoPreferManager.getInBodyBandWalkEndTime(this);
        if (strEndTime == null || strEndTime.isEmpty())
            strEndTime = "18:00";
        String strInterval = NemoPreferManager.getInBodyBandWalkInterval(this);
        if (strInterval == null || strInterval.isEmpty())
            strInterval = "2";
        String strGoal = NemoPreferManager.getInBodyBandGoal(this);
        if (strGoal == null || strGoal.isEmpty())
            strGoal = "10000";
        String strAlarmTime = NemoPreferManager.getInBodyBandAlarmTime(this);
        if (strAlarmTime == null || strAlarmTime.isEmpty())
            strAlarmTime = "07:00";

        return strStartTime + ";" + strEndTime + ";" + strInterval + ";" + strGoal + ";" + strAlarmTime;
    }

    /**
     * Returns the walk, goal and alarm switches as three semicolon-separated "true" or "false"
     * values, with "false" for any unset one. The AE branch reads them by position. The call
     * switch is read but is not part of the result.
     */
    public String getInBodyBandSettingUse() {
        String strWalk = NemoPreferManager.getUseInBodyBandWalk(this);
        if (strWalk == null || strWalk.isEmpty())
            strWalk = "false";
        String strGoal = NemoPreferManager.getUseInBodyBandGoal(this);
        if (strGoal == null || strGoal.isEmpty())
            strGoal = "false";
        String strAlarm = NemoPreferManager.getUseInBodyBandAlarm(this);
        if (strAlarm == null || strAlarm.isEmpty())
            strAlarm = "false";
        String strCall = NemoPreferManager.getUseInBodyBandCall(this);
        if (strCall != null)
            strCall.isEmpty();

        return strWalk + ";" + strGoal + ";" + strAlarm;
    }

    /**
     * Posts the accumulated Sleep text for the current user. SendServer is 2 while the request is
     * open, then 1 on success or -1 on failure, and BTDisConnect waits on this state.
     * callSleepData reports the outcome, and a failure also shows a network toast.
     */
    private void sendSleepData() {
        SendServer = 2;
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("UID", NemoPreferManager.getMyUID(this));
            obj.putOpt("DATA", Sleep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InbodyMainUrl.SetSleepDataPost(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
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
        }, obj);
    }

    public void BTDisConnectFromMain() {
        // Disconnects at once without the upload-state checks of BTDisConnect.
        SDK_DisConnectDirect();
    }

    // 인랩형일 경우 데이터 받고 나서 체크해봐야함..
    public void BTDisConnect() {
        // Band-mode disconnect that waits for uploads. While SendServer is 2, it sends AW and
        // checks again every 500 ms. When it is 1, it sends ME and disconnects 800 ms later. Any
        // other state, and H20 mode, disconnects immediately.
        if (newInLab) {
            if (SendServer == 2) {
                Log.i("Create", "Wait Disconnect");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SDK_fncSendCommand((byte) 'A', (byte) 'W', null);
                        BTDisConnect();
                    }
                }, 500);
            } else if (SendServer == 1) {
                Log.i("Create", "ClearData");
                SDK_fncSendCommand((byte) 'M', (byte) 'E', null);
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

    private void BTDisConnectDealy() {
        // Clears every pending protocol callback, including AW polling and the SendWaitInBody
        // loop, before resetting the upload state and disconnecting. Keep-screen-on is also
        // released.
        handler.removeCallbacksAndMessages(null);

        SendServer = 0;
        updateSyncMsg("");

        ConnectDisconnect(false, "");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void PlaySound(int nType) {
        // Type 0 is the start prompt and type 1 the finish sound, chosen by newInLab. A start
        // request is ignored while something is still playing. A finish request interrupts
        // whatever is playing.
        if (nType == 0) {
            if (background != null)
                if (background.isPlaying())
                    return;
        }

        if (background != null)
            if (background.isPlaying())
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

    /**
     * Restyles the message text of a shown dialog: 14 sp, centred, extra line spacing and top
     * padding. It must run after show(), once the message view exists.
     */
    public void SetAlert(AlertDialog alert) {
        ((TextView) alert.findViewById(android.R.id.message)).setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 14);
        ((TextView) alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) alert.findViewById(android.R.id.message)).setLineSpacing(4, 1);
        alert.findViewById(android.R.id.message).setPadding(0, 30, 0, 0);
    }

    /**
     * Uploads the collected activity records when at least one record was counted. Otherwise it
     * only refreshes the chart state. The AE branch increments acDataCount just before calling
     * here, so that call always uploads.
     */
    public void showDeviceData(byte[] btData, JSONArray objJson) {
        if (acDataCount > 0) {
            SendServer = 2;
            try {
                StrictMode.ThreadPolicy policy =
                        new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            } catch (Exception e) {
                e.printStackTrace();
            }
            OnClickAddExeTask(objJson);
        } else {
            callChartState();
        }
    }

    /**
     * Posts the activity records. On success, SendServer becomes -1 and OnClickAddExeTaskSuccess
     * continues with sleep data and refresh flags. On failure, the records are stored in the
     * offline sports database keyed by the current time in milliseconds, together with the upload
     * URL, for a later retry.
     */
    private void OnClickAddExeTask(final JSONArray objJson) {
        InbodyMainUrl.Act_SendRawData(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    SendServer = -1;
                    StringBuilder responese = (StringBuilder) response.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + responese.toString());

                    try {
                        JSONObject jobj = new JSONObject(responese.toString());
                        OnClickAddExeTaskSuccess(jobj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    SendServer = -1;
                    toastLong(R.string.common_network_wrong);

                    // 전송 실패 시 오프라인 DB에 저장
                    if (objJson != null) {
                        // The stored record keeps the endpoint URL beside the JSON, so an offline
                        // uploader can replay the same request.
                        String uploadUrl = InbodyMainUrl.Act_SendRawData();
                        OfflineSportsDB OfflineSportsDB = new OfflineSportsDB(mContext);
                        String timestampMilis = "" + Calendar.getInstance().getTimeInMillis();
                        OfflineSportsVO offlineSportsVO = new OfflineSportsVO(timestampMilis, uploadUrl, objJson.toString());
                        OfflineSportsDB.addAnSportsDataByOffline(offlineSportsVO);
                    }
                }
            }
        }, objJson);
        // Called right after the request is posted, without waiting for its response.
        getGoogleFitData();
    }

    /**
     * Chains the sleep upload after the activity upload, or reports "no sleep data" when Sleep is
     * empty. A Result of "1" marks the sleep and sports screens as stale and refreshes the charts.
     * Any other Result shows an upload-failed toast.
     */
    private void OnClickAddExeTaskSuccess(JSONObject obj) {
        if (Sleep != null && !Sleep.isEmpty()) {
            sendSleepData();
        } else {
            callSleepData(false);
        }
        try {
            String Result = obj.getString("Result");
            if ("1".equals(Result)) {
                OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);
                OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);

                OfflineSportsPrefer.setChartDataContentUpdate_true(this);
                OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(this);

                callChartData();
            } else {
                toastShort(R.string.inlabdatauploadfial);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same text styling as SetAlert for progress dialogs, at 15 sp. It needs a shown dialog, or
     * the message lookup fails.
     */
    public void SetProgress(ProgressDialog pd) {
        ((TextView) pd.findViewById(android.R.id.message)).setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 15);
        ((TextView) pd.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) pd.findViewById(android.R.id.message)).setLineSpacing(4, 1);
    }

    /**
     * Builds the dialog on the UI thread, so frame callbacks running on other threads can call
     * this.
     */
    private void showCustomDialog(String strText) {
        final String m_WaitText = strText;
        runOnUiThread(new Runnable() {
            public void run() {
                showCustomDialogDealy(m_WaitText);
            }
        });
    }

    private void showCustomDialogDealy(String m_WaitText) {
        AlertDialog alert;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alert = alertDialog.setCancelable(false)
                .setMessage(m_WaitText)
                .setPositiveButton(R.string.alert_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        }).create();

        try {
            alert.show();
            SetAlert(alert);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowInLabMsg(String Text) {
        final String m_WaitText = Text;
        runOnUiThread(new Runnable() {
            public void run() {
                ShowInLabMsgDelay(m_WaitText);
            }
        });
    }

    /**
     * Replaces the shared progress dialog with the download dialog and its blinking animation, and
     * records that the in-lab connection completed. Any failure while building the dialog is
     * ignored.
     */
    public void ShowInLabMsgDelay(String Text) {

        if (g_pd != null) {
            g_pd.dismiss();
        }

        try {
            g_pd = ProgressDialog.show(this, "", Text);
            g_pd.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.inlab_connect));
            ProgressBar loader = (ProgressBar) g_pd
                    .findViewById(android.R.id.progress);
            Animation startRotateAnimation = AnimationUtils.loadAnimation(
                    getBaseContext(), R.anim.blink);
            loader.startAnimation(startRotateAnimation);

            SetProgress(g_pd);

            NemoPreferManager.setInLabCompleteConnection(this, "Connected");
        } catch (Exception ex) {
        }
    }

    public void ShowMsg(String Text) {
        final String m_WaitText = Text;
        runOnUiThread(new Runnable() {
            public void run() {
                ShowMsgDelay(m_WaitText);
            }
        });
    }

    /**
     * Replaces the shared progress dialog with a plain one. A BadTokenException, raised when the
     * activity window is no longer valid, is caught and only logged.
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
     * Sends AW every second for as long as isWaitInBody stays true. Clearing the protocol handler
     * also ends the loop.
     */
    public void SendWaitInBody() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isWaitInBody) {
                    SDK_fncSendCommand((byte) 'A', (byte) 'W', null);
                    SendWaitInBody();
                }
            }
        }, 1000);
    }

    /**
     * Waits 100 ms and then switches to the UI thread before prompting.
     */
    public void ShowMsg(boolean bSplite) {
        final boolean sp = bSplite;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowMsgDelay(sp);
                    }
                });
            }
        }, 100);
    }

    /**
     * No prompt is shown while a sound is still playing. Band mode starts measuring at once. H20
     * mode asks first: No disconnects, Yes sends the measure command with the given split flag.
     */
    public void ShowMsgDelay(boolean bSplite) {
        if (background.isPlaying())
            return;

        if (newInLab) {
            OnScreenLog.log((Activity) mContext, "ShowMsgDelay = " + bSplite);
            checkMe();

        } else {
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.quesstart2)
                    .setNegativeButton(R.string.alert_no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    BTDisConnect();
                                }
                            })
                    .setPositiveButton(R.string.alert_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    showMsgSound(bSplite);
                                }
                            }).create();
            alert.show();
            SetAlert(alert);
        }
    }

    /**
     * Shows a message whose confirm button leads back to the measure prompt through
     * ShowMsg(false). A null text shows nothing.
     */
    public void showDialog(String strText) {
        if (strText == null) {
            return;
        }

        final String m_WaitText = strText;
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setMessage("" + m_WaitText);

        alert.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ShowMsg(false);
                    }
                });

        alert.show();
        SetAlert(alert);
    }

    // 측정 팝업
    public void showMsgSound(boolean bSplite) {

        // Sends the user profile together with the measure command. The band gets HU with weight
        // in tenths of a kilogram, so 68.5 kg becomes 685. The guest weight field or the saved
        // member weight is used. Other devices get HR when bSplite is true and HC otherwise. The
        // start sound and a waiting dialog follow.
        if ("InBodyBand".equals(SubName)) {
            if (isGuest) {
                SDK_fncSendCommand((byte) 'H', (byte) 'U',
                        Commucation.MakeHU(gender, height, (int) (weight * 10), (int) Double.parseDouble(age)));
            } else {
                SDK_fncSendCommand((byte) 'H', (byte) 'U',
                        Commucation.MakeHU(gender, height, (int) (Double
                                .valueOf(NemoPreferManager.getMyWeight(getBaseContext())) * 10), (int) Double.parseDouble(age)));
            }
        } else {
            if (bSplite) {
                SDK_fncSendCommand((byte) 'H', (byte) 'R',
                        Commucation.MakeHC(gender, height, (int) Double.parseDouble(age)));
            } else {
                SDK_fncSendCommand((byte) 'H', (byte) 'C',
                        Commucation.MakeHC(gender, height, (int) Double.parseDouble(age)));
            }
        }

        PlaySound(0);
        String Type = NemoPreferManager.getInBodyType(this);

        String WaitText = getString(R.string.testmsg);

        // A null type or any type other than "InBodyBand" shows the generic test text. The band
        // also gets the pose image with a blinking animation.
        g_pd = ProgressDialog.show(this, "", Type != null && Type.equals("InBodyBand") ? getString(R.string.inBodyInBodyBandTestMsg) : WaitText);

        if (Type != null && Type.equals("InBodyBand")) {
            g_pd.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.inbodyband_pose));
            ProgressBar loader = (ProgressBar) g_pd
                    .findViewById(android.R.id.progress);
            Animation startRotateAnimation = AnimationUtils.loadAnimation(
                    getBaseContext(), R.anim.blink);
            loader.startAnimation(startRotateAnimation);
        }

        SetProgress(g_pd);
    }

    /**
     * Disconnects first and then uploads a device reading built from mapParams. Type is "Band" in
     * band mode and "H20B" otherwise. Members go through the manual-input endpoint, with an
     * offline copy when the request fails. Guests go through the guest endpoint, and the returned
     * array is passed back to the caller.
     */
    public void api_SetJsonToManualInputH20(Map<String, Object> params) {
        BTDisConnect();

        g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.send));
        SetProgress(g_pd);

        JSONObject result = new JSONObject();
        try {
            long currentTime = System.currentTimeMillis();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            String Datetimes = simpleDateFormat.format(calendar.getTime());

            result.putOpt("UID", NemoPreferManager.getMyUID(this));
            result.putOpt("InutHT", params.get("height"));
            result.putOpt("InutWT", params.get("weight"));
            result.putOpt("InutPBF", params.get("pbf"));
            result.putOpt("InutSMM", params.get("smm"));
            result.putOpt("InutLevel", params.get("level"));

            if (newInLab) {
                result.putOpt("Type", "Band");
            } else {
                result.putOpt("Type", "H20B");
            }

            result.putOpt("Datetimes", Datetimes);

            result.putOpt("Etc", params.get("ETC"));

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
        if (!isGuest) {
            InbodyMainUrl.SetJsonToManualInputH20(new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }

                    InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        StringBuilder responese = (StringBuilder) response.getData();
                        OnScreenLog.log((Activity) mContext, "responese = " + responese.toString());

                        try {
                            JSONObject jobj = new JSONObject(responese.toString());

                            String url = InbodyMainUrl.UrlSetJsonToManualInputH20();
                            api_SetJsonToManualInputH20Success(jobj, url, params, result);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
                        // A failed member upload is kept twice: in the pre-server store and in the
                        // offline database keyed by its timestamp. A toast reports the failure.
                        OfflineInBodyBeforeServer.setInBodyData(mContext, result);
                        try {
                            OfflineInBodyDB offlienInBodyDB = new OfflineInBodyDB(mContext);
                            OfflineInBodyVO offlineApplicationVO = new OfflineInBodyVO(result.getString("Datetimes"), InbodyMainUrl.UrlSetJsonToManualInputH20(), result.toString());
                            offlienInBodyDB.addAnInBodyDataByOffline(offlineApplicationVO);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        toastLong("" + getText(R.string.inbodydatauploadfial));
                    }
                }
            }, result);
        } else {
            try {
                // Guest uploads carry the name, age and gender fields, because the server has no
                // stored profile for them.
                result.putOpt("Name", name);
                result.putOpt("Age", age);
                result.putOpt("Gender", gender);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            InbodyMainUrl.GetInBodyData_Guest(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }

                    InbodyResponseCode response = (InbodyResponseCode) msg.obj;

                    if (response.isSuccess()) {
                        StringBuilder responese = (StringBuilder) response.getData();
                        OnScreenLog.log((Activity) mContext, "responese = " + responese.toString());

                        try {
                            CommonFc.log("==================================================");
                            CommonFc.log(responese.toString());
                            CommonFc.log("==================================================");

                            // Parsing as a JSONArray checks the response shape. A response that is
                            // not an array throws before the shared result or RESULT_OK is set, so
                            // the activity stays open.
                            JSONArray jArray = new JSONArray(responese.toString());
                            // The guest result is passed on through DataShareUtils, and RESULT_OK
                            // with MODE "GUEST" tells the caller to read it.
                            DataShareUtils.shared().INBODY_GUEST_RESULT = responese.toString();
                            DataShareUtils.shared().INBODY_GUEST_NAME = et_guest_name.getText().toString();

                            Intent intent = new Intent();
                            intent.putExtra("MODE", "GUEST");
                            setResult(RESULT_OK, intent);

                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1500);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
                    }
                }
            }, result);
        }
    }

    /**
     * Handles the member upload response. A Result of "1" saves the new values as the last result,
     * may start an assessment update when PBF changed, returns MODE "ME" and finishes after 1.5 s.
     * Any other Result, an unreadable body or a null response stores the reading offline. Only the
     * null case also shows a toast.
     */
    private void api_SetJsonToManualInputH20Success(JSONObject response, String url, Map<String, Object> params, JSONObject result) {
        if (g_pd != null) {
            g_pd.dismiss();
        }

        if (response != null) {
            try {
                String strResult = response.get("Result").toString();
                String strMsg = response.get("Msg").toString();

                if ("1".equals(strResult)) {
                    OfflineHomePrefer.setHomeDashboardUpdate_true(mContext);
                    BodykeyChallengeApp.MainData.setNeedChange(true);

                    // The previous PBF is read before the editor overwrites it. Reading it after
                    // commit would compare the new value with itself and never start the update.
                    String oldPBF = pref.getString("PBF", "");
                    String newPBF = params.get("pbf").toString();

                    editor.putString("HT", params.get("height").toString());
                    editor.putString("WT", params.get("weight").toString());
                    editor.putString("PBF", params.get("pbf").toString());
                    editor.putString("SMM", params.get("smm").toString());
                    editor.putString("LEVEL", params.get("level").toString());

                    editor.commit();

                    // isPBFDifference decides whether the change warrants an update. The handler
                    // then shows a success notice for arg1 1, an update-failed dialog for 2 and a
                    // network error dialog for 3.
                    if (AssessmentSaveAndUpdater.isPBFDifference(mContext, newPBF, oldPBF)) {
                        AssessmentSaveAndUpdater updater = new AssessmentSaveAndUpdater(mContext, new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    Log.d("save and updater", String.valueOf(msg.obj));
                                    if (msg.arg1 == 1) {
                                        String strText = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
                                        AlertDialog alert = new AlertDialog.Builder(mContext).create();
                                        alert.setMessage(strText);
                                        alert.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.alert_confirm),
                                                new DialogInterface.OnClickListener() {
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

                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                } else {
                    // A response without Result "1" is treated like a failed upload and queued
                    // offline, but no toast is shown.
                    OfflineInBodyBeforeServer.setInBodyData(mContext, result);
                    OfflineInBodyDB offlienInBodyDB = new OfflineInBodyDB(mContext);
                    OfflineInBodyVO offlineApplicationVO = new OfflineInBodyVO(result.getString("Datetimes"), url, result.toString());
                    offlienInBodyDB.addAnInBodyDataByOffline(offlineApplicationVO);
                }
            } catch (JSONException e) {
                OfflineInBodyBeforeServer.setInBodyData(mContext, result);
                try {
                    OfflineInBodyDB offlienInBodyDB = new OfflineInBodyDB(mContext);
                    OfflineInBodyVO offlineApplicationVO = new OfflineInBodyVO(result.getString("Datetimes"), url, result.toString());
                    offlienInBodyDB.addAnInBodyDataByOffline(offlineApplicationVO);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        } else {
            OfflineInBodyBeforeServer.setInBodyData(mContext, result);
            try {
                OfflineInBodyDB offlienInBodyDB = new OfflineInBodyDB(mContext);
                OfflineInBodyVO offlineApplicationVO = new OfflineInBodyVO(result.getString("Datetimes"), url, result.toString());
                offlienInBodyDB.addAnInBodyDataByOffline(offlineApplicationVO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            toastLong("" + getText(R.string.inbodydatauploadfial));
        }
    }

    public void callChartData() {
        // Triggers the automatic-message hook only for connections started by sendMessageFromMain.
        if (m_bFromMain) {
            callAutoMessage(true);
        }
    }

    /**
     * Recursively deletes files under dir, or under the app cache directory when dir is null.
     * Directories themselves are left in place.
     */
    public void clearAppCache(File dir) {
        if (dir == null)
            dir = getCacheDir();
        if (dir == null)
            return;
        File[] children = dir.listFiles();
        for (File child : children) {
            if (child.isDirectory()) {
                clearAppCache(child);
            } else {
                child.delete();
            }
        }
    }

    /**
     * Clears the cache and then ends the whole process, not only this activity.
     */
    public void finishApp() {
        clearAppCache(null);
        Log.d("BaseActivity", "Exit by killProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void toastLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public void toastLong(int resourceId) {
        toast((String) this.getText(resourceId), Toast.LENGTH_LONG);
    }

    public void toastShort(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toastShort(int resourceId) {
        toast((String) this.getText(resourceId), Toast.LENGTH_SHORT);
    }

    /**
     * Tries the stored context, then this activity, then the application context. It stops at the
     * first toast that shows without throwing.
     */
    public void toast(String msg, int time) {
        try {
            Toast.makeText(mContext, "" + msg, time).show();
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Toast.makeText(this, "" + msg, time).show();
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Toast.makeText(this.getApplicationContext(), "" + msg, time).show();
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendMessageFromMain(String p_DeviceName, String strRetry) {
        // Same as sendMessage except that it marks the connection as started from main. This
        // suppresses the pairing dialog, keeps handler callbacks in onStop, and reports completion
        // through callAutoMessage.
        clearAppCache(null);
        InBodyBandCommand = "";
        m_bFromMain = true;
        m_strRetry = strRetry;
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        }
        sendMessageFunc(p_DeviceName, strRetry);
    }

    /**
     * Shared connect sequence. It keeps the screen on, pushes notification preferences, sends the
     * user profile, sets the device name by mode, shows a pairing dialog unless started from main,
     * and calls SDK_Connect. The connection result then arrives in Evt_SendFrame and the Evt_
     * callbacks.
     */
    public void sendMessageFunc(String p_DeviceName, String strRetry) {
        onScreen();

        Log.i("InBodySDK", "sendMessage:" + DEVICE_NAME + "," + p_DeviceName + "," + SubName + "," + newInLab + "," + strRetry);

        String m_SMSRet = NemoPreferManager.getUseInBodyBandSMS(this);
        String m_CALRet = NemoPreferManager.getUseInBodyBandCall(this);

        // With SMS enabled, every flag is true except the second, which follows the call setting.
        // With SMS disabled, every flag is false except the second, which again follows the call
        // setting. Only the exact string "true" counts as enabled.
        if (m_SMSRet != null && !(m_SMSRet.isEmpty()) && "true".equals(m_SMSRet)) {
            if (m_CALRet != null && !(m_CALRet.isEmpty()) && "true".equals(m_CALRet)) {
                Common.SetPreferences(true, true, true, true, true, true, true, true, true, true, true, true, this);
            } else {
                Common.SetPreferences(true, false, true, true, true, true, true, true, true, true, true, true, this);
            }
        } else {
            if (m_CALRet != null && !(m_CALRet.isEmpty()) && "true".equals(m_CALRet)) {
                Common.SetPreferences(false, true, false, false, false, false, false, false, false, false, false, false, this);
            } else {
                Common.SetPreferences(false, false, false, false, false, false, false, false, false, false, false, false, this);
            }
        }

        // Guests send the weight from their form. Members send the saved weight. Age is parsed as
        // a double and truncated, so "35.0" gives 35.
        if (isGuest) {
            OnScreenLog.log((Activity) mContext, "name = " + name + " age = " + age + " height = " + height + " weight=" + weight + "gender = " + gender);
            SDK_SetVariable(height, weight, (int) Double.parseDouble(age), gender, false);
        } else {
            OnScreenLog.log((Activity) mContext, "not gust  age = " + age + " height = " + height + " weight=" + Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())) + " gender " + gender);

            SDK_SetVariable(height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())), (int) Double.parseDouble(age), gender, false);
        }

        // H20 mode connects by DEVICE_NAME and band mode by SubName.
        if (!newInLab) {
            SDK_SetDeviceName(DEVICE_NAME);
        } else {
            SDK_SetDeviceName(SubName);
        }

        // A retry ("y") shows the short pairing text. A normal connect shows the full pairing text
        // with the equipment name substituted.
        if (!m_bFromMain) {
            if ("y".equals(strRetry)) {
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

    public void sendMessage(String p_DeviceName, String strRetry) {
        // Starts a connection from this screen. It clears the cache, any pending settings command
        // and the from-main mark, and stores the retry flag. In band mode it loads the start sound
        // before sendMessageFunc.
        clearAppCache(null);
        InBodyBandCommand = "";
        m_bFromMain = false;
        m_strRetry = strRetry;
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        }
        sendMessageFunc(p_DeviceName, strRetry);
    }

    // SDK Callback
    @Override
    public void Evt_SendFrame(byte[] btData, int nDataLen) {
        // btData[4], btData[5] 는 명령 코드
        String strCount = "";
        int rtstring;
        int i;
        // Frame dispatcher. Bytes 4 and 5 hold the two-letter command, and each branch replies
        // with the next command. The usual order is AK, then AI, then HC/HR for a measurement, or
        // AC or AS, followed by AE and optionally SS, for a download. The first frame after a
        // disconnect request is dropped, and the flag is cleared.
        if (SDK_bDisconnect) {
            SDK_bDisconnect = false;
            return;
        }
        // AG resets the SDK wait counter, so the pending command is waited on afresh.
        if (btData[4] == 'A' && btData[5] == 'G') {
            Log.d(TAG, "try again");
            waitCnt = 0;
            return;
        } else if (btData[4] == 'A' && btData[5] == 'K') {
            // Only the first AK of a connection is handled. Repeats would otherwise restart the
            // download or resend the profile.
            if (SDK_bReceviedAK) {
                return;
            }

            SDK_bReceviedAK = true;
            SendServer = 0;
            // With a settings command pending, AK switches to band mode and sends the settings. No
            // download is started.
            if ("SS".equals(InBodyBandCommand)) {
                InBodyBandCommand = "";
                newInLab = true;
                SendSetupNCall((byte) 'S', (byte) 'S');
            } else {
                // A new session resets the activity buffer, record count and progress base before
                // the AI command is sent.
                objJsonArray = null;
                acDataCount = 0;
                date = null;
                account = 0;

                callChartState();

                // Frames of 9 to 49 bytes carry a serial number from byte 6 up to a 0x1b byte, and
                // the charge byte third from the end. Other lengths read the charge byte at index
                // 8. A zero charge byte sets isCharge.
                if (btData.length > 8 && btData.length < 50) {
                    for (i = 6; btData[i] != 0x1b; i++) {
                        strCount += (char) btData[i];
                    }
                    isCharge = btData[btData.length - 3] == 0 ? true
                            : false;
                } else {
                    isCharge = btData[8] == 0 ? true : false;
                }

                DataCenter.getInstance().setSportsSN(strCount);
                // AI carries the same profile as SDK_SetVariable: the guest weight field or the
                // saved member weight.
                if (isGuest) {
                    SDK_fncSendCommand((byte) 'A', (byte) 'I',
                            Commucation.MakeAI(gender, height, weight, (int) Double.parseDouble(age)));
                } else {
                    SDK_fncSendCommand((byte) 'A', (byte) 'I',
                            Commucation.MakeAI(gender, height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())), (int) Double.parseDouble(age)));
                }
            }
        } else if (btData[4] == 'A' && btData[5] == 'I') {
            // After AI, a pairing-only retry disconnects and reports success. A normal session
            // continues, except that a charging H20 in band mode stops with a toast.
            if ("y".equals(m_strRetry)) {
                SDK_DisConnect();
                if (g_pd != null) {
                    g_pd.dismiss();
                }
                this.callMessage(getString(R.string.connectedInBodyBand));
            } else {
                if (newInLab) {
                    if ("InBodyH20".equals(DEVICE_NAME)) {
                        if (isCharge) {
                            toastShort(R.string.baseChaingNoTest);
                            BTDisConnect();
                            return;
                        }
                    }
                }

                try {
                    // The next step waits until the prompt sound has finished. The H20 name leads
                    // to the measure prompt. Any other name starts the download dialog at 0
                    // percent and requests AS in band mode or AC otherwise.
                    if (!background.isPlaying()) {
                        if (g_pd != null) {
                            g_pd.dismiss();
                        }

                        if ("InBodyH20".equals(DEVICE_NAME)) {
                            ShowMsg(false);
                        } else {
                            ShowInLabMsg(CommonFc
                                    .replaceEquip(this,
                                            R.string.inlabdatareceive)
                                    + " 0"
                                    + getText(R.string.receiveprecess));
                            // Clearing Sleep and moving PrevAwake to year 2000 makes the first AS
                            // record open a new group instead of merging with data from an earlier
                            // session.
                            Sleep = "";
                            PrevAwake = Calendar.getInstance();
                            PrevAwake.set(Calendar.YEAR, 2000);
                            if (newInLab) {
                                SDK_fncSendCommand((byte) 'A', (byte) 'S', null);
                            } else {
                                SDK_fncSendCommand((byte) 'A', (byte) 'C', null);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (btData[4] == 'H' && btData[5] == 'A') {
            // 하드웨어 인식했다고 전송
            try {
                // HA ends the session: the sound stops, the dialog closes and the link
                // disconnects.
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
        } else if (btData[4] == 'H' && (btData[5] == 'C' || btData[5] == 'R')) {
            // An 8-byte HC or HR frame carries no reading. It marks the device as new equipment,
            // then either reports a successful pairing retry or prompts for the measurement once
            // the sound has finished.
            if (nDataLen == 8) {
                if (!"Y".equals(pref.getString("NewEquip", ""))) {
                    editor.putString("NewEquip", "Y");
                    editor.commit();
                }

                if ("y".equals(m_strRetry)) {
                    SDK_DisConnect();
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }
                    this.callMessage(getString(R.string.connectedInBody));
                } else {
                    try {
                        if (!background.isPlaying()) {
                            if (g_pd != null) {
                                g_pd.dismiss();
                            }

                            ShowMsg(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A full reading stops all pending protocol callbacks before decoding. The result
                // is a comma-separated string whose first five tokens become height, weight, pbf,
                // smm and level.
                handler.removeCallbacksAndMessages(null);
                String strTmp;
                double value;
                try {
                    // Band frames store 16-bit values low byte first. Bytes 6 = 0xD2 and 7 = 0x02
                    // give 0x02D2 = 722, which becomes 72.2. Height and weight come from the
                    // profile, not the frame. The frame supplies the third token and the fourth,
                    // the fifth is a literal 0, and three more values follow.
                    if (newInLab) {
                        String strHeight = height + ",";
                        if (isGuest) {
                            strHeight += weight + ",";
                        } else {
                            strHeight += NemoPreferManager.getMyWeight(getBaseContext())
                                    + ",";
                        }

                        // 밴드 데이터는 하위 바이트가 먼저 옴
                        rtstring = (btData[7] << 8) & 0xFF00;
                        rtstring = rtstring | (btData[6] & 0x00FF);
                        value = rtstring / 10.0;
                        strTmp = strHeight + value + ",";
                        rtstring = (btData[9] << 8) & 0xFF00;
                        rtstring = rtstring | (btData[8] & 0x00FF);
                        strTmp += rtstring * 0.5717 / 10.0 + ",0,";
                        rtstring = (btData[11] << 8) & 0xFF00;
                        rtstring = rtstring | (btData[10] & 0x00FF);
                        strTmp += rtstring / 10.0 + ",";
                        rtstring = (btData[13] << 8) & 0xFF00;
                        rtstring = rtstring | (btData[12] & 0x00FF);
                        strTmp += rtstring / 10.0 + ",";
                        rtstring = (btData[15] << 8) & 0xFF00;
                        rtstring = rtstring | (btData[14] & 0x00FF);
                        strTmp += rtstring / 10.0;
                    } else {
                        // H20 frames store values high byte first. The first four pairs, bytes 6
                        // to 13, are height, weight, pbf and smm in tenths. value keeps the weight
                        // so it can be tested below.
                        strTmp = "";
                        rtstring = (btData[6] << 8) & 0xFF00;
                        rtstring = rtstring | (btData[7] & 0x00FF);
                        strTmp += rtstring / 10.0 + ",";
                        rtstring = (btData[8] << 8) & 0xFF00;
                        rtstring = rtstring | (btData[9] & 0x00FF);
                        value = rtstring / 10.0;
                        strTmp += value + ",";
                        rtstring = (btData[10] << 8) & 0xFF00;
                        rtstring = rtstring | (btData[11] & 0x00FF);
                        strTmp += rtstring / 10.0 + ",";
                        rtstring = (btData[12] << 8) & 0xFF00;
                        rtstring = rtstring | (btData[13] & 0x00FF);
                        strTmp += rtstring / 10.0 + ",";
                        rtstring = (btData[14] << 8) & 0xFF00;
                        // The level uses byte 14 as tens and byte 15 as units. Bytes 0x02 and 0x07
                        // give 512/256*10 + 7 = 27.
                        strTmp += ((rtstring > 0 ? rtstring / 256 * 10 : rtstring) + (btData[15] & 0x00FF)) + ",";
                        // Adds 41 more high-byte-first values from byte 16. Indexes 16 to 20 are
                        // divided by 1000, index 3 by 100 and the rest by 10. A frame longer than
                        // 108 bytes adds 9 characters from byte 98 and marks new equipment, and a
                        // shorter one appends "0".
                        for (i = 0; i < 41; i++) {
                            int total = (btData[16 + i * 2] << 8) & 0xFF00;
                            total = total | (btData[17 + i * 2] & 0x00FF);
                            if (i == 16 || i == 17 || i == 18 || i == 19 || i == 20)
                                strTmp += total / 1000.0 + ",";
                            else if (i == 3)
                                strTmp += total / 100.0 + ",";
                            else
                                strTmp += total / 10.0 + ",";
                        }
                        if (btData.length > 108) {
                            for (i = 0; i < 9; i++) {
                                strTmp += (char) btData[98 + i];
                            }
                            if (!"Y".equals(pref.getString("NewEquip", ""))) {
                                editor.putString("NewEquip", "Y");
                                editor.commit();
                            }
                        } else {
                            strTmp += "0";
                        }
                    }
                    Log.i("DataReceive", strTmp);
                } catch (Exception e) {
                    return;
                }
                // value is the weight (H20) or the third band token. A value of 1 or less counts
                // as no data: new equipment is prompted again and older equipment gets a no-data
                // dialog. Any exception in this block ends handling without a message.
                try {
                    Thread.sleep(500);
                    if (value > 1) {
                        if (g_pd != null) {
                            g_pd.dismiss();
                        }
                        // Only the first five tokens are named. The whole string is also kept
                        // under "ETC", so every decoded value reaches the upload.
                        StringTokenizer tokens = new StringTokenizer(strTmp, ",");

                        int index = 0;
                        mapParams = new HashMap<String, Object>();
                        while (tokens.hasMoreTokens()) {
                            String temp = tokens.nextToken();
                            switch (index++) {
                                case 0:
                                    mapParams.put("height", temp);
                                    break;
                                case 1:
                                    mapParams.put("weight", temp);
                                    break;
                                case 2:
                                    mapParams.put("pbf", temp);
                                    break;
                                case 3:
                                    mapParams.put("smm", temp);
                                    break;
                                case 4:
                                    mapParams.put("level", temp);
                                    break;
                            }
                        }
                        mapParams.put("ETC", strTmp);

                        // A reading identical to the last saved one is uploaded again only for
                        // older equipment. New equipment instead asks to measure again with the HR
                        // command. A different reading plays the finish sound and is uploaded.
                        if (("" + mapParams.get("weight")).equals(pref.getString("WT", ""))
                                && ("" + mapParams.get("height")).equals(pref.getString("HT", ""))
                                && ("" + mapParams.get("pbf")).equals(pref.getString("PBF", ""))
                                && ("" + mapParams.get("smm")).equals(pref.getString("SMM", ""))
                                && ("" + mapParams.get("level")).equals(pref.getString("LEVEL", ""))) { // 같을떄

                            if ("Y".equals(pref.getString("NewEquip", ""))) { // 신규 장비 일 때
                                ShowMsg(true);
                            } else {
                                api_SetJsonToManualInputH20(mapParams);
                            }

                        } else { // 다를때
                            PlaySound(1);
                            api_SetJsonToManualInputH20(mapParams);
                        }
                    } else {
                        if (g_pd != null) {
                            g_pd.dismiss();
                        }
                        if ("Y".equals(pref.getString("NewEquip", ""))) {
                            ShowMsg(false);
                        } else {
                            showCustomDialog((String) getText(R.string.nodata));
                        }
                    }
                } catch (Exception e) {
                    return;
                }
            }
        } else if (btData[4] == 'A' && btData[5] == 'C') {
            // AC delivers one half-hour activity record. The record is validated and buffered,
            // progress is updated, and the next record is requested with AC. The AE branch uploads
            // the buffer.
            Calendar ActivitiesDateTimes = Calendar.getInstance();
            startYear = ActivitiesDateTimes.get(Calendar.YEAR) - 2000;
            startMonth = ActivitiesDateTimes.get(Calendar.MONTH) + 1;
            startDay = ActivitiesDateTimes.get(Calendar.DATE);
            startHour = ActivitiesDateTimes.get(Calendar.HOUR_OF_DAY);

            // A zero year byte means the record has no date. It is dated from now, minus (count -
            // 1) half-hours, with count from bytes 25–26, and the minute is rounded down to 0 or
            // 30. With count 5 at 14:50, for example, the time moves back 120 minutes to 12:50 and
            // is stored as 12:30.
            if (btData[6] == 0) {
                int count = btData[25] << 8 & 0xFF00;
                count = count | (btData[26] & 0x00FF);
                count--;
                ActivitiesDateTimes.add(Calendar.MINUTE, -1 * count * 30);

                btData[6] = (byte) (ActivitiesDateTimes.get(Calendar.YEAR) - 2000);
                btData[7] = (byte) (ActivitiesDateTimes.get(Calendar.MONTH) + 1);
                btData[8] = (byte) ActivitiesDateTimes.get(Calendar.DATE);
                btData[9] = (byte) ActivitiesDateTimes.get(Calendar.HOUR_OF_DAY);

                if (ActivitiesDateTimes.get(Calendar.MINUTE) < 30) {
                    btData[10] = (byte) 0;
                } else {
                    btData[10] = (byte) 30;
                }
            }

            int Year = 2000 + (int) btData[6];
            byte Month;
            byte Day;
            byte Time;
            byte Minute;
            Month = btData[7];
            Day = btData[8];
            Time = btData[9];
            Minute = btData[10];

            // The expected total is computed once per download. For H20 it is the number of
            // half-hours from the first record to now, so a first record from 3 hours earlier
            // gives 6. In band mode it is read from bytes 25–26.
            if (date == null || account == 0) {
                date = Calendar.getInstance();
                date.set(Year, Month - 1, Day, Time, Minute);
                account = (int) ((System.currentTimeMillis() - date.getTimeInMillis()) / 1000 / 60 / 30);
                if (newInLab) {
                    account = (btData[25] << 8) & 0x0000FF00;
                    account = account | (btData[26] & 0x00FF);
                }
            }

            // Progress is clamped to 0–100. With account 6 and 2 records already counted, this
            // third record shows (3/6)*100 = 50 percent. The dialog is updated only when account
            // is positive.
            int percent = (int) (((double) (acDataCount + 1)) / ((double) account) * 100);
            if (percent < 0) {
                percent = 0;
            } else if (percent > 100) {
                percent = 100;
            }

            if (account > 0) {
                try {
                    if (g_pd == null) {
                        g_pd = ProgressDialog.show(this, "", "");
                    }
                    g_pd.setMessage(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " " + percent + getText(R.string.receiveprecess));

                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }

            int walkingCount = btData[11] << 8 & 0xFF00;
            walkingCount = walkingCount | (btData[12] & 0x00FF);

            int runningCount = btData[13] << 8 & 0xFF00;
            runningCount = runningCount | (btData[14] & 0x00FF);

            byte walkingTime = btData[15];
            byte runningTime = btData[16];

            int walkingKcal = btData[17] << 8 & 0xFF00;
            walkingKcal = walkingKcal | (btData[18] & 0x00FF);

            int runningKcal = btData[19] << 8 & 0xFF00;
            runningKcal = runningKcal | (btData[20] & 0x00FF);

            int walkingDistance = btData[21] << 8 & 0xFF00;
            walkingDistance = walkingDistance | (btData[22] & 0x00FF);

            int runningDistance = btData[23] << 8 & 0xFF00;
            runningDistance = runningDistance | (btData[24] & 0x00FF);

            JSONObject obj = new JSONObject();
            try {
                obj.put("Year", String.valueOf(Year));
                obj.put("Month", String.format("%02d", Month));
                obj.put("Day", String.format("%02d", Day));
                obj.put("Time", String.format("%02d", Time));
                obj.put("Minute", String.format("%02d", Minute));
                obj.put("Walk", String.valueOf(walkingCount));
                obj.put("Run", String.valueOf(runningCount));
                obj.put("WalkTime", String.valueOf(walkingTime));
                obj.put("RunTime", String.valueOf(runningTime));
                obj.put("WalkKcal", String.valueOf(walkingKcal));
                obj.put("RunKcal", String.valueOf(runningKcal));
                obj.put("WalkDistance", String.valueOf(walkingDistance));
                obj.put("RunDistance", String.valueOf(runningDistance));
                obj.put("UID", NemoPreferManager.getMyUID(getBaseContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Records dated before 2013, or with a month or day out of range, are dropped.
            if (Year < 2013 || (Month < 1 || Month > 12) || (Day < 1 || Day > 31)) {
                obj = null;
            }

            if (obj != null) {
                // Only records after 2013 with at least one walking or running step are buffered
                // for upload, but every record still counts toward progress.
                if (Year > 2013) {
                    if ((walkingCount + runningCount) > 0) {
                        if (objJsonArray == null) {
                            objJsonArray = new JSONArray();
                        }
                        objJsonArray.put(obj);
                    }
                }
            }
            acDataCount++;

            SDK_fncSendCommand((byte) 'A', (byte) 'C', null);
        } else if (btData[4] == 'A' && btData[5] == 'S') {
            // AS delivers sleep records. An 8-byte frame means there are none left, so the
            // activity download starts with AC.
            if (btData.length == 8) {
                SDK_fncSendCommand((byte) 'A', (byte) 'C', null);
            } else {
                // When byte 6 is above 99, 100 is subtracted from every byte from index 6 onward,
                // so the fields below read as plain numbers.
                if ((0xff & btData[6]) > 99) {
                    for (i = 6; i < nDataLen; i++) {
                        btData[i] = (byte) ((0xff & btData[i]) - 100);
                    }
                }
                Calendar sleep = Calendar.getInstance();

                sleep.set(btData[11] + 2000, btData[12], btData[13], btData[14], btData[15]);
                // A record starting 0 to 3600 seconds after the previous wake is appended as
                // ";<PrevSleep>,HHmm", which keeps the earlier date. Any other record opens a
                // group with its own date, and PrevSleep is updated.
                if (!("".equals(Sleep))) {
                    if ((PrevAwake != null) &&
                            ((sleep.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000 < 60 * 60) &&
                            ((sleep.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000 > 0)) {
                        Sleep = String.format("%s;%s,%02d%02d", Sleep, PrevSleep, btData[14], btData[15]);
                    } else {
                        Sleep = String.format("%s;%04d%02d%02d,%02d%02d", Sleep, btData[11] + 2000, btData[12], btData[13], btData[14], btData[15]);
                        PrevSleep = String.format("%04d%02d%02d", btData[11] + 2000, btData[12], btData[13]);
                    }
                } else {
                    Sleep = String.format("%04d%02d%02d,%02d%02d", btData[11] + 2000, btData[12], btData[13], btData[14], btData[15]);
                    PrevSleep = String.format("%04d%02d%02d", btData[11] + 2000, btData[12], btData[13]);
                }

                // Byte 6 gives the number of segments, each four bytes from index 16 appended as
                // ",HHmm,HHmm". One segment turns "<date>,2330" into "<date>,2330,0100,0130".
                for (i = 0; i < btData[6]; i++) {
                    Sleep = String.format("%s,%02d%02d,%02d%02d", Sleep, btData[16 + (i * 4)], btData[17 + (i * 4)], btData[18 + (i * 4)], btData[19 + (i * 4)]);
                }

                // The wake time comes from bytes 7 and 8. If it is earlier than the start time,
                // the wake falls on the next day and 24 hours are added. Waking at 06:45 after
                // starting at 23:30 compares 1581 with 5918, so the wake moves forward a day.
                sleep.set(Calendar.HOUR_OF_DAY, btData[7]);
                sleep.set(Calendar.MINUTE, btData[8]);

                if ((btData[7] << 8 | btData[8]) < (btData[14] << 8 | btData[15])) {
                    sleep.add(Calendar.HOUR_OF_DAY, 24);
                    Log.i("SleepData", Sleep);
                }
                // The adjusted wake becomes PrevAwake for the merge test of the next record. It is
                // also appended as the closing ",HHmm" before AS is sent again.
                PrevAwake = sleep;

                Sleep = String.format("%s,%02d%02d", Sleep, sleep.get(Calendar.HOUR_OF_DAY), sleep.get(Calendar.MINUTE));

                SDK_fncSendCommand((byte) 'A', (byte) 'S', null);
            }
        } else if (btData[4] == 'A' && btData[5] == 'E') {
            // AE carries the daily totals and ends the download. It builds the summary bundle for
            // the home screen, adds a daily record to the buffer, uploads the buffer, vibrates,
            // and then either sends band settings or disconnects.
            startYear = btData[6] + 2000;
            startMonth = btData[7];
            startDay = btData[8];
            startHour = btData[9];

            updateSyncMsg("");
            int WalkingCount = btData[10] << 8 & 0xFF00;
            WalkingCount = WalkingCount | (btData[11] & 0x00FF);

            int RunningCount = btData[12] << 8 & 0xFF00;
            RunningCount = RunningCount | (btData[13] & 0x00FF);

            int WalkingMinute = btData[14] << 8 & 0xFF00;
            WalkingMinute = WalkingMinute | (btData[15] & 0x00FF);

            int RunningMinute = btData[16] << 8 & 0xFF00;
            RunningMinute = RunningMinute | (btData[17] & 0x00FF);

            int WalkingKcal = btData[18] << 8 & 0xFF00;
            WalkingKcal = WalkingKcal | (btData[19] & 0x00FF);

            int RunningKcal = btData[20] << 8 & 0xFF00;
            RunningKcal = RunningKcal | (btData[21] & 0x00FF);

            int WalkingDistance = btData[22] << 8 & 0xFF00;
            WalkingDistance = WalkingDistance | (btData[23] & 0x00FF);

            int RunningDistance = btData[24] << 8 & 0xFF00;
            RunningDistance = RunningDistance | (btData[25] & 0x00FF);

            int totalCount = WalkingCount + RunningCount;
            int totalKcal = WalkingKcal + RunningKcal;
            double totalDistance = (double) (WalkingDistance + RunningDistance) / 1000;
            // The remaining minutes of a 24-hour day count as inactive. With 90 minutes walking
            // and 30 running, 1320 remain, which shows as 22 hours and 0 minutes.
            int runningNoneMinut = 60 * 24 - (WalkingMinute + RunningMinute);

            String runningTime, walkingTime, runningNoneTime, totalTime;

            // Each duration under 60 minutes is shown in minutes only. Otherwise it becomes hours
            // plus the remainder, so 75 minutes gives 1 hour and 15 minutes. walkingTime is built
            // from RunningMinute and runningTime from WalkingMinute, and they are stored under the
            // "runHour" and "walkingHour" keys.
            if (RunningMinute < 60) {
                walkingTime = RunningMinute + (String) getText(R.string.UnitMinute);
            } else {
                int hour = (RunningMinute / 60);
                walkingTime = hour + (String) getText(R.string.sports_hour) + " " + (RunningMinute - hour * 60) + getText(R.string.UnitMinute);
            }

            if (WalkingMinute < 60) {
                runningTime = WalkingMinute + (String) getText(R.string.UnitMinute);
            } else {
                int hour = (WalkingMinute / 60);
                runningTime = hour + (String) getText(R.string.sports_hour) + " " + (WalkingMinute - hour * 60) + getText(R.string.UnitMinute);
            }

            if (runningNoneMinut < 60) {
                runningNoneTime = runningNoneMinut + (String) getText(R.string.UnitMinute);
            } else {
                int hour = (runningNoneMinut / 60);
                runningNoneTime = hour + (String) getText(R.string.sports_hour) + " " + (runningNoneMinut - hour * 60) + getText(R.string.UnitMinute);
            }

            int totalMinut = WalkingMinute + RunningMinute;
            if (totalMinut < 60) {
                totalTime = totalMinut + (String) getText(R.string.UnitMinute);
            } else {
                int hour = (totalMinut / 60);
                totalTime = hour + (String) getText(R.string.sports_hour) + " " + (totalMinut - hour * 60) + getText(R.string.UnitMinute);
            }

            // The step goal defaults to 10000 when none is saved. 7500 steps against 10000 give a
            // slider value of 75.0.
            String target = NemoPreferManager.getMyWalk(getBaseContext());
            int max = Integer.parseInt(target.isEmpty() ? "10000" : target);

            Double count = Double.valueOf(totalCount);
            double percent = count / Double.valueOf(max) * 100;

            DecimalFormat df = new DecimalFormat("#.#");
            strCount = totalCount + "";

            Bundle bundle = new Bundle();
            bundle.putString("totalStep", strCount);
            bundle.putString("totalKal", totalKcal + "");
            bundle.putString("totalKm", df.format(totalDistance).replace(',', '.'));
            bundle.putString("totalHour", totalTime);
            bundle.putString("totalUnHour", runningNoneTime);
            bundle.putString("walkingHour", runningTime);
            bundle.putString("runHour", walkingTime);
            bundle.putString("slider", percent + "");

            String strDistance = df.format(totalDistance).replace(',', '.');
            String strEndDate = CommonFc.endDate();
            String strDistanceWalking = df.format(WalkingDistance / 1000.0).replace(',', '.');
            String strDistanceRunning = df.format(RunningDistance / 1000.0).replace(',', '.');
            // Positional list read by DataCenter: totals, durations, percent, end date, then
            // walking and running counts, calories and distances in kilometres.
            bundle.putString("inlabData", totalCount + "," + totalKcal + "," + strDistance + "," + totalTime + "," + runningNoneTime + "," + runningTime + "," + walkingTime + "," + percent + "," + strEndDate
                    + "," + WalkingCount + "," + RunningCount + "," + WalkingKcal + "," + RunningKcal + "," + strDistanceWalking + "," + strDistanceRunning);
            bundle.putString("target", String.valueOf(max));
            DataCenter.getInstance().setMyInLabInfo(getBaseContext(), bundle);
            OfflineSportsPrefer.setWalkAndRunCount(mContext, WalkingCount + "", RunningCount + "");

            callWalkUpdate(bundle);

            JSONObject obj = new JSONObject();
            try {
                obj.put("Year", String.valueOf(startYear));
                obj.put("Month", String.format("%02d", startMonth));
                obj.put("Day", String.format("%02d", startDay));
                obj.put("Time", String.format("%02d", startHour));
                // The daily record uses minute "-1" to set it apart from the half-hour records,
                // and it uses the date sent in the AE frame.
                obj.put("Minute", String.format("%02d", -1));
                obj.put("Walk", String.valueOf(WalkingCount));
                obj.put("Run", String.valueOf(RunningCount));
                obj.put("WalkTime", String.valueOf(WalkingMinute));
                obj.put("RunTime", String.valueOf(RunningMinute));
                obj.put("WalkKcal", String.valueOf(WalkingKcal));
                obj.put("RunKcal", String.valueOf(RunningKcal));
                obj.put("WalkDistance", String.valueOf(WalkingDistance));
                obj.put("RunDistance", String.valueOf(RunningDistance));
                obj.put("UID", NemoPreferManager.getMyUID(getBaseContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (startYear < 2013 || (startMonth < 1 || startMonth > 12) || (startDay < 1 || startDay > 31)) {
                obj = null;
            }

            if (obj != null) {
                if (startYear > 2013) {
                    if (objJsonArray == null) {
                        objJsonArray = new JSONArray();
                    }
                    objJsonArray.put(obj);
                }
            }

            acDataCount++;

            // The buffer and count are cleared right after the upload starts, so a later download
            // begins empty.
            showDeviceData(btData, objJsonArray);

            objJsonArray = null;
            acDataCount = 0;

            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(100);

            // Band devices get their settings refreshed at the end of each download, and the SS
            // reply then disconnects. Other devices disconnect here.
            if (newInLab && (SubName.equals("InBodyBand") || SubName.equals("InLab3"))) {
                // strSetupValue holds the on/off switches and strSetupUse holds the times and
                // numbers. Each is read by position: switches for walk, goal and alarm, then
                // start, end, interval, goal and alarm time.
                String strSetupValue = getInBodyBandSettingUse();
                String strSetupUse = getInBodyBandSettingValue();
                String[] temp = strSetupValue.split(";");
                m_bInBodyBandWalk = "true".equals(temp[0]);
                m_bInBodyBandGoal = "true".equals(temp[1]);
                m_bInBodyBandAlarm = "true".equals(temp[2]);

                temp = strSetupUse.split(";");

                String[] strTime = temp[0].split(":");
                m_nInBodyBnadStartHour = Integer.parseInt(strTime[0]);
                m_nInBodyBnadStartMin = Integer.parseInt(strTime[1]);

                strTime = temp[1].split(":");
                m_nInBodyBnadEndHour = Integer.parseInt(strTime[0]);
                m_nInBodyBnadEndMin = Integer.parseInt(strTime[1]);

                m_nInBodyBandInterval = Integer.parseInt(temp[2]);
                m_nInBodyBandGoal = Integer.parseInt(temp[3]);

                strTime = temp[4].split(":");
                m_nInBodyBnadAlarmHour = Integer.parseInt(strTime[0]);
                m_nInBodyBnadAlarmMin = Integer.parseInt(strTime[1]);

                SendSetupNCall((byte) 'S', (byte) 'S');
            } else {
                BTDisConnect();
            }
        } else if (btData[4] == 'S' && btData[5] == 'S') {
            BTDisConnect();
        }
    }

    // SDK Callback
    @Override
    public void Evt_SetLog(String p_Log, String strParam, int nAction) {
        // Turns SDK connection log actions into messages. Actions 101 and 102 close the dialog and
        // show band or generic failure texts. 108 counts a failure unless in retry mode. 110 and
        // 111 close the dialog and refresh or report the retry. -1 releases keep-screen-on and
        // reports one failure case.
        if (nAction == 101) {
            if (g_pd != null) {
                g_pd.dismiss();
            }
            if ("InBodyBand".equals(SubName)) {
                this.callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                this.callMessage((String) getText(R.string.connect_fail2));
            }
        } else if (nAction == 102) {
            if (g_pd != null) {
                g_pd.dismiss();
            }
            if ("InBodyBand".equals(SubName)) {
                this.callMessage((String) getText(R.string.connect_fail3inbodyband));
            } else {
                this.callMessage((String) getText(R.string.connect_fail3));
            }
        } else if (nAction == 108 && !"y".equals(m_strRetry)) {
            // Outside retry mode, band devices get a message straight away. Other devices go
            // through inbodyConnectFail, which escalates after repeated failures.
            if ("InBodyBand".equals(SubName)) {
                this.callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                inbodyConnectFail();
            }
        } else if (nAction == 110) {
            if (g_pd != null) {
                g_pd.dismiss();
            }
            this.callChartData();
        } else if (nAction == 111) {
            if (g_pd != null) {
                g_pd.dismiss();
            }
            // In retry mode the pairing check has succeeded, so success is reported instead of
            // refreshing charts.
            if ("y".equals(m_strRetry)) {
                if (g_pd != null) {
                    g_pd.dismiss();
                }
                this.callMessage(getString(R.string.connectedInBodyBand));
            } else {
                this.callChartData();
            }

        } else if (nAction == -1) {
            offScreen();
            // Only log "133" with parameter "0" outside retry mode shows a dialog, using the
            // band-specific text when SubName is "InBodyBand".
            if (p_Log.equals("133") && strParam.equals("0") && !"y".equals(m_strRetry)) {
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

    // SDK Callback
    @Override
    public void Evt_Disconnected() {
        // Any disconnect drops a pending settings command and closes the dialog. From main it
        // reports through callAutoMessage. In retry mode any disconnect reaching here is shown as
        // a connection failure.
        InBodyBandCommand = "";
        if (g_pd != null) {
            g_pd.dismiss();
        }
        if (m_bFromMain) {
            callAutoMessage(false);
        }
        if ("y".equals(m_strRetry)) {
            if ("InBodyBand".equals(SubName)) {
                this.callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                this.callMessage((String) getText(R.string.connect_fail2));
            }
        }
        Log.i("InBodySDK", "DisConnected");
    }

    // SDK Callback
    @Override
    public void Evt_Connected() {
        Log.i("InBodySDK", "Connected");
    }

    /**
     * `age` must be a plain integer string such as "35", or empty, which stands for "1" as for a
     * member with no saved age. Gender is 2 only for "F".
     */
    public void setProfile(String name, String age, Double height, Double weight, String gender) {
        this.name = name;
        this.age = Util.isNotNull(age) ? age : "1";
        this.height = height;
        this.weight = weight;
        this.gender = gender;

        // mDicUserInfo is replaced, not updated, so keys added earlier such as pro_pbf are lost.
        // This is the object sent by the watch start calls.
        mDicUserInfo = new JSONObject();
        try {
            mDicUserInfo.put("Height", height);
            mDicUserInfo.put("Weight", weight);
            mDicUserInfo.put("Age", Integer.parseInt(this.age));

            int nGender = 1;
            if (gender != null && gender.equals("F")) nGender = 2;

            mDicUserInfo.put("Gender", nGender);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With Bluetooth on, any running check is stopped and then the connection is either reused or
     * found. A connected watch is paired, given 300 ms, and synced through mIRspListener, which
     * starts the test. Otherwise a popup opens and a device search begins, and
     * mCallbackBluetoothStatus continues on connect. With Bluetooth off, the system enable request
     * is shown.
     */
    public void checkBluetoothEnable() {
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Sdk.stopCheck();

            if (Sdk.isConnected()) {
                Sdk.sendWatchPairing(); // send pairingwatch
                try { // delay 300mS
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                MsgSdk.setSync(mIRspListener);
            } else {
                openConectPopup(getString(R.string.text_youngbodykey_inbody_band_62));
                Sdk.sendWatchConnect(); // send find device
            }
        } else {
            BluetoothSetup();
        }
    }

    /**
     * Bluetooth Enable Request
     */
    public void BluetoothSetup() {
        // Returns without doing anything on a device with no Bluetooth adapter. Otherwise it asks
        // the system to turn Bluetooth on when it is off, and the result comes back under
        // REQUEST_ENABLE_BT.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return;
        }
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    @Override
    public void CheckWatchBluetooth() {
        // Same connect-or-search step as checkBluetoothEnable, without stopping a running check or
        // checking that Bluetooth is on.
        if (Sdk.isConnected()) {
            Sdk.sendWatchPairing(); // send pairingwatch
            try { // delay 300mS
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            MsgSdk.setSync(mIRspListener);
        } else {
            openConectPopup(getString(R.string.text_youngbodykey_inbody_band_62));
            Sdk.sendWatchConnect(); // send find device
        }
    }

    /**
     * Builds a one-line summary of a watch result for the log. Gender 1 reads as MALE and any
     * other value as FEMALE. It returns an empty string when any field is missing or not a number.
     */
    public String getInBodyDataStrFromJSONObj(JSONObject obj) {
        try {
            return new StringBuilder()
                    .append("BIA gender: ").append(obj.getInt("Gender") == 1 ? "MALE" : "FEMALE").append(", ")
                    .append("age: ").append(obj.getInt("Age")).append(", ")
                    .append("height: ").append(obj.getInt("Height")).append(", ")
                    .append("weight: ").append(obj.getInt("Weight")).append(", ")
                    .append("PBF: ").append(Float.parseFloat(obj.getString("PBF"))).append(", ")
                    .append("SMM: ").append(Float.parseFloat(obj.getString("SMM"))).append(", ")
                    .append("IMP: ").append(obj.getInt("Imp")).append(", ")
                    .append("datetimes: ").append(obj.getString("Datetimes"))
                    .toString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uploads a watch result with a loading dialog and a 10-second timeout. Members go to the
     * manual-input endpoint and return MODE "ME". Guests go to the guest endpoint, and their
     * returned array is shared before returning MODE "GUEST". Either success finishes after 1.5 s,
     * and a failed response only closes the dialog and logs.
     */
    private void saveInBodyData(final JSONObject result) {
        // send inbody data
        final Handler handler = new Handler(Looper.getMainLooper());
        // Opening the loading dialog is posted, with no delay, so it runs after the current UI
        // work.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                CommonFc.loadingDialogOpen(mContext);
            }
        }, 0);

        if (!isGuest) {
            InterfaceSettings instance = InterfaceSettings.getInstance(mContext);
            // The one-time calibration agreement is cleared and saved before the member upload.
            // The next watch test then sends pro_pbf "0" unless the agreement is given again.
            instance.InBodyBAND2CalibrationIsNowAgree = false;
            instance.putBooleanItem("INBODYBAND2_CALIBRATION_IS_NOW_AGREE", instance.InBodyBAND2CalibrationIsNowAgree);
            InbodyMainUrl.SetJsonToManualInputH20(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // A response of any kind cancels the pending timeout, so the timeout dialog
                    // and a result screen never both appear for the same request.
                    m_handlerTimeout.removeCallbacksAndMessages(null);

                    CommonFc.loadingDialogClose();

                    InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        StringBuilder responese = (StringBuilder) response.getData();

                        CommonFc.log("==================================================");
                        CommonFc.log(responese.toString());
                        CommonFc.log("==================================================");

                        Intent intent = new Intent();
                        intent.putExtra("MODE", "ME");
                        setResult(RESULT_OK, intent);

                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1500);
                    } else {
                        CommonFc.log(String.valueOf(response.getErrorMsg()));
                    }
                }
            }, result);
        } else {
            try {
                // The guest name goes with the result so the server can label the guest record.
                result.putOpt("Name", et_guest_name.getText());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            InbodyMainUrl.GetInBodyData_Guest(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    m_handlerTimeout.removeCallbacksAndMessages(null);

                    CommonFc.loadingDialogClose();

                    InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        StringBuilder responese = (StringBuilder) response.getData();
                        CommonFc.log("responese = " + responese.toString());
                        try {
                            CommonFc.log("==================================================");
                            CommonFc.log(responese.toString());
                            CommonFc.log("==================================================");

                            JSONArray jArray = new JSONArray(responese.toString());
                            DataShareUtils.shared().INBODY_GUEST_RESULT = responese.toString();
                            DataShareUtils.shared().INBODY_GUEST_NAME = et_guest_name.getText().toString();

                            Intent intent = new Intent();
                            intent.putExtra("MODE", "GUEST");
                            setResult(RESULT_OK, intent);

                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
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
            }, result);
        }

        // The timeout is armed after the request is sent. A retry from the timeout dialog calls
        // saveInBodyData again, which sends once more and arms a new timeout.
        setSaveInBodyDataTimeout(result);
    }

    private void setSaveInBodyDataTimeout(final JSONObject result) {
        // After 10 s without a response, the loading dialog closes and a dialog that cannot be
        // cancelled offers a retry with the same result object. Cancel just closes the dialog.
        m_handlerTimeout.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonFc.loadingDialogClose();
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                AlertDialog alertDialog = alert.setCancelable(false)
                        .setMessage(R.string.inbody_data_save_timeout)
                        .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        })
                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveInBodyData(result);
                            }
                        }).create();

                try {
                    alertDialog.show();
                    SetAlert(alertDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10000);
    }

    /**
     * Shows a one-button popup with the given message. When closeEvent is true, pressing the
     * button also finishes the activity.
     */
    private void CheckBuletoothPopup(String strMesage, boolean closeEvent) {
        popup = new CustomPopupDialog(this);
        popup.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeEvent) {
                    finish();
                }

                popup.dismiss();
            }
        });
        popup.setMessage(strMesage);
        popup.show();
    }

    /**
     * InBody Watch 측정 팝업
     */
    public void openConectPopup() {
        // Opens a new connect popup, overwriting mConnectDialog. Exceptions from show, for example
        // after the window is gone, are only logged.
        try {
            mConnectDialog = new WatchConnectDialog(this, "");
            mConnectDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openConectPopup(String title) {
        try {
            mConnectDialog = new WatchConnectDialog(this, title);
            mConnectDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeConectPopup() {
        // Safe to call before any popup exists. Each call dismisses only the latest popup held in
        // mConnectDialog.
        if (mConnectDialog != null) {
            mConnectDialog.dismiss();
        }
    }

    /**
     * Called when the watch reports that the check started. On the UI thread it shows the
     * measuring popup and restarts the start sound.
     */
    private void setStartInBodyTest() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openConectPopup(getString(R.string.text_youngbodykey_inbody_band_62));

                if (background != null && background.isPlaying()) {
                    background.stop();
                }

                background = MediaPlayer.create(mContext, R.raw.start);
                background.start();

                CommonFc.log("Connected");
            }
        });
    }

    /**
     * Reports the watch serial and firmware stored by mCallbackWatch. An empty serial is sent as a
     * fixed placeholder text and empty firmware as "". The response is only logged.
     */
    private void sendDeviceSN() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
            String SerialNumber = NemoPreferManager.getWatchserial(getBaseContext());
            jObject.putOpt("SN", SerialNumber == null || SerialNumber.isEmpty() ? "WATCH Empty Serial" : SerialNumber);
            String FirmwareVersion = NemoPreferManager.getWatchFirmwareVersion(getBaseContext());
            jObject.putOpt("FirmwareVersion", FirmwareVersion == null || FirmwareVersion.isEmpty() ? "" : FirmwareVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InbodyMainUrl.SetDeviceSNPost(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                String strErrorMsg = response.getErrorMsg();
                if (response.isSuccess()) {
                    StringBuilder response1 = (StringBuilder) response.getData();
                    CommonFc.log("SetDeviceSNPost : responese = " + response1.toString());
                } else {
                    CommonFc.log("SetDeviceSNPost: " + strErrorMsg);
                }
            }
        }, jObject);
    }

    /**
     * Reads the optional member extras. With a MEMBER_UID, the Me/Guest tabs are hidden and the
     * height and weight fields are filled from the extras. An empty weight extra leaves the weight
     * field blank.
     */
    private void initViewWithMemberInfo(Intent intent) {
        mMemberUID = intent.getStringExtra(KEY_MEMBER_UID);
        mMemberHeight = intent.getStringExtra(KEY_MEMBER_HEIGHT);
        mMemberWeight = intent.getStringExtra(KEY_MEMBER_WEIGHT);
        mMemberAge = intent.getStringExtra(KEY_MEMBER_AGE);
        mMemberGender = intent.getStringExtra(KEY_MEMBER_GENDER);
        if (mMemberUID != null) {

            ll_Tab.setVisibility(View.INVISIBLE);

            // Height is required in member mode, because it is parsed without a fallback.
            double height = Double.parseDouble(mMemberHeight);
            etMeHeight.setText(CommonFc.df.format(height).replace(',', '.'));

            if ("".equals(mMemberWeight)) {
                etMeWeight.setText("");
            } else {
                double weight = Double.parseDouble(mMemberWeight);
                etMeWeight.setText(CommonFc.df.format(weight).replace(',', '.'));
            }

        }
    }

    /**
     * No-op in this class. It is called with the outcome of a connection started from main, and a
     * subclass can override it to react.
     */
    public void callAutoMessage(boolean bSuccess) {

    }

    /**
     * No-op hook called when a session starts or when there is nothing to upload, so a subclass
     * can refresh its chart state.
     */
    public void callChartState() {

    }

    public void callInBodyUpdate(String strText) {

    }

    /**
     * No-op hook that receives status texts such as retry success or connection failure, for a
     * subclass to display.
     */
    public void callMessage(String strMsg) {

    }

    /**
     * No-op hook called with the result of the sleep upload, or false when there was no sleep
     * data.
     */
    public void callSleepData(boolean bSuccess) {

    }

    /**
     * No-op hook that receives the daily walking summary bundle built in the AE branch.
     */
    public void callWalkUpdate(Bundle bundle) {

    }

    /**
     * No-op hook for sync progress text. It is called with an empty string when a download ends or
     * a disconnect completes.
     */
    public void updateSyncMsg(String Msg) {
    }
}
