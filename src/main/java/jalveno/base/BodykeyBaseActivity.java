package jalveno.base;

import jalveno.base.bluetooth.CommBaseActivity;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.ui.WatchConnectDialog;
import jalveno.exercise.ui.main.SportsMainFragment;
import jalveno.inbody.main.InBodyActivity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.newland.CallbackBluetoothStatus;
import com.jalvero.blesdk.newland.CallbackHRMPer2Min;
import com.jalvero.blesdk.newland.CallbackUpdateHRM;
import com.jalvero.blesdk.newland.CallbackUpdateHRV;
import com.jalvero.blesdk.newland.CallbackUpdateSleep;
import com.jalvero.blesdk.newland.CallbackUpdateTotalWalkData;
import com.jalvero.blesdk.newland.CallbackUpdateWalk;
import com.jalvero.blesdk.newland.CallbackWatch;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;

public class BodykeyBaseActivity extends CommBaseActivity {
    /**
     * Static and mutable. A value written through one instance is seen by all others.
     */
    public static String DEVICE_NAME = "";
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private static int SendServer;

    public static String SubName = "";

    public MediaPlayer background;
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    static public boolean newInLab;
    private boolean mNotiEnabled;
    /**
     * Work posted here always runs on the main thread, whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int acDataCount = 0;
    /**
     * Blank final field. Every constructor has to assign it exactly once, or the class does not
     * compile.
     */
    public final int REFRESH_CHART;
    public static Map<String, Object> mapParams;

    public InBodyActivity inbodyActivity;

    /**
     * Static, so one dialog reference is shared by every instance of this class and its subclasses
     * and outlives any single activity.
     */
    public static ProgressDialog g_pd;
    public boolean isResponse;
    public boolean isStop;
    public boolean isScreen;

    /**
     * Blank final field. It must be set in every constructor before it is read.
     */
    final String TAG;

    JSONArray objJsonArray;
    public SportsMainFragment sportsMainFragment;
    String gender;
    String age;
    double height;

    private JSONArray mReceivedDataJsonArrayHRV;
    private JSONArray mReceivedDataJsonArrayHRM;
    private JSONArray mReceivedDataJsonArray2MinHRM;
    private JSONArray mWalkJsonArray;
    private int mNowBluetoothCallMethodCode;
    private String mSleepData;
    /**
     * Boxed Boolean fields start as null, so unboxing them in a condition before they are assigned
     * throws a NullPointerException.
     */
    private Boolean mIsSyncDone;
    private Boolean mIsCallServer;

    /**
     * Starts at 0, like the other int fields that have no initializer.
     */
    private int mResponseWaitCnt;

    private Calendar PrevAwake;
    private String PrevSleep;
    private String Sleep;

    public Context mContext;
    private boolean isCharge;
    private Calendar date;
    private int account;
    private String m_strRetry;
    private boolean m_bFromMain;

    int startYear;
    int startMonth;
    int startDay;
    int startHour;

    private CustomPopupDialog popup;
    private boolean m_bIsClickConnect2;

    protected boolean m_bInBodyBandGoal; // Goal - 설정 유무
    protected boolean m_bInBodyBandAlarm; // 워치 Alram - 설정 유무
    protected boolean m_bInBodyBandWalk; // 워치 활동 시간 외 - 설정 유무
    // 설정 값
    protected int m_nInBodyBnadStartHour;
    protected int m_nInBodyBnadStartMin;
    protected int m_nInBodyBnadEndHour;
    protected int m_nInBodyBnadEndMin;
    protected static String InBodyBandCommand = "";

    protected int m_nInBodyBandGoal;

    protected int m_nInBodyBandInterval;

    protected int m_nInBodyBnadAlarmHour;
    protected int m_nInBodyBnadAlarmMin;

    private AlertDialog WaitInBodydialog;

    public WatchConnectDialog mConnectDialog;

    private Handler mHandler;
    private Handler mTimerHandler;

    private CallbackUpdateHRV mCallbackUpdateHRV;
    private CallbackWatch mCallbackWatch;
    private CallbackUpdateHRM mCallbackUpdateHRM;
    private CallbackHRMPer2Min mCallbackHRMPer2Min;
    private CallbackUpdateSleep mCallbackUpdateSleep;
    private CallbackUpdateWalk mCallbackUpdateWalk;
    private CallbackUpdateTotalWalkData mCallbackUpdateTotalWalkData;
    protected CallbackBluetoothStatus mCallbackBluetoothStatus;

    private IRspListener mIRspListenerGetBIAResult;
    private IRspListener mIRspListenerSetUser;
    IRspListener mIRspListener;
    /**
     * Blank final field. Every constructor has to assign it exactly once, just like REFRESH_CHART.
     */
    public final int REQUEST_ENABLE_BT;

    private boolean isWaitInBody;
    public boolean m_bHomeSetup;

}
