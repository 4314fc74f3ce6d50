package jalveno.assesment.exercise;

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

public class ExerciseBaseActivity extends CommBaseActivity {

    /**
     * Name passed to SDK_SetDeviceName when newInLab is false; the value "InBodyH20" selects the
     * weight-prompt path after the AI reply and the charging check.
     */
    public static String DEVICE_NAME = "";
    /**
     * Chooses between the two device families throughout: sound cues, connect name (SubName or
     * DEVICE_NAME), the AS or AC command after AI, the byte order used to decode results, and the
     * "Band" or "H20B" upload type. Setting it to true also happens when the AK reply arrives
     * while an SS command is pending.
     */
    public static boolean newInLab = false;
    /**
     * Device name used for connecting when newInLab is true; "InBodyBand" and "InLab3" also decide
     * the HU command, the failure texts and whether the settings frame is sent after the AE
     * summary.
     */
    public static String SubName = "";
    /**
     * Holds "SS" while a settings write is pending. The next AK frame then sends the settings
     * payload instead of starting a data download. sendMessage, sendMessageFromMain and
     * Evt_Disconnected clear it.
     */
    static protected String InBodyBandCommand = "";
    /**
     * Last decoded measurement keyed as height, weight, pbf, smm, level and ETC, where ETC is the
     * whole comma-joined result string; rebuilt for every result frame with a weight above 1.
     */
    public static Map<String, Object> mapParams;
    /**
     * Upload state read by BTDisConnect: 2 while a post is in flight, 1 after a successful post,
     * -1 after a failed one and 0 after an AK reply or a completed disconnect. It is static, so
     * every instance shares it.
     */
    private static int SendServer;
    /**
     * Shared progress dialog. Most paths dismiss the old instance before showing a new one, so
     * only one is visible at a time.
     */
    public static ProgressDialog g_pd;
    private AlertDialog WaitInBodydialog;
    public MediaPlayer background;
    public SharedPreferences.Editor editor;
    public SharedPreferences pref;
    /**
     * Main-looper handler for the delayed disconnect steps, the wait keepalive and the delayed
     * prompt. removeCallbacksAndMessages(null) on it cancels all of them together.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of AC and AE frames received in the current download. It drives the progress
     * percentage, and showDeviceData uploads only when it is above zero.
     */
    private int acDataCount = 0;
    public final int REFRESH_CHART = 99;
    public boolean isResponse = false;
    public boolean isStop = false;
    public boolean isScreen = false;
    final String TAG = "BaseActivity";
    /**
     * Height in cm sent to the device and placed first in the band result string; it stays 175
     * unless the stored height is greater than 100.
     */
    double height = 175;
    String age;
    String gender;
    private boolean isCharge = false;
    /**
     * Timestamp of the first AC record in a download; together with account it is set only once
     * per download and reset by the AK handler.
     */
    private Calendar date = null;
    /**
     * Expected number of AC records, used as the denominator of the progress percentage; zero
     * means it has not been computed yet.
     */
    private int account = 0;
    /**
     * "y" marks a pairing-only connection: after the AI or short HC/HR reply the link is dropped
     * and a connected message is shown instead of measuring.
     */
    private String m_strRetry = "";
    /**
     * True when the session was started by sendMessageFromMain; it suppresses the pairing dialog,
     * keeps pending handler work alive in onStop, and makes callChartData and Evt_Disconnected
     * report through callAutoMessage.
     */
    private boolean m_bFromMain = false;
    /**
     * Keeps SendWaitInBody rescheduling itself; cleared by either button of the weight dialog.
     */
    private boolean isWaitInBody = false;
    private Context mContext;
    /**
     * Accumulated sleep text built from AS frames: sessions separated by ";" and fields by ",",
     * each session starting with a yyyyMMdd date and the sleep-start time. It is sent by
     * sendSleepData when non-empty.
     */
    private String Sleep;
    /**
     * Wake time of the last parsed sleep session; a new session starting within an hour after it
     * is filed under PrevSleep's date. Set to the year 2000 before a download so the first
     * comparison never merges.
     */
    private Calendar PrevAwake;
    /**
     * yyyyMMdd date of the current sleep session, reused when the next session is merged into it.
     */
    private String PrevSleep;
    public boolean m_bHomeSetup = false;
    int startYear = 0;
    int startMonth = 0;
    int startDay = 0;
    int startHour = 0;
    /**
     * Activity records collected from AC frames and the AE summary; the AE handler passes it to
     * showDeviceData and then clears it.
     */
    JSONArray objJsonArray;

