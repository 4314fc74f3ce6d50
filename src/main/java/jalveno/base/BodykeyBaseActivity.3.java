package jalveno.base;

import jalveno.base.bluetooth.CommBaseActivity;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.database.OfflineSportsDB;
import jalveno.base.interfaces.OfflineSportsVO;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineInBodyUploader;
import jalveno.base.offline.OfflineSleepPrefer;
import jalveno.bodykey.R;
import jalveno.exercise.ui.offline.OfflineSportsPrefer;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity for band sync. It drives connect and disconnect, the band setup payload, the walk
 * and sleep uploads, and the shared progress dialog. SendServer carries upload state between the
 * network callbacks and the disconnect sequence.
 */
public class BodykeyBaseActivity extends CommBaseActivity {

    public static ProgressDialog g_pd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    public static boolean newInLab = false;

    public static String SubName = "";
    public static String DEVICE_NAME = "";

    public Context mContext;

    protected static String InBodyBandCommand = "";
    //InBodyBand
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

    private String m_strRetry;

    protected void ConnectDisconnect(boolean bConnect, String strDevName) {
        Log.i("InBodySDK","ConnectDisconnect:"+DEVICE_NAME + "," + SubName + "," + newInLab + "," + m_strRetry + ","+bConnect);
        if(bConnect)
        {
            // For "SS", the pairing dialog is replaced only in InLab mode. Otherwise the styling
            // applies to whatever dialog g_pd already holds.
            if ("SS".equals(InBodyBandCommand)) {
                if (newInLab) {
                    g_pd = ProgressDialog.show(BodykeyBaseActivity.this, "", CommonFc.replaceEquip(BodykeyBaseActivity.this, R.string.pairingmsg2InBodyBand));
                }

                SetProgress(g_pd);
            }
            SDK_Connect();
        }
        else
        {
            SDK_DisConnect();
        }
    }


    public void SetRetry(String strRetry){
        m_strRetry = strRetry;
    };




    /*
     * SendSetupNCall
     */
    //InBodyBand
    private void SendSetupNCall(byte bCommand, byte bSubcommand) {
        // Only the 0x53/0x53 command carries a 13-byte setup payload. Every other command is sent
        // with a null payload.
        if( bCommand == (byte) 0x53 && bSubcommand == (byte) 0x53 ) {
            byte[] setup = new byte[13];
            int step,hour,minute,start_hour,start_minute,end_hour,end_minute,interval;

            // Bytes 0-1 hold the step goal, high byte first. For example, 10000 becomes 39 and 16.
            // A goal above 65535 does not fit in the two bytes.
            if(m_bInBodyBandGoal) {
                step = m_nInBodyBandGoal;
                setup[0] = (byte) (step / 256);
                setup[1] = (byte) (step % 256);
            } else {
                setup[0] = (byte) (0);
                setup[1] = (byte) (0);
            }

            // Bytes 2-3 hold the alarm hour and minute, and bytes 4-8 hold walk start, walk end
            // and interval. A disabled feature sends zeros.
            if(m_bInBodyBandAlarm) {
                hour = m_nInBodyBnadAlarmHour;
                minute = m_nInBodyBnadAlarmMin;
                setup[2] = (byte) (hour);
                setup[3] = (byte) (minute);
            }else {
                setup[2] = (byte) (0);
                setup[3] = (byte) (0);
            }


            if(m_bInBodyBandWalk) {
                start_hour = m_nInBodyBnadStartHour;
                start_minute = m_nInBodyBnadStartMin;
                end_hour = m_nInBodyBnadEndHour;
                end_minute = m_nInBodyBnadEndMin;
                interval = m_nInBodyBandInterval;
                setup[4] = (byte) (start_hour);
                setup[5] = (byte) (start_minute);
                setup[6] = (byte) (end_hour);
                setup[7] = (byte) (end_minute);
                setup[8] = (byte) (interval);
            } else {
                setup[4] = (byte) (0);
                setup[5] = (byte) (0);
                setup[6] = (byte) (0);
                setup[7] = (byte) (0);
                setup[8] = (byte) (0);
            }


            // Byte 9 is 0 only when the height unit is exactly "cm". A null or any other unit
            // sends 1.
            if( NemoPreferManager.getUnitHeight(this) != null && "cm".equals(NemoPreferManager.getUnitHeight(this))) {
                setup[9] = 0x00;
            } else {
                setup[9] = 0x01;
            }

            setup[10] = (byte) (0xa5);

            setup[11] = 0x00;

            String strBandCall = NemoPreferManager.getUseInBodyBandCall(this);
            // A notification flag counts as on for any non-empty value other than "false". Call
            // and SMS each add 16 to byte 11.
            if(strBandCall != null && !strBandCall.isEmpty() && !"false".equals(strBandCall)) {
                setup[11] += 16;
            }
            String strBandSMS = NemoPreferManager.getUseInBodyBandSMS(this);
            if(strBandSMS != null && !strBandSMS.isEmpty() && !"false".equals(strBandSMS)) {
                setup[11] += 16;
            }
            String strBandScreen = NemoPreferManager.getUseInBodyBandScreen(this);
            if(strBandScreen != null && !strBandScreen.isEmpty() && !"false".equals(strBandScreen)) {
                setup[12] = (byte) (0x01);
            } else {
                setup[12] = (byte) (0x00);
            }

            SDK_fncSendCommand(bCommand, bSubcommand, setup);
        }
        else {
            SDK_fncSendCommand(bCommand, bSubcommand, null);
        }
    }


