/*
 * Shared activity base that loads the user's height, age and gender from preferences, picks a
 * start sound, and drives a Bluetooth device connection through the SDK_ methods it calls.
 * sendMessage and sendMessageFromMain both clear the cache, reset the band command, record the
 * retry flag and pick the sound again when newInLab is set, then call sendMessageFunc. They differ
 * only in m_bFromMain, which decides whether a pairing progress dialog appears. sendMessageFunc
 * pushes notification preferences, body values and the device name before SDK_Connect, and the
 * class also offers toast helpers and an analytics hook.
 */
package jalveno.assesment.food;

import jalveno.assesment.R;
import jalveno.base.bluetooth.CommBaseActivity;
import jalveno.base.bluetooth.common.Common;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.microsoft.appcenter.analytics.Analytics;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;

public class FoodBaseActivity extends CommBaseActivity {
    /**
     * These static fields are shared by every instance in the process, so newInLab, SubName and
     * DEVICE_NAME set elsewhere decide the device name and sound that each later activity uses.
     */
    public static Map<String, Object> mapParams;
    public static ProgressDialog g_pd;
    public SharedPreferences.Editor editor;
    public SharedPreferences pref;
    protected static String InBodyBandCommand = "";
    public static String SubName = "", DEVICE_NAME = "";
    public static boolean newInLab = false;
    public MediaPlayer background;
    public Context mContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int acDataCount = 0;
    public final int REFRESH_CHART = 99;
    public boolean isResponse = false, isStop = false, isScreen = false;
    final String TAG = "BaseActivity";
    /**
     * This is the default height, kept when the stored value is missing or not above 100.
     */
    double height = 175;
    private boolean isCharge = false;
    private Calendar date = null;
    private int account = 0;
    private String m_strRetry = "";
    private boolean m_bFromMain = false;


    private boolean isWaitInBody = false;
    private String Sleep;
    private String PrevSleep;
    private Calendar PrevAwake;
    String gender;
    String age;