    /**
     * Settings fields filled from preferences in the AE handler and packed by SendSetupNCall; the
     * enable flags decide whether each group is sent as its values or as zeros.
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
     * Opens or closes the SDK connection. When a settings write is pending and the device is a
     * band, a pairing dialog is shown first.
     */
    protected void ConnectDisconnect(boolean connect, String msg) {
        Log.i("InBodySDK", "ConnectDisconnect:" + DEVICE_NAME + "," + SubName + "," + newInLab + "," + m_strRetry + "," + connect);
        if (connect) {
            if ("SS".equals(InBodyBandCommand)) {
                if (newInLab)
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));

                SetProgress(g_pd);
            }
            SDK_Connect();
        } else {
            SDK_DisConnect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending delayed work is kept when the session was started from the main screen, so a
        // disconnect or prompt queued on the handler still runs.
        if (!m_bFromMain) {
            handler.removeCallbacksAndMessages(null);
        }
        // Every stop also starts a pass that uploads measurements stored earlier while offline.
        new OfflineInBodyUploader(this).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (background != null && background.isPlaying()) {
            background.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mContext = this;

        // The start cue depends on the device family; PlaySound later swaps this player for the
        // finish cue.
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        } else {
            background = MediaPlayer.create(this, R.raw.last);
        }

        // The "InBody" preferences hold the last uploaded HT, WT, PBF, SMM and LEVEL values and
        // the NewEquip flag used to detect repeated measurements.
        pref = getSharedPreferences("InBody", MODE_PRIVATE);

        editor = pref.edit();
        super.onCreate(savedInstanceState);

        // Stored height replaces the default only when it is non-empty and above 100, so a value
        // like "60" leaves height at 175. Age and gender stay null when nothing is stored;
        // sendMessageFunc fills age with "20".
        if (NemoPreferManager.getMyHeight(this) != null && NemoPreferManager.getMyHeight(this) != "" && !"".equals(NemoPreferManager.getMyHeight(this)))
            if (Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext())) > 100)
                height = Double.valueOf(NemoPreferManager.getMyHeight(this));

        if (NemoPreferManager.getMyAge(this) != null && NemoPreferManager.getMyAge(this) != "" && !"".equals(NemoPreferManager.getMyAge(this)))
            age = NemoPreferManager.getMyAge(this);

        if (NemoPreferManager.getMyGender(this) != null && NemoPreferManager.getMyGender(this) != "" && !"".equals(NemoPreferManager.getMyGender(this)))
            gender = NemoPreferManager.getMyGender(this);

    }

    /**
     * Builds and sends a command. For S,S it packs a 13-byte settings payload and all other
     * commands go without a payload. Bytes 0-1 hold the step goal as high and low byte, so 10000
     * gives 39 and 16. Bytes 2-3 hold the alarm time and bytes 4-8 the walk window start, end and
     * interval. Every disabled group is sent as zeros.
     */
    private void SendSetupNCall(byte cm1, byte cm2) {
        if (cm1 == 'S' && cm2 == 'S') {
            byte[] data = new byte[13];
            if (m_bInBodyBandGoal) {
                data[0] = (byte) (m_nInBodyBandGoal / 256);
                data[1] = (byte) (m_nInBodyBandGoal % 256);
            } else {
                data[0] = 0x00;
                data[1] = 0x00;
            }

            if (m_bInBodyBandAlarm) {
                data[2] = (byte) m_nInBodyBnadAlarmHour;
                data[3] = (byte) m_nInBodyBnadAlarmMin;
            } else {
                data[2] = 0x00;
                data[3] = 0x00;
            }

            if (m_bInBodyBandWalk) {
                data[4] = (byte) m_nInBodyBnadStartHour;
                data[5] = (byte) m_nInBodyBnadStartMin;
                data[6] = (byte) m_nInBodyBnadEndHour;
                data[7] = (byte) m_nInBodyBnadEndMin;
                data[8] = (byte) m_nInBodyBandInterval;
            } else {
                data[4] = 0x00;
                data[5] = 0x00;
                data[6] = 0x00;
                data[7] = 0x00;
                data[8] = 0x00;
            }

            // Byte 9 is 0 only when the height unit is "cm"; any other or missing unit sends 1.
            if (NemoPreferManager.getUnitHeight(this) != null && "cm".equals(NemoPreferManager.getUnitHeight(this))) {
                data[9] = 0x00;
            } else {
                data[9] = 0x01;
            }

            data[10] = (byte) 165;

            // Each of the call and SMS options that is enabled adds 0x10 to byte 11, so with both
            // on the byte becomes 0x20.
            data[11] = 0x00;
            String isPhoneCall = NemoPreferManager.getUseInBodyBandCall(this);
            if (isPhoneCall != null && !isPhoneCall.isEmpty() && !"false".equals(isPhoneCall))
                data[11] = (byte) (data[11] + 0x10);

            String isSMS = NemoPreferManager.getUseInBodyBandSMS(this);
            if (isSMS != null && !isSMS.isEmpty() && !"false".equals(isSMS))
                data[11] = (byte) (data[11] + 0x10);

            String isScrrenOn = NemoPreferManager.getUseInBodyBandScreen(this);
            // Byte 12 starts at zero in a new array, so an enabled screen option leaves it at 1
            // and a disabled one leaves it at 0.
            if (isScrrenOn != null && !isScrrenOn.isEmpty() && !"false".equals(isScrrenOn)) {
                data[12] = (byte) (data[12] + 0x01);
            } else {
                data[12] = 0x00;
            }

            SDK_fncSendCommand(cm1, cm2, data);
        } else {
            SDK_fncSendCommand(cm1, cm2, null);
        }

    }

    /**
     * Returns the five band settings as "start;end;interval;goal;alarm", substituting defaults for
     * blanks, for example "13:30;18:00;2;10000;07:00". The AE handler splits it by position, so
     * this order must stay in step with its indexes 0-4.
     */
    public String getInBodyBandSettingValue() {
        String inBodyBandWlakStartTime = NemoPreferManager.getInBodyBandWalkStartTime(this);
        if (inBodyBandWlakStartTime == null || inBodyBandWlakStartTime.isEmpty())
            inBodyBandWlakStartTime = "13:30";

        String inBodyBandWalkEndTime = NemoPreferManager.getInBodyBandWalkEndTime(this);
        if (inBodyBandWalkEndTime == null || inBodyBandWalkEndTime.isEmpty())
            inBodyBandWalkEndTime = "18:00";

        String inBodyBandWalkInteval = NemoPreferManager.getInBodyBandWalkInterval(this);
        if (inBodyBandWalkInteval == null || inBodyBandWalkInteval.isEmpty())
            inBodyBandWalkInteval = "2";

        String inBodyBandGoal = NemoPreferManager.getInBodyBandGoal(this);
        if (inBodyBandGoal == null || inBodyBandGoal.isEmpty())
            inBodyBandGoal = "10000";

        String inBodyBandAlarmtime = NemoPreferManager.getInBodyBandAlarmTime(this);
        if (inBodyBandAlarmtime == null || inBodyBandAlarmtime.isEmpty())
            inBodyBandAlarmtime = "07:00";

        return inBodyBandWlakStartTime + ";" + inBodyBandWalkEndTime + ";" + inBodyBandWalkInteval + ";" + inBodyBandGoal + ";" + inBodyBandAlarmtime;
    }


    /**
     * Returns "walk;goal;alarm" flags, each "false" when unset, read by position in the AE
     * handler. The call setting is read here but left out of the result.
     */
    public String getInBodyBandSettingUse() {
        String inBodyBandWalkUse = NemoPreferManager.getUseInBodyBandWalk(this);
        if (inBodyBandWalkUse == null || inBodyBandWalkUse.isEmpty())
            inBodyBandWalkUse = "false";

        String inBodyBandGoalUse = NemoPreferManager.getUseInBodyBandGoal(this);
        if (inBodyBandGoalUse == null || inBodyBandGoalUse.isEmpty())
            inBodyBandGoalUse = "false";

        String inBodyBandAlarmUse = NemoPreferManager.getUseInBodyBandAlarm(this);
        if (inBodyBandAlarmUse == null || inBodyBandAlarmUse.isEmpty())
            inBodyBandAlarmUse = "false";

        String inBodyBandCallUse = NemoPreferManager.getUseInBodyBandCall(this);
        if (inBodyBandCallUse == null || inBodyBandCallUse.isEmpty())
            inBodyBandCallUse = "false";

        return inBodyBandWalkUse + ";" + inBodyBandGoalUse + ";" + inBodyBandAlarmUse;
    }

    /**
     * Sends the collected sleep data (JSON format) to the server.
     */
    private void sendSleepData() {
        // Marks an upload in flight so a disconnect requested meanwhile waits in BTDisConnect
        // until the post finishes.
        SendServer = 2;

        JSONObject sleepJson = new JSONObject();
        try {
            sleepJson.putOpt("UID", NemoPreferManager.getMyUID(this));
            sleepJson.putOpt("DATA", Sleep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InbodyMainUrl.SetSleepDataPost(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                // On success the response body is parsed and forwarded; on failure the state
                // becomes -1 and subclasses are told through callSleepData(false).
                if (response.isSuccess()) {
                    StringBuilder obj = (StringBuilder) response.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + obj.toString());
                    JSONObject result;
                    try {
                        result = new JSONObject(obj.toString());
                        sendSleepDataSuccess(result); //send Success
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    SendServer = -1;
                    toastLong(R.string.common_network_wrong);
                    callSleepData(false);
                }
            }
        }, sleepJson);
    }

    /**
     * A parsed result counts as success without checking its contents; only a null result is
     * treated as failure.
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
     * Direct disconnect for callers outside the frame flow, skipping the upload wait and the clear
     * command used by BTDisConnect.
     */
    public void BTDisConnectFromMain() {
        SDK_DisConnectDirect();
    }

    /**
     * Ends a session according to SendServer. For a band with an upload in flight it sends A,W
     * every 500 ms and checks again. After a successful upload it sends M,E and disconnects 800 ms
     * later. In every other case it disconnects at once.
     */
    private void BTDisConnect() {

        if (newInLab) {
            if (SendServer == 2) {
                Log.i("Create", "Wait Disconnect");
                final Runnable myRunnable = new Runnable() {
                    public void run() {
                        SDK_fncSendCommand((byte) 'A', (byte) 'W', null);
                        BTDisConnect();
                    }
                };
                handler.postDelayed(myRunnable, 500);
            } else if (SendServer == 1) {
                Log.i("Create", "ClearData");
                SDK_fncSendCommand((byte) 'M', (byte) 'E', null);
                final Runnable myRunnable = new Runnable() {
                    public void run() {
                        BTDisConnectDealy();
                    }
                };
                handler.postDelayed(myRunnable, 800);
            } else {
                BTDisConnectDealy();
            }
        } else {
            BTDisConnectDealy();
        }
    }

    /**
     * Final disconnect step: cancels all pending handler work, resets the upload state, clears the
     * sync message, closes the link and lets the screen turn off again.
     */
    private void BTDisConnectDealy() {
        handler.removeCallbacksAndMessages(null);
        SendServer = 0;
        updateSyncMsg("");
        ConnectDisconnect(false, "");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Plays cue 0 (start or last) or cue 1 (finish or done) for the current device family. A
     * request for cue 0 while a cue is already playing is ignored; otherwise the current cue is
     * stopped and a new player is created.
     */
    public void PlaySound(int isConnect) {

        if (isConnect == 0 && background != null && background.isPlaying())
            return;

        if (background != null && background.isPlaying())
            background.stop();

        if (newInLab) {
            if (isConnect == 0)
                background = MediaPlayer.create(this, R.raw.start);
            else if (isConnect == 1)
                background = MediaPlayer.create(this, R.raw.finish);
        } else {
            if (isConnect == 0)
                background = MediaPlayer.create(this, R.raw.last);
            else if (isConnect == 1)
                background = MediaPlayer.create(this, R.raw.done);

        }

        background.start();
    }

    /**
     * Restyles the message view of a dialog that is already showing: 14 sp, centred, with extra
     * line spacing and top padding. Every caller invokes it after show().
     */
    public void SetAlert(AlertDialog a) {
        TextView textView = (TextView) a.findViewById(android.R.id.message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ((TextView) a.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) a.findViewById(android.R.id.message)).setLineSpacing(4.0F, 1.0F);
        ((TextView) a.findViewById(android.R.id.message)).setPadding(0, 30, 0, 0);
    }

    /**
     * When at least one AC or AE frame arrived, the state becomes "sending" and the records are
     * posted; otherwise only callChartState runs. The StrictMode change lifts the thread-policy
     * checks on the calling thread before the post starts.
     */
    public void showDeviceData(byte[] dData, JSONArray objJsonArray) {
        if (acDataCount > 0) {
            SendServer = 2;

            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            } catch (Exception e) {
                e.printStackTrace();
            }

            OnClickAddExeTask(objJsonArray);

        } else {
            callChartState();
        }
    }

    /**
     * Posts the activity records. Success sets the upload state to 1 and continues in
     * OnClickAddExeTaskSuccess. A failure stores the JSON array in the offline sports database
     * under the current time in milliseconds, so the records can be sent later.
     */
    private void OnClickAddExeTask(final JSONArray objJsonArray) {
        InbodyMainUrl.Act_SendRawData(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    SendServer = 1;
                    StringBuilder obj = (StringBuilder) response.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + obj.toString());
                    JSONObject result;
                    try {
                        result = new JSONObject(obj.toString());
                        OnClickAddExeTaskSuccess(result); //send Success
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    SendServer = -1;
                    toastLong(R.string.common_network_wrong);

                    if (objJsonArray != null) {
                        String Url = InbodyMainUrl.Act_SendRawData();
                        String Key = Calendar.getInstance().getTimeInMillis() + "";
                        OfflineSportsVO offlineSportsVO = new OfflineSportsVO(Key, Url, objJsonArray.toString());
                        OfflineSportsDB offlineSportsDB = new OfflineSportsDB(mContext);
                        offlineSportsDB.addAnSportsDataByOffline(offlineSportsVO);
                    }
                }
            }
        }, objJsonArray);

        // Runs right after the post is queued, without waiting for its response.
        getGoogleFitData();
    }

    /**
     * Save data is send successfully.
     *
     * @param result JSONObject
     */
    private void OnClickAddExeTaskSuccess(JSONObject result) {

        // The sleep upload is chained first, so SendServer goes back to 2 while the sleep data is
        // posted; without sleep data subclasses get callSleepData(false).
        if (Sleep != null && !Sleep.isEmpty()) {
            sendSleepData();
        } else {
            callSleepData(false);
        }

        try {
            // Only a Result of "1" marks the sleep graph and info as needing refresh and triggers
            // the chart callback; any other value shows the upload-failed toast.
            if ("1".equals(result.getString("Result").toString())) {
                OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);
                OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);
                callChartData();
            } else {
                toastShort(R.string.inlabdatauploadfial);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restyles a shown progress dialog's message to 15 sp, centred, with extra line spacing.
     */
    private void SetProgress(ProgressDialog d) {
        TextView textView = (TextView) d.findViewById(android.R.id.message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ((TextView) d.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) d.findViewById(android.R.id.message)).setLineSpacing(4.0F, 1.0F);
    }

    /**
     * Posts the dialog to the UI thread so it can be called from SDK callbacks.
     */
    private void showCustomDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCustomDialogDealy(message);
            }
        });

    }

    /**
     * Non-cancelable message box whose confirm button only closes it.
     */
    private void showCustomDialogDealy(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(message)
                .setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).create();
        try {
            dialog.show();
            SetAlert(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * InLab Connect Message
     *
     * @param Text
     */
    public void ShowInLabMsg(final String Text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowInLabMsgDelay(Text);
            }
        });
    }

    /**
     * Replaces any open progress dialog with a blinking InLab one and records the connection as
     * complete in preferences. Failures while building the dialog are ignored.
     */
    public void ShowInLabMsgDelay(String Text) {
        if (g_pd != null)
            g_pd.dismiss();

        try {
            g_pd = ProgressDialog.show(this, "", Text);
            g_pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.inlab_connect));
            ((ProgressBar) g_pd.findViewById(android.R.id.progress)).startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink));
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
     * Replaces any open progress dialog with a plain one; a BadTokenException from a window that
     * is no longer valid is logged and ignored.
     */
    public void ShowMsgDelay(String Text) {
        if (g_pd != null)
            g_pd.dismiss();

        try {
            g_pd = ProgressDialog.show(this, "", Text);
            SetProgress(g_pd);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends A,W every second for as long as isWaitInBody stays true. Each run schedules the next,
     * so clearing the flag ends the chain at its next tick.
     */
    public void SendWaitInBody() {
        final Runnable myRunnable = new Runnable() {
            public void run() {
                if (isWaitInBody) {
                    SDK_fncSendCommand((byte) 'A', (byte) 'W', null);
                    SendWaitInBody();
                }
            }
        };
        handler.postDelayed(myRunnable, 1000);
    }

    /**
     * Shows the start prompt 100 ms later on the UI thread; reTest is passed through to choose H,R
     * or H,C when the user confirms.
     */
    public void ShowMsg(final boolean reTest) {

        final Runnable myRunnable = new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowMsgDelay(reTest);
                    }
                });
            }
        };

        handler.postDelayed(myRunnable, 100);
    }

    public void ShowMsgDelay(final boolean reTest) {

        // Nothing is shown while a cue is still playing.
        if (background.isPlaying())
            return;

        // Band path: keeps the link awake with A,W and asks for today's weight before measuring.
        if (newInLab) {
            isWaitInBody = true;
            SendWaitInBody();

            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

            // Allows at most one digit after the decimal point. Typing "72.35" is cut back to
            // "72.3" with the cursor moved to the end. Input without a point throws inside the try
            // and is left as typed.
            input.addTextChangedListener(new TextWatcher() {
                String beforeWeight = "";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String afterWeight = s.toString();
                    if (beforeWeight.equals(afterWeight)) {
                        return;
                    } else {
                        try {
                            String high = afterWeight.split("\\.")[0];
                            String down = afterWeight.split("\\.")[1];
                            if (1 < down.length()) {
                                char temp = down.charAt(0);
                                input.setText(high + "." + temp);
                                input.setSelection(input.length());
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeWeight = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            // The stored weight is in kg, with commas normalised to points; it becomes the hint
            // and the value used when the field is left blank.
            String Weight = NemoPreferManager.getMyWeight(getBaseContext());
            if (Weight == null || "".equals(Weight))
                Weight = "0";

            Weight = Weight.replaceAll(",", ".");
            if (NemoPreferManager.getUnitWeight(this) != null && "kg".equals(NemoPreferManager.getUnitWeight(this))) {
                double hint = Double.parseDouble(Weight);
                input.setHint(CommonFc.df.format(hint).replace(',', '.') + "kg(" + getString(R.string.baseInputWeight) + ")");
            } else {
                // For pound users the hint is rounded to one decimal: 154.32 lb gives
                // round(1543.2) = 1543, shown as "154.3lb".
                double tlb = Double.parseDouble(CommonFc.ConvertKgToLb(this, Weight));
                int tlb_int = (int) Math.round(tlb * 10);
                input.setHint(tlb_int / 10.0 + "lb(" + getString(R.string.baseInputWeight) + ")");
            }
            input.setBackgroundColor(Color.WHITE);
            final String Unit = NemoPreferManager.getUnitWeight(this);
            final String CommProtoFinalWeight = Weight;

            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    input.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
            });

            // The TextView built below is never added, so the dialog only holds the input field.
            final LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(20, 0, 20, 0);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView textView = new TextView(this);
            textView.setText(R.string.homeWT);
            textView.setTextColor(Color.WHITE);
            layout.addView(input);

            WaitInBodydialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.quesstart2InBodyBand).setView(layout).setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling stops the keepalive and ends the session through the upload-aware
                    // disconnect.
                    isWaitInBody = false;
                    dialog.dismiss();
                    BTDisConnect();
                }
            }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // An empty field falls back to the stored weight, which is in kg even for
                    // pound users, before the checks run.
                    String weightInput = input.getText().toString();
                    if (weightInput == null || "".equals(weightInput))
                        weightInput = CommProtoFinalWeight;

                    weightInput = weightInput.replaceAll(",", ".");

                    // A value below 1 is rejected. Unparsable text such as "." leaves tempDouble
                    // at 0 and is rejected by the length checks that follow. Each rejection opens
                    // showDialog, whose confirm button brings this prompt back.
                    double tempDouble = 0;
                    try {
                        tempDouble = Double.parseDouble(weightInput);
                        if (tempDouble < 1) {
                            showDialog(getString(R.string.join_alert_weight));
                            return;
                        }
                    } catch (Exception e) {

                    }

                    if (weightInput != null && weightInput.length() == 1) {
                        if (".".equals(weightInput)) {
                            showDialog(getString(R.string.join_alert_weight));
                            return;
                        }
                    } else if (weightInput != null && 1 < weightInput.length()) {
                        if (tempDouble < 1) {
                            showDialog(getString(R.string.join_alert_weight));
                            return;
                        }
                    }

                    // Range check in the display unit: 20-250 for kg, otherwise 44-551.
                    if ("kg".equals(Unit)) {
                        if (tempDouble < 20 || 250 < tempDouble) {
                            showDialog(getString(R.string.join_alert_weight_correct));
                            return;
                        }
                    } else {
                        if (tempDouble < 44 || 551 < tempDouble) {
                            showDialog(getString(R.string.join_alert_weight_correct));
                            return;
                        }
                    }

                    // The accepted weight is always stored in kg; pound input is converted first.
                    if (!weightInput.isEmpty()) {
                        if (NemoPreferManager.getUnitWeight(mContext) != null && NemoPreferManager.getUnitWeight(mContext).equals("kg")) {
                            NemoPreferManager.setMyWeight(mContext, weightInput);
                        } else {
                            String conver_weight = CommonFc.ConvertLbToKg(mContext, weightInput);
                            NemoPreferManager.setMyWeight(mContext, conver_weight);
                        }
                    }

                    // Stops the keepalive before the measurement command is sent.
                    isWaitInBody = false;
                    showMsgSound(reTest);
                }
            }).create();

            try {
                WaitInBodydialog.show();
                SetAlert(WaitInBodydialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Scale path: a plain yes/no start prompt with no weight entry.
            AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.quesstart2).setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    BTDisConnect();
                }
            }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showMsgSound(reTest);
                }
            }).create();
            dialog.show();

            SetAlert(dialog);
        }
    }


    /**
     * Shows a message and, on confirm, re-opens the start prompt through ShowMsg(false); the
     * weight checks rely on this to ask again. A null message shows nothing.
     */
    public void showDialog(String message) {
        if (message == null)
            return;
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("" + message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                ShowMsg(false);
            }
        });
        dialog.show();
        SetAlert(dialog);
    }

    /**
     * Sends the measurement command with the user profile. "InBodyBand" sends H,U with the stored
     * weight times ten, so 72.3 kg becomes 723. Other devices send H,R for a re-test or H,C
     * otherwise. It then plays the start cue and shows the measuring dialog, animated for band
     * users.
     */
    public void showMsgSound(boolean reTest) {
        if ("InBodyBand".equals(SubName)) {
            byte[] real_MakeAI = Commucation.MakeHU(gender, height, (int) (Util.strToDouble(NemoPreferManager.getMyWeight(getBaseContext())) * 10), (int) Double.parseDouble(age));
            SDK_fncSendCommand((byte) 'H', (byte) 'U', real_MakeAI);
        } else {
            if (reTest) {
                byte[] real_MakeAI = Commucation.MakeHC(gender, height, (int) Double.parseDouble(age));
                SDK_fncSendCommand((byte) 'H', (byte) 'R', real_MakeAI);
            } else {
                byte[] real_MakeAI = Commucation.MakeHC(gender, height, (int) Double.parseDouble(age));
                SDK_fncSendCommand((byte) 'H', (byte) 'C', real_MakeAI);
            }
        }

        PlaySound(0);

        String inBodyType = NemoPreferManager.getInBodyType(this);

        String progressMsg = getString(R.string.testmsg);
        if (inBodyType != null && inBodyType.equals("InBodyBand")) {
            progressMsg = getString(R.string.inBodyInBodyBandTestMsg);
        }

        g_pd = ProgressDialog.show(this, "", progressMsg);
        if (inBodyType != null && inBodyType.equals("InBodyBand")) {
            g_pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.inbodyband_pose));
            ((ProgressBar) g_pd.findViewById(android.R.id.progress)).startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink));
        }

        SetProgress(g_pd);
    }

    /**
     * Uploads a manual measurement built from the map made in the result branch of Evt_SendFrame.
     * The link is closed first and a sending dialog shown. Whatever the outcome,
     * api_SetJsonToManualInputH20Success runs, receiving null when the post failed or the response
     * could not be parsed.
     */
    public void api_SetJsonToManualInputH20(final Map<String, Object> params) {

        BTDisConnect();
        g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.send));
        SetProgress(g_pd);

        JSONObject inputJson = new JSONObject();
        try {

            long now = System.currentTimeMillis();
            // The timestamp is also the key of the offline record if the upload must be retried.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");//yyyy MM dd (hh) HH mm ss
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(now);
            String stringDate = mSimpleDateFormat.format(mCalendar.getTime());

            inputJson.putOpt("UID", NemoPreferManager.getMyUID(this).toString());
            inputJson.putOpt("InutHT", params.get("height"));
            inputJson.putOpt("InutWT", params.get("weight"));
            inputJson.putOpt("InutPBF", params.get("pbf"));
            inputJson.putOpt("InutSMM", params.get("smm"));
            inputJson.putOpt("InutLevel", params.get("level"));
            if (newInLab) {
                inputJson.putOpt("Type", "Band");
            } else {
                inputJson.putOpt("Type", "H20B");
            }
            inputJson.putOpt("Datetimes", stringDate);
            inputJson.putOpt("Etc", params.get("ETC"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        final JSONObject finalInputJson = inputJson;
        InbodyMainUrl.SetJsonToManualInputH20(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;

                if (response.isSuccess()) {
                    StringBuilder obj = (StringBuilder) response.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + obj.toString());

                    JSONObject result;
                    try {
                        result = new JSONObject(obj.toString());
                        api_SetJsonToManualInputH20Success(result, params, finalInputJson); //send Success
                    } catch (JSONException e) {
                        e.printStackTrace();
                        api_SetJsonToManualInputH20Success(null, params, finalInputJson);
                    }
                } else {
                    OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
                    api_SetJsonToManualInputH20Success(null, params, finalInputJson);
                }
            }
        }, inputJson);
    }

    /**
     * Save data is send successfully.
     *
     * @param result JSONObject
     */
    private void api_SetJsonToManualInputH20Success(JSONObject result, Map<String, Object> params, JSONObject indata) {
        // Handles the upload outcome. Result "1" saves the values as the new last measurement and
        // refreshes assessments. Any other Result, a JSON error or a null result stores the
        // request in the offline InBody database, keyed by its Datetimes value. The sending dialog
        // is dismissed in every case.
        String UrlSetJsonToManualInputH20 = InbodyMainUrl.UrlSetJsonToManualInputH20();

        if (g_pd != null)
            g_pd.dismiss();
        if (result != null) {
            try {
                String mResult = result.get("Result").toString();
                String Msg = result.get("Msg").toString();

                if ("1".equals(mResult)) {
                    OfflineHomePrefer.setHomeDashboardUpdate_true(this);
                    BodykeyChallengeApp.MainData.setNeedChange(true);

                    // The previous PBF is read before the editor overwrites it; swapping these
                    // steps would compare the new value with itself.
                    final String pbf_first = pref.getString("PBF", "");
                    final String pbf_second = params.get("pbf").toString();

                    // These stored values are what the result branch of Evt_SendFrame compares
                    // against to spot a repeated measurement.
                    editor.putString("HT", params.get("height").toString());
                    editor.putString("WT", params.get("weight").toString());
                    editor.putString("PBF", params.get("pbf").toString());
                    editor.putString("SMM", params.get("smm").toString());
                    editor.putString("LEVEL", params.get("level").toString());
                    editor.commit();

                    // Only a PBF change large enough for AssessmentSaveAndUpdater starts the
                    // advice update; its handler reports arg1 1 as updated, 2 as update failed and
                    // 3 as network error. Otherwise subclasses get inbodyUpdate with an empty
                    // message.
                    if (AssessmentSaveAndUpdater.isPBFDifference(mContext, pbf_second, pbf_first)) {
                        AssessmentSaveAndUpdater saveAndUpdater = new AssessmentSaveAndUpdater(mContext, new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    Log.d("save and updater", String.valueOf(msg.obj));

                                    if (msg.arg1 == 1) {
                                        String text = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
                                        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                                        dialog.setMessage(text);
                                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                arg0.dismiss();
                                            }
                                        });
                                        dialog.show();
                                        SetAlert(dialog);
                                    } else if (msg.arg1 == 2) {
                                        showDialog(mContext.getString(R.string.bodykey_sea_assessment_start_update_fail));
                                    } else if (msg.arg1 == 3) {
                                        showDialog(mContext.getString(R.string.common_network_wrong));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, pbf_second, pbf_first);
                    } else {
                        inbodyUpdate("");
                    }
                } else {
                    // Server rejected the data: keep it for a later offline upload
                    OfflineInBodyBeforeServer.setInBodyData(mContext, indata);
                    OfflineInBodyDB offlineInBodyDB = new OfflineInBodyDB(mContext);
                    OfflineInBodyVO offlineInBodyVO = new OfflineInBodyVO(indata.getString("Datetimes"), UrlSetJsonToManualInputH20, indata.toString());
                    offlineInBodyDB.addAnInBodyDataByOffline(offlineInBodyVO);

                    // The server's Msg text is handed to subclasses along with the offline save.
                    inbodyUpdate(Msg);
                }
            } catch (JSONException e) {
                // Exception
                OfflineInBodyBeforeServer.setInBodyData(mContext, indata);
                try {
                    OfflineInBodyDB offlineInBodyDB = new OfflineInBodyDB(mContext);
                    OfflineInBodyVO offlineInBodyVO = new OfflineInBodyVO(indata.getString("Datetimes"), UrlSetJsonToManualInputH20, indata.toString());
                    offlineInBodyDB.addAnInBodyDataByOffline(offlineInBodyVO);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

        } else {
            OfflineInBodyBeforeServer.setInBodyData(mContext, indata);
            try {
                OfflineInBodyDB offlineInBodyDB = new OfflineInBodyDB(mContext);
                OfflineInBodyVO offlineInBodyVO = new OfflineInBodyVO(indata.getString("Datetimes"), UrlSetJsonToManualInputH20, indata.toString());
                offlineInBodyDB.addAnInBodyDataByOffline(offlineInBodyVO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            inbodyUpdate("");
            toastLong(getText(R.string.inbodydatauploadfial) + "");
        }
    }

    /**
     * Hooks for subclasses; these bodies do nothing. They are called from the frame, log and
     * upload handlers above.
     */
    public void inbodyUpdate(String Msg) {

    }

    public void inbodyConnectFail() {

    }

    public void callInBodyUpdate(String msg) {

    }

    public void callWalkUpdate(Bundle msg) {

    }

    public void callSleepData(boolean isSuccess) {

    }

    /**
     * Besides the chart refresh, a session started from the main screen is reported as successful
     * through callAutoMessage(true).
     */
    public void callChartData() {
        if (m_bFromMain) {
            callAutoMessage(true);
        }
    }

    public void callAutoMessage(boolean b) {

    }

    public void callChartState() {

    }

    public void callMessage(String message) {

    }

    public void updateSyncMsg(String message) {

    }

    /**
     * Delete cache data
     *
     * @param dirFiles file
     */
    public void clearAppCache(File dirFiles) {
        if (dirFiles == null) {
            dirFiles = getCacheDir();
        }

        if (dirFiles == null) {
            return;
        }

        File[] files = dirFiles.listFiles();

        for (File file : files) {
            if (file.isDirectory()) {
                clearAppCache(file);
            } else {
                file.delete();
            }
        }
    }

    /**
     * finish Application
     */
    public void finishApp() {
        clearAppCache(null);
        Log.d(TAG, "Exit by killProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void toastLong(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    public void toastLong(int resId) {
        CharSequence text = getText(resId);
        toast((String) text, Toast.LENGTH_LONG);
    }

    public void toastShort(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public void toastShort(int resId) {
        CharSequence text = getText(resId);
        toast((String) text, Toast.LENGTH_SHORT);
    }

    /**
     * Toast Message
     *
     * @param text     text
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public void toast(String text, int duration) {
        try {
            Toast.makeText(mContext, text + "", duration).show();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(this, text + "", duration).show();
            } catch (Exception e1) {
                e1.printStackTrace();

                try {
                    Toast.makeText(getApplicationContext(), text + "", duration).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public void SetRetry(String str) {
        m_strRetry = str;
    }

    /**
     * Starts a session for the main screen: clears the cache and any pending settings command,
     * marks the session as from-main and reloads the start cue for bands.
     */
    public void sendMessageFromMain(String devicename, String retry) {
        clearAppCache(null);

        InBodyBandCommand = "";

        m_bFromMain = true;
        m_strRetry = retry;

        if (newInLab)
            background = MediaPlayer.create(this, R.raw.start);

        sendMessageFunc(devicename, retry);
    }

    /**
     * Shared connect routine. It pushes notification preferences to the SDK, sets the user profile
     * and the device name, shows a pairing dialog unless started from main, and connects. The SDK
     * reply arrives later in Evt_SendFrame as an AK frame.
     */
    public void sendMessageFunc(String devicename, String retry) {
        Log.i("InBodySDK", "sendMessage:" + DEVICE_NAME + "," + devicename + "," + SubName + "," + newInLab + "," + retry);

        String isPhoneSMS = NemoPreferManager.getUseInBodyBandSMS(this);
        String isPhoneCall = NemoPreferManager.getUseInBodyBandCall(this);

        // Only when SMS is "true" are the remaining ten flags enabled; the second argument follows
        // the call setting, and the first three flags follow SMS.
        if (isPhoneSMS != null && !isPhoneSMS.isEmpty() && "true".equals(isPhoneSMS)) {
            if (isPhoneCall != null && !isPhoneCall.isEmpty() && "true".equals(isPhoneCall)) {
                Common.SetPreferences(true, true, true, true, true, true, true, true, true, true, true, true, this);
            } else {
                Common.SetPreferences(true, false, true, true, true, true, true, true, true, true, true, true, this);
            }
        } else {
            if (isPhoneCall != null && !isPhoneCall.isEmpty() && "true".equals(isPhoneCall)) {
                Common.SetPreferences(false, true, false, false, false, false, false, false, false, false, false, false, this);
            } else {
                Common.SetPreferences(false, false, false, false, false, false, false, false, false, false, false, false, this);
            }
        }

        // A missing age is sent as 20 and also kept in the field for later commands.
        if (age == null) {
            age = "20";
        }
        SDK_SetVariable(height, Util.strToDouble(NemoPreferManager.getMyWeight(getBaseContext())), (int) Double.parseDouble(age), gender, false);
        if (!newInLab) SDK_SetDeviceName(DEVICE_NAME);
        else SDK_SetDeviceName(SubName);

        if (!m_bFromMain) {
            if ("y".equals(retry)) {
                if (!newInLab)
                    g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsg));
                else g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsgInBodyBand));

                SetProgress(g_pd);
            } else {
                if (!newInLab)
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2));
                else
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));

                SetProgress(g_pd);
            }
        }

        SDK_Connect();
    }

    /**
     * Starts a session from this screen: like sendMessageFromMain, but with the pairing dialog and
     * with pending handler work cleared on stop.
     */
    public void sendMessage(String devicename, String retry) {
        clearAppCache(null);

        InBodyBandCommand = "";

        m_bFromMain = false;
        m_strRetry = retry;

        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        }

        sendMessageFunc(devicename, retry);
    }

    @Override
    public void Evt_SendFrame(byte[] bData, int nLen) {
        // A frame arriving right after a requested disconnect is dropped once and the flag reset.
        if (SDK_bDisconnect) {
            SDK_bDisconnect = false;
            return;
        }

        DataCenter dataCenter = DataCenter.getInstance();

        // A,G resets the SDK wait counter so it keeps waiting.
        if (bData[4] == 'A' && bData[5] == 'G') {
            Log.d(TAG, "try again");
            waitCnt = 0;
            return;
        } else if (bData[4] == 'A' && bData[5] == 'K') {
            // Only the first AK of a connection is handled; duplicates are ignored.
            if (SDK_bReceviedAK)
                return;

            SDK_bReceviedAK = true;
            SendServer = 0;

            // With a settings write pending, the handshake is used to send the settings payload
            // instead of starting a download.
            if ("SS".equals(InBodyBandCommand)) {
                InBodyBandCommand = "";
                newInLab = true;
                SendSetupNCall((byte) 'S', (byte) 'S');
                return;
            }


            // Resets the download state so progress and records start from zero.
            objJsonArray = null;
            acDataCount = 0;
            date = null;
            account = 0;

            callChartState();

            String deviceName = "";
            // Frames of 9 to 49 bytes carry the device serial from byte 6 up to a 0x1b byte, and
            // the third-from-last byte gives the charge flag. Other lengths give no serial and
            // read the flag from byte 8. A zero byte sets isCharge.
            if (bData.length > 8 && bData.length < 50) {
                for (int index = 6; index < bData.length && bData[index] != 0x1b; index++) {
                    deviceName += (char) bData[index];
                }
                if (bData[bData.length - 3] == 0) {
                    isCharge = true;
                } else {
                    isCharge = false;
                }
            } else {
                if (bData[8] == 0) {
                    isCharge = true;
                } else {
                    isCharge = false;
                }
            }

            dataCenter.setSportsSN(deviceName);

            //전송
            byte[] real_MakeAI = Commucation.MakeAI(gender, height, Util.strToDouble(NemoPreferManager.getMyWeight(getBaseContext())), (int) Double.parseDouble(age));
            SDK_fncSendCommand((byte) 'A', (byte) 'I', real_MakeAI);
        } else if (bData[4] == 'A' && bData[5] == 'I') {
            // Pairing-only session: the link is dropped and the band is reported as connected.
            if ("y".equals(m_strRetry)) {
                SDK_DisConnect();

                if (g_pd != null) g_pd.dismiss();
                callMessage(getString(R.string.connectedInBodyBand));
            } else {
                if (newInLab) {
                    // A band named "InBodyH20" that reports charging is not measured; the session
                    // ends with a toast.
                    if ("InBodyH20".equals(DEVICE_NAME)) {
                        if (isCharge) {
                            toastShort(R.string.baseChaingNoTest);
                            BTDisConnect();
                            return;
                        }
                    }
                }

                try {
                    // Nothing starts while a cue is playing. "InBodyH20" goes to the weight
                    // prompt; other devices show 0% progress and begin downloading, bands with
                    // sleep data (A,S) and others with activity data (A,C).
                    if (!background.isPlaying()) {
                        if (g_pd != null) g_pd.dismiss();
                        if ("InBodyH20".equals(DEVICE_NAME)) {
                            ShowMsg(false);
                        } else {
                            ShowInLabMsg(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " " + 0 + (String) getText(R.string.receiveprecess));

                            // Sleep parsing state is reset; PrevAwake in the year 2000 keeps the
                            // first session from merging.
                            Sleep = "";
                            PrevAwake = Calendar.getInstance();
                            PrevAwake.set(Calendar.YEAR, 2000);

                            if (newInLab)
                                SDK_fncSendCommand((byte) 'A', (byte) 'S', null);
                            else SDK_fncSendCommand((byte) 'A', (byte) 'C', null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (bData[4] == 'H' && bData[5] == 'A') {

            // H,A ends the measurement: the cue stops, the dialog closes and the link is dropped.
            try {
                if (background.isPlaying())
                    background.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (g_pd != null)
                g_pd.dismiss();

            SDK_DisConnect();
        } else if (bData[4] == 'H' && (bData[5] == 'C' || bData[5] == 'R')) {
            // An 8-byte H,C or H,R frame is the acknowledgement of the measurement command rather
            // than a result. It marks the equipment as new and then either finishes a pairing-only
            // session or shows the start prompt.
            if (nLen == 8) {
                if (!"Y".equals(pref.getString("NewEquip", ""))) {
                    editor.putString("NewEquip", "Y");
                    editor.commit();
                }

                if ("y".equals(m_strRetry)) {
                    SDK_DisConnect();
                    if (g_pd != null)
                        g_pd.dismiss();
                    callMessage(getString(R.string.connectedInBody));
                } else {
                    try {
                        if (!background.isPlaying()) {
                            if (g_pd != null) g_pd.dismiss();
                            ShowMsg(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A result frame cancels pending handler work, including the weight-dialog
                // keepalive.
                handler.removeCallbacksAndMessages(null);

                double dTempWeight = 0.0;
                double dWeight = 0.0;
                int iLoop = 0;
                String sRet = "";

                try {
                    // Band results keep the low byte first: bytes 6-7 of 0xBC, 0x02 give 0x02BC =
                    // 700, so the weight is 70.0. The string starts with height and stored weight,
                    // so this measured value sits third, and the weight check below uses it.
                    if (newInLab) {
                        sRet += height + ",";
                        sRet += NemoPreferManager.getMyWeight(getBaseContext()) + ",";
                        dTempWeight = (bData[7] << 8) & 0x0000ff00 | 0 | (bData[6] & 0x000000ff);
                        dWeight = dTempWeight / 10;
                        sRet += dWeight + ",";

                        dTempWeight = (bData[9] << 8) & 0x0000ff00 | 0 | (bData[8] & 0x000000ff);
                        sRet += dTempWeight * 0.5717 / 10 + "," + "0" + ",";

                        dTempWeight = (bData[11] << 8) & 0x0000ff00 | 0 | (bData[10] & 0x000000ff);
                        sRet += dTempWeight / 10 + ",";
                        dTempWeight = (bData[13] << 8) & 0x0000ff00 | 0 | (bData[12] & 0x000000ff);
                        sRet += dTempWeight / 10 + ",";
                        dTempWeight = (bData[14] << 8) & 0x0000ff00 | 0 | (bData[15] & 0x000000ff);
                        sRet += dTempWeight / 10;
                        Log.i("DataReceive", sRet);
                    } else {
                        // Scale results put the high byte first: bytes 8-9 of 0x02, 0xBC give 700,
                        // so weight = 70.0. Byte pairs 6-7, 10-11 and 12-13 become the other
                        // leading fields, each divided by 10.
                        dTempWeight = (bData[6] << 8) & 0x0000ff00 | 0 | ((bData[7] & 0x000000ff));
                        sRet += dTempWeight / 10 + ",";
                        dTempWeight = (bData[8] << 8) & 0x0000ff00 | 0 | ((bData[9] & 0x000000ff));
                        dWeight = dTempWeight / 10;
                        sRet += dWeight + ",";
                        dTempWeight = (bData[10] << 8) & 0x0000ff00 | 0 | ((bData[11] & 0x000000ff));
                        sRet += dTempWeight / 10 + ",";
                        dTempWeight = (bData[12] << 8) & 0x0000ff00 | 0 | ((bData[13] & 0x000000ff));
                        sRet += dTempWeight / 10 + ",";

                        // The score is the masked high byte times 10 plus the low byte: bytes 7
                        // and 5 give 7*256/256*10 + 5 = 75.
                        int iScore = (bData[14] << 8) & 0x0000ff00 | 0;
                        if (iScore > 0) {
                            iScore = iScore / 256 * 10;
                        }
                        iScore += (bData[15] & 0x000000ff);
                        sRet += iScore + ",";

                        // 41 two-byte values; items 3 and 16..20 use a different scale
                        for (int i = 0; i < 41; i++) {
                            // The 41 values occupy bytes 16-97. Items 16-20 are divided by 1000
                            // and item 3 by 100, and the rest are divided by 10.
                            int value = (bData[i * 2 + 16] << 8) & 0x0000ff00 | 0 | (bData[i * 2 + 17] & 0x000000ff);
                            if (i >= 16 && i <= 20) {
                                sRet += value / 1000.0 + ",";
                            } else if (i == 3) {
                                sRet += value / 100.0 + ",";
                            } else {
                                sRet += value / 10.0 + ",";
                            }
                        }

                        try {
                            // Frames longer than 108 bytes append the nine characters at bytes
                            // 98-106 and mark the equipment as new; shorter ones append "0".
                            if (bData.length > 108) {
                                for (int i = 0; i < 9; i++) {
                                    sRet += ((char) bData[98 + i]);
                                }

                                if (!"Y".equals(pref.getString("NewEquip", ""))) {
                                    editor.putString("NewEquip", "Y");
                                    editor.commit();
                                }

                            } else {
                                sRet += "0";
                            }
                            Log.i("DataReceive", sRet);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    // A frame too short for its fields ends handling here without a prompt.
                    return;
                }

                try {
                    Thread.sleep(500);
                    // A weight of 1 or less counts as no reading; new equipment then re-prompts,
                    // others show the no-data message.
                    if (dWeight > 1) {
                        if (g_pd != null)
                            g_pd.dismiss();

                        // The first five comma fields become the keyed values; the full string
                        // goes in ETC for the upload.
                        StringTokenizer st = new StringTokenizer(sRet, ",");
                        mapParams = new HashMap<String, Object>();
                        try {
                            while (st.hasMoreTokens()) {
                                String token = st.nextToken();
                                switch (iLoop) {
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
                                    default:
                                        break;
                                }
                                iLoop++;
                            }
                            mapParams.put("ETC", sRet);

                            // A result identical to the last upload counts as a repeat: new
                            // equipment is asked to measure again with the re-test command, other
                            // equipment uploads it anyway. A new result plays the finish cue and
                            // uploads.
                            if (("" + mapParams.get("weight")).equals(pref.getString("WT", "")) && ("" + mapParams.get("height")).equals(pref.getString("HT", "")) && ("" + mapParams.get("pbf")).equals(pref.getString("PBF", ""))
                                    && ("" + mapParams.get("smm")).equals(pref.getString("SMM", "")) && ("" + mapParams.get("level")).equals(pref.getString("LEVEL", ""))) {

                                if ("Y".equals(pref.getString("NewEquip", ""))) {
                                    ShowMsg(true);
                                } else {
                                    api_SetJsonToManualInputH20(mapParams);
                                }

                            } else {
                                PlaySound(1);
                                api_SetJsonToManualInputH20(mapParams);
                            }

                        } catch (Exception e) {
                        }

                    } else {
                        if (g_pd != null)
                            g_pd.dismiss();

                        if ("Y".equals(pref.getString("NewEquip", ""))) {
                            ShowMsg(false);
                        } else {
                            showCustomDialog((String) getText(R.string.nodata));
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (bData[4] == 'A' && bData[5] == 'C') {

            // Defaults the summary date to the current hour, with the year offset from 2000,
            // before the frame is decoded.
            Calendar tTime = Calendar.getInstance();
            startYear = tTime.get(Calendar.YEAR) - 2000;
            startMonth = tTime.get(Calendar.MONTH) + 1;
            startDay = tTime.get(Calendar.DATE);
            startHour = tTime.get(Calendar.HOUR_OF_DAY);

            // A zero year byte means the record has no timestamp. It is back-dated from now by
            // (count - 1) * 30 minutes, with count read from bytes 25-26, and rounded to the half
            // hour. A count of 4 gives 90 minutes earlier.
            if (bData[6] == 0) {
                tTime.add(Calendar.MINUTE, -1 * ((((bData[25] << 8) & 0x0000ff00 | 0 | (bData[26] & 0x000000ff)) - 1) * 30));

                bData[6] = (byte) (tTime.get(Calendar.YEAR) - 2000);
                bData[7] = (byte) (tTime.get(Calendar.MONTH) + 1);
                bData[8] = (byte) (tTime.get(Calendar.DATE));
                bData[9] = (byte) tTime.get(Calendar.HOUR_OF_DAY);
                if (tTime.get(Calendar.MINUTE) < 30) {
                    bData[10] = 0;
                } else {
                    bData[10] = 30;
                }
            }

            int year = 2000 + bData[6];
            byte month = bData[7];
            byte day = bData[8];
            byte hour = bData[9];
            byte minute = bData[10];

            // The expected record count is computed once per download: the number of 30-minute
            // slots from the first record to now, or for bands the count in bytes 25-26.
            if (date == null || account == 0) {
                date = Calendar.getInstance();
                date.set(year, month - 1, day, hour, minute);
                account = (int) (((System.currentTimeMillis() - date.getTimeInMillis()) / 1000 / 60) / 30);
                if (newInLab) {
                    account = (bData[25] << 8) & 0x0000ff00 | 0 | (bData[26] & 0x000000ff);
                }
            }

            // Progress is (received + 1) / expected, clamped to 0-100: 4 records received out of
            // 10 expected shows 50%. The dialog is updated only when account is positive.
            int mPer = (int) (((double) (acDataCount + 1) / (double) account) * 100);
            if (mPer < 0)
                mPer = 0;
            else if (mPer > 100)
                mPer = 100;

            if (account > 0) {

                try {
                    if (g_pd == null)
                        g_pd = ProgressDialog.show(this, "", "");

                    g_pd.setMessage(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " " + mPer + (String) getText(R.string.receiveprecess));

                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }

            // Two-byte big-endian counters for steps, kcal and distance; walk and run times are
            // single bytes.
            int walk = ((bData[11] << 8) & 0x0000ff00 | 0 | (bData[12] & 0x000000ff));
            int run = ((bData[13] << 8) & 0x0000ff00 | 0 | (bData[14] & 0x000000ff));

            byte walkTime = bData[15];
            byte runTime = bData[16];

            int walkKcal = ((bData[17] << 8) & 0x0000ff00 | 0 | (bData[18] & 0x000000ff));
            int runKcal = ((bData[19] << 8) & 0x0000ff00 | 0 | (bData[20] & 0x000000ff));
            int walkDistance = ((bData[21] << 8) & 0x0000ff00 | 0 | (bData[22] & 0x000000ff));
            int runDistance = ((bData[23] << 8) & 0x0000ff00 | 0 | (bData[24] & 0x000000ff));

            JSONObject record = new JSONObject();
            try {
                record.put("Year", String.valueOf(year));
                record.put("Month", String.format("%02d", month));
                record.put("Day", String.format("%02d", day));
                record.put("Time", String.format("%02d", hour));
                record.put("Minute", String.format("%02d", minute));
                record.put("Walk", String.valueOf(walk));
                record.put("Run", String.valueOf(run));
                record.put("WalkTime", String.valueOf(walkTime));
                record.put("RunTime", String.valueOf(runTime));
                record.put("WalkKcal", String.valueOf(walkKcal));
                record.put("RunKcal", String.valueOf(runKcal));
                record.put("WalkDistance", String.valueOf(walkDistance));
                record.put("RunDistance", String.valueOf(runDistance));
                record.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Records dated before 2013 or with an impossible month or day are dropped, and 2013
            // itself fails the check after it. Only records with some steps are collected.
            if (year < 2013 || (month < 1 || month > 12) || (day < 1 || day > 31))
                record = null;

            if (record != null && year > 2013) {
                if (walk + run > 0) {
                    if (objJsonArray == null)
                        objJsonArray = new JSONArray();
                    objJsonArray.put(record);
                }
            }

            acDataCount++;
            // Requests the next activity record; the device ends the sequence with an A,E summary.
            SDK_fncSendCommand((byte) 'A', (byte) 'C', null);
        } else if (bData[4] == 'A' && bData[5] == 'E') {

            // The summary carries its own start date, with the year offset from 2000 added back.
            startYear = bData[6] + 2000;
            startMonth = bData[7];
            startDay = bData[8];
            startHour = bData[9];

            updateSyncMsg("");

            int totalWalk = ((bData[10] << 8) & 0x0000ff00 | 0 | (bData[11] & 0x000000ff));
            int totalRun = ((bData[12] << 8) & 0x0000ff00 | 0 | (bData[13] & 0x000000ff));

            int totalWalkTime = ((bData[14] << 8) & 0x0000ff00 | 0 | (bData[15] & 0x000000ff));
            int totalRunTime = ((bData[16] << 8) & 0x0000ff00 | 0 | (bData[17] & 0x000000ff));

            int totalWalkKcal = ((bData[18] << 8) & 0x0000ff00 | 0 | (bData[19] & 0x000000ff));
            int totalRunKcal = ((bData[20] << 8) & 0x0000ff00 | 0 | (bData[21] & 0x000000ff));

            int totalWalkDistance = ((bData[22] << 8) & 0x0000ff00 | 0 | (bData[23] & 0x000000ff));
            int totalRunDistance = ((bData[24] << 8) & 0x0000ff00 | 0 | (bData[25] & 0x000000ff));

            int totalWalkRunTime = totalWalkTime + totalRunTime;
            int totalWalkRunKcal = totalWalkKcal + totalRunKcal;
            int totalWalkRunStep = totalWalk + totalRun;
            int totalWalkRunDistance = totalWalkDistance + totalRunDistance;

            // Distance arrives in metres and is shown in km; the idle time is what remains of a
            // 1440-minute day.
            double meter = Double.valueOf(totalWalkRunDistance) / 1000.0;

            int noWalkRunTime = (60 * 24) - totalWalkRunTime;

            String walkingHour = "";
            String runHour = "";
            String noWalkRunHour = "";
            String totalWalkRunHour = "";

            // Minutes of 60 or more are shown as hours and minutes: 135 becomes "2" hours " 15"
            // minutes with the localised units.
            if (totalWalkTime < 60) {
                walkingHour = totalWalkTime + (String) getText(R.string.UnitMinute);
            } else {
                int walkingHourValue = totalWalkTime / 60;
                walkingHour = walkingHourValue + (String) getText(R.string.sports_hour) + " " + (totalWalkTime - (walkingHourValue * 60)) + (String) getText(R.string.UnitMinute);
            }

            if (totalRunTime < 60) {
                runHour = totalRunTime + (String) getText(R.string.UnitMinute);
            } else {
                int runHourValue = totalRunTime / 60;
                runHour = runHourValue + (String) getText(R.string.sports_hour) + " " + (totalRunTime - (runHourValue * 60)) + (String) getText(R.string.UnitMinute);
            }

            if (noWalkRunTime < 60) {
                noWalkRunHour = noWalkRunTime + (String) getText(R.string.UnitMinute);
            } else {
                int noWalkRunHourValue = noWalkRunTime / 60;
                noWalkRunHour = noWalkRunHourValue + (String) getText(R.string.sports_hour) + " " + (noWalkRunTime - (noWalkRunHourValue * 60)) + (String) getText(R.string.UnitMinute);
            }

            if (totalWalkRunTime < 60) {
                totalWalkRunHour = totalWalkRunTime + (String) getText(R.string.UnitMinute);
            } else {
                int totalWalkRunHourValue = totalWalkRunTime / 60;
                totalWalkRunHour = totalWalkRunHourValue + (String) getText(R.string.sports_hour) + " " + (totalWalkRunTime - (totalWalkRunHourValue * 60)) + (String) getText(R.string.UnitMinute);
            }

            // Step goal defaults to 10000; slider is the percentage reached, so 7500 steps gives
            // 75.0.
            String target = NemoPreferManager.getMyWalk(getBaseContext()).toString();
            if (target.isEmpty()) {
                target = "10000";
            }

            int iTarget = Integer.parseInt(target);
            Double slider = (Double.valueOf(totalWalkRunStep) / (Double.valueOf(iTarget))) * 100;
            DecimalFormat df = new DecimalFormat("#.#");

            Bundle walkUpdate = new Bundle();
            walkUpdate.putString("totalStep", totalWalkRunStep + "");
            walkUpdate.putString("totalKal", totalWalkRunKcal + "");
            walkUpdate.putString("totalKm", df.format(meter).replace(',', '.') + "");
            walkUpdate.putString("totalHour", totalWalkRunHour);
            walkUpdate.putString("totalUnHour", noWalkRunHour);
            walkUpdate.putString("walkingHour", walkingHour);
            walkUpdate.putString("runHour", runHour);
            walkUpdate.putString("slider", "" + slider);


            // Comma-joined summary stored by DataCenter; its field order is fixed, ending with the
            // walk and run breakdowns.
            String inLabData = totalWalkRunStep + ",";
            inLabData += totalWalkRunKcal + ",";
            inLabData += df.format(meter).replace(',', '.') + ",";
            inLabData += totalWalkRunHour + ",";
            inLabData += noWalkRunHour + ",";
            inLabData += walkingHour + ",";
            inLabData += runHour + ",";
            inLabData += slider + ",";
            inLabData += CommonFc.endDate() + ",";
            inLabData += totalWalk + ",";
            inLabData += totalRun + ",";
            inLabData += totalWalkKcal + ",";
            inLabData += totalRunKcal + ",";
            inLabData += df.format(totalWalkDistance / 1000.0).replace(',', '.') + ",";
            inLabData += df.format(totalRunDistance / 1000.0).replace(',', '.') + "";
            walkUpdate.putString("inlabData", inLabData);
            walkUpdate.putString("target", iTarget + "");

            DataCenter.getInstance().setMyInLabInfo(getBaseContext(), walkUpdate);
            callWalkUpdate(walkUpdate);

            JSONObject record = new JSONObject();
            try {
                record.put("Year", String.valueOf(startYear));
                record.put("Month", String.format("%02d", startMonth));
                record.put("Day", String.format("%02d", startDay));
                record.put("Time", String.format("%02d", startHour));
                // The summary record is told apart from the half-hour records by a minute of -1.
                record.put("Minute", String.format("%02d", -1));
                record.put("Walk", String.valueOf(totalWalk));
                record.put("Run", String.valueOf(totalRun));
                record.put("WalkTime", String.valueOf(totalWalkTime));
                record.put("RunTime", String.valueOf(totalRunTime));
                record.put("WalkKcal", String.valueOf(totalWalkKcal));
                record.put("RunKcal", String.valueOf(totalRunKcal));
                record.put("WalkDistance", String.valueOf(totalWalkDistance));
                record.put("RunDistance", String.valueOf(totalRunDistance));
                record.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (startYear < 2013 || (startMonth < 1 || startMonth > 12) || (startDay < 1 || startDay > 31))
                record = null;

            if (record != null && startYear > 2013) {
                if (objJsonArray == null)
                    objJsonArray = new JSONArray();
                objJsonArray.put(record);
            }

            // The summary counts as a received frame, so the upload in showDeviceData always runs
            // after an A,E frame. The records are handed over before the local list is cleared.
            acDataCount++;
            showDeviceData(bData, objJsonArray);

            objJsonArray = null;
            acDataCount = 0;

            Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibe.vibrate(100);

            // Bands named "InBodyBand" or "InLab3" get their settings written before
            // disconnecting, and the S,S reply then ends the session. Other devices disconnect
            // now.
            if (newInLab && (SubName.equals("InBodyBand") || SubName.equals("InLab3"))) {
                byte cm1 = (byte) 'S';
                byte cm2 = (byte) 'S';
                String use = getInBodyBandSettingUse();
                String value = getInBodyBandSettingValue();

                // The positions here must match the order built by getInBodyBandSettingUse and
                // getInBodyBandSettingValue; the time values are split on ":" as hour and minute.
                String[] useArr = use.split(";");
                m_bInBodyBandWalk = "true".equals(useArr[0]) ? true : false;
                m_bInBodyBandGoal = "true".equals(useArr[1]) ? true : false;
                m_bInBodyBandAlarm = "true".equals(useArr[2]) ? true : false;

                String valueArr[] = value.split(";");
                String valueStr = "";

                valueStr = valueArr[0]; // start

                String[] time1 = valueStr.split(":");
                m_nInBodyBnadStartHour = Integer.parseInt(time1[0]);
                m_nInBodyBnadStartMin = Integer.parseInt(time1[1]);

                valueStr = valueArr[1]; // end
                String[] time2 = valueStr.split(":");
                m_nInBodyBnadEndHour = Integer.parseInt(time2[0]);
                m_nInBodyBnadEndMin = Integer.parseInt(time2[1]);

                valueStr = valueArr[2]; // interval
                m_nInBodyBandInterval = Integer.parseInt(valueStr);

                valueStr = valueArr[3]; // goal
                m_nInBodyBandGoal = Integer.parseInt(valueStr);

                valueStr = valueArr[4]; // alarm
                String[] time3 = valueStr.split(":");
                m_nInBodyBnadAlarmHour = Integer.parseInt(time3[0]);
                m_nInBodyBnadAlarmMin = Integer.parseInt(time3[1]);

                SendSetupNCall(cm1, cm2);
            } else {
                BTDisConnect();
            }
        } else if (bData[4] == 'S' && bData[5] == 'S') {
            BTDisConnect();
        } else if (bData[4] == 'A' && bData[5] == 'S') {
            // An 8-byte A,S frame means no more sleep data, so the activity download starts.
            if (bData.length == 8) {
                SDK_fncSendCommand((byte) 'A', (byte) 'C', null);
                return;
            }

            // When the first payload byte is above 99, 100 is subtracted from every payload byte
            // before parsing.
            if ((bData[6] & 0x000000ff) > 99) {
                for (int index = 6; index < Math.min(nLen, bData.length); index++) {
                    bData[index] = (byte) ((bData[index] & 0x000000ff) - 100);
                }
            }

            // Bytes 11-15 give the sleep start as year offset, month, day, hour and minute. The
            // first session opens the string; a later one starting less than an hour after the
            // previous wake is appended under the previous session's date, otherwise it opens a
            // new dated session.
            Calendar sleepawake = Calendar.getInstance();
            sleepawake.set(bData[11] + 2000, bData[12], bData[13], bData[14], bData[15]);
            if ("".equals(Sleep)) {
                Sleep = String.format("%04d%02d%02d,%02d%02d", bData[11] + 2000, bData[12], bData[13], bData[14], bData[15]);
                PrevSleep = String.format("%04d%02d%02d", bData[11] + 2000, bData[12], bData[13]);
            } else {
                if (PrevAwake != null && (((sleepawake.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000) < (60 * 60) && ((sleepawake.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000) > 0)) {
                    Sleep = String.format("%s;%s,%02d%02d", Sleep, PrevSleep, bData[14], bData[15]);
                } else {
                    Sleep = String.format("%s;%04d%02d%02d,%02d%02d", Sleep, bData[11] + 2000, bData[12], bData[13], bData[14], bData[15]);
                    PrevSleep = String.format("%04d%02d%02d", bData[11] + 2000, bData[12], bData[13]);
                }
            }

            // Byte 6 gives the number of four-byte segments starting at byte 16, each appended as
            // two HHmm times; the loop also stops at the frame end.
            for (int i = 0; i < bData[6] && i * 4 + 19 < bData.length; i++) {
                Sleep = String.format("%s,%02d%02d,%02d%02d", Sleep, bData[i * 4 + 16], bData[i * 4 + 17], bData[i * 4 + 18], bData[i * 4 + 19]);
            }

            // Bytes 7-8 give the wake time. A wake time earlier than the sleep start is taken as
            // the next day, so sleeping at 23:10 and waking at 06:30 adds 24 hours.
            sleepawake.set(Calendar.HOUR_OF_DAY, bData[7]);
            sleepawake.set(Calendar.MINUTE, bData[8]);

            if (((bData[7] << 8) | bData[8]) < ((bData[14] << 8) | bData[15])) {
                sleepawake.add(Calendar.HOUR_OF_DAY, 24);

                // 로그 추가
                Log.i("SleepData", Sleep);
            }

            PrevAwake = sleepawake;
            Sleep = String.format("%s,%02d%02d", Sleep, sleepawake.get(Calendar.HOUR_OF_DAY), sleepawake.get(Calendar.MINUTE));

            // Asks for the next sleep session; the 8-byte reply ends the sleep phase.
            SDK_fncSendCommand((byte) 'A', (byte) 'S', null);
        }
    }

    @Override
    public void Evt_SetLog(String text, String strError, int nLevel) {

        if (nLevel == 101) {
            if (g_pd != null)
                g_pd.dismiss();

            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                callMessage((String) getText(R.string.connect_fail2));
            }

        } else if (nLevel == 102) {
            if (g_pd != null)
                g_pd.dismiss();

            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail3inbodyband));
            } else {
                callMessage((String) getText(R.string.connect_fail3));
            }

        } else if (nLevel == 108) {
            if (!"y".equals(m_strRetry)) {
                if ("InBodyBand".equals(SubName)) {
                    callMessage((String) getText(R.string.connect_fail2inbodyband));
                } else {
                    inbodyConnectFail();
                }
            }
        } else if (nLevel == 110) {
            if (g_pd != null)
                g_pd.dismiss();

            callChartData();

        } else if (nLevel == 111) {
            if (g_pd != null)
                g_pd.dismiss();

            if ("y".equals(m_strRetry)) {
                if (g_pd != null)
                    g_pd.dismiss();
                callMessage(getString(R.string.connectedInBodyBand));
            } else {
                callChartData();
            }
        } else if (nLevel == -1 && text.equals("133") && strError.equals("0")) {
            if (!"y".equals(m_strRetry)) {

                if (g_pd != null)
                    g_pd.dismiss();

                if ("InBodyBand".equals(SubName)) {
                    showCustomDialogDealy((String) getText(R.string.connect_fail2inbodyband_inbodytest));
                } else {
                    showCustomDialogDealy((String) getText(R.string.connect_fail2));
                }
            }
        }
    }

    @Override
    public void Evt_Disconnected() {
        InBodyBandCommand = "";

        if (g_pd != null)
            g_pd.dismiss();

        if (m_bFromMain)
            callAutoMessage(false);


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
     * @param tag event name
     */
    public void sendActivityTrackEvent(String tag) {
        Analytics.trackEvent(tag);
    }
}