    // InBody Band
    public String getInBodyBandSettingValue() {
        String result = "";

        String strWalkStartTime = NemoPreferManager.getInBodyBandWalkStartTime(this);
        // Unset values fall back to defaults. The result is "start;end;interval;goal;alarm", for
        // example "13:30;18:00;2;10000;07:00".
        if(strWalkStartTime == null || strWalkStartTime.isEmpty()) strWalkStartTime = "13:30";

        String strWalkEndTime = NemoPreferManager.getInBodyBandWalkEndTime(this);
        if(strWalkEndTime == null || strWalkEndTime.isEmpty()) strWalkEndTime = "18:00";

        String strWalkInterval = NemoPreferManager.getInBodyBandWalkInterval(this);
        if(strWalkInterval == null || strWalkInterval.isEmpty()) strWalkInterval = "2";

        String strGoal = NemoPreferManager.getInBodyBandGoal(this);
        if(strGoal == null || strGoal.isEmpty()) strGoal = "10000";

        String strAlarmTime = NemoPreferManager.getInBodyBandAlarmTime(this);
        if(strAlarmTime == null || strAlarmTime.isEmpty()) strAlarmTime = "07:00";

        result = strWalkStartTime + ";" + strWalkEndTime + ";"+ strWalkInterval + ";"+ strGoal + ";"+ strAlarmTime;

        return result;
    }


    /**
     * Returns "walk;goal;alarm", with "false" for each unset value. The call setting is not part
     * of the result.
     */
    public String getInBodyBandSettingUse() {
        String result = "";

        String strUseWalk = NemoPreferManager.getUseInBodyBandWalk(this);
        if(strUseWalk == null || strUseWalk.isEmpty())  strUseWalk = "false";

        String strUseGoal = NemoPreferManager.getUseInBodyBandGoal(this);
        if(strUseGoal == null || strUseGoal.isEmpty()) strUseGoal = "false";

        String strUseAlarm = NemoPreferManager.getUseInBodyBandAlarm(this);
        if(strUseAlarm == null || strUseAlarm.isEmpty()) strUseAlarm = "false";

        String strUseCall = NemoPreferManager.getUseInBodyBandCall(this);
        if(strUseCall != null && !strUseCall.isEmpty()) strUseCall = "false";


        result = strUseWalk + ";" + strUseGoal + ";"+ strUseAlarm;

        return result;
    }


    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    @Override
    protected void onStop() {
        super.onStop();

        // Pending handler work, such as the disconnect polling, is dropped on stop unless a chart
        // refresh set m_bFromMain.
        if (!m_bFromMain) {
            handler.removeCallbacksAndMessages(null);
        }

        // Every stop starts another upload attempt for offline InBody data.
        new OfflineInBodyUploader(this).start();
    }

    public MediaPlayer background;