    JSONArray objJsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // mContext, the sound and the preferences are ready before super.onCreate runs.
        mContext = this;


        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        } else {
            background = MediaPlayer.create(this, R.raw.last);
        }

        // shared preference 생성 및 초기화
        pref = getSharedPreferences("InBody", MODE_PRIVATE);
        editor = pref.edit();


        super.onCreate(savedInstanceState);

        // The stored height replaces the default only when it is non-empty and above 100. For
        // example, "168" is used, but "90" keeps 175.
        if (NemoPreferManager.getMyHeight(this)!=null
                && NemoPreferManager.getMyHeight(this)!=""
                && !"".equals(NemoPreferManager.getMyHeight(this))){
            if (Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext())) > 100) {
                height =  Double.valueOf(NemoPreferManager.getMyHeight(this));
            }
        }

        // Age and gender stay null when the stored value is empty; sendMessageFunc later
        // substitutes age "20".
        if (NemoPreferManager.getMyAge(this)!=null
                && NemoPreferManager.getMyAge(this)!=""
                && !"".equals(NemoPreferManager.getMyAge(this))) {
            age = NemoPreferManager.getMyAge(this);
        }
        if (NemoPreferManager.getMyGender(this)!=null
                && NemoPreferManager.getMyGender(this)!=""
                && !"".equals(NemoPreferManager.getMyGender(this)))
            gender = NemoPreferManager.getMyGender(this);



    }

    /**
     * Styles the dialog's built-in message view with 15sp text, horizontal centring and 4 pixels
     * of extra line spacing.
     */
    private void SetProgress(ProgressDialog Progress) {
        ((TextView) Progress.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        //가운데정렬
        ((TextView) Progress.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        //행간
        ((TextView) Progress.findViewById(android.R.id.message)).setLineSpacing(4, 1.0f);
    }

    /**
     * Recursively deletes files under dir, using the app cache directory when dir is null.
     * Subdirectories are emptied but kept. When listFiles returns null (dir is not a directory, or
     * an I/O error occurred), that branch ends quietly.
     */
    public void clearAppCache(File dir) {
        if (dir == null) {
            dir = getCacheDir();
        }
        if (null == dir) {
            return;
        }

        File[] childre = dir.listFiles();
        if (null == childre) {
            return;
        }

        for (File file : childre) {
            if (file.isDirectory()) {
                clearAppCache(file);
            } else {
                file.delete();
            }
        }

    }

    /**
     * Toast 출력
     * 
     * @param msgText
     *            Toast 로 출력할 text
     */
    public void toastLong(String msgText) {
        toast(msgText, Toast.LENGTH_LONG);
    }

    public void toastLong(int msgIdx) {
        // msgIdx must name a plain string resource, because the CharSequence from getText is cast
        // to String.
        String msgText = (String) getText(msgIdx);
        toast(msgText, Toast.LENGTH_LONG);
    }

    public void toastShort(String msgText) {
        toast(msgText, Toast.LENGTH_SHORT);
    }

    public void toastShort(int msgIdx) {
        String msgText = (String) getText(msgIdx);
        toast(msgText, Toast.LENGTH_SHORT);
    }

    public void toast(String msgText, int duration) {
        // Falls back through the available contexts if showing the toast fails
        try {
            // Appending "" turns a null message into the text "null" instead of passing null.
            Toast.makeText(mContext, msgText + "", duration).show();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(this, msgText + "", duration).show();
            } catch (Exception e2) {
                e2.printStackTrace();
                try {
                    Toast.makeText(getApplicationContext(), msgText + "", duration).show();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }

    }


    public void sendMessageFromMain(String DeviceName, String Restart) {
        clearAppCache(null);
        InBodyBandCommand = "";
        m_bFromMain = true;
        m_strRetry = Restart;
        if (newInLab == true) {
            background = MediaPlayer.create(this, R.raw.start);
        }
        sendMessageFunc(DeviceName,Restart);
    }

    public void sendMessageFunc(String DeviceName, String Restart) {

        Log.i("InBodySDK","sendMessage:" + DEVICE_NAME +","+ DeviceName + "," + SubName + "," + newInLab + "," + Restart);

        String useInBodyBandSMS = NemoPreferManager.getUseInBodyBandSMS(this);
        String useInBodyBandCall = NemoPreferManager.getUseInBodyBandCall(this);
        // With SMS on, every flag is true except the second, which follows the call setting. With
        // SMS off, every flag is false except the second, which again follows the call setting.
        if (useInBodyBandSMS != null && !useInBodyBandSMS.isEmpty() && "true".equals(useInBodyBandSMS)) {//sms 알림 사용한다면
            if (useInBodyBandCall != null && !useInBodyBandCall.isEmpty() && "true".equals(useInBodyBandCall))
                Common.SetPreferences(true, true, true, true, true, true, true, true, true, true, true, true, this);
            else
                Common.SetPreferences(true, false, true, true, true, true, true, true, true, true, true, true, this);
        } else {
            if (useInBodyBandCall != null && !useInBodyBandCall.isEmpty() && "true".equals(useInBodyBandCall))
                Common.SetPreferences(false, true, false, false, false, false, false, false, false, false, false, false, this);
            else
                Common.SetPreferences(false, false, false, false, false, false, false, false, false, false, false, false, this);
        }

        // A missing age defaults to "20" and is stored in the field. Age is parsed as a double and
        // then truncated, so "34.9" becomes 34.
        if (age == null) {
            age = "20";
        }
        SDK_SetVariable(height, Util.strToDouble(NemoPreferManager.getMyWeight(getBaseContext())), (int) Double.parseDouble(age), gender, false);
        // newInLab picks which static name is sent: DEVICE_NAME normally, SubName otherwise. The
        // DeviceName parameter itself is only logged.
        if (newInLab == false) {
            SDK_SetDeviceName(DEVICE_NAME);
        } else {
            SDK_SetDeviceName(SubName);
        }


        // Only calls from sendMessage show a progress dialog, which is kept in the static g_pd. A
        // Restart of "y" picks the pairing message; any other value picks the pairingmsg2 text
        // passed through CommonFc.replaceEquip.
        if (m_bFromMain == false) {
            if ("y".equals(Restart)) {
                if (newInLab == false) {
                    g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsg));
                } else {
                    g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsgInBodyBand));
                }
                SetProgress(g_pd);
            } else {
                if (newInLab == false) {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this,R.string.pairingmsg2));
                } else {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this,R.string.pairingmsg2InBodyBand));
                }
                SetProgress(g_pd);
            }
        }
        //Bluetooth 검색, 연결 시작
        SDK_Connect();
    }

    public void sendMessage(String DeviceName, String Restart) {
        clearAppCache(null);
        InBodyBandCommand = "";
        m_bFromMain = false;
        m_strRetry = Restart;
        if (newInLab == true) {
            background = MediaPlayer.create(this, R.raw.start);
        }
        sendMessageFunc(DeviceName, Restart);
    }

    /**
     * Reports the name to App Center Analytics as an event; FoodAdviceActivity sends its simple
     * class name here.
     */
    public void sendActivityTrackEvent(String TrackingName) {
        Analytics.trackEvent(TrackingName);
    }
}
