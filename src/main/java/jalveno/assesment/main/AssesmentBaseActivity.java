/*
 * Runs one Bluetooth session with a body-composition scale or a wristband through the inherited
 * SDK_ methods, then uploads what it reads. sendMessage or sendMessageFromMain set up the profile
 * and connect. Evt_SendFrame then sorts each incoming frame by its bytes 4 and 5 and answers with
 * the next command, so the device drives the sequence: handshake, info, then either a measurement
 * or a run of sleep, activity and summary frames. Measurements go to api_SetJsonToManualInputH20,
 * with an offline queue when upload fails; activity and sleep go through OnClickAddExeTask and
 * sendSleepData. The static g_pd dialog, the SendServer upload state polled by BTDisConnect and
 * the per-sync counters are shared across these steps, and subclasses override the empty call*
 * hooks to refresh their screens.
 */
package jalveno.assesment.main;

import jalveno.assesment.R;
import jalveno.base.bluetooth.CommBaseActivity;
import jalveno.base.bluetooth.common.Common;
import jalveno.base.bluetooth.common.Commucation;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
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
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.microsoft.appcenter.analytics.Analytics;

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

public class AssesmentBaseActivity extends CommBaseActivity {
    /**
     * Static progress dialog shared by every instance; frame handlers dismiss it when a step ends,
     * and ShowMsgDelay and ShowInLabMsgDelay dismiss the old one before replacing it.
     */
    public static ProgressDialog g_pd;
    /**
     * Compared against "InBodyBand" and "InLab3" to choose messages and command codes, and passed
     * to SDK_SetDeviceName when newInLab is true.
     */
    public static String SubName = "";
    /**
     * Passed to SDK_SetDeviceName when newInLab is false; the value "InBodyH20" sends the info
     * frame to the weight prompt instead of the data download.
     */
    public static String DEVICE_NAME = "";
    /**
     * Filled by the measurement frame with the keys height, weight, pbf, smm and level plus ETC,
     * which holds the whole comma-separated result; it is then read by
     * api_SetJsonToManualInputH20.
     */
    public static Map<String, Object> mapParams;
    /**
     * Selects the band path throughout: the start and finish sounds, the device name, the command
     * codes, the sleep-first download and the upload Type "Band" instead of "H20B". The handshake
     * frame sets it to true when a "SS" command is pending.
     */
    public static boolean newInLab = false;
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    public Context mContext;
    public MediaPlayer background;
    /**
     * Holds "SS" when the next handshake should push the band settings instead of reading data;
     * sendMessage, the handshake itself and Evt_Disconnected reset it to empty.
     */
    protected static String InBodyBandCommand = "";
    /**
     * BTDisConnect polls this static value: while it is 2 the disconnect is postponed, and at 1 a
     * clear command is sent to the device before the link is dropped.
     */
    private static int SendServer = 0;               //0:Check, 1:Success, 2:Upload, -1:Fail
    /**
     * Bound to the main looper; calling removeCallbacksAndMessages(null) on it cancels every
     * pending BTDisConnect poll, SendWaitInBody ping and delayed ShowMsg at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts the data frames of the current sync; it drives the progress percentage, and
     * showDeviceData uploads only when it is above zero.
     */
    private int acDataCount = 0;
    /**
     * Wake-up time of the last sleep frame; a new sleep frame less than an hour after it is joined
     * to the same entry of Sleep.
     */
    private Calendar PrevAwake;
    /**
     * Accumulated sleep text sent as DATA by sendSleepData; entries are separated by ";" and
     * fields inside an entry by ",".
     */
    private String Sleep;
    /**
     * Date part (yyyyMMdd) of the current sleep entry, reused when a later frame continues that
     * entry.
     */
    private String PrevSleep;
    public final int REFRESH_CHART = 99;
    public boolean isResponse = false;
    public boolean isStop = false;
    public boolean isScreen = false;
    final String TAG = "BaseActivity";
    /**
     * Default height in cm, replaced in onCreate only by a stored height above 100.
     */
    double height = 175;
    String age;
    String gender;
    /**
     * True when the handshake frame reports a zero in its charge byte; the info frame then refuses
     * to test an "InBodyH20" device while newInLab is set.
     */
    private boolean isCharge = false;
    /**
     * Time base of the first activity record of a sync; together with account it is set once per
     * sync and cleared by the handshake frame.
     */
    private Calendar date = null;
    /**
     * Expected number of activity records, used as the denominator of the progress percentage.
     */
    private int account = 0;
    /**
     * "y" marks a connection test only: once the device answers, the session is dropped and a
     * success message is shown instead of measuring.
     */
    private String m_strRetry = "";
    /**
     * Set by sendMessageFromMain: it hides the pairing dialogs, keeps handler tasks alive in
     * onStop and makes callChartData and Evt_Disconnected call callAutoMessage.
     */
    private boolean m_bFromMain = false;
    /**
     * Keeps the SendWaitInBody loop running while the weight prompt is open; both prompt buttons
     * clear it.
     */
    private boolean isWaitInBody = false;
    public boolean m_bHomeSetup = false;
    //앱 설정관련 변수
    private AlertDialog WaitInBodydialog;
    /**
     * The four start fields hold the current time when an activity record arrives, then the
     * summary frame overwrites them with its own start date for the summary record.
     */
    int startYear = 0;
    int startMonth = 0;
    int startDay = 0;
    int startHour = 0;
    /**
     * The band setting fields are filled from preferences in the summary frame handler and packed
     * into the 13-byte payload by SendSetupNCall.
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
     * Activity records collected during one sync; it stays null until the first valid record, so
     * the upload may receive null when nothing passed the filters.
     */
    JSONArray objJsonArray;