    @Override
    protected void onPause() {
        super.onPause();

        if (background != null && background.isPlaying())
            background.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    double height;
    String gender;
    String age;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mContext = this;

        // The player is created before super.onCreate so that background is ready as soon as the
        // activity exists.
        if(newInLab)
            background = MediaPlayer.create(this, R.raw.start);
        else
            background = MediaPlayer.create(this, R.raw.last);

        pref = getSharedPreferences("InBody",MODE_PRIVATE);
        editor = pref.edit();
        super.onCreate(savedInstanceState);
        // Height is only taken when it parses above 100, otherwise it stays 0. A non-numeric
        // stored value throws NumberFormatException.
        if((NemoPreferManager.getMyHeight(this) != null)&&(NemoPreferManager.getMyHeight(this)!="")&&(!"".equals(NemoPreferManager.getMyHeight(this)))) {
            if(Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext())) > 100)
                height = Double.valueOf(NemoPreferManager.getMyHeight(this));
        }
        if((NemoPreferManager.getMyAge(this) != null)&&(NemoPreferManager.getMyAge(this)!="")&&(!"".equals(NemoPreferManager.getMyAge(this))))
            age = NemoPreferManager.getMyAge(this);

        if((NemoPreferManager.getMyGender(this) != null)&&(NemoPreferManager.getMyGender(this)!="")&&(!"".equals(NemoPreferManager.getMyGender(this))))
            gender = NemoPreferManager.getMyGender(this);
        AppCenter.start(getApplication(), "<APP_CENTER_SECRET>",
                Analytics.class, Crashes.class);
    }

    // Add Exercise Task
    private String Sleep;

    /**
     * Static, so the state is shared by every instance. 2 means an upload is in flight, 1 means it
     * succeeded, -1 means it failed, and 0 means idle.
     */
    private static int SendServer = 0;

    public void BTDisConnectFromMain() {
        SDK_DisConnectDirect();
    }

    private void BTDisConnect() {
        // In InLab mode, disconnecting waits for the upload. While the state is 2, it resends
        // 0x41/0x57 every 500 ms and checks again. On success it clears the device data and
        // disconnects 800 ms later. Failed or idle states disconnect at once.
        if (newInLab) {
            if (SendServer == 2) {
                Log.i("Create", "Wait Disconnect");
                handler.postDelayed(new Runnable() {
                    public void run() {
                        SDK_fncSendCommand((byte) 0x41, (byte) 0x57, null);
                        BTDisConnect();
                    }
                }, 500);
            } else if (SendServer == 1) {
                Log.i("Create", "ClearData");
                SDK_fncSendCommand((byte) 0x4d, (byte) 0x45, null);   //Delete Data
                handler.postDelayed(new Runnable() {
                    public void run() {
                        BTDisConnectDealy();
                    }
                }, 800);
            } else
                BTDisConnectDealy();
        } else
            BTDisConnectDealy();
    }

    private void BTDisConnectDealy() {
        // This clears every pending runnable so the polling loop stops, then resets the upload
        // state to idle.
        handler.removeCallbacksAndMessages(null);

        SendServer = 0;
        updateSyncMsg("");
        ConnectDisconnect(false, "");
        offScreen();
    }

    public void PlaySound(int nType) {
        // A start request while a sound is already playing is ignored, so the cue is not
        // restarted.
        if (nType == 0 && (background != null && background.isPlaying())) {

        } else {
            if (background != null && background.isPlaying())
                background.stop();

            // InLab mode plays start and finish, and other modes play last and done. Only types 0
            // and 1 create a new player.
            if (newInLab) {
                if (nType == 0)
                    background = MediaPlayer.create(this, R.raw.start);
                else if (nType == 1)
                    background = MediaPlayer.create(this, R.raw.finish);

            } else {
                if (nType == 0)
                    background = MediaPlayer.create(this, R.raw.last);
                else if (nType == 1)
                    background = MediaPlayer.create(this, R.raw.done);
            }

            background.start();
        }
    }

    /**
     * The dialog must already be shown, because the message view exists only after show().
     */
    public void SetAlert(AlertDialog dlg) {
        ((TextView) dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ((TextView) dlg.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) dlg.findViewById(android.R.id.message)).setLineSpacing(4f, 1.0f);
        ((TextView) dlg.findViewById(android.R.id.message)).setPadding(0, 30, 0, 0);
    }

    public void showDeviceData(byte[] data, JSONArray jsonArray) {
        CommonFc.log("showDeviceData : acDataCount:" + acDataCount);
        // With no device records, nothing is uploaded and only the chart state is requested.
        if (acDataCount > 0) {
            // Setting 2 first makes BTDisConnect wait for the server reply.
            SendServer = 2;
            try {
                // This lets the following calls run network or disk work on the main thread
                // without StrictMode penalties.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setAppDebugLog("Band Data Sync", "Send Walk Data");
            OnClickAddExeTask(jsonArray);
        } else
            callChartState();
    }



    private int acDataCount = 0;

    private void OnClickAddExeTask(JSONArray jsonArray) {
        // The reply arrives on the main looper. Success sets the state to 1 before parsing, so the
        // disconnect sequence proceeds even if the body is not valid JSON.
        InbodyMainUrl.Act_SendRawData(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    SendServer = 1;
                    StringBuilder responese = (StringBuilder) response.getData();
                    CommonFc.log("Act_SendRawData : responese = " + responese.toString());
                    JSONObject json = null;
                    try {
                        json = new JSONObject(responese.toString());
                        OnClickAddExeTaskSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    SendServer = -1;

                    // keep the walk data offline so it can be uploaded later
                    if(jsonArray != null){
                        String strOfflineUrl = InbodyMainUrl.Act_SendRawData();
                        String currentTimeMillis = String.valueOf(Calendar.getInstance().getTimeInMillis());
                        OfflineSportsVO vo = new OfflineSportsVO(currentTimeMillis, strOfflineUrl, jsonArray.toString());
                        new OfflineSportsDB(mContext).addAnSportsDataByOffline(vo);
                    }
                }
            }
        }, jsonArray);

        // Runs right after the request is queued and does not wait for the reply.
        getGoogleFitData();
    }

    private void OnClickAddExeTaskSuccess(JSONObject jsonObject) {
        // Sleep data is handled whether or not Result is "1".
        if((Sleep != null) && (!Sleep.isEmpty())) {
            setAppDebugLog("Band Data Sync", "Send Sleep Data");
            sendSleepData();
        } else {
            setAppDebugLog("Band Data Sync", "No Sleep Data");
            callSleepData(false);
        }

        try {
            String strResult = jsonObject.getString("Result").toString();
            // Only "1" marks cached sleep and chart content as stale and refreshes the chart.
            // m_bFromMain then stops onStop from clearing pending handler work. A missing Result
            // key throws and is caught.
            if("1".equals(strResult)) {
                OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);
                OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);
                OfflineSportsPrefer.setChartDataContentUpdate_true(this);
                OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(this);
                m_bFromMain = true;
                callChartData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSleepData() {
        // Marks an upload in flight so the disconnect sequence keeps polling until the reply
        // arrives.
        SendServer = 2;

        JSONObject jObject = new JSONObject();

        try {
            jObject.putOpt("UID", NemoPreferManager.getMyUID(this));
            jObject.putOpt("DATA", Sleep);

            String serialNumber = DataCenter.getInstance().getSportsSN();
            // The server always receives a serial field. A missing one is sent as "Empty Serial".
            if(serialNumber == null || serialNumber.isEmpty())
                serialNumber = "Empty Serial";

            jObject.putOpt("SerialNumber", serialNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InbodyMainUrl.SetSleepDataPost(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                JSONObject json = null;
                if (response.isSuccess()) {
                    StringBuilder responese = (StringBuilder) response.getData();
                    CommonFc.log("SetSleepDataPost : responese = " + responese.toString());
                    try {
                        json = new JSONObject(responese.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Any reply that parses as JSON counts as success. Parse failures and network
                    // errors both report failure and set the state to -1.
                    if(json != null){
                        SendServer = 1;
                        callSleepData(true);
                    } else {
                        SendServer = -1;
                        toastLong(R.string.common_network_wrong);
                        callSleepData(false);
                    }
                } else {
                    CommonFc.log("SetSleepDataPost : responese = " + response.getErrorMsg());
                    SendServer = -1;
                    toastLong(R.string.common_network_wrong);
                    callSleepData(false);
                }
            }
        }, jObject);
    }


    private boolean m_bFromMain = false;

    /**
     * Only valid on a dialog that is already showing, since it looks up the message view.
     */
    private void SetProgress(ProgressDialog pd) {
        ((TextView) pd.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ((TextView) pd.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) pd.findViewById(android.R.id.message)).setLineSpacing(4f, 1.0f);
    }

    private void showCustomDialog(String strMsg) {
        // Dialog work is posted to the UI thread so it can be called from SDK or network
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCustomDialogDealy(strMsg);
            }
        });
    }

    private void showCustomDialogDealy(String strMsg) {
        // Not cancelable, so only the confirm button closes it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(strMsg)
                .setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        try {
            dialog.show();
            SetAlert(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowInLabMsg(String strMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowInLabMsgDelay(strMsg);
            }
        });
    }

    public void ShowInLabMsgDelay(String strMsg) {

        // g_pd is static, so the previous dialog is closed before this one takes its place.
        if (g_pd != null)
            g_pd.dismiss();

        try {
            g_pd = ProgressDialog.show(this, "", strMsg);
            g_pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.inlab_connect));
            ProgressBar progress = (ProgressBar) g_pd.findViewById(android.R.id.progress);
            progress.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink));
            SetProgress(g_pd);
            // The connection is recorded as complete only if the dialog was built without an
            // exception.
            NemoPreferManager.setInLabCompleteConnection(BodykeyBaseActivity.this, "Connected");
        } catch (Exception e) {
        }

    }

    public void ShowMsg(String strMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowMsgDelay(strMsg);
            }
        });
    }

    /**
     * When show is true, the current dialog is dismissed first. A new dialog is created only when
     * g_pd is null. Otherwise the existing one just gets the new message.
     */
    public void ShowMsgDelay(String strMessage, boolean show) {
        if (show) {
            try {
                if (g_pd != null)
                    g_pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (g_pd == null) {
                g_pd = ProgressDialog.show(this, "", strMessage);
                SetProgress(g_pd);
            }

            g_pd.setMessage(strMessage);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

}