    /**
     * With bConnect true and a "SS" command pending, shows the pairing dialog (only in band mode),
     * styles g_pd and connects; otherwise disconnects. TxtMsg is not read.
     */
    protected void ConnectDisconnect(boolean bConnect, String TxtMsg) {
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

    public void SetRetry(String strRerty) {
        m_strRetry = strRerty;
    }

    /**
     * Unless the session was started from main, cancels all pending handler work so no delayed
     * command or disconnect fires after the activity is stopped. OfflineInBodyUploader is started
     * on every stop to send measurements queued while offline.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!m_bFromMain) {
            handler.removeCallbacksAndMessages(null);
        }

        new OfflineInBodyUploader(AssesmentBaseActivity.this).start();
    }

    /**
     * Stops a playing start or finish sound when the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (background != null && background.isPlaying()) {
            background.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The sound player and preferences are set up before super.onCreate, so they are ready for
        // anything the base class starts there.
        mContext = this;
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        } else {
            background = MediaPlayer.create(this, R.raw.last);
        }

        pref = getSharedPreferences("InBody", Activity.MODE_PRIVATE);
        editor = pref.edit();
        super.onCreate(savedInstanceState);
        // A stored height must be non-empty and above 100 to replace the 175 default; for example
        // a stored "80" leaves height at 175.
        if (NemoPreferManager.getMyHeight(this) != null && NemoPreferManager.getMyHeight(this) != "" && !("".equals(NemoPreferManager.getMyHeight(this)))) {
            if (Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext())) > 100) {
                height = Double.valueOf(NemoPreferManager.getMyHeight(this));
            }
        }
        // Age and gender stay null when nothing is stored; sendMessageFunc later falls back to age
        // "20", while gender is passed on as it is.
        if (NemoPreferManager.getMyAge(this) != null && NemoPreferManager.getMyAge(this) != "" && !("".equals(NemoPreferManager.getMyAge(this)))) {
            age = NemoPreferManager.getMyAge(this);
        }
        if (NemoPreferManager.getMyGender(this) != null && NemoPreferManager.getMyGender(this) != "" && !("".equals(NemoPreferManager.getMyGender(this)))) {
            gender = NemoPreferManager.getMyGender(this);
        }
    }

    /**
     * Only the 0x53/0x53 command carries a payload, built from the band setting fields; every
     * other command is sent with null content.
     */
    private void SendSetupNCall(byte CMD1, byte CMD2) {
        if (CMD1 == 0x53 && CMD2 == 0x53) {
            byte[] Content = new byte[13];
            // The step goal is split into high and low bytes: 10000 gives 10000/256 = 39 and
            // 10000%256 = 16. A disabled goal, alarm or walk reminder sends zeros in its slots.
            if (m_bInBodyBandGoal) {
                Content[0] = (byte) (m_nInBodyBandGoal / 256);
                Content[1] = (byte) (m_nInBodyBandGoal % 256);
            } else {
                Content[0] = 0x00;
                Content[1] = 0x00;
            }
            if (m_bInBodyBandAlarm) {
                Content[2] = (byte) m_nInBodyBnadAlarmHour;
                Content[3] = (byte) m_nInBodyBnadAlarmMin;
            } else {
                Content[2] = 0x00;
                Content[3] = 0x00;
            }
            if (m_bInBodyBandWalk) {
                Content[4] = (byte) m_nInBodyBnadStartHour;
                Content[5] = (byte) m_nInBodyBnadStartMin;
                Content[6] = (byte) m_nInBodyBnadEndHour;
                Content[7] = (byte) m_nInBodyBnadEndMin;
                Content[8] = (byte) m_nInBodyBandInterval;
            } else {
                Content[4] = 0x00;
                Content[5] = 0x00;
                Content[6] = 0x00;
                Content[7] = 0x00;
                Content[8] = 0x00;
            }
            // Byte 9 is 0 only when the height unit is exactly "cm"; a missing or any other unit
            // gives 1.
            if (NemoPreferManager.getUnitHeight(this) == null || !"cm".equals(NemoPreferManager.getUnitHeight(this))) {
                Content[9] = (byte) 0x01;
            } else {
                Content[9] = (byte) 0x00;
            }
            // Byte 10 is always 0xA5, and byte 11 starts at zero before the notification flags are
            // added.
            Content[10] = (byte) 0xA5;
            Content[11] = (byte) 0x00;
            // Each enabled call or SMS preference adds 0x10 to byte 11, so it ends as 0x00, 0x10
            // or 0x20. Any non-empty value other than "false" counts as enabled.
            String useInbodyBandCall = NemoPreferManager.getUseInBodyBandCall(AssesmentBaseActivity.this);
            if (useInbodyBandCall != null && !useInbodyBandCall.isEmpty() && !"false".equals(useInbodyBandCall)) {
                Content[11] = (byte) (Content[11] + 0x10);
            }
            String useInbodyBandMsg = NemoPreferManager.getUseInBodyBandSMS(AssesmentBaseActivity.this);
            if (useInbodyBandMsg != null && !useInbodyBandMsg.isEmpty() && !"false".equals(useInbodyBandMsg)) {
                Content[11] = (byte) (Content[11] + 0x10);
            }

            // Byte 12 is 1 when the screen preference is set to anything other than empty or
            // "false".
            String useInbodyBandScreen = NemoPreferManager.getUseInBodyBandScreen(AssesmentBaseActivity.this);
            if (useInbodyBandScreen != null && !useInbodyBandScreen.isEmpty() && !"false".equals(useInbodyBandScreen)) {
                Content[12] = (byte) 0x01;
            } else {
                Content[12] = (byte) 0x00;
            }

            SDK_fncSendCommand(CMD1, CMD2, Content);
        } else {

            SDK_fncSendCommand(CMD1, CMD2, null);
        }
    }

    /**
     * Returns "start;end;interval;goal;alarm" from preferences, with the defaults
     * "13:30;18:00;2;10000;07:00" when nothing is stored. The summary frame handler splits this on
     * ";" and the times on ":" and parses each part as an integer, so the stored values must keep
     * the H:M and whole-number forms or that parse throws.
     */
    public String getInBodyBandSettingValue() {

        String InBodyBandWalkStart = NemoPreferManager.getInBodyBandWalkStartTime(AssesmentBaseActivity.this);
        String InBodyBandWalkEnd = "";
        String InBodyBandWalkInterval = "";

        String InBodyBandGoalWalk = "";
        String InBodyBandAlarmTime = "";


        if (InBodyBandWalkStart == null || InBodyBandWalkStart.isEmpty()) {
            InBodyBandWalkStart = "13:30";
        }
        InBodyBandWalkEnd = NemoPreferManager.getInBodyBandWalkEndTime(AssesmentBaseActivity.this);

        if (InBodyBandWalkEnd == null || InBodyBandWalkEnd.isEmpty()) {
            InBodyBandWalkEnd = "18:00";
        }
        InBodyBandWalkInterval = NemoPreferManager.getInBodyBandWalkInterval(AssesmentBaseActivity.this);

        if (InBodyBandWalkInterval == null || InBodyBandWalkInterval.isEmpty()) {
            InBodyBandWalkInterval = "2";
        }
        InBodyBandGoalWalk = NemoPreferManager.getInBodyBandGoal(AssesmentBaseActivity.this);
        if (InBodyBandGoalWalk == null || InBodyBandGoalWalk.isEmpty()) {
            InBodyBandGoalWalk = "10000";
        }
        InBodyBandAlarmTime = NemoPreferManager.getInBodyBandAlarmTime(AssesmentBaseActivity.this);
        if (InBodyBandAlarmTime == null || InBodyBandAlarmTime.isEmpty()) {
            InBodyBandAlarmTime = "07:00";
        }
        return InBodyBandWalkStart + ";" + InBodyBandWalkEnd + ";" + InBodyBandWalkInterval + ";" + InBodyBandGoalWalk + ";" + InBodyBandAlarmTime;
    }

    /**
     * Returns "walk;goal;alarm" as text flags, each defaulting to "false"; the summary frame
     * compares each part with "true" to set the band's use flags.
     */
    public String getInBodyBandSettingUse() {

        String InBodyBandWalk = NemoPreferManager.getUseInBodyBandWalk(AssesmentBaseActivity.this);
        if (InBodyBandWalk == null || InBodyBandWalk.isEmpty()) {
            InBodyBandWalk = "false";
        }
        String InBodyBandGoal = NemoPreferManager.getUseInBodyBandGoal(AssesmentBaseActivity.this);
        if (InBodyBandGoal == null || InBodyBandGoal.isEmpty()) {
            InBodyBandGoal = "false";
        }
        String InBodyBandAlarm = NemoPreferManager.getUseInBodyBandAlarm(AssesmentBaseActivity.this);
        if (InBodyBandAlarm == null || InBodyBandAlarm.isEmpty()) {
            InBodyBandAlarm = "false";
        }
        String InBodyBandCall = NemoPreferManager.getUseInBodyBandCall(AssesmentBaseActivity.this);
        return InBodyBandWalk + ";" + InBodyBandGoal + ";" + InBodyBandAlarm;
    }

    private void sendSleepData() {
        // SendServer is set to 2 before the request so that a BTDisConnect running in parallel
        // keeps waiting until the sleep upload ends.
        SendServer = 2;
        JSONObject inputForJson = new JSONObject();
        try {
            inputForJson.putOpt("UID", NemoPreferManager.getMyUID(AssesmentBaseActivity.this));
            inputForJson.putOpt("DATA", Sleep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply arrives on a main-looper handler: a success is parsed and passed to
        // sendSleepDataSuccess, and a failure marks SendServer -1, shows a toast and reports false
        // to callSleepData.
        InbodyMainUrl.SetSleepDataPost(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode data = (InbodyResponseCode) msg.obj;
                if (data.isSuccess()) {
                    StringBuilder reponse = (StringBuilder) data.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + reponse.toString());
                    try {
                        JSONObject mainArray = new JSONObject(reponse.toString());
                        sendSleepDataSuccess(mainArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    SendServer = -1;
                    toastLong(R.string.common_network_wrong);
                    callSleepData(false);
                }
            }
        }, inputForJson);
    }

    /**
     * A non-null reply sets SendServer to 1, which makes BTDisConnect send the clear command
     * before disconnecting; null is treated like a network failure.
     */
    private void sendSleepDataSuccess(JSONObject result) {
        if (result != null) {
            SendServer = 1;
            callSleepData(true);
        } else {
            SendServer = -1;
            toastLong(R.string.common_network_wrong);
            callSleepData(false);
        }
    }

    /**
     * Disconnects at once through SDK_DisConnectDirect, without waiting on SendServer or
     * cancelling handler tasks.
     */
    public void BTDisConnectFromMain() {
        SDK_DisConnectDirect();
    }

    private void BTDisConnect() {
        // Only band mode waits on uploads; the scale path always disconnects straight away through
        // BTDisConnectDealy.
        if (newInLab) {
            // While an upload is running, this re-checks every 500 ms and sends the 0x41/0x57
            // command on each check until SendServer leaves 2.
            if ((SendServer == 2)) {
                Log.i("Create", "Wait Disconnect");
                final Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        SDK_fncSendCommand((byte) 0x41, (byte) 0x57, null);
                        BTDisConnect();
                    }
                };
                handler.postDelayed(run, 500);
            } else {
                // After a successful upload, the 0x4D/0x45 command goes out first and the
                // disconnect follows 800 ms later, giving the command time to be sent before the
                // link drops. On failure (-1) or when idle (0), it disconnects at once.
                if ((SendServer == 1)) {
                    Log.i("Create", "ClearData");
                    SDK_fncSendCommand((byte) 0x4D, (byte) 0x45, null);
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            BTDisConnectDealy();
                        }
                    };
                    handler.postDelayed(run, 800);
                } else {
                    BTDisConnectDealy();
                }
            }
        } else {
            BTDisConnectDealy();
        }
    }

    /**
     * Ends the session: it cancels every pending handler task, including the wait loops above,
     * resets SendServer to 0, clears the sync message, disconnects and lets the screen turn off
     * again.
     */
    private void BTDisConnectDealy() {
        handler.removeCallbacksAndMessages(null);
        SendServer = 0;
        updateSyncMsg("");
        ConnectDisconnect(false, "");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Pos 0 plays the start sound and Pos 1 the finish sound, chosen by newInLab. Pos 0 does
     * nothing while a sound is already playing, so repeated prompts don't restart it; Pos 1 cuts a
     * playing sound and starts the finish sound.
     */
    public void PlaySound(int Pos) {
        if (Pos == 0) {
            if (background != null && background.isPlaying()) {
                return;
            }
        }
        if (background != null && background.isPlaying()) {
            background.stop();
        }
        if (newInLab) {
            if (Pos == 0) {
                background = MediaPlayer.create(this, R.raw.start);
            } else if (Pos == 1) {
                background = MediaPlayer.create(this, R.raw.finish);
            }
        } else {
            if (Pos == 0) {
                background = MediaPlayer.create(this, R.raw.last);
            } else if (Pos == 1) {
                background = MediaPlayer.create(this, R.raw.done);
            }
        }
        background.start();
    }

    /**
     * The message TextView only exists after the dialog has been shown, so every caller calls
     * show() before this method.
     */
    public void SetAlert(final AlertDialog AD) {
        ((TextView) AD.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ((TextView) AD.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) AD.findViewById(android.R.id.message)).setLineSpacing(4, 1);
        ((TextView) AD.findViewById(android.R.id.message)).setPadding(0, 30, 0, 0);
    }

    public void showDeviceData(byte[] baseArray, JSONArray dataArray) {
        // acDataCount above zero means at least one frame arrived. SendServer 2 then holds back
        // BTDisConnect until the upload answers, and the StrictMode policy permits everything on
        // the current thread before the request. With no frames, only callChartState is called.
        if (acDataCount > 0) {
            SendServer = 2;
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            } catch (Exception e) {
                e.printStackTrace();
            }
            OnClickAddExeTask(dataArray);
        } else {
            callChartState();
        }
    }



    /**
     * Posts the activity records. On success SendServer becomes 1 before OnClickAddExeTaskSuccess
     * runs, which may raise it to 2 again for the sleep upload. On failure the JSON array is
     * stored in OfflineSportsDB, keyed by the current time in milliseconds, so it can be sent
     * later.
     */
    private void OnClickAddExeTask(final JSONArray dataArray) {
        InbodyMainUrl.Act_SendRawData(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode data = (InbodyResponseCode) msg.obj;
                if (data.isSuccess()) {
                    SendServer = 1;
                    StringBuilder reponse = (StringBuilder) data.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + reponse.toString());
                    try {
                        JSONObject mainArray = new JSONObject(reponse.toString());
                        OnClickAddExeTaskSuccess(mainArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    SendServer = -1;
                    toastLong(R.string.common_network_wrong);
                    if (dataArray != null) {
                        String url = InbodyMainUrl.Act_SendRawData();
                        OfflineSportsVO offlineSportsDB = new OfflineSportsVO(""+ Calendar.getInstance().getTimeInMillis(), url, dataArray.toString());
                        new OfflineSportsDB(mContext).addAnSportsDataByOffline(offlineSportsDB);
                    }
                }
            }
        }, dataArray);

        // Called right after the request is queued, without waiting for its result.
        getGoogleFitData();
    }

    private void OnClickAddExeTaskSuccess(JSONObject result) {
        // The sleep upload starts before the activity result is checked, so it runs even when the
        // server reports a Result other than "1".
        if (Sleep != null && !Sleep.isEmpty()) {
            sendSleepData();
        } else {
            callSleepData(false);
        }
        try {
            // Result "1" marks the sleep graph and info as needing a refresh and calls
            // callChartData; any other value shows the failure toast. A reply without Result
            // throws and is only logged.
            if ("1".equals(result.getString("Result").toString())) {
                OfflineSleepPrefer.setSleepGraphContentUpdate_true(AssesmentBaseActivity.this);
                OfflineSleepPrefer.setSleepInfoContentUpdate_true(AssesmentBaseActivity.this);
                callChartData();
            } else {
                toastShort(R.string.inlabdatauploadfial);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restyles the message of an already-shown progress dialog (15 sp, centered); like SetAlert,
     * it must run after show().
     */
    private void SetProgress(final ProgressDialog pd) {
        ((TextView) pd.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ((TextView) pd.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) pd.findViewById(android.R.id.message)).setLineSpacing(4, 1);
    }

    /**
     * Hands the dialog to the UI thread so frame callbacks can call it from any thread.
     */
    private void showCustomDialog(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                showCustomDialogDealy(msg);
            }
        });
    }

    /**
     * Shows a non-cancelable message whose confirm button only closes it; if showing fails, the
     * exception is logged and the dialog is dropped.
     */
    private void showCustomDialogDealy(String strMsg) {
        AlertDialog networkmsg = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(strMsg)
                .setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
        try {
            networkmsg.show();
            SetAlert(networkmsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread; the Delay variant replaces g_pd with a blinking device-icon dialog.
     */
    public void ShowInLabMsg(final String Text) {
        runOnUiThread(new Runnable() {
            public void run() {
                ShowInLabMsgDelay(Text);
            }
        });
    }

    /**
     * Any exception here is swallowed, which also skips storing "Connected" as the in-lab
     * connection state.
     */
    public void ShowInLabMsgDelay(String Text) {
        if (g_pd != null) {
            g_pd.dismiss();
        }
        try {
            g_pd = ProgressDialog.show(this, "", Text);
            g_pd.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.inlab_connect));
            ProgressBar pb = (ProgressBar) g_pd.findViewById(android.R.id.progress);
            pb.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink));
            SetProgress(g_pd);

            NemoPreferManager.setInLabCompleteConnection(this, "Connected");
        } catch (Exception e) {

        }
    }

    /**
     * Posts the text to the UI thread, where ShowMsgDelay replaces g_pd with a plain progress
     * dialog.
     */
    public void ShowMsg(final String Text) {
        runOnUiThread(new Runnable() {
            public void run() {
                ShowMsgDelay(Text);
            }
        });
    }

    /**
     * A BadTokenException from showing the dialog is logged; g_pd then keeps the old dismissed
     * dialog.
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
     * Sends the 0x41/0x57 command once a second while isWaitInBody is true and schedules itself
     * again. The loop ends when the flag is cleared or when the handler's callbacks are removed.
     */
    public void SendWaitInBody() {
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                if (isWaitInBody) {
                    SDK_fncSendCommand((byte) 0x41, (byte) 0x57, null);
                    SendWaitInBody();
                }
            }
        };
        handler.postDelayed(run, 1000);
    }

    /**
     * Waits 100 ms on the handler, then opens the start prompt on the UI thread; reTest picks
     * 0x48/0x52 instead of 0x48/0x43 when the user confirms on a scale other than "InBodyBand".
     */
    public void ShowMsg(final boolean reTest) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ShowMsgDelay(reTest);
                    }
                });
            }
        };
        handler.postDelayed(run, 100);
    }

    public void ShowMsgDelay(final boolean reTest) {
        // No prompt is shown while a sound is playing, so a frame that arrives during the start
        // sound does not stack a second dialog.
        if (background.isPlaying()) {
            return;
        }
        // In band mode the device is pinged in the background while the user types a weight, and
        // the weight is saved before the measurement command goes out.
        if (newInLab) {

            isWaitInBody = true;
            SendWaitInBody();
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(5);
            input.setFilters(filterArray);
            input.addTextChangedListener(new TextWatcher() {
                String beforeWeight = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeWeight = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String weight = s.toString();

                    // setText below fires this listener again; this comparison returns when the
                    // text did not change. For example, typing "72.35" is cut to "72.3", and the
                    // second pass finds one decimal and stops.
                    if (beforeWeight.equals(weight)) {
                        return;
                    }

                    // keep at most one digit after the decimal point
                    try {
                        // Text without a dot has no element at index 1, so the lookup throws and
                        // the input is left unchanged.
                        String iFirstDot = weight.split("\\.")[0];
                        String iSecondDot = weight.split("\\.")[1];
                        if (1 < iSecondDot.length()) {
                            String sFormatWT = iFirstDot + "." + iSecondDot.charAt(0);
                            input.setText(sFormatWT);
                            input.setSelection(input.length());
                        }
                    } catch (Exception e) {
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The stored weight defaults to "0", and commas become dots so Double.parseDouble
            // accepts text written with a comma as the decimal mark.
            String strWeight = NemoPreferManager.getMyWeight(getBaseContext());
            if (strWeight == null || "".equals(strWeight)) {
                strWeight = "0";
            }
            strWeight = strWeight.replaceAll(",", ".");
            final String weight = strWeight;
            // The hint shows the stored weight in the user's unit. For lb, the converted value is
            // rounded to one decimal: 154.32 gives Math.round(1543.2) = 1543, which is 154.3.
            if (NemoPreferManager.getUnitWeight(this) != null && "kg".equals(NemoPreferManager.getUnitWeight(this))) {
                double tempWeight = Double.parseDouble(weight);
                input.setHint(CommonFc.df.format(tempWeight).replace(',', '.') + "kg(" + getString(R.string.baseInputWeight) + ")");
            } else {
                double tempWeight = Math.round(Double.parseDouble(CommonFc.ConvertKgToLb(AssesmentBaseActivity.this, weight)) * 10);
                tempWeight = tempWeight / 10;
                input.setHint(String.valueOf(tempWeight) + "lb(" + getString(R.string.baseInputWeight) + ")");
            }
            input.setBackgroundColor(Color.WHITE);
            // The keyboard request is posted to the input's queue so it runs after the focus
            // change has been handled.
            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    input.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
            });
            final String unit = NemoPreferManager.getUnitWeight(this);
            final LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(20, 0, 20, 0);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            final TextView title = new TextView(this);
            title.setText(R.string.homeWT);
            title.setTextColor(Color.WHITE);

            layout.addView(input);
            WaitInBodydialog = new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage(R.string.quesstart2InBodyBand)
                    .setView(layout)
                    .setNegativeButton(R.string.alert_no, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isWaitInBody = false;
                            dialog.dismiss();
                            BTDisConnect();
                        }
                    })
                    .setPositiveButton(R.string.alert_yes, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Empty input falls back to the stored weight text from the hint.
                            String strWeight = input.getText().toString();
                            if (strWeight == null || "".equals(strWeight)) {
                                strWeight = weight;
                            }
                            strWeight = strWeight.replaceAll(",", ".");
                            // A failed parse leaves nWeight at 0, so the length checks below turn
                            // any input that is not a number into the weight error. Each error
                            // dialog's confirm button calls ShowMsg(false) to open the prompt
                            // again.
                            double nWeight = 0;
                            try {
                                nWeight = Double.parseDouble(strWeight);
                                if (nWeight < 1) {
                                    showDialog(getString(R.string.join_alert_weight));
                                    return;
                                }
                            } catch (Exception e) {

                            }

                            if (strWeight.length() == 1) {
                                if (".".equals(strWeight)) {
                                    showDialog(getString(R.string.join_alert_weight));
                                    return;
                                }
                            } else if (1 < strWeight.length()) {
                                if (nWeight < 1) {
                                    showDialog(getString(R.string.join_alert_weight));
                                    return;
                                }
                            }

                            // Accepted ranges are 20–250 in kg and 44–551 in any other unit.
                            if ("kg".equals(unit)) {
                                if (nWeight < 20 || 250 < nWeight) {
                                    showDialog(getString(R.string.join_alert_weight_correct));
                                    return;
                                }
                            } else {
                                if (nWeight < 44 || 551 < nWeight) {
                                    showDialog(getString(R.string.join_alert_weight_correct));
                                    return;
                                }
                            }

                            // The weight is always stored in kg: input in kg is kept as typed, and
                            // other input goes through ConvertLbToKg first.
                            if (!strWeight.isEmpty()) {
                                String resultWeight;
                                if (NemoPreferManager.getUnitWeight(mContext) != null && NemoPreferManager.getUnitWeight(mContext).equals("kg")) {
                                    resultWeight = strWeight;
                                    NemoPreferManager.setMyWeight(mContext, resultWeight);
                                } else {
                                    resultWeight = CommonFc.ConvertLbToKg(mContext, strWeight);
                                    NemoPreferManager.setMyWeight(mContext, resultWeight);
                                }
                            }
                            // Stops the ping loop before sending the measurement command.
                            isWaitInBody = false;
                            showMsgSound(reTest);
                        }
                    }).create();
            // The dialog is styled only after show() succeeds; a failure is logged and leaves no
            // prompt on screen.
            try {
                WaitInBodydialog.show();
                SetAlert(WaitInBodydialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Scale path: a plain yes/no prompt; "no" disconnects and "yes" starts the
            // measurement.
            AlertDialog comtypemsg = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.quesstart2)
                    .setNegativeButton(R.string.alert_no, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            BTDisConnect();
                        }
                    })
                    .setPositiveButton(R.string.alert_yes, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            showMsgSound(reTest);
                        }
                    })
                    .create();
            comtypemsg.show();
            SetAlert(comtypemsg);
        }
    }

    public void showDialog(String msg) {
        // A null message is ignored. Otherwise the confirm button calls ShowMsg(false), so every
        // message shown here, including the update results in api_SetJsonToManualInputH20Success,
        // leads back to the start prompt.
        if (msg == null) {
            return;
        }
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setMessage("" + msg);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ShowMsg(false);
            }
        });
        alert.show();
        SetAlert(alert);
    }

    public void showMsgSound(boolean reTest) {
        // "InBodyBand" sends 0x48/0x55 with the weight times ten as an integer, so "68.4" becomes
        // 684. Other devices send 0x48/0x52 for a retest and 0x48/0x43 otherwise. Age must hold a
        // number here, which sendMessageFunc makes sure of by defaulting it to "20".
        if ("InBodyBand".equals(SubName)) {
            SDK_fncSendCommand((byte) 0x48, (byte) 0x55, Commucation.MakeHU(gender, height, (int) (Util.strToDouble(NemoPreferManager.getMyWeight(getBaseContext())) * 10), (int) Double.parseDouble(age)));
        } else {
            if (reTest) {
                SDK_fncSendCommand((byte) 0x48, (byte) 0x52, Commucation.MakeHC(gender, height, (int) Double.parseDouble(age)));
            } else {
                SDK_fncSendCommand((byte) 0x48, (byte) 0x43, Commucation.MakeHC(gender, height, (int) Double.parseDouble(age)));
            }
        }

        // The start sound and the waiting dialog follow the command. A device type of "InBodyBand"
        // gets the pose image with a blink animation instead of the plain spinner.
        PlaySound(0);
        String InBodyType = NemoPreferManager.getInBodyType(AssesmentBaseActivity.this);
        String testmsg = getString(R.string.testmsg);

        if (InBodyType != null && InBodyType.equals("InBodyBand")) {
            testmsg = getString(R.string.inBodyInBodyBandTestMsg);
        }
        g_pd = ProgressDialog.show(this, "", testmsg);

        if (InBodyType != null && InBodyType.equals("InBodyBand")) {
            g_pd.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.inbodyband_pose));
            ProgressBar pb = (ProgressBar) g_pd.findViewById(android.R.id.progress);
            pb.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink));
        }

        SetProgress(g_pd);
    }

    public void api_SetJsonToManualInputH20(final Map<String, Object> params) {

        // The session is closed before the upload. In band mode BTDisConnect may keep polling
        // until SendServer leaves 2.
        BTDisConnect();
        g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.send));
        SetProgress(g_pd);

        JSONObject inputForOffline = new JSONObject();
        try {
            long now = System.currentTimeMillis();
            // Datetimes is the local time as 14 digits (yyyyMMddHHmmss); the offline queue also
            // uses it as the record key.
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss");

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(now);
            String strNow = sdfNow.format(cal.getTime());


            // Payload keys match the params map from the measurement frame; Etc carries the full
            // comma-separated result.
            inputForOffline.putOpt("UID", NemoPreferManager.getMyUID(AssesmentBaseActivity.this).toString());
            inputForOffline.putOpt("InutHT", params.get("height"));
            inputForOffline.putOpt("InutWT", params.get("weight"));
            inputForOffline.putOpt("InutPBF", params.get("pbf"));
            inputForOffline.putOpt("InutSMM", params.get("smm"));
            inputForOffline.putOpt("InutLevel", params.get("level"));

            if (newInLab) {
                // 내부기기는 Type이 Band. 아닌경우 H20B
                inputForOffline.putOpt("Type", "Band");
            } else {
                inputForOffline.putOpt("Type", "H20B");
            }
            inputForOffline.putOpt("Datetimes", strNow);
            inputForOffline.putOpt("Etc", params.get("ETC"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every reply path ends in api_SetJsonToManualInputH20Success; a network error or a reply
        // that is not JSON passes null, which marks the upload as failed.
        InbodyMainUrl.SetJsonToManualInputH20(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode data = (InbodyResponseCode) msg.obj;
                if (data.isSuccess()) {
                    StringBuilder reponse = (StringBuilder) data.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + reponse.toString());
                    try {
                        JSONObject mainArray = new JSONObject(reponse.toString());
                        api_SetJsonToManualInputH20Success(mainArray, params, inputForOffline);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        api_SetJsonToManualInputH20Success(null, params, inputForOffline);
                    }
                } else {

                    OnScreenLog.log((Activity) mContext, "responese = " + data.getErrorMsg());
                    api_SetJsonToManualInputH20Success(null, params, inputForOffline);
                }
            }
        }, inputForOffline);
    }

    private void api_SetJsonToManualInputH20Success(JSONObject result, Map<String, Object> params, JSONObject inputForOffline) {
        // The URL is saved with each offline record so the uploader can replay the request later.
        String url = InbodyMainUrl.UrlSetJsonToManualInputH20();
        if (g_pd != null) {
            g_pd.dismiss();
        }

        if (result != null) {
            try {
                String jsonResult = result.get("Result").toString();
                String jsonMsg = result.get("Msg").toString();

                // Result "1" flags the home dashboard for refresh and stores HT, WT, PBF, SMM and
                // LEVEL. The measurement frame compares a new result with these stored values to
                // spot a repeated reading.
                boolean blSuccess = jsonResult.equals("1");
                if (blSuccess) {
                    OfflineHomePrefer.setHomeDashboardUpdate_true(AssesmentBaseActivity.this);
                    BodykeyChallengeApp.MainData.setNeedChange(true);
                    // The previous PBF is read before it is overwritten so the two values can be
                    // compared below.
                    String beforePBF = pref.getString("PBF", "");
                    String afterPBF = params.get("pbf").toString();
                    editor.putString("HT", params.get("height").toString());
                    editor.putString("WT", params.get("weight").toString());
                    editor.putString("PBF", params.get("pbf").toString());
                    editor.putString("SMM", params.get("smm").toString());
                    editor.putString("LEVEL", params.get("level").toString());
                    editor.commit();
                    // When AssessmentSaveAndUpdater finds the PBF difference significant, it runs,
                    // and its arg1 picks the message: 1 shows the saved-and-updated notice, 2
                    // shows the update failure and 3 the network error. Otherwise inbodyUpdate is
                    // called with an empty message.
                    if (AssessmentSaveAndUpdater.isPBFDifference(AssesmentBaseActivity.this, afterPBF, beforePBF)) {
                        new AssessmentSaveAndUpdater(AssesmentBaseActivity.this, new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    Log.d("save and updater", String.valueOf(msg.obj));
                                    if (msg.arg1 == 1) {
                                        final String msg_ani = AssesmentBaseActivity.this.getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
                                        AlertDialog alert = new AlertDialog.Builder(AssesmentBaseActivity.this.mContext).create();
                                        alert.setMessage(msg_ani);
                                        alert.setButton(DialogInterface.BUTTON_POSITIVE, AssesmentBaseActivity.this.mContext.getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }

                                        });
                                        alert.show();
                                        AssesmentBaseActivity.this.SetAlert(alert);
                                    } else if (msg.arg1 == 2) {
                                        AssesmentBaseActivity.this.showDialog(AssesmentBaseActivity.this.mContext.getString(R.string.bodykey_sea_assessment_start_update_fail));
                                    } else if (msg.arg1 == 3) {
                                        AssesmentBaseActivity.this.showDialog(AssesmentBaseActivity.this.mContext.getString(R.string.common_network_wrong));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },afterPBF,beforePBF);

                    }else{
                        inbodyUpdate("");
                    }


                } else {
                    // A refusal from the server stores the payload both as the latest offline
                    // measurement and in OfflineInBodyDB, then passes the server's Msg to
                    // inbodyUpdate.
                    OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
                    OfflineInBodyDB dbInBody = new OfflineInBodyDB(mContext);
                    dbInBody.addAnInBodyDataByOffline(
                            new OfflineInBodyVO(inputForOffline.getString("Datetimes"), url, inputForOffline.toString()));
                    inbodyUpdate(jsonMsg);
                }
            } catch (JSONException e) {

                // A reply without Result or Msg is queued offline the same way, but inbodyUpdate
                // is not called.
                OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
                try {
                    OfflineInBodyDB dbInBody = new OfflineInBodyDB(mContext);
                    dbInBody.addAnInBodyDataByOffline(
                            new OfflineInBodyVO(inputForOffline.getString("Datetimes"), url, inputForOffline.toString()));

                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }

                e.printStackTrace();
            }
        } else {
            // A null result, meaning a network failure or a reply that is not JSON, is queued
            // offline, reported through inbodyUpdate with an empty message and shown as a toast.
            OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
            try {
                OfflineInBodyDB dbInBody = new OfflineInBodyDB(mContext);
                dbInBody.addAnInBodyDataByOffline(
                        new OfflineInBodyVO(inputForOffline.getString("Datetimes"), url, inputForOffline.toString()));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            inbodyUpdate("");
            toastLong(getText(R.string.inbodydatauploadfial) + "");
        }
    }

    /**
     * Empty hooks for subclasses; the frame and upload handlers call them to refresh screens or
     * show messages.
     */
    public void inbodyUpdate(String msg) {

    }

    public void inbodyConnectFail() {

    }

    public void callInBodyUpdate(String result) {

    }

    public void callChartData() {

        // The default only signals a successful automatic sync, and only when the session was
        // started from main.
        if (m_bFromMain) {
            callAutoMessage(true);
        }
    }

    public void callChartState() {

    }

    public void callMessage(String msg) {

    }

    public void callSleepData(boolean result) {

    }

    public void callWalkUpdate(Bundle bundle) {

    }

    public void callAutoMessage(boolean bSuccess) {

    }

    /**
     * Walks the directory recursively, starting from the cache directory when dir is null, and
     * deletes files while leaving the subdirectories in place.
     */
    public void clearAppCache(File dir) {
        if (dir == null)
            dir = getCacheDir();
        if (dir == null)
            return;

        File[] children = dir.listFiles();
        for (File f : children) {
            if (f.isDirectory()) {
                clearAppCache(f);
            } else {
                f.delete();
            }
        }
    }

    /**
     * Clears the cache and then kills the process outright, so no later lifecycle callbacks run.
     */
    public void finishApp() {
        clearAppCache(null);
        Log.d(TAG, "Exit by killProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void toastLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public void toastLong(int msg) {
        toast((String) getText(msg), Toast.LENGTH_LONG);
    }

    public void toastShort(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toastShort(int msg) {
        toast((String) getText(msg), Toast.LENGTH_SHORT);
    }

    public void toast(String msg, int duration) {

        // Tries the stored context, then the activity, then the application context, logging each
        // failure; appending "" turns a null message into "null".
        try {
            Toast.makeText(mContext, msg + "", duration).show();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(AssesmentBaseActivity.this, msg + "", duration).show();
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    Toast.makeText(getApplicationContext(), msg + "", duration).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        }
    }

    /**
     * Same as sendMessage, except m_bFromMain is set to true. That hides the pairing dialogs and
     * keeps pending handler tasks alive through onStop, so it must be set before sendMessageFunc
     * runs.
     */
    public void sendMessageFromMain(String strInBo, String strRrty) {
        clearAppCache(null);
        InBodyBandCommand = "";

        m_bFromMain = true;
        m_strRetry = strRrty;

        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        }
        sendMessageFunc(strInBo, strRrty);
    }

    /**
     * The order here matters: the notification flags, the profile and the device name are set
     * before SDK_Connect, because the handshake frame sends the profile back right away.
     */
    public void sendMessageFunc(String strInBo, String strRetry) {

        Log.i("InBodySDK", "sendMessage:" + DEVICE_NAME + "," + strInBo + "," + SubName + "," + newInLab + "," + strRetry);
        String SMS = "";
        String PhoneCall = "";
        SMS = NemoPreferManager.getUseInBodyBandSMS(AssesmentBaseActivity.this);
        PhoneCall = NemoPreferManager.getUseInBodyBandCall(AssesmentBaseActivity.this);
        // SMS "true" turns on every flag but the second, which follows the call preference;
        // without SMS, only the second flag can be true, again following the call preference.
        if (SMS != null && !SMS.isEmpty() && "true".equals(SMS)) {
            if (PhoneCall != null && !PhoneCall.isEmpty() && "true".equals(PhoneCall)) {
                Common.SetPreferences(true, true, true, true, true, true, true, true, true, true, true, true, AssesmentBaseActivity.this);
            } else {
                Common.SetPreferences(true, false, true, true, true, true, true, true, true, true, true, true, AssesmentBaseActivity.this);
            }
        } else {
            if (PhoneCall != null && !PhoneCall.isEmpty() && "true".equals(PhoneCall)) {
                Common.SetPreferences(false, true, false, false, false, false, false, false, false, false, false, false, AssesmentBaseActivity.this);
            } else {
                Common.SetPreferences(false, false, false, false, false, false, false, false, false, false, false, false, AssesmentBaseActivity.this);
            }
        }

        // Falls back to age "20" because the profile and the measurement commands parse age as a
        // number.
        if (age == null) {
            age = "20";
        }
        SDK_SetVariable(height, Util.strToDouble(NemoPreferManager.getMyWeight(getBaseContext())), (int) Double.parseDouble(age), gender, false);


        if (!newInLab) {
            SDK_SetDeviceName(DEVICE_NAME);
        } else {
            SDK_SetDeviceName(SubName);
        }
        // Pairing dialogs appear only for sessions not started from main; retry "y" uses the
        // connection-test text, and the other texts go through CommonFc.replaceEquip.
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

    public void sendMessage(String strInBo, String strRetry) {
        clearAppCache(null);
        InBodyBandCommand = "";

        m_bFromMain = false;
        m_strRetry = strRetry;

        if (newInLab) {

            background = MediaPlayer.create(this, R.raw.start);

        }

        sendMessageFunc(strInBo, strRetry);
    }

    @Override
    public void Evt_SendFrame(byte[] DataInfo, int Len) {
        if (SDK_bDisconnect) {         //연결 해제요청시, Frame으로 String 전달하지 않음.
            SDK_bDisconnect = false;
            return;
        }
        // Bytes 4 and 5 select the handler below. The 0x41/0x47 frame only resets the inherited
        // waitCnt counter.
        if (DataInfo[4] == 0x41 && DataInfo[5] == 0x47) {
            Log.d(TAG, "try again");
            waitCnt = 0;
        } else if (DataInfo[4] == 0x41 && DataInfo[5] == 0x4B) {
            // Handshake: only the first one is handled while SDK_bReceviedAK stays set. A pending
            // "SS" switches to band mode and pushes the settings without reading data; otherwise
            // the per-sync counters are reset, the serial number and charge byte are read, and the
            // 0x41/0x49 profile command is sent.
            if (SDK_bReceviedAK) {
                return;
            }
            SDK_bReceviedAK = true;
            SendServer = 0;
            if ("SS".equals(InBodyBandCommand)) {
                InBodyBandCommand = "";
                newInLab = true;
                SendSetupNCall((byte) 0x53, (byte) 0x53);
                return;
            }
            objJsonArray = null;
            acDataCount = 0;
            date = null;
            account = 0;
            callChartState();
            String Sn = "";
            // serial number runs from byte 6 up to the 0x1B separator
            if (DataInfo.length > 8 && DataInfo.length < 50) {
                // A frame of 9 to 49 bytes takes its serial from byte 6 up to the 0x1B separator
                // and its charge flag from the third-to-last byte; other frames read byte 8, and a
                // zero there means charging.
                for (int index = 6; index < DataInfo.length && DataInfo[index] != 0x1B; index++) {
                    Sn += (char) DataInfo[index];
                }

                if ((DataInfo[DataInfo.length - 3] == 0x0)) {
                    isCharge = true;
                } else {
                    isCharge = false;
                }

            } else {
                if (DataInfo.length > 8 && DataInfo[8] == 0x0) {
                    isCharge = true;
                } else {
                    isCharge = false;
                }
            }

            DataCenter.getInstance().setSportsSN(Sn);

            SDK_fncSendCommand((byte) 0x41, (byte) 0x49, Commucation.MakeAI(gender, height, Util.strToDouble(NemoPreferManager.getMyWeight(getBaseContext())), (int) Double.parseDouble(age)));
        } else if (DataInfo[4] == 0x41 && DataInfo[5] == 0x49) {
            // Info frame: for a retry ("y") it disconnects and reports success. Otherwise, unless
            // a sound is playing, a scale named "InBodyH20" opens the weight prompt, while other
            // devices show 0% progress and ask for sleep (0x41/0x53) in band mode or activity
            // (0x41/0x43) otherwise.
            if ("y".equals(m_strRetry)) {
                SDK_DisConnect();
                if (g_pd != null) {
                    g_pd.dismiss();
                }
                callMessage(getString(R.string.connectedInBodyBand));
                return;
            } else {
                if (newInLab && "InBodyH20".equals(DEVICE_NAME) && isCharge) {
                    toastShort(R.string.baseChaingNoTest);
                    BTDisConnect();
                    return;
                }
                try {
                    if (!background.isPlaying()) {
                        if (g_pd != null) {
                            g_pd.dismiss();
                        }

                        if ("InBodyH20".equals(DEVICE_NAME)) {
                            ShowMsg(false);
                        } else {
                            ShowInLabMsg(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " 0" + (String) getText(R.string.receiveprecess));
                            Sleep = "";
                            // Setting PrevAwake to the year 2000 makes sure the first sleep frame
                            // can never fall within an hour of it, so that frame opens a new
                            // entry.
                            PrevAwake = Calendar.getInstance();
                            PrevAwake.set(Calendar.YEAR, 2000);
                            if (newInLab) {
                                SDK_fncSendCommand((byte) 0x41, (byte) 0x53, null);
                            } else {
                                SDK_fncSendCommand((byte) 0x41, (byte) 0x43, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (DataInfo[4] == 0x48 && DataInfo[5] == 0x41) {
            // Frame 0x48/0x41 stops the sound, closes the dialog and disconnects.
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
        } else if (DataInfo[4] == 0x48 && (DataInfo[5] == 0x43 || DataInfo[5] == 0x52)) {
            // An 8-byte 0x48/0x43 or 0x48/0x52 frame carries no result: it marks the device as
            // "NewEquip", ends a retry test or opens the prompt. Longer frames hold the
            // measurement.
            if (Len == 8) {
                String NewEquip = pref.getString("NewEquip", "");
                if (!"Y".equals(NewEquip)) {
                    editor.putString("NewEquip", "Y");
                    editor.commit();
                }
                if ("y".equals(m_strRetry)) {
                    SDK_DisConnect();
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }
                    callMessage(getString(R.string.connectedInBody));
                    return;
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
                // Clears pending tasks first, which also stops the SendWaitInBody loop.
                handler.removeCallbacksAndMessages(null);
                String TestResult = "";
                try {
                    double optDouble;
                    // In band mode the values are little-endian pairs scaled by 1/10: bytes 6 and
                    // 7 of 0x2C and 0x01 give 0x012C = 300, which is a PBF of 30.0. SMM is also
                    // multiplied by 0.5717. Height and weight come from the profile, not the
                    // frame.
                    if (newInLab) {
                        TestResult = height + ",";
                        TestResult += NemoPreferManager.getMyWeight(getBaseContext()) + ",";
                        int PBF = (((((int) DataInfo[7]) << 8) & 0xFF00) | 0);
                        PBF = PBF | ((int) DataInfo[6] & 0x00FF);
                        optDouble = (double) PBF / 10;
                        TestResult += optDouble + ",";
                        int SMM = (((((int) DataInfo[9]) << 8) & 0xFF00) | 0);
                        SMM = SMM | ((int) DataInfo[8] & 0x00FF);
                        TestResult += (SMM * 0.5717) / 10 + ",0,";
                        int Data1 = (((((int) DataInfo[11]) << 8) & 0xFF00) | 0);
                        Data1 = Data1 | ((int) DataInfo[10] & 0x00FF);
                        TestResult += (double) (Data1) / 10 + ",";
                        int Data2 = (((((int) DataInfo[13]) << 8) & 0xFF00) | 0);
                        Data2 = Data2 | ((int) DataInfo[12] & 0x00FF);
                        TestResult += (double) (Data2) / 10 + ",";
                        int Data3 = (((((int) DataInfo[14]) << 8) & 0xFF00) | 0);
                        Data3 = Data3 | ((int) DataInfo[15] & 0x00FF);
                        TestResult += (double) (Data3) / 10;
                        Log.i("DataReceive", TestResult);
                    } else {
                        // On the scale the values are big-endian pairs scaled by 1/10: bytes 6 and
                        // 7 of 0x06 and 0xD6 give 1750, which is a height of 175.0.
                        int Height = (((((int) DataInfo[6]) << 8) & 0xFF00) | 0);
                        Height = Height | ((int) DataInfo[7] & 0x00FF);
                        TestResult = "";
                        TestResult += (double) Height / 10 + ",";
                        int Weight = (((((int) DataInfo[8]) << 8) & 0xFF00) | 0);
                        Weight = Weight | ((int) DataInfo[9] & 0x00FF);
                        optDouble = (double) Weight / 10;
                        TestResult += optDouble + ",";
                        int PBF = (((((int) DataInfo[10]) << 8) & 0xFF00) | 0);
                        PBF = PBF | ((int) DataInfo[11] & 0x00FF);
                        TestResult += (double) (PBF) / 10 + ",";
                        int SMM = (((((int) DataInfo[12]) << 8) & 0xFF00) | 0);
                        SMM = SMM | ((int) DataInfo[13] & 0x00FF);
                        TestResult += (double) (SMM) / 10 + ",";
                        int Level = (((((int) DataInfo[14]) << 8) & 0xFF00) | 0);
                        // Level is the high byte times 10 plus the low byte: bytes 2 and 5 give
                        // 512/256*10 + 5 = 25.
                        if (Level > 0) {
                            Level = Level / 256 * 10;
                        }
                        Level += (int) DataInfo[15] & 0x00FF;
                        TestResult += Level + ",";
                        // The next 41 big-endian values start at byte 16. Index 3 is divided by
                        // 100, indexes 16–20 by 1000 and all others by 10.
                        for (int index = 0; index < 41; index++) {
                            int resIndex = ((((int) DataInfo[16 + (index * 2)]) << 8) & 0xFF00);
                            int resValue = ((int) DataInfo[17 + (index * 2)]) & 0x00FF;
                            resValue = resIndex | resValue;

                            if (index == 3) {
                                double rate = (double) (resValue) / 100;
                                TestResult += rate + ",";
                            } else if (index == 16 || index == 17 || index == 18 || index == 19 || index == 20) {
                                double rate = (double) (resValue) / 1000;
                                TestResult += rate + ",";
                            } else {
                                double rate = (double) (resValue) / 10;
                                TestResult += rate + ",";
                            }
                            // A frame longer than 108 bytes also carries 9 characters at bytes
                            // 98–106, appended right after the last value with no comma, and marks
                            // the device "NewEquip"; otherwise "0" is appended.
                            if (index == 40 && DataInfo.length > 108) {
                                for (int j = 0; j < 9; j++) {
                                    TestResult += (char) DataInfo[98 + j];
                                }
                                if (!"Y".equals(pref.getString("NewEquip", ""))) {
                                    editor.putString("NewEquip", "Y");
                                    editor.commit();
                                }
                            } else if (index == 40) {
                                TestResult += "0";
                            }

                        }
                        Log.i("DataReceive", TestResult);
                    }

                    // Blocks the calling thread for 500 ms before the result is handled.
                    Thread.sleep(500);
                    // The check value is PBF in band mode and weight on the scale; only values
                    // above 1 count as a real measurement.
                    if (optDouble > 1) {
                        if (g_pd != null) {
                            g_pd.dismiss();
                        }
                        StringTokenizer strToken = new StringTokenizer(TestResult, ",");
                        mapParams = new HashMap<String, Object>();
                        int nIndex = 0;
                        while (strToken.hasMoreTokens()) {
                            String value = strToken.nextToken();
                            switch (nIndex) {
                                case 0:
                                    mapParams.put("height", value);
                                    break;
                                case 1:
                                    mapParams.put("weight", value);
                                    break;
                                case 2:
                                    mapParams.put("pbf", value);
                                    break;
                                case 3:
                                    mapParams.put("smm", value);
                                    break;
                                case 4:
                                    mapParams.put("level", value);
                                    break;
                            }
                            nIndex += 1;
                        }
                        mapParams.put("ETC", TestResult);
                        String weight = pref.getString("WT", "");
                        String height = pref.getString("HT", "");
                        String pbf = pref.getString("PBF", "");
                        String smm = pref.getString("SMM", "");
                        String level = pref.getString("LEVEL", "");
                        // A result equal in all five fields to the last saved one is a repeated
                        // reading: on a "NewEquip" device it asks for a retest, otherwise it is
                        // uploaded again. Any other result plays the finish sound and is uploaded.
                        if (("" + mapParams.get("weight")).equals(weight) && ("" + mapParams.get("height")).equals(height) && ("" + mapParams.get("pbf")).equals(pbf) && ("" + mapParams.get("smm")).equals(smm) && ("" + mapParams.get("level")).equals(level)) {
                            String NewEquip = pref.getString("NewEquip", "");
                            if ("Y".equals(NewEquip)) {
                                ShowMsg(true);
                            } else {
                                api_SetJsonToManualInputH20(mapParams);
                            }
                        } else {
                            PlaySound(1);
                            api_SetJsonToManualInputH20(mapParams);
                        }
                    } else {
                        // With no valid value, a "NewEquip" device gets the prompt again and
                        // others get the no-data dialog. Exceptions in this branch, such as a
                        // frame too short for an index, drop the frame silently.
                        if (g_pd != null) {
                            g_pd.dismiss();
                        }
                        String NewEquip = pref.getString("NewEquip", "");
                        if ("Y".equals(NewEquip)) {
                            ShowMsg(false);
                        } else {
                            showCustomDialog((String) getText(R.string.nodata));
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (DataInfo[4] == 0x41 && DataInfo[5] == 0x43) {
            // Activity record frame. Bytes 6–10 hold year-2000, month, day, hour and minute.
            Calendar calendar = Calendar.getInstance();
            startYear = calendar.get(Calendar.YEAR) - 2000;
            startMonth = calendar.get(Calendar.MONTH) + 1;
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
            startHour = calendar.get(Calendar.HOUR_OF_DAY);
            // A zero year means the record has no timestamp, so one is made from the count at
            // bytes 25–26: now minus (count-1) half hours, with minutes rounded down to 0 or 30. A
            // count of 5 steps back 120 minutes.
            if (DataInfo[6] == 0) {
                int Account = ((((int) DataInfo[25]) << 8) & 0xFF00) | 0;
                Account = Account | ((int) DataInfo[26] & 0x00FF);
                calendar.add(Calendar.MINUTE, (Account - 1) * -1 * 30);
                DataInfo[6] = (byte) (calendar.get(Calendar.YEAR) - 2000);
                DataInfo[7] = (byte) (calendar.get(Calendar.MONTH) + 1);
                DataInfo[8] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
                DataInfo[9] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
                if (calendar.get(Calendar.MINUTE) < 30) {
                    DataInfo[10] = (byte) 0;
                } else {
                    DataInfo[10] = (byte) 30;
                }
            }
            int Year = DataInfo[6] + 2000;
            int Month = DataInfo[7];
            int Day = DataInfo[8];
            int Time = DataInfo[9];
            int Minute = DataInfo[10];
            // Only the first record of a sync sets date and account. Account is the number of half
            // hours from that record to now, so a record 10 hours old gives 20; band mode uses the
            // count from bytes 25–26 instead.
            if (date == null || account == 0) {
                date = Calendar.getInstance();
                date.set(Year, Month - 1, Day, Time, Minute);
                account = (int) ((System.currentTimeMillis() - date.getTimeInMillis()) / 1000 / 60 / 30);
                if (newInLab) {
                    account = (((((int) DataInfo[25]) << 8) & 0xFF00));
                    account = account | ((int) DataInfo[26] & 0x00FF);
                }
            }
            // With account 20, the frame counted after three earlier ones gives 4/20 = 20%. A zero
            // account gives an infinite quotient that is clamped to 100, and the dialog update
            // below is skipped.
            int Progress = (int) (((((double) (acDataCount + 1) / account)) * 100));
            if (Progress < 0) {
                Progress = 0;
            } else if (Progress > 100) {
                Progress = 100;
            }
            if (account > 0) {
                try {
                    if (g_pd == null) {
                        g_pd = ProgressDialog.show(this, "", "");
                    }
                    g_pd.setMessage(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " " + Progress + (String) getText(R.string.receiveprecess));
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
            // Steps, kcal and distance are big-endian 16-bit values; walk and run minutes are
            // single signed bytes.
            int Walk = (((((int) DataInfo[11]) << 8) & 0xFF00) | 0);
            Walk = Walk | ((int) DataInfo[12] & 0x00FF);
            int Run = (((((int) DataInfo[13]) << 8) & 0xFF00) | 0);
            Run = Run | ((int) DataInfo[14] & 0x00FF);
            int WalkTime = DataInfo[15];
            int RunTime = DataInfo[16];
            int WalkKcal = (((((int) DataInfo[17]) << 8) & 0xFF00) | 0);
            WalkKcal = WalkKcal | ((int) DataInfo[18] & 0x00FF);
            int RunKcal = (((((int) DataInfo[19]) << 8) & 0xFF00) | 0);
            RunKcal = RunKcal | ((int) DataInfo[20] & 0x00FF);
            int WalkDistance = (((((int) DataInfo[21]) << 8) & 0xFF00) | 0);
            WalkDistance = WalkDistance | ((int) DataInfo[22] & 0x00FF);
            int RunDistance = (((((int) DataInfo[23]) << 8) & 0xFF00) | 0);
            RunDistance = RunDistance | ((int) DataInfo[24] & 0x00FF);

            JSONObject subArray = new JSONObject();
            try {
                subArray.put("Year", String.valueOf(Year));
                subArray.put("Month", String.format("%02d", Month));
                subArray.put("Day", String.format("%02d", Day));
                subArray.put("Time", String.format("%02d", Time));
                subArray.put("Minute", String.format("%02d", Minute));
                subArray.put("Walk", String.valueOf(Walk));
                subArray.put("Run", String.valueOf(Run));
                subArray.put("WalkTime", String.valueOf(WalkTime));
                subArray.put("RunTime", String.valueOf(RunTime));
                subArray.put("WalkKcal", String.valueOf(WalkKcal));
                subArray.put("RunKcal", String.valueOf(RunKcal));
                subArray.put("WalkDistance", String.valueOf(WalkDistance));
                subArray.put("RunDistance", String.valueOf(RunDistance));
                subArray.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Records with an impossible date are dropped, and only records after 2013 with at
            // least one step are kept.
            if (Year < 2013 || (Month < 1 || Month > 12) || (Day < 1 || Day > 31)) {
                subArray = null;
            }
            if (subArray != null) {
                if (Year > 2013 && Walk + Run > 0) {
                    if (objJsonArray == null) {
                        objJsonArray = new JSONArray();
                    }
                    objJsonArray.put(subArray);
                }
            }
            // Each record is acknowledged by asking for the next one, until the device answers
            // with the summary frame.
            acDataCount++;
            SDK_fncSendCommand((byte) 0x41, (byte) 0x43, null);

        } else if (DataInfo[4] == 0x41 && DataInfo[5] == 0x45) {
            // Summary frame: these are daily totals, and the start fields take their year, month,
            // day and hour from bytes 6–9.
            startYear = ((int) DataInfo[6]) + 2000;
            startMonth = (int) DataInfo[7];
            startDay = (int) DataInfo[8];
            startHour = (int) DataInfo[9];
            updateSyncMsg("");
            int Walk = (((((int) DataInfo[10]) << 8) & 0xFF00) | 0);
            Walk = Walk | ((int) DataInfo[11] & 0x00FF);         //총걸음수

            int Run = (((((int) DataInfo[12]) << 8) & 0xFF00) | 0);
            Run = Run | ((int) DataInfo[13] & 0x00FF);           //총뛴걸음수

            int WalkTime = (((((int) DataInfo[14]) << 8) & 0xFF00) | 0);
            WalkTime = WalkTime | ((int) DataInfo[15] & 0x00FF);   //총걸음시간

            int RunTime = (((((int) DataInfo[16]) << 8) & 0xFF00) | 0);
            RunTime = RunTime | ((int) DataInfo[17] & 0x00FF);     //총뛴걸음시간

            int WalkKcal = (((((int) DataInfo[18]) << 8) & 0xFF00) | 0);
            WalkKcal = WalkKcal | ((int) DataInfo[19] & 0x00FF);   //총걸음 Kcal

            int RunKcal = (((((int) DataInfo[20]) << 8) & 0xFF00) | 0);
            RunKcal = RunKcal | ((int) DataInfo[21] & 0x00FF);     //총뛴걸음 Kcal

            int WalkDistance = (((((int) DataInfo[22]) << 8) & 0xFF00) | 0);
            WalkDistance = WalkDistance | ((int) DataInfo[23] & 0x00FF);   //총걸음 이동거리(m)

            int RunDistance = (((((int) DataInfo[24]) << 8) & 0xFF00) | 0);
            RunDistance = RunDistance | ((int) DataInfo[25] & 0x00FF);     //총뛴걸음 이동거리(m)

            int TotalKcal = WalkKcal + RunKcal;       //총 Kcal

            int TotalStep = Walk + Run;                          //총 걸음수
            double TotalDistance = (double) (WalkDistance + RunDistance);       //총거리(m)
            TotalDistance /= 1000;

            int  WalkTime_TotalTime = WalkTime + RunTime;        //총 걸음 시간(분)
            // Inactive time is the rest of a 1440-minute day after walking and running.
            int WalkTime_UnTotalTime = 1440 - WalkTime_TotalTime;
            String totalTimeTxt = "";                                            //총 실외활동시간
            String totalUnTimeTxt = "";                                          //총 비활동시간
            String totalWalkingTime = "";                                          //총 걸음 시간
            String totalRunTime = "";                                            //총 뛴걸음 시간

            // Minutes become hour and minute text with localized units: 135 becomes 2 hours and 15
            // minutes, and values under 60 stay in minutes.
            if ((double) (WalkTime) < 60) {
                totalWalkingTime = (WalkTime) + (String) getText(R.string.UnitMinute);
            } else {
                int _time = WalkTime / 60;
                totalWalkingTime = _time + (String) getText(R.string.sports_hour) + " " + (WalkTime - (_time * 60)) + (String) getText(R.string.UnitMinute);
            }

            if ((double) (RunTime) < 60) {
                totalRunTime = (RunTime) + (String) getText(R.string.UnitMinute);
            } else {
                int _time = RunTime / 60;
                totalRunTime = _time + (String) getText(R.string.sports_hour) + " " + (RunTime - _time * 60) + (String) getText(R.string.UnitMinute);
            }

            if (WalkTime_UnTotalTime < 60) {
                totalUnTimeTxt = (WalkTime_UnTotalTime) + (String) getText(R.string.UnitMinute);
            } else {
                int _time = WalkTime_UnTotalTime / 60;
                totalUnTimeTxt = _time + (String) getText(R.string.sports_hour) + " " + (WalkTime_UnTotalTime - (_time * 60)) + (String) getText(R.string.UnitMinute);
            }

            if (WalkTime_TotalTime < 60) {
                totalTimeTxt = (WalkTime_TotalTime) + (String) getText(R.string.UnitMinute);
            } else {
                int _time = WalkTime_TotalTime / 60;
                totalTimeTxt = _time + (String) getText(R.string.sports_hour) + " " + (WalkTime_TotalTime - (_time * 60)) + (String) getText(R.string.UnitMinute);
            }

            // An empty step target counts as 10000, so 7500 steps give a stepPercent of 75.0.
            String target = NemoPreferManager.getMyWalk(getBaseContext()).toString();
            if (target.isEmpty()) {
                target = "10000";
            }
            int nTarget = Integer.parseInt(target);

            double stepPercent = Double.valueOf(TotalStep) / Double.valueOf(nTarget) * 100;
            DecimalFormat form = new DecimalFormat("#.#");
            Bundle bd = new Bundle();
            bd.putString("totalStep", String.valueOf(TotalStep));
            bd.putString("totalKal", String.valueOf(TotalKcal));
            bd.putString("totalKm", String.valueOf(form.format(TotalDistance).replace(',', '.')));
            bd.putString("totalHour", totalTimeTxt);
            bd.putString("totalUnHour", totalUnTimeTxt);
            bd.putString("walkingHour", totalWalkingTime);
            bd.putString("runHour", totalRunTime);
            bd.putString("slider", String.valueOf(stepPercent));

            String totalStep = String.valueOf(TotalStep);
            String totalKal = String.valueOf(TotalKcal);
            String totalKm2 = String.valueOf(form.format(TotalDistance).replace(',', '.'));
            String stepPercentText = String.valueOf(stepPercent);
            String numDate = CommonFc.endDate();
            String WalkingDistanceTxt = String.valueOf(form.format((double) (WalkDistance) / 1000).replace(',', '.'));
            String RunDistanceTxt = String.valueOf(form.format((double) (RunDistance) / 1000).replace(',', '.'));

            // inlabData holds 15 comma-separated fields in this fixed order; the time texts must
            // not contain commas or the field positions shift.
            StringBuilder sb = new StringBuilder();
            sb.append(totalStep).append(",").append(totalKal).append(",").append(totalKm2).append(",").append(totalTimeTxt).append(",").append(totalUnTimeTxt).append(",").append(totalWalkingTime).
                    append(",").append(totalRunTime).append(",").append(stepPercentText).append(",").append(numDate).append(",").append(Walk).append(",").append(Run).append(",").append(WalkKcal).append(",").
                    append(RunKcal).append(",").append(WalkingDistanceTxt).append(",").append(RunDistanceTxt);
            bd.putString("inlabData", sb.toString());
            bd.putString("target", String.valueOf(nTarget));

            DataCenter.getInstance().setMyInLabInfo(getBaseContext(), bd);
            callWalkUpdate(bd);

            // The summary is uploaded as one more record, marked by Minute "-1". It needs only a
            // year after 2013, not a step count.
            JSONObject subArray = new JSONObject();
            try {
                subArray.put("Year", String.valueOf(startYear));
                subArray.put("Month", String.format("%02d", startMonth));
                subArray.put("Day", String.format("%02d", startDay));
                subArray.put("Time", String.format("%02d", startHour));
                subArray.put("Minute", String.format("%02d", -1));
                subArray.put("Walk", String.valueOf(Walk));
                subArray.put("Run", String.valueOf(Run));
                subArray.put("WalkTime", String.valueOf(WalkTime));
                subArray.put("RunTime", String.valueOf(RunTime));
                subArray.put("WalkKcal", String.valueOf(WalkKcal));
                subArray.put("RunKcal", String.valueOf(RunKcal));
                subArray.put("WalkDistance", String.valueOf(WalkDistance));
                subArray.put("RunDistance", String.valueOf(RunDistance));
                subArray.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (startYear < 2013 || (startMonth < 1 || startMonth > 12) || (startDay < 1 || startDay > 31)) {
                subArray = null;
            }
            if (subArray != null) {
                if (startYear > 2013) {
                    if (objJsonArray == null) {
                        objJsonArray = new JSONArray();
                    }
                    objJsonArray.put(subArray);
                }
            }
            // Counting the summary makes showDeviceData upload even when no hourly record was
            // kept. The array and count are cleared after being handed over.
            acDataCount++;
            showDeviceData(DataInfo, objJsonArray);
            objJsonArray = null;
            acDataCount = 0;
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
            // After a band or InLab3 sync in band mode, the stored settings are parsed and pushed
            // with 0x53/0x53, and the device's 0x53/0x53 reply triggers the disconnect. Other
            // devices disconnect here.
            if (newInLab && (SubName.equals("InBodyBand") || SubName.equals("InLab3"))) {
                final String InBodyBandUse = getInBodyBandSettingUse();
                final String InBodyBandSetting = getInBodyBandSettingValue();
                final String[] InBodyUseArry = InBodyBandUse.split(";");
                m_bInBodyBandWalk = "true".equals(InBodyUseArry[0]);
                m_bInBodyBandGoal = "true".equals(InBodyUseArry[1]);
                m_bInBodyBandAlarm = "true".equals(InBodyUseArry[2]);
                final String[] InBodySettingArry = InBodyBandSetting.split(";");
                final String[] InBodyBandWalkStart = InBodySettingArry[0].split(":");
                m_nInBodyBnadStartHour = Integer.parseInt(InBodyBandWalkStart[0]);
                m_nInBodyBnadStartMin = Integer.parseInt(InBodyBandWalkStart[1]);
                final String[] InBodyBandWalkEnd = InBodySettingArry[1].split(":");
                m_nInBodyBnadEndHour = Integer.parseInt(InBodyBandWalkEnd[0]);
                m_nInBodyBnadEndMin = Integer.parseInt(InBodyBandWalkEnd[1]);
                m_nInBodyBandInterval = Integer.parseInt(InBodySettingArry[2]);
                m_nInBodyBandGoal = Integer.parseInt(InBodySettingArry[3]);
                final String[] InBodyBandAlarmTime = InBodySettingArry[4].split(":");
                m_nInBodyBnadAlarmHour = Integer.parseInt(InBodyBandAlarmTime[0]);
                m_nInBodyBnadAlarmMin = Integer.parseInt(InBodyBandAlarmTime[1]);
                SendSetupNCall((byte) 0x53, (byte) 0x53);
            } else {
                BTDisConnect();
            }

        } else if (DataInfo[4] == 0x53 && DataInfo[5] == 0x53) {
            // Acknowledgement of the settings push; BTDisConnect still waits for any running
            // upload.
            BTDisConnect();
        } else if (DataInfo[4] == 0x41 && DataInfo[5] == 0x53) { //가수면 패킷
            // An 8-byte sleep frame means no more sleep data, so the download moves on to activity
            // records.
            if (Len == 8) {
                SDK_fncSendCommand((byte) 0x41, (byte) 0x43, null);
                return;
            }
            // A first byte above 99 marks an offset of 100 on every byte from 6 to Len-1, so 103
            // is read as 3.
            if ((DataInfo[6] & 0xFF) > 99) {
                for (int i = 6; i < Len && i < DataInfo.length; i++) {
                    DataInfo[i] = (byte) ((DataInfo[i] & 0xFF) - 100);
                }
            }

            //30분에 DATA랑 sleep 처리해주는곳에서 Hour에 24를 더해버리는경우 처리
            Calendar temp = Calendar.getInstance();
            // Built from bytes 11–15 (year-2000, month, day, hour, minute) and used only for its
            // distance from PrevAwake.
            temp.set(DataInfo[11] + 2000, DataInfo[12], DataInfo[13], DataInfo[14], DataInfo[15]);
            // A sleep start between 0 and 3600 seconds after the previous wake-up continues that
            // entry with its date; otherwise a new entry "yyyyMMdd,HHmm" begins after ";". The
            // first entry of a sync has no leading ";".
            if (!"".equals(Sleep)) {
                if (PrevAwake != null
                        && (temp.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000 < 3600
                        && (temp.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000 > 0) {

                    Sleep = String.format("%s;%s,%02d%02d", Sleep, PrevSleep, DataInfo[14], DataInfo[15]);
                } else {
                    Sleep = String.format("%s;%04d%02d%02d,%02d%02d", Sleep, DataInfo[11] + 2000, DataInfo[12], DataInfo[13], DataInfo[14], DataInfo[15]);
                    PrevSleep = String.format("%04d%02d%02d", DataInfo[11] + 2000, DataInfo[12], DataInfo[13]);
                }
            } else {
                Sleep = String.format("%04d%02d%02d,%02d%02d", DataInfo[11] + 2000, DataInfo[12], DataInfo[13], DataInfo[14], DataInfo[15]);
                PrevSleep = String.format("%04d%02d%02d", DataInfo[11] + 2000, DataInfo[12], DataInfo[13]);
            }
            // Byte 6 gives the number of 4-byte intervals, each added as ",HHmm,HHmm", bounded by
            // the array length.
            for (int i = 0; i < DataInfo[6] && 19 + (i * 4) < DataInfo.length; i++) {
                Sleep = String.format("%s,%02d%02d,%02d%02d", Sleep, DataInfo[16 + (i * 4)], DataInfo[17 + (i * 4)], DataInfo[18 + (i * 4)], DataInfo[19 + (i * 4)]);
            }
            temp.set(Calendar.HOUR_OF_DAY, DataInfo[7]);
            temp.set(Calendar.MINUTE, DataInfo[8]);

            // The wake-up time from bytes 7–8 is compared as hour<<8|minute: 06:30 gives 1566 and
            // 23:10 gives 5898. A wake-up that sorts before the sleep start is moved 24 hours
            // later, onto the next day.
            int Awake = ((int) DataInfo[7]) << 8 | (int) DataInfo[8];
            int Sleeping = ((int) DataInfo[14]) << 8 | (int) DataInfo[15];
            if (Awake < Sleeping) {
                temp.add(Calendar.HOUR_OF_DAY, 24);
                Log.i("SleepData", Sleep);
            }
            // The wake-up time is saved for the next frame's one-hour check and ends the entry as
            // ",HHmm".
            PrevAwake = temp;
            Sleep = String.format("%s,%02d%02d", Sleep, temp.get(Calendar.HOUR_OF_DAY), temp.get(Calendar.MINUTE));

            // Asks for the next sleep frame; the loop ends with the 8-byte frame handled above.
            SDK_fncSendCommand((byte) 0x41, (byte) 0x53, null);
        }
    }

    @Override
    public void Evt_SetLog(String strTitle, String strMessage, int Code) {
        // Each handled code closes the dialog and reports through a hook: codes 101 and 102 show
        // failure texts specific to "InBodyBand"; 108 is ignored during a retry test; 110 and 111
        // end in callChartData, or in the connected message for a retry.
        if (Code == 101) {
            if (g_pd != null) {
                g_pd.dismiss();
            }
            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                callMessage((String) getText(R.string.connect_fail2));
            }

        } else if (Code == 102) {
            if (g_pd != null) {
                g_pd.dismiss();
            }
            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail3inbodyband));
            } else {
                callMessage((String) getText(R.string.connect_fail3));
            }

        } else if (Code == 108 && !"y".equals(m_strRetry)) {
            // For devices other than "InBodyBand", the failure goes to the inbodyConnectFail hook
            // instead of a message.
            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                inbodyConnectFail();
            }

        } else if (Code == 110) {
            if (g_pd != null) {
                g_pd.dismiss();
            }

            callChartData();
        } else if (Code == 111) {
            if (g_pd != null) {
                g_pd.dismiss();
            }

            if ("y".equals(m_strRetry)) {
                if (g_pd != null) {
                    g_pd.dismiss();
                }
                callMessage(getString(R.string.connectedInBodyBand));
                return;
            } else {
                callChartData();
            }
        } else if (Code == -1 && strTitle.equals("133") && strMessage.equals("0")) {
            // Title "133" with message "0" shows the failure dialog directly, without posting to
            // the UI thread, and is skipped during a retry test.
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

    /**
     * Empty hook that BTDisConnectDealy and the summary frame call with an empty text; subclasses
     * can override it to show the sync status.
     */
    public void updateSyncMsg(final String strSyncMsg) {

    }

    @Override
    public void Evt_Disconnected() {

        // Clears a pending "SS" so the next handshake reads data normally.
        InBodyBandCommand = "";
        if (g_pd != null) {
            g_pd.dismiss();
        }

        // A session started from main reports false on every disconnect, even after callChartData
        // has already reported true.
        if (m_bFromMain) {
            callAutoMessage(false);
        }

        // With retry "y", the failure text for the device type is sent to callMessage on any
        // disconnect.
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
     * Forwards the event name to Analytics.trackEvent with no extra properties.
     */
    public void sendActivityTrackEvent(String eventName) {
        Analytics.trackEvent(eventName);
    }

}
