/*
 * Connects to two kinds of device and forwards what they report to the server. Frame devices are
 * driven through SDK_Connect and Evt_SendFrame, which answers each two-letter reply with the next
 * command, collects walk, sleep or body-measurement values and hands them to the upload methods;
 * BTDisConnect then waits on the static SendServer state so that an upload in flight can finish
 * before the link is dropped. Watches are driven by the Sdk callback objects registered in
 * SetRegisterWatch: each stage uploads its rows, deletes them on the watch after a successful
 * upload and requests the next stage, ending with the BIA result and the user profile. Both paths
 * share the static g_pd progress dialog, and the static newInLab, SubName and DEVICE_NAME values
 * are read at the moment a connection starts. Subclasses react through the empty hook methods at
 * the end.
 */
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
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.bodykey.R;
import android.text.TextUtils;
import android.util.Log;
import com.jalvero.blesdk.interfaces.MsgSdk;
import com.jalvero.blesdk.newland.Sdk;
import events.CommonEvent;
import events.LocalEventBus;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;
import jalveno.base.common.DataCenter;
import jalveno.base.database.OfflineSportsDB;
import jalveno.base.interfaces.OfflineSportsVO;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineInBodyUploader;
import jalveno.base.offline.OfflineSleepPrefer;
import jalveno.exercise.ui.offline.OfflineSportsPrefer;
import jalveno.exercise.ui.offline.OfflineSportsUploader;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import jalveno.base.bluetooth.common.Commucation;
import jalveno.base.database.OfflineInBodyDB;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.OfflineInBodyVO;
import jalveno.base.network.AssessmentSaveAndUpdater;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.offline.OfflineInBodyBeforeServer;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import java.io.File;
import jalveno.base.bluetooth.common.Common;
import jalveno.base.common.Util;
import android.os.Vibrator;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.StringTokenizer;
import jalveno.challenge.base.network.ClsNetworkCheck;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.bluetooth.BluetoothAdapter;
import com.jalvero.blesdk.entity.GenderEnum;
import com.jalvero.blesdk.entity.User;

/**
 * Base activity that runs the watch data sync as a chain of SDK requests. Each stage's completion
 * callback starts the next one: 30-minute walk (progress 0-20), total walk (20), sleep (20-40),
 * 24-hour HRM (40-60), HRV (60-80) and 2-minute HRM (80-100). Every callback zeroes
 * mResponseWaitCnt, so the response timer counts only the silence since the last packet.
 *
 * Base activity for band sync. It drives connect and disconnect, the band setup payload, the walk
 * and sleep uploads, and the shared progress dialog. SendServer carries upload state between the
 * network callbacks and the disconnect sequence.
 *
 * BodykeyBaseActivity 클래스는 CommBaseActivity 를 상속받음
 *
 * Handles frames from the paired device. Each frame names its command with two ASCII letters at
 * bytes 4 and 5. The byte pairs passed to SDK_fncSendCommand and SendSetupNCall are the same kind
 * of letters: 65='A', 67='C', 73='I', 83='S'.
 *
 * Base screen that drives the watch sync over Bluetooth, uploads the received data to the server,
 * and shows progress and error popups. Subclasses override the empty callback hooks.
 */
public class BodykeyBaseActivity extends CommBaseActivity {
    //장치연결
    //===================================
    public static String DEVICE_NAME = "";
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    /**
     * Upload state read by BTDisConnect: 2 while a walk or sleep upload is in flight, 1 after one
     * succeeded, -1 after a failure and 0 when idle. AK frames and BTDisConnectDealy set it back
     * to 0, and being static it is shared by every activity built on this class.
     */
    private static int SendServer = 0;

    /**
     * Name passed to SDK_SetDeviceName in lab mode. The value "InBodyBand" also selects the HU
     * command in showMsgSound and the band wording of the connect messages, and "InBodyBand" or
     * "InLab3" make an AE frame send the band setup instead of disconnecting.
     */
    public static String SubName = "";

    // Music
    public MediaPlayer background;
    // SharedPreferences
    public SharedPreferences pref;
    /**
     * pref is the private "InBody" preference file. It holds the HT, WT, PBF, SMM and LEVEL of the
     * last measurement the server accepted, plus the NewEquip flag; the HC/HR frame handler
     * compares a new reading against them to spot a repeat.
     */
    public SharedPreferences.Editor editor;
    // flag for inBody at Lab
    public static boolean newInLab = false;
    /**
     * Last result of isNotiEnabled, refreshed by Sdkinit just before it decides whether to open
     * the notification listener settings.
     */
    private boolean mNotiEnabled;
    /**
     * Main-looper handler for the frame-device timers: the SendWaitInBody keep-alive, the
     * BTDisConnect wait and the ShowMsg delay. onStop, BTDisConnectDealy and the HC/HR measurement
     * branch clear all of its pending callbacks at once, so the watch flow posts its delays on
     * mHandler or on fresh handlers instead.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Count of AC and AE frames in the current transfer. AK resets it, each AC or AE adds one and
     * it returns to 0 after an AE; the AC progress uses it as the record index, and showDeviceData
     * treats 0 as no data.
     */
    private int acDataCount = 0;
	public final int REFRESH_CHART = 99;
    /**
     * Last measurement parsed from an HC/HR frame, keyed height, weight, pbf, smm, level and ETC,
     * where ETC is the full comma-joined string; it is replaced with a new map for each frame that
     * carries a reading.
     */
    public static Map<String, Object> mapParams;

    public InBodyActivity inbodyActivity;

    /**
     * Static, so one dialog reference is shared by every instance of this class and its subclasses
     * and outlives any single activity.
     */
    // 프로그레스 다이얼로그
    public static ProgressDialog g_pd		    = null;
	public boolean isResponse = false;
	public boolean isStop = false;
	public boolean isScreen = false;

	final String TAG = "BaseActivity";

    /**
     * Walk rows built from AC and AE frames. It stays null until the first accepted row, AK clears
     * it, and it is set back to null once an AE frame has handed it to showDeviceData.
     */
    JSONArray objJsonArray;
    public SportsMainFragment sportsMainFragment;
    /**
     * Profile strings loaded in onCreate; age remains null when no age is stored, and the AK
     * handler then substitutes "20".
     */
    String gender;
    String age;
	/**
	 * Height used in the frame commands; it stays 175 unless the stored height parses to more than
	 * 100.
	 */
	double height = 175;

    /**
     * Upload rows for the HRV, 24-hour HRM and 2-minute HRM stages. Each array is replaced with a
     * new one when its stage is requested, and the matching progress callback appends to it.
     */
    private JSONArray mReceivedDataJsonArrayHRV;
    private JSONArray mReceivedDataJsonArrayHRM;
    private JSONArray mReceivedDataJsonArray2MinHRM;
    /**
     * Walk rows for the watch sync: set to null when a sync starts, filled per record by
     * SetWalkDataJson and once more by the total-walk callback, then uploaded as one array.
     */
    private JSONArray mWalkJsonArray;
    private int mNowBluetoothCallMethodCode; // 2: sleep, 3: HRM, 4: HRV 등 각기 다른 키 값
	/**
	 * Sleep chunks joined by the sleep progress callback, each followed by ";"; cleared when
	 * SetWalkTotalSave requests the sleep stage.
	 */
	private String mSleepData = "";
    /**
     * Boxed Boolean fields start as null, so unboxing them in a condition before they are assigned
     * throws a NullPointerException.
     * Both start null until setInitBluetoothResponseTimer runs.
     */
    private Boolean mIsSyncDone;
    private Boolean mIsCallServer;

    /**
     * Zeroed by each progress and completion callback of the watch sync, by the server responses
     * in the upload methods, and by setInitBluetoothResponseTimer and freeTimer.
     */
    private int mResponseWaitCnt;

    /**
     * Wake time of the last AS sleep record; the AI handler seeds it with the year 2000 before a
     * transfer begins.
     */
    private Calendar PrevAwake;
    /**
     * Date (yyyyMMdd) of the sleep entry currently being extended. The Sleep string declared below
     * is built from AS frames, emptied by the AI handler, and OnClickAddExeTaskSuccess uploads it
     * only when it is not empty.
     */
    private String PrevSleep;
    // Add Exercise Task
    private String Sleep;

    /**
     * Set first in onCreate and used as the context for the preference reads, toasts, offline
     * databases and the language checks in the SDK callbacks.
     */
    public Context mContext;
	/**
	 * Taken from the AK frame: true when its charge byte is 0. In lab mode an InBodyH20 with this
	 * flag set gets a toast and a disconnect instead of a test.
	 */
	private boolean isCharge = false;
	/**
	 * Time of the first AC record and the number of records expected. Both are computed on an AC
	 * frame while date is null or account is 0, and AK resets them.
	 */
	private Calendar date = null;
	private int account = 0;
	/**
	 * Set by SetRetry and the sendMessage methods. The value "y" marks a connection check: AI and
	 * HC replies then disconnect and report success through callMessage, Evt_Disconnected reports
	 * failure, and connect errors are not reported by Evt_SetLog.
	 */
	private String m_strRetry = "";
	/**
	 * True for connections started with sendMessageFromMain and after a walk upload the server
	 * accepted. It keeps handler callbacks alive in onStop, suppresses the pairing dialog in
	 * sendMessageFunc, and makes callChartData and Evt_Disconnected call callAutoMessage.
	 */
	private boolean m_bFromMain = false;

	/**
	 * Date and hour stamped on the daily total row. An AC frame sets them from the clock with a
	 * two-digit year, and the AE frame overwrites them with the four-digit year and the values it
	 * carries.
	 */
	int startYear = 0;
	int startMonth = 0;
	int startDay = 0;
	int startHour = 0;

    /**
     * Latest popup from CheckBuletoothPopup; the reconnect handling checks whether it is still
     * showing.
     */
    private CustomPopupDialog popup;
	/**
	 * Guard against a second watch connect within two seconds; sendMessage raises it and a delayed
	 * runnable lowers it.
	 */
	private boolean m_bIsClickConnect2 = false;

	//InBodyBand
	protected boolean m_bInBodyBandGoal = false; // Goal - 설정 유무
	/**
	 * The three band switches are filled in the AE handler from getInBodyBandSettingUse;
	 * SendSetupNCall sends zeros for the fields of any switch that is off.
	 */
	protected boolean m_bInBodyBandAlarm = false; // 워치 Alram - 설정 유무
	protected boolean m_bInBodyBandWalk = false; // 워치 활동 시간 외 - 설정 유무
	// 설정 값
	protected int m_nInBodyBnadStartHour = 0;
	/**
	 * Band values parsed in the AE handler from getInBodyBandSettingValue. SendSetupNCall sends
	 * hours, minutes and the interval as single bytes and the step goal as two.
	 */
	protected int m_nInBodyBnadStartMin = 0;
	protected int m_nInBodyBnadEndHour = 0;
	protected int m_nInBodyBnadEndMin = 0;
    //==============inBodyBand==============
    protected static String InBodyBandCommand = "";

	protected int m_nInBodyBandGoal = 0;

	protected int m_nInBodyBandInterval = 0;

	protected int m_nInBodyBnadAlarmHour = 0;
	protected int m_nInBodyBnadAlarmMin = 0;

    /**
     * Weight prompt shown in lab mode by ShowMsgDelay(boolean).
     */
    private AlertDialog WaitInBodydialog;

	/**
	 * Watch connect dialog; closeConectPopup dismisses it but keeps the reference.
	 */
	public WatchConnectDialog mConnectDialog = null;

	/**
	 * Main-looper handler for the watch flow delays (sync start, reconnect, profile send), which
	 * onStop does not clear.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Handler mTimerHandler = new Handler(Looper.getMainLooper());

	/**
	 * HRV stage of the watch sync. Progress maps nPercent into 60-80, e.g. nPercent 50 gives
	 * (int)(50 * 0.2) + 60 = 70.
	 */
	private CallbackUpdateHRV mCallbackUpdateHRV = new CallbackUpdateHRV() {

		@Override
		public void callbackUpdateHRVData(final JSONArray arrHRVData, final int nPercent) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseWaitCnt = 0;
					// The Thai message omits the prefix and puts the number first; the two ints
					// are added before the label is appended, so it shows the same sum as the
					// other branch.
					if ("th".equals(NemoPreferManager.getLanguage(mContext)))
						ShowMsgDelay((int) (nPercent * 0.2) + 60 + (String) getText(R.string.receiveprecess), false);
					else
						ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " " + ((int) (nPercent * 0.2) + 60) + (String) getText(R.string.receiveprecess), false);
					CommonFc.log(nPercent + "% " + jsonArray2Hrv(arrHRVData));
					// Rows are appended to mReceivedDataJsonArrayHRV, which was created when HRV
					// was requested.
					makeHRVData(arrHRVData);
				}
			});
		}

		@Override
		public void callbackUpdateHRVComplete(final JSONArray arrHRVData) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseWaitCnt = 0;
					if ("th".equals(NemoPreferManager.getLanguage(mContext)))
						ShowMsgDelay("80" + (String) getText(R.string.receiveprecess), false);
					else
						ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " 80" + (String) getText(R.string.receiveprecess), false);
					CommonFc.log("100% " + jsonArray2Hrv(arrHRVData));
					CommonFc.log("complete");
					// With rows, sendHRV24HourData uploads them and its success requests the
					// 2-minute HRM; with none, that request is issued here after 200 ms.
					if (mReceivedDataJsonArrayHRV.length() > 0) {
						sendHRV24HourData(mReceivedDataJsonArrayHRV);
					} else {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								mNowBluetoothCallMethodCode = BT_CALL_METHOD_CODE_GET_HRM_2_MIN;
								// The 2-minute HRM request carries its callback as an argument,
								// since SetRegisterWatch does not register it; the collecting
								// array is replaced in the same runnable right after the call.
								Sdk.getHRMPer2MinDataWithCallBack(mCallbackHRMPer2Min);
								mReceivedDataJsonArray2MinHRM = new JSONArray();
							}
						}, 200);
					}
				}
			});
		}

		// Turns SDK HRV records into upload rows with the UID, the HRV values, Date (yyyy-MM-dd)
		// and Hour (HH) taken from Datetimes, and the watch serial. The try surrounds the whole
		// loop, so a missing key or unparsable time drops that record and every later one in the
		// batch.
		private void makeHRVData(JSONArray arrHRVData) {
			if(arrHRVData.length() == 0) return;
			try {
				for (int i = 0; i < arrHRVData.length(); i++) {
					JSONObject object = new JSONObject();
					JSONObject loop = arrHRVData.getJSONObject(i);
					String Datetimes = loop.getString("Datetimes");
					String HF = loop.getString("HF");
					String LF = loop.getString("LF");
					String MEANBPM = loop.getString("MEANBPM");
					String RMSSD = loop.getString("RMSSD");
					String SDNN = loop.getString("SDNN");
					String VLF = loop.getString("VLF");
					String HRVLevel = loop.getString("HRVLevel");
					// Records whose MEANBPM is empty or not above zero, or whose HRVLevel is
					// "65535", are skipped before any formatting.
					if (MEANBPM == null || MEANBPM.isEmpty() || !(Float.parseFloat(MEANBPM) > 0)
							|| HRVLevel.equals("65535")) {
						continue;
					}
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat df3 = new SimpleDateFormat("HH");
					Date startDate = null;
					startDate = df.parse(Datetimes);
					String startDateStr = df2.format(startDate);
					String startTimeStr = df3.format(startDate);

					String uid = NemoPreferManager.getMyUID(getBaseContext());
					String serial = NemoPreferManager.getWatchserial(getBaseContext());
					// A missing serial is sent as "WATCH Empty Serial", the same fallback the
					// other watch rows in this class use.
					if (serial == null || serial.isEmpty()) {
						serial = "WATCH Empty Serial";
					}
					object.put("UID", uid);
					object.put("VLF", VLF);
					object.put("VFL", VLF);
					object.put("HF", HF);
					object.put("LF", LF);
					object.put("SDNN", SDNN);
					object.put("RMSSD", RMSSD);
					object.put("MEANBPM", MEANBPM);
					object.put("Date", startDateStr);
					object.put("Hour", startTimeStr);
					object.put("EquipSerial", serial);
					mReceivedDataJsonArrayHRV.put(object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void callbackUpdateHRVFail(int failValue) {
			// A failed HRV read closes the dialog and shows the band error popup; no later stage
			// is requested.
			CommonFc.log("callbackUpdateHRVFail:" + failValue);
			if (g_pd != null)
				g_pd.dismiss();
			CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_54), false);
		}
	};
	/**
	 * Receives the watch device info. The serial and firmware version are stored first, because
	 * the upload rows and getWatchFirmwareVersion read them from preferences, and then they are
	 * reported with sendDeviceSN.
	 */
	private CallbackWatch mCallbackWatch = new CallbackWatch() {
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
	 * 24-hour HRM stage, progress 40-60: nPercent 100 gives 20 + 40 = 60.
	 */
	private CallbackUpdateHRM mCallbackUpdateHRM = new CallbackUpdateHRM() {

		@Override
		public void callbackUpdateHRMData(final JSONObject dicHRMData, final int nPercent) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseWaitCnt = 0;
					if ("th".equals(NemoPreferManager.getLanguage(mContext)))
						ShowMsgDelay((int) (nPercent * 0.2) + 40 + (String) getText(R.string.receiveprecess), false);
					else
						ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " " + ((int) (nPercent * 0.2) + 40) + (String) getText(R.string.receiveprecess), false);
					CommonFc.log(nPercent + "% " + BaseBluetoothTestUtil.getHRMStrFromJSONObj(dicHRMData));
					makeHRMData(dicHRMData);
				}
			});
		}

		// Keeps only records whose StoreType is "24Hour" and turns each into a row with Date,
		// Hour, the HRM value and the serial. Each call handles one record, so a key or parse
		// error skips only that record.
		private void makeHRMData(JSONObject jsonObject) {
			if (jsonObject.length() == 0) return;
			try {
				String StoreType = jsonObject.getString("StoreType");
				String HRM = jsonObject.getString("HRM");
				if (StoreType != null && !StoreType.isEmpty() && StoreType.equals("24Hour")) {
					JSONObject object = new JSONObject();
					String Datetimes = jsonObject.getString("Datetimes");
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat df3 = new SimpleDateFormat("HH");
					Date startDate = null;
					startDate = df.parse(Datetimes);
					String startDateStr = df2.format(startDate);
					String startTimeStr = df3.format(startDate);
					// EndDate is a second read of the HRM key; its value is what goes out as HRM.
					String EndDate = jsonObject.getString("HRM");
					String uid = NemoPreferManager.getMyUID(getBaseContext());
					String serial = NemoPreferManager.getWatchserial(getBaseContext());
					if (serial == null || serial.isEmpty()) {
						serial = "WATCH Empty Serial";
					}
					object.put("UID", uid);
					object.put("Date", startDateStr);
					object.put("Hour", startTimeStr);
					object.put("HRM", EndDate);
					object.put("EquipSerial", serial);
					mReceivedDataJsonArrayHRM.put(object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void callbackUpdateHRMComplete(final JSONObject dicHRMData) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseWaitCnt = 0;
					if ("th".equals(NemoPreferManager.getLanguage(mContext)))
						ShowMsgDelay("60" + (String) getText(R.string.receiveprecess), false);
					else
						ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " 60" + (String) getText(R.string.receiveprecess), false);
					CommonFc.log("100% " + BaseBluetoothTestUtil.getHRMStrFromJSONObj(dicHRMData));
					CommonFc.log("complete");
					// With rows, sendHRM24HourData uploads them and its success requests HRV; with
					// none, HRV is requested here after 200 ms.
					if (mReceivedDataJsonArrayHRM.length() > 0) {
						sendHRM24HourData(mReceivedDataJsonArrayHRM);
					} else {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								mNowBluetoothCallMethodCode = BT_CALL_METHOD_CODE_GET_HRV;
								Sdk.getHRVData();
								mReceivedDataJsonArrayHRV = new JSONArray();
							}
						}, 200);
					}
				}
			});
		}

		@Override
		public void callbackUpdateHRMFail(int failValue) {
			CommonFc.log("callbackUpdateHRMFail:" + failValue);
			CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_54), false);
		}
	};
	/**
	 * Final watch stage, the 2-minute HRM, progress 80-100. Batches are collected during progress,
	 * flattened and uploaded at completion, and then the BIA result and the user profile follow.
	 */
	private CallbackHRMPer2Min mCallbackHRMPer2Min = new CallbackHRMPer2Min() {
		@Override
		public void callbackUpdateHRMPer2MinData(final JSONArray jsonArray, final int nPercent) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseWaitCnt = 0;
					if ("th".equals(NemoPreferManager.getLanguage(mContext)))
						ShowMsgDelay((int) (nPercent * 0.2) + 80 + (String) getText(R.string.receiveprecess), false);
					else
						ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " " + ((int) (nPercent * 0.2) + 80) + (String) getText(R.string.receiveprecess), false);
					if (jsonArray != null && jsonArray.length() > 0) {
						// Each non-empty batch is kept whole as a nested array; make2MinHRMData
						// flattens them at completion.
						mReceivedDataJsonArray2MinHRM.put(jsonArray);
					}
				}
			});
			CommonFc.log("callbackUpdateHRMPer2MinData: " + jsonArray.toString() + " Percent : " + nPercent);
		}

		@Override
		public void callbackUpdateHRMPer2MinComplete(final JSONArray jsonArray) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseWaitCnt = 0;
					if ("th".equals(NemoPreferManager.getLanguage(mContext)))
						ShowMsgDelay("100" + (String) getText(R.string.receiveprecess), false);
					else
						ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " 100" + (String) getText(R.string.receiveprecess), false);
					// REFRESH_MAIN goes out on the local event bus as soon as this stage
					// completes, before the last upload.
					CommonEvent e = new CommonEvent();
					e.setData("REFRESH_MAIN");
					LocalEventBus.getInstance(null).send(e);
					// Flattening replaces mReceivedDataJsonArray2MinHRM with flat rows, so the
					// length test below counts rows; when every sample was filtered out nothing is
					// uploaded.
					if (mReceivedDataJsonArray2MinHRM != null && mReceivedDataJsonArray2MinHRM.length() > 0) {
						make2MinHRMData(mReceivedDataJsonArray2MinHRM);
					}
					// The sync is marked done at this point, so the final upload, the BIA read and
					// the profile send all happen after mIsSyncDone is true.
					mIsSyncDone = true;
					freeTimer();
					if (mReceivedDataJsonArray2MinHRM.length() > 0) {
						send2MinHRMData(mReceivedDataJsonArray2MinHRM);
					} else {
						// The BIA read is chosen by the encoded firmware number: "2.3.53" gives
						// 20353 and reads the BIA result, while "2.3.52" gives exactly 20352 and
						// goes straight to closing the dialog and sending the profile.
						if (getWatchFirmwareVersion() > 20352) {
							Handler handler = new Handler(Looper.getMainLooper());
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									MsgSdk.getBIAResultCount(mIRspListenerGetBIAResult);
								}
							}, 200);
						} else {
							Handler handler = new Handler(Looper.getMainLooper());
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (g_pd != null)
										g_pd.dismiss();
									SendUserInfoToWatch();
								}
							}, 200);
						}
					}
				}
			});
			CommonFc.log("callbackUpdateHRMPer2MinComplete: " + jsonArray.toString());
		}

		// Reads the nested batches from the argument while the field is replaced with a new array,
		// so the field ends up holding only flat rows. Example: samples 255 at t0, 72 at t1 and 0
		// at t2 yield one row with HRM "72" and StartDate t0; the 0 is skipped and the 255 only
		// updates startTime. Rows before the first 255 carry an empty StartDate.
		private void make2MinHRMData(JSONArray arrHRMData) {
			if(arrHRMData.length() == 0) return;
			mReceivedDataJsonArray2MinHRM = new JSONArray();
			String startTime = "";
			try {
				for (int i = 0; i < arrHRMData.length(); i++) {
					JSONArray parentArr = arrHRMData.getJSONArray(i);
					for (int i2 = 0; i2 < parentArr.length(); i2++) {
						JSONObject object = new JSONObject();
						JSONObject loop = parentArr.getJSONObject(i2);
						String Datetimes = loop.getString("Datetimes");
						String HRM = loop.getString("HRM");
						String StoreType = loop.getString("StoreType");
						if (HRM == null || HRM.isEmpty() || !(Float.parseFloat(HRM) > 0)) {
							continue;
						}
						// a value of 255 marks the start time of the following samples
						if (Float.parseFloat(HRM) == 255) {
							startTime = Datetimes;
						} else {
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
							SimpleDateFormat df3 = new SimpleDateFormat("HH");
							SimpleDateFormat df4 = new SimpleDateFormat("mm");
							Date startDate = null;
							startDate = df.parse(Datetimes);
							String startDateStr = df2.format(startDate);
							String startTimeStr = df3.format(startDate);
							String startTimeStr2 = df4.format(startDate);
							String uid = NemoPreferManager.getMyUID(getBaseContext());
							String serial = NemoPreferManager.getWatchserial(getBaseContext());
							if (serial == null || serial.isEmpty()) {
								serial = "WATCH Empty Serial";
							}
							object.put("UID", uid);
							object.put("Date", startDateStr);
							object.put("Hour", startTimeStr);
							object.put("Minute", startTimeStr2);
							object.put("HRM", HRM);
							object.put("StartDate", startTime);
							object.put("EquipSerial", serial);
							mReceivedDataJsonArray2MinHRM.put(object);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Closes the dialog and shows the band error popup on the UI thread; nothing else is
		// requested.
		@Override
		public void callbackUpdateHRMPer2MinFail(final int failValue) {
			if (g_pd != null)
				g_pd.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_54), false);
				}
			});
			CommonFc.log("callbackUpdateHRMPer2MinFail: " + failValue);
		}
	};
	/**
	 * Sleep stage, progress 20-40: nPercent 50 gives 10 + 20 = 30.
	 */
	private CallbackUpdateSleep mCallbackUpdateSleep = new CallbackUpdateSleep() {

		@Override
		public void callbackUpdateSleepData(final String SleepDataStr, final int nPercent) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseWaitCnt = 0;
					if ("th".equals(NemoPreferManager.getLanguage(mContext)))
						ShowMsgDelay((int) (nPercent * 0.2) + 20 + (String) getText(R.string.receiveprecess), false);
					else
						ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " " + ((int) (nPercent * 0.2) + 20) + (String) getText(R.string.receiveprecess), false);
					// Each chunk is terminated with ";", e.g. chunks "a" and "b" give "a;b;",
					// which sendSleepData posts unchanged.
					mSleepData += SleepDataStr + ";";
					CommonFc.log(nPercent + "% " + SleepDataStr);
				}
			});
		}

		@Override
		public void callbackUpdateSleepComplete(final String SleepDataStr) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseWaitCnt = 0;
					CommonFc.log("100% " + SleepDataStr);
					CommonFc.log("complete");
					if ("th".equals(NemoPreferManager.getLanguage(mContext)))
						ShowMsgDelay("40" + (String) getText(R.string.receiveprecess), false);
					else
						ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " 40" + (String) getText(R.string.receiveprecess), false);
					// A non-empty string is uploaded by sendSleepData, whose success requests
					// 24-hour HRM; an empty one skips the upload and requests HRM after 200 ms.
					if (!TextUtils.isEmpty(mSleepData)) {
						sendSleepData(mSleepData);
					} else {
						CommonFc.log("수면데이터 없음");
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								mNowBluetoothCallMethodCode = BT_CALL_METHOD_CODE_GET_HRM;
								Sdk.getHRMData();
								mReceivedDataJsonArrayHRM = new JSONArray();
							}
						}, 200);
					}
				}
			});
		}

		@Override
		public void callbackUpdateSleepFail(int failValue) {
			// A failed sleep read ends the sync with the band error popup.
			CommonFc.log("callbackUpdateSleepFail:" + failValue);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (g_pd != null)
						g_pd.dismiss();
					CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_54), false);
				}
			});
		}
	};
	/**
	 * 30-minute walk stage, progress 0-20: nPercent 50 gives 10.
	 */
	private CallbackUpdateWalk mCallbackUpdateWalk = new CallbackUpdateWalk() {

		@Override
		public void callbackUpdateWalkCount(final JSONObject dicWalkData, final int nPercent) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseWaitCnt = 0;
					CommonFc.log(nPercent + "% " + BaseBluetoothTestUtil.getWalkStrFromJSONObj(dicWalkData));
					if ("th".equals(NemoPreferManager.getLanguage(mContext)))
						ShowMsgDelay((int) (nPercent * 0.2) + (String) getText(R.string.receiveprecess), false);
					else
						ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " " + (int) (nPercent * 0.2) + (String) getText(R.string.receiveprecess), false);
					// Each record becomes a row with its own Minute; the upload waits for the
					// daily total.
					SetWalkDataJson(dicWalkData);
				}
			});
		}

		@Override
		public void callbackUpdateWalkComplete(final JSONObject dicWalkData) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseWaitCnt = 0;
					CommonFc.log("100% " + BaseBluetoothTestUtil.getWalkStrFromJSONObj(dicWalkData));
					CommonFc.log("complete");
					// The total request's reply arrives in mCallbackUpdateTotalWalkData, which
					// uploads all walk rows.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Sdk.getTotalWalkData();
						}
					}, 200);
				}
			});
		}

		@Override
		public void callbackUpdateWalkFail(int failValue) {
			// Only the connect popup and progress dialog are closed; no error popup is shown.
			CommonFc.log("CallbackUpdateWalk:" + failValue);
			closeConectPopup();
		}
	};
	/**
	 * Receives the daily walk total, adds it as a row with Minute "-1" after the 30-minute rows,
	 * and uploads the whole array through SetWalkTotalSave.
	 */
	private CallbackUpdateTotalWalkData mCallbackUpdateTotalWalkData = new CallbackUpdateTotalWalkData() {

		@Override
		public void callbackUpdateTotalWalkData(final JSONObject dicWalkData) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseWaitCnt = 0;
					CommonFc.log("mCallbackUpdateTotalWalkData" + BaseBluetoothTestUtil.getWalkStrFromJSONObj(dicWalkData));
					JSONObject walkJsonObject = new JSONObject();
					try {
						walkJsonObject.put("Year", dicWalkData.getString("Year"));
						walkJsonObject.put("Month", dicWalkData.getString("Month"));
						walkJsonObject.put("Day", dicWalkData.getString("Day"));
						walkJsonObject.put("Time", dicWalkData.getString("Time"));
						walkJsonObject.put("Minute", "-1");
						walkJsonObject.put("Walk", dicWalkData.getInt("Walk"));
						// The SDK record carries runs under "RUN"; the row uses "Run", as
						// SetWalkDataJson does.
						walkJsonObject.put("Run", dicWalkData.getInt("RUN"));
						walkJsonObject.put("WalkTime", dicWalkData.getInt("WalkTime"));
						walkJsonObject.put("RunTime", dicWalkData.getInt("RunTime"));
						walkJsonObject.put("WalkKcal", dicWalkData.getInt("WalkKcal"));
						walkJsonObject.put("RunKcal", dicWalkData.getInt("RunKcal"));
						walkJsonObject.put("WalkDistance", dicWalkData.getInt("WalkDistance"));
						walkJsonObject.put("RunDistance", dicWalkData.getInt("RunDistance"));

						String uid = NemoPreferManager.getMyUID(getBaseContext());
						walkJsonObject.put("UID", uid);

						String serial = NemoPreferManager.getWatchserial(getBaseContext());
						if (serial == null || serial.isEmpty()) {
							serial = "WATCH Empty Serial";
						}
						walkJsonObject.putOpt("SerialNumber", serial);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("th".equals(NemoPreferManager.getLanguage(mContext)))
						ShowMsgDelay("20" + (String) getText(R.string.receiveprecess), false);
					else
						ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " 20" + (String) getText(R.string.receiveprecess), false);
					// Without any 30-minute rows the array is created here and holds just the
					// total.
					if (mWalkJsonArray == null) {
						mWalkJsonArray = new JSONArray();
					}
					mWalkJsonArray.put(walkJsonObject);
					// SetWalkTotalSave uploads the array and, on success, deletes the walk data on
					// the watch and requests sleep.
					SetWalkTotalSave(mWalkJsonArray);
				}
			});
		}

		@Override
		public void callbackUpdateTotalWalkDataFail(int failValue) {
			// Only logged; no popup is shown and no further stage is requested.
			CommonFc.log("callbackUpdateTotalWalkDataFail:" + failValue);
		}
	};
	/**
	 * Connection state reports from the Sdk. Connect and reconnect success start the sync with the
	 * 30-minute walk request after 500 ms, failures close the popups and show a popup naming the
	 * problem, and a plain disconnect only closes the popups.
	 */
	protected CallbackBluetoothStatus mCallbackBluetoothStatus = new CallbackBluetoothStatus() {
		@Override
		public void callbackBluetoothStatus(int retStatus) {

			switch (retStatus) {
				case Sdk.BLUETOOTH_RECONNECT_SUCCESS:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
									// When a popup is showing it is only dismissed, and no sync is
									// started on this reconnect. Otherwise the sync starts.
									if (popup != null && popup.isShowing()) {
										popup.dismiss();
									} else {
										closeConectPopup();
										if ("th".equals(NemoPreferManager.getLanguage(mContext)))
											ShowMsgDelay(" 0" + (String) getText(R.string.receiveprecess), false);
										else
											ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " 0" + (String) getText(R.string.receiveprecess), false);
										// The walk array is cleared at each sync start so rows
										// from an earlier run are not sent again.
										mWalkJsonArray = null;
										Sdk.getWalk30Min();
										mNowBluetoothCallMethodCode = BT_CALL_METHOD_CODE_GET_WALK_30MIN;
										setInitBluetoothResponseTimer();
										}
										}
									});
								}
							}, 500);
							CommonFc.log("BLUETOOTH_RECONNECT_SUCCESS");
						}
					});
					break;
				// This case runs into the connect-fail case, so two popups are shown and popup
				// ends up pointing at the second one.
				case Sdk.BLUETOOTH_NO_RESPONSE:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeConectPopup();
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_49), false);
						}
					});
					CommonFc.log("BLUETOOTH_NO_RESPONSE");
					// falls through to the connect-fail handling
				case Sdk.BLUETOOTH_CONNECT_FAIL:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeConectPopup();
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_50), false);
						}
					});
					CommonFc.log("BLUETOOTH_CONNECT_FAIL: ");
					break;
				case Sdk.BLUETOOTH_CONNECT_SUCCESS:
					CommonFc.log("Watch Bultooth Connected");
					// Pairing is sent, this thread sleeps 300 ms and stopCheck is called, the same
					// sequence checkBluetoothEnable uses for a watch that is already connected.
					Sdk.sendWatchPairing();
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Sdk.stopCheck();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									closeConectPopup();
									// This path uses the one-argument ShowMsgDelay, which always
									// replaces the dialog, while the reconnect path updates the
									// existing one.
									if ("th".equals(NemoPreferManager.getLanguage(mContext)))
										ShowMsgDelay(" 0" + (String) getText(R.string.receiveprecess));
									else
										ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " 0" + (String) getText(R.string.receiveprecess));
									mWalkJsonArray = null;
									Sdk.getWalk30Min();
									mNowBluetoothCallMethodCode = BT_CALL_METHOD_CODE_GET_WALK_30MIN;
									setInitBluetoothResponseTimer();
								}
							});
						}
					},500);
					break;
				// A plain disconnect closes the popups without an error message.
				case Sdk.BLUETOOTH_DISCONNECTED:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeConectPopup();
						}
					});
					CommonFc.log("BLUETOOTH_DISCONNECTED: ");
					break;
				// Multiple bonded devices, multiple found devices and no device each close the
				// popups and show their own message.
				case Sdk.BLUETOOTH_MULTIPLE_BOUND_DEVICE:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonFc.log("BLUETOOTH_MULTIPLE_BOUND_DEVICE");
							closeConectPopup();
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_51), false);
						}
					});
					break;
				case Sdk.BLUETOOTH_MULTIPLE_DEVICE:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonFc.log("BLUETOOTH_MULTIPLE_DEVICE");
							closeConectPopup();
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_52), false);
						}
					});
					break;
				case Sdk.BLUETOOTH_NO_DEVICE:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_53), false);
							closeConectPopup();
							CommonFc.log("BLUETOOTH_NO_DEVICE");
						}
					});
					// falls through to the reconnect-fail handling
				case Sdk.BLUETOOTH_RECONNECT_FAIL_DISCONNECTED:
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
	 * Reply to the BIA count request. Both outcomes send the user profile; on success
	 * sendBIAResult also posts the result and closes the dialog after its reply, on failure the
	 * dialog closes after 200 ms.
	 */
	private IRspListener mIRspListenerGetBIAResult = new IRspListener() {
		@Override
		public void onSuccess(Object o) {
			Log.d("GetBIAResult", "BIA 검사 결과 불러오기 성공");
			sendBIAResult(o);
			SendUserInfoToWatch();
		}

		@Override
		public void onFailed(int errorCode) {
			Log.d("GetBIAResult", "BIA 검사 결과 불러오기 실패");
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (g_pd != null)
						g_pd.dismiss();
				}
			}, 200);
			SendUserInfoToWatch();
		}
	};
	/**
	 * Reply to MsgSdk.setUser; both outcomes are only logged.
	 */
	private IRspListener mIRspListenerSetUser = new IRspListener() {
		@Override
		public void onSuccess(Object o) {
			Log.d("SetUser", "사용자 정보 설정 성공");
		}

		@Override
		public void onFailed(int i) {
			Log.d("SetUser", "사용자 정보 설정 실패");
		}
	};
	/**
	 * Reply to MsgSdk.setSync from setSendWatchStart: success opens the 30-minute walk stage,
	 * failure shows the connect-fail popup.
	 */
	IRspListener mIRspListener = new IRspListener() {
		@Override
		public void onSuccess(Object o) {
			Sdk.getWalk30Min();
			mNowBluetoothCallMethodCode = BT_CALL_METHOD_CODE_GET_WALK_30MIN;
			setInitBluetoothResponseTimer();
		}

		@Override
		public void onFailed(int errorCode) {
			CommonFc.log("Failed " + errorCode);
			CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_50), false);
		}
	};
	public final int REQUEST_ENABLE_BT = 1010;

	private boolean isWaitInBody = false;
	public boolean m_bHomeSetup = false;

	// All fields are set up by their initializers.
	public BodykeyBaseActivity() {
	}


    /**
     * Connecting with InBodyBandCommand "SS" first shows the band pairing dialog in lab mode; the
     * AK reply to that connection then goes straight to SendSetupNCall. Disconnecting calls
     * SDK_DisConnect directly, without the upload wait of BTDisConnect.
     */
    protected void ConnectDisconnect(boolean bConnect, String strDevName) {
        Log.i("InBodySDK","ConnectDisconnect:"+DEVICE_NAME + "," + SubName + "," + newInLab + "," + m_strRetry + ","+bConnect);
        if(bConnect)
        {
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


    /**
     * Stores the retry mode; "y" switches the AI, HC and disconnect handling into connection-check
     * mode.
     */
    public void SetRetry(String strRetry){
        m_strRetry = strRetry;
    };




    /*
     * SendSetupNCall
     */
    //InBodyBand
    private void SendSetupNCall(byte bCommand, byte bSubcommand) {
        // Only the 'S','S' pair (83, 83) gets a payload of 13 bytes: 0-1 step goal high and low
        // byte, 2-3 alarm hour and minute, 4-8 start hour, start minute, end hour, end minute and
        // interval, 9 height unit, 10 the fixed value 0xa5, 11 call and SMS bits, 12 screen flag.
        // Any other pair is sent with no payload.
        if( bCommand == (byte) 0x53 && bSubcommand == (byte) 0x53 ) {
            byte[] setup = new byte[13];
            int step,hour,minute,start_hour,start_minute,end_hour,end_minute,interval;

            if(m_bInBodyBandGoal) {
                // Example: a goal of 10000 gives 10000 / 256 = 39 and 10000 % 256 = 16, and 39 *
                // 256 + 16 = 10000.
                step = m_nInBodyBandGoal;
                setup[0] = (byte) (step / 256);
                setup[1] = (byte) (step % 256);
            } else {
                setup[0] = (byte) (0);
                setup[1] = (byte) (0);
            }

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


            // 0 when the height unit is "cm", 1 for anything else, including unset.
            if( NemoPreferManager.getUnitHeight(this) != null && "cm".equals(NemoPreferManager.getUnitHeight(this))) {
                setup[9] = 0x00;
            } else {
                setup[9] = 0x01;
            }

            setup[10] = (byte) (0xa5);

            setup[11] = 0x00;

            // Call and SMS each add 16 when their preference is set and not "false", so both
            // enabled gives 32.
            String strBandCall = NemoPreferManager.getUseInBodyBandCall(this);
            if(strBandCall != null && !strBandCall.isEmpty() && !"false".equals(strBandCall)) {
                setup[11] += 16;
            }
            String strBandSMS = NemoPreferManager.getUseInBodyBandSMS(this);
            if(strBandSMS != null && !strBandSMS.isEmpty() && !"false".equals(strBandSMS)) {
                setup[11] += 16;
            }
            String strBandScreen = NemoPreferManager.getUseInBodyBandScreen(this);
            // Byte 12 is 1 when the screen preference is set and not "false", otherwise 0.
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
        // Joins five settings with ";" in the order the AE handler splits them: walk start, walk
        // end, interval, step goal, alarm time. With nothing stored it returns
        // "13:30;18:00;2;10000;07:00".
        String result = "";

        String strWalkStartTime = NemoPreferManager.getInBodyBandWalkStartTime(this);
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
     * Joins the walk, goal and alarm switches with ";", each "false" when unset; the AE handler
     * turns a setting on only for the exact text "true".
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
    @Override
    protected void onStop() {
        super.onStop();

        // A connection started from main keeps its pending timers; otherwise the keep-alive, the
        // disconnect wait and the delayed prompt queued on handler are dropped.
        if (!m_bFromMain) {
            handler.removeCallbacksAndMessages(null);
        }

        // Every stop starts another upload attempt for offline InBody and sports data.
        new OfflineInBodyUploader(this).start();
        new OfflineSportsUploader(this, null).start();
    }

    /**
     * Stops the sound when the activity leaves the foreground.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // mContext is set before anything else because the preference helpers, toasts and SDK
        // callbacks use it.
        mContext = this;

        // The sound player is created before super.onCreate; lab mode loads the start clip, other
        // modes the last clip.
        if(newInLab)
            background = MediaPlayer.create(this, R.raw.start);
        else
            background = MediaPlayer.create(this, R.raw.last);

        pref = getSharedPreferences("InBody",MODE_PRIVATE);
        editor = pref.edit();
        super.onCreate(savedInstanceState);
        // Height replaces the default 175 only when the stored value parses above 100, so 95
        // leaves 175. Age and gender stay null when unset.
        if((NemoPreferManager.getMyHeight(this) != null)&&(NemoPreferManager.getMyHeight(this)!="")&&(!"".equals(NemoPreferManager.getMyHeight(this)))) {
            if(Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext())) > 100)
                height = Double.valueOf(NemoPreferManager.getMyHeight(this));
        }
        if((NemoPreferManager.getMyAge(this) != null)&&(NemoPreferManager.getMyAge(this)!="")&&(!"".equals(NemoPreferManager.getMyAge(this))))
            age = NemoPreferManager.getMyAge(this);

        if((NemoPreferManager.getMyGender(this) != null)&&(NemoPreferManager.getMyGender(this)!="")&&(!"".equals(NemoPreferManager.getMyGender(this))))
            gender = NemoPreferManager.getMyGender(this);
        // App Center starts with the Analytics and Crashes modules on each creation.
        AppCenter.start(getApplication(), "<APP_CENTER_SECRET>",
                Analytics.class, Crashes.class);
    }

    /**
     * Goes straight to SDK_DisConnectDirect, without the SendServer wait and cleanup of
     * BTDisConnect.
     */
    public void BTDisConnectFromMain() {
        SDK_DisConnectDirect();
    }

    /**
     * In lab mode the disconnect follows the upload state: while SendServer is 2 it sends 'A','W'
     * every 500 ms and checks again, after a success (1) it sends 'M','E' and disconnects 800 ms
     * later, and after a failure or when idle it disconnects at once. Outside lab mode it always
     * disconnects at once.
     */
    private void BTDisConnect() {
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

    /**
     * Cancels every pending callback on handler, the wait loop above included, resets SendServer
     * to 0, clears the sync text, disconnects and releases the keep-screen-on flag.
     */
    private void BTDisConnectDealy() {
        handler.removeCallbacksAndMessages(null);

        SendServer = 0;
        updateSyncMsg("");
        ConnectDisconnect(false, "");
        offScreen();
    }

    /**
     * Type 0 is the start sound and 1 the finish sound, with clips chosen by newInLab. Asking for
     * type 0 while something is playing keeps the current clip instead of restarting it.
     */
    public void PlaySound(int nType) {
        if (nType == 0 && (background != null && background.isPlaying())) {

        } else {
            if (background != null && background.isPlaying())
                background.stop();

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
     * Styles the message of a shown dialog: 14 sp, centered, extra line spacing and 30 px top
     * padding; each caller applies it right after show(), when the message view exists.
     */
    public void SetAlert(AlertDialog dlg) {
        ((TextView) dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ((TextView) dlg.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) dlg.findViewById(android.R.id.message)).setLineSpacing(4f, 1.0f);
        ((TextView) dlg.findViewById(android.R.id.message)).setPadding(0, 30, 0, 0);
    }

    /**
     * Starts the walk upload when at least one AC or AE frame was handled, and SendServer 2 then
     * makes BTDisConnect wait; with none it only calls callChartState.
     */
    public void showDeviceData(byte[] data, JSONArray jsonArray) {
        CommonFc.log("showDeviceData : acDataCount:" + acDataCount);
        if (acDataCount > 0) {
            SendServer = 2;
            try {
                // permitAll lifts the StrictMode checks on the calling thread, network access
                // included, before the upload is started.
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

    /**
     * Posts the walk rows; success sets SendServer to 1 and continues in OnClickAddExeTaskSuccess,
     * failure sets -1.
     */
    private void OnClickAddExeTask(JSONArray jsonArray) {
        InbodyMainUrl.Act_SendRawData(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    SendServer = 1;
                    // A reply that is not JSON leaves SendServer at 1 without calling
                    // OnClickAddExeTaskSuccess.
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
                    // A failed walk upload is stored in OfflineSportsDB with its URL and body,
                    // which the OfflineSportsUploader started in onStop picks up.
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

        // getGoogleFitData runs as soon as the request is queued, without waiting for the reply.
        getGoogleFitData();
    }

    /**
     * Sends the sleep string next when there is one, otherwise tells callSleepData there is none;
     * independently, a Result of "1" flags the sleep and sports screens for refresh and calls
     * callChartData.
     */
    private void OnClickAddExeTaskSuccess(JSONObject jsonObject) {
        if((Sleep != null) && (!Sleep.isEmpty())) {
            setAppDebugLog("Band Data Sync", "Send Sleep Data");
            sendSleepData();
        } else {
            setAppDebugLog("Band Data Sync", "No Sleep Data");
            callSleepData(false);
        }

        try {
            String strResult = jsonObject.getString("Result").toString();
            if("1".equals(strResult)) {
                OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);
                OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);
                OfflineSportsPrefer.setChartDataContentUpdate_true(this);
                OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(this);
                // m_bFromMain is set so that callChartData also calls callAutoMessage(true).
                m_bFromMain = true;
                callChartData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the lab sleep string with the sports serial. SendServer is 2 while it runs, 1 after a
     * JSON reply and -1 otherwise, which decides whether BTDisConnect sends the 'M','E' command.
     */
    private void sendSleepData() {
        SendServer = 2;

        JSONObject jObject = new JSONObject();

        try {
            jObject.putOpt("UID", NemoPreferManager.getMyUID(this));
            jObject.putOpt("DATA", Sleep);

            // The sports serial was stored by the AK handler; when unset it is sent as "Empty
            // Serial".
            String serialNumber = DataCenter.getInstance().getSportsSN();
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
                    // A reply that is not JSON counts as a failure, just like a failed request.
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

    /**
     * Applies the 15 sp centered message style to a progress dialog; callers here apply it right
     * after ProgressDialog.show.
     */
    private void SetProgress(ProgressDialog pd) {
        ((TextView) pd.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ((TextView) pd.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) pd.findViewById(android.R.id.message)).setLineSpacing(4f, 1.0f);
    }

    /**
     * Posts an OK-only, non-cancelable message dialog to the UI thread so frame handlers can call
     * it from any thread.
     */
    private void showCustomDialog(String strMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCustomDialogDealy(strMsg);
            }
        });
    }

    /**
     * The OK button only closes the dialog; a failure to show it is printed.
     */
    private void showCustomDialogDealy(String strMsg) {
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

    /**
     * Posts ShowInLabMsgDelay to the UI thread so frame handlers can call it.
     */
    public void ShowInLabMsg(String strMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowInLabMsgDelay(strMsg);
            }
        });
    }

    /**
     * Replaces the shared dialog with a blinking lab connect animation and records the lab
     * connection as "Connected" in preferences; any failure while building it is ignored.
     */
    public void ShowInLabMsgDelay(String strMsg) {

        if (g_pd != null)
            g_pd.dismiss();

        try {
            g_pd = ProgressDialog.show(this, "", strMsg);
            g_pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.inlab_connect));
            ProgressBar progress = (ProgressBar) g_pd.findViewById(android.R.id.progress);
            progress.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink));
            SetProgress(g_pd);
            NemoPreferManager.setInLabCompleteConnection(BodykeyBaseActivity.this, "Connected");
        } catch (Exception e) {
        }

    }

    /**
     * Posts the one-argument ShowMsgDelay, which replaces the dialog, to the UI thread.
     */
    public void ShowMsg(String strMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowMsgDelay(strMsg);
            }
        });
    }

    /**
     * Progress text for the watch sync. When g_pd is null a dialog is created, otherwise only its
     * text is replaced, so one dialog spans all stages; every caller in this class passes false
     * for show.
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


	/**
	 * Always replaces the shared dialog with a new one showing gMsg; a window that is already gone
	 * is caught and printed.
	 */
	public void ShowMsgDelay(final String gMsg) {

		try {
			if (g_pd != null) {
				g_pd.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			g_pd = ProgressDialog.show(this, "", gMsg);
			SetProgress(g_pd);
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keep-alive loop: every second while isWaitInBody is true it sends 'A','W' and schedules
	 * itself again; lowering the flag or clearing handler stops it.
	 */
	public void SendWaitInBody() {
		handler.postDelayed(new Runnable() {
			public void run() {
				if (isWaitInBody) {
					SDK_fncSendCommand((byte) 65, (byte) 87, null);
					SendWaitInBody();
				}
			}
		}, 1000);
	}

	/**
	 * Waits 100 ms on handler, then builds the prompt on the UI thread; clearing handler cancels a
	 * prompt that is still waiting.
	 */
	public void ShowMsg(final boolean reTest) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowMsgDelay(reTest);
					}
				});
			}
		}, 100);
	}

	/**
	 * Start prompt before a measurement; it returns while a sound plays. In lab mode it asks for
	 * the current weight and keeps the device awake with SendWaitInBody; otherwise it asks a plain
	 * yes or no. Yes leads to showMsgSound and No to BTDisConnect.
	 */
	public void ShowMsgDelay(final boolean reTest) {

		// 사운드 재생 중이면 그만둔다.
		if (background.isPlaying()) {
			return;
		}

		// edit for new inbody at lab
		if (newInLab) {
			// The keep-alive runs while the prompt is open; No and a valid Yes lower the flag.
			isWaitInBody = true;
			SendWaitInBody();

			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// At most five characters, e.g. "123.4".
			input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

			// Trims input to one decimal place, e.g. "72.55" becomes "72.5". Text without a dot
			// throws on index 1 and is left as it is, and the before-text comparison stops the
			// setText call from reprocessing its own change.
			input.addTextChangedListener(new TextWatcher() {
				String beforeWeight = "";
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					beforeWeight = s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String temp = s.toString();
					if(beforeWeight.equals(temp)){
						return;
					}

					try {
						String realNum = temp.split("\\.")[0]; //소수 앞 자리
						String floatingNum = temp.split("\\.")[1]; // 소수 뒷 자리
						if (1 < floatingNum.length()) {
							input.setText(realNum+"."+floatingNum.charAt(0));
							input.setSelection(input.length());
						}
					}catch (Exception e)
					{
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			final String unitWeight = NemoPreferManager.getUnitWeight(this);
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setPadding(20,0,20,0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(lp);

			TextView inputTitle = new TextView(this);
			inputTitle.setText(R.string.homeWT);
			inputTitle.setTextColor(Color.WHITE);

			String myWeight = NemoPreferManager.getMyWeight(getBaseContext());
			if (myWeight == null || "".equals(myWeight)) {
				myWeight = "0";
			}

			// Commas become dots so a stored "65,5" parses as 65.5.
			final String Weight = myWeight.replaceAll(",", ".");

			// Unless the unit is "kg", the hint shows the stored kg weight converted to lb;
			// Math.round(lb * 10) / 10 keeps one decimal, e.g. 143.26 becomes 143.3.
			if (NemoPreferManager.getUnitWeight(this) == null || !"kg".equals(NemoPreferManager.getUnitWeight(this))) {
				Double lb = Double.parseDouble(CommonFc.ConvertKgToLb(this, Weight));
				lb = (double) Math.round(lb * 10) / 10;
				input.setHint(lb + "lb(" + getString(R.string.baseInputWeight) + ")");
			} else {
				Double kg = Double.parseDouble(Weight);
				input.setHint(CommonFc.df.format(kg).replace(',', '.') + "kg(" + getString(R.string.baseInputWeight) + ")");
			}
			input.setBackgroundColor(Color.WHITE);

			// Shows the soft keyboard whenever the field's focus changes, posted to the view so it
			// runs after the change completes.
			input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange (View v,boolean hasFocus){
					input.post(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService
									(INPUT_METHOD_SERVICE);
							imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
						}
					});
				}
			});

			ll.addView(input);
			// Non-cancelable, so the prompt closes only through Yes or No.
			WaitInBodydialog = new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage(R.string.quesstart2InBodyBand)
					.setView(ll)
					.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
						@Override
						public
						void onClick(final DialogInterface dialog, final int which) {
							// No lowers the keep-alive flag and disconnects through BTDisConnect,
							// which waits for any upload still running.
							isWaitInBody = false;
							dialog.dismiss();
							BTDisConnect();
						}
					})
					.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
						@Override
						public
						void onClick(final DialogInterface dialog, final int which) {

							try {
								InputMethodManager inputManager =
										(InputMethodManager) getSystemService(
												BodykeyBaseActivity.INPUT_METHOD_SERVICE);
								inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Empty input falls back to the stored weight. A value below 1, a lone
							// "." or anything out of range shows an error dialog whose OK reopens
							// this prompt through ShowMsg(false).
							String tempWeight = input.getText().toString();

							if (tempWeight == null || "".equals(tempWeight)) {
								tempWeight = Weight;
							} else {
								tempWeight = tempWeight.replaceAll(",", ".");
							}
							double checkWeightInt = 0;
							try {
								checkWeightInt = Double.parseDouble(tempWeight);
								if (checkWeightInt < 1){
									showDialog(getString(R.string.join_alert_weight));
									return;
								}
							} catch (Exception e) {
							}

							if (tempWeight != null && tempWeight.length() == 1) {
								if (".".equals(tempWeight)) {
									showDialog(getString(R.string.join_alert_weight));
									return;
								}
							} else {
								if (tempWeight != null && 1 < tempWeight.length() && checkWeightInt < 1) {
									showDialog(getString(R.string.join_alert_weight));
									return;
								}
							}

							//체중 범위 확인.
							if ("kg".equals(unitWeight)) {
								// kg values must be 20-250 and any other unit 44-551; unitWeight
								// was read when the prompt opened.
								if (checkWeightInt < 20 || checkWeightInt > 250) {
									showDialog(getString(R.string.join_alert_weight_correct));
									return;
								}
							} else {
								if (checkWeightInt < 44 || checkWeightInt > 551) {
									showDialog(getString(R.string.join_alert_weight_correct));
									return;
								}
							}

							// The weight is stored in kg, with lb input converted first; this
							// stored value is what showMsgSound sends and what the lab HC/HR
							// handler reports.
							if (!tempWeight.isEmpty()) {
								if (NemoPreferManager.getUnitWeight(mContext) != null && NemoPreferManager
										.getUnitWeight(mContext).equals("kg")) {
									//kg 체중 입력상태일 경우
									NemoPreferManager.setMyWeight(mContext, tempWeight);
								} else {
									//lb 체중 입력상태일 경우. kg으로 변환하여 저장
									String kgWeight = CommonFc.ConvertLbToKg(mContext, tempWeight);
									NemoPreferManager.setMyWeight(mContext, kgWeight);
								}
							}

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
			// Non-lab prompt: Yes starts the measurement and No disconnects.
			final AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(
					R.string.quesstart2).setNegativeButton(R.string.alert_no,
					new DialogInterface.OnClickListener() {
						@SuppressWarnings("static-access")
						@Override
						public
						void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
							BTDisConnect();

						}
					}).setPositiveButton(R.string.alert_yes,
					new DialogInterface.OnClickListener() {
						@Override
						public
						void onClick(final DialogInterface dialog, final int which) {
							showMsgSound(reTest);
						}
					}).create();
			alertDialog.show();
			SetAlert(alertDialog);
		}
	}

	/**
	 * Shows a message with a confirm button; confirming reopens the measurement prompt through
	 * ShowMsg(false), also when it is used for the assessment messages. A null message shows
	 * nothing.
	 */
	public void showDialog(String alertMessage) {

		if (alertMessage == null) {
			return;
		}
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(""+alertMessage);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ShowMsg(false);
			}
		});
		alertDialog.show();
		SetAlert(alertDialog);
	}

	/**
	 * Sends the measurement start command: 'H','U' with weight in tenths for SubName "InBodyBand"
	 * (e.g. "65.3" becomes 653), otherwise 'H','R' for a retest or 'H','C'. It then plays the
	 * start sound and shows the testing dialog, which the HC/HR reply handling dismisses.
	 */
	public void showMsgSound(boolean reTest)
	{
		if ("InBodyBand".equals(SubName)) {
			String mvalue = NemoPreferManager.getMyWeight(getBaseContext());
			double value = (Double.valueOf(mvalue)) * 10;
			byte[] option = Commucation.MakeHU(gender, height, (int) value, (int) Double.parseDouble(age));
			SDK_fncSendCommand((byte) 'H', (byte) 'U', option);
		} else {

			if (reTest) {
				byte[] bt = Commucation.MakeHC(gender, height, (int) Double.parseDouble(age));
				SDK_fncSendCommand((byte) 'H', (byte) 'R', bt);
			} else {
				byte[] bt = Commucation.MakeHC(gender, height, (int) Double.parseDouble(age));

				SDK_fncSendCommand((byte) 'H', (byte) 'C', bt);
			}
		}

		PlaySound(0);

		// The band type shows its own text and a blinking pose animation in the shared dialog.
		String inBodyType = NemoPreferManager.getInBodyType(this);
		String testMsg = getString(R.string.testmsg);
		g_pd = ProgressDialog.show(this, "", (inBodyType != null && inBodyType
				.equals("InBodyBand")) ? (getString(R.string.inBodyInBodyBandTestMsg)) : testMsg);

		if (inBodyType != null && inBodyType.equals("InBodyBand")) {
			g_pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.inbodyband_pose));
			ProgressBar progress = (ProgressBar) g_pd.findViewById(android.R.id.progress);
			progress.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink));
		}

		SetProgress(g_pd);
	}
	/**
	 * 데이터 전송 보내고 받는 부분 시작 1. 수동측정 데이터 전송 시작
	 */

	public void api_SetJsonToManualInputH20(Map<String, Object> _body) {
		// Uploads a parsed measurement: the device is disconnected first, then the body is built
		// with Inut* keys, Type "Band" in lab mode or "H20B" otherwise, and a yyyyMMddHHmmss
		// timestamp. Every outcome reaches api_SetJsonToManualInputH20Success, with null when the
		// request failed or the reply was not JSON.
		BTDisConnect();

		g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.send));
		SetProgress(g_pd);

		final Map<String, Object> body = _body;
		final JSONObject inputForOffline = new JSONObject();
		try {
			long now = System.currentTimeMillis();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(now);
			String strCurDate = sdf.format(calendar.getTime());

			inputForOffline.putOpt("UID", NemoPreferManager.getMyUID(this).toString());
			inputForOffline.putOpt("InutHT", body.get("height"));
			inputForOffline.putOpt("InutWT", body.get("weight"));
			inputForOffline.putOpt("InutPBF", body.get("pbf"));
			inputForOffline.putOpt("InutSMM", body.get("smm"));
			inputForOffline.putOpt("InutLevel", body.get("level"));
			if (newInLab) {
				inputForOffline.putOpt("Type", "Band");
			} else {
				inputForOffline.putOpt("Type", "H20B");
			}
			// Datetimes is also passed first to OfflineInBodyVO when the body is saved offline.
			inputForOffline.putOpt("Datetimes", strCurDate);
			inputForOffline.putOpt("Etc", body.get("ETC"));
			OnScreenLog.log((Activity)mContext,"height = "+body.get("height"));
			OnScreenLog.log((Activity)mContext,"weight = "+body.get("weight"));
			OnScreenLog.log((Activity)mContext,"pbf = "+body.get("pbf"));
			OnScreenLog.log((Activity)mContext,"smm = "+body.get("smm"));
			OnScreenLog.log((Activity)mContext,"level = "+body.get("level"));
			OnScreenLog.log((Activity)mContext,"Etc = "+body.get("ETC"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InbodyMainUrl.SetJsonToManualInputH20(new Handler(Looper.getMainLooper()){
			@Override
			public
			void handleMessage(final Message msg) {
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity)mContext,"responese = "+stringBuilder.toString());
					JSONObject resultObj = null;
					try {
						resultObj = new JSONObject(stringBuilder.toString());
						String url = InbodyMainUrl.UrlSetJsonToManualInputH20();
						api_SetJsonToManualInputH20Success(resultObj, inputForOffline, body, url);
					} catch (JSONException e) {
						e.printStackTrace();
						api_SetJsonToManualInputH20Success(null, inputForOffline, body, InbodyMainUrl.UrlSetJsonToManualInputH20());
					}

				} else {
					OnScreenLog.log((Activity)mContext,"responese = "+response.getErrorMsg());
					api_SetJsonToManualInputH20Success(null, inputForOffline, body, InbodyMainUrl.UrlSetJsonToManualInputH20());
				}
			}

		}, inputForOffline);
	}

	/**
	 * Dismisses the sending dialog, then records an accepted measurement or keeps the body for a
	 * later retry. Result "1" marks the dashboard for refresh, saves the five values to pref and,
	 * when isPBFDifference reports a change against the previous PBF, runs
	 * AssessmentSaveAndUpdater; any other result, a reply without Result or Msg, or no reply
	 * stores the body through OfflineInBodyBeforeServer and OfflineInBodyDB.
	 */
	private void api_SetJsonToManualInputH20Success(JSONObject result, final JSONObject _body, final Map<String, Object> _dto, String url) {
		final JSONObject body = _body;
		final Map<String, Object> dto = _dto;
		final String urls = url;

		if (g_pd != null) {
			g_pd.dismiss();
		}

		if (result != null) {
			try {
				String rResult = result.get("Result").toString();
				String rMsg = result.get("Msg").toString();
				if ("1".equals(rResult)) {
					OfflineHomePrefer.setHomeDashboardUpdate_true(this);
					BodykeyChallengeApp.MainData.setNeedChange(true);

					// The previous PBF is read before the editor overwrites it, so the difference
					// check compares old against new.
					String beforeData = pref.getString("PBF", "");
					String changeData = dto.get("pbf").toString();

					editor.putString("HT", dto.get("height").toString());
					editor.putString("WT", dto.get("weight").toString());
					editor.putString("PBF", dto.get("pbf").toString());
					editor.putString("SMM", dto.get("smm").toString());
					editor.putString("LEVEL", dto.get("level").toString());
					editor.commit();

					if (AssessmentSaveAndUpdater.isPBFDifference(mContext, changeData, beforeData)) {
						new AssessmentSaveAndUpdater(mContext, new Handler(Looper.getMainLooper()){
							@Override
							public
							void handleMessage(final Message msg) {
								try {
									Log.d("save and updater", String.valueOf(msg.obj));
									// arg1 1 shows the saved-and-updated notice, 2 the
									// assessment-failure message and 3 the network error; the last
									// two go through showDialog, whose OK reopens the measurement
									// prompt.
									if (msg.arg1 == 1) {
										String save_success_message = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
										final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
										alertDialog.setMessage(save_success_message);
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
												mContext.getText(R.string.alert_confirm),
												new DialogInterface.OnClickListener() {
													@Override
													public
													void onClick(
															final DialogInterface dialog,
															final int which) {
														dialog.dismiss();
													}
												});

										alertDialog.show();
										SetAlert(alertDialog);
									} else if (msg.arg1 == 2) {
										String assessment_update_fail_message = mContext.getString(R.string.bodykey_sea_assessment_start_update_fail);
										showDialog(assessment_update_fail_message);
									} else if (msg.arg1 == 3) {
										String error_message = mContext.getString(R.string.common_network_wrong);
										showDialog(error_message);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, changeData, beforeData);
					} else {
						// Without a PBF change inbodyUpdate gets an empty message.
						inbodyUpdate("");
					}

				} else {
					// The server refused the data: it is kept offline and the server's Msg is
					// passed to inbodyUpdate.
					OfflineInBodyBeforeServer.setInBodyData(mContext, body);
					OfflineInBodyDB db = new OfflineInBodyDB(mContext);
					db.addAnInBodyDataByOffline(new OfflineInBodyVO(body.getString("Datetimes"), urls, body.toString()));
					inbodyUpdate(rMsg);
				}
			} catch (JSONException e) {
				// A reply missing Result or Msg is kept offline too, but inbodyUpdate is not
				// called.
				OfflineInBodyBeforeServer.setInBodyData(mContext, body);
				try {
					OfflineInBodyDB db = new OfflineInBodyDB(mContext);
					db.addAnInBodyDataByOffline(new OfflineInBodyVO(body.getString("Datetimes"), urls, body.toString()));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		} else {
			//에러의 경우 재시도 할수 있도록 로컬에 저장
			OfflineInBodyBeforeServer.setInBodyData(mContext, body);
			// With no usable reply the body is kept offline, inbodyUpdate gets "" and an
			// upload-failure toast is shown.
			try {
				OfflineInBodyDB db = new OfflineInBodyDB(mContext);
				db.addAnInBodyDataByOffline(new OfflineInBodyVO(body.getString("Datetimes"), urls, body.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			inbodyUpdate("");
			toastLong(""+getText(R.string.inbodydatauploadfial));
		}
	}

	/**
	 * 걸음수 결과를 전달한다.
	 */
	public void callWalkUpdate(Bundle rBundle) {
		// Hook for subclasses; the AE handler passes the walk summary bundle with keys such as
		// totalStep, totalKm and inlabData.
		CommonFc.log("----------> call walk update");
	}

	/**
	 * 챠트 결과를 전달한다.
	 */
	public void callChartData() {
		// Called after a walk upload the server accepted and on the firmware upgrade statuses; the
		// base version only calls callAutoMessage(true) when m_bFromMain is set.
		CommonFc.log("----------> call chart data");

		// 검사후 이동했다면 걸음수 체크 메시지 보낸다.
		if (m_bFromMain == true)
			callAutoMessage(true);
	}

	/**
	 * Deletes every file under the given directory, or under the cache directory when file is
	 * null, recursing into subdirectories; the directories themselves are kept.
	 */
	public void clearAppCache(File file) {
		File cache = file;
		if (cache == null)
			cache = getCacheDir();

		if (cache == null)
			return;

		File[] flist = cache.listFiles();
		for (File f : flist) {
			if (f.isDirectory())
				// 하위 디렉토리 루트부터 삭제
				clearAppCache(f);
			else
				f.delete();
		}
	}

	/**
	 * Empties the cache and ends the process at once; no lifecycle methods run after killProcess.
	 */
	public void finishApp() {
		clearAppCache(null);

		Log.d("BaseActivity", "Exit by killProcess");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void toastLong(String msg) {
		toast(msg, Toast.LENGTH_LONG);
	}


    public void toastLong(int id) {
        toast((String) getText(id), Toast.LENGTH_LONG);
    }

    public void toastShort(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public void toastShort(int id) {
        toast((String) getText(id), Toast.LENGTH_SHORT);
    }

    /**
     * Tries mContext, then the activity, then the application context, moving on when showing
     * throws; the "" prefix makes a null message show as "null".
     */
    public void toast(String message, int length) {
        try {
            Toast.makeText(mContext, "" + message, length).show();
        } catch (Exception e){
            e.printStackTrace();
            try {
                Toast.makeText(this, "" + message, length).show();
            } catch (Exception e2){
                e2.printStackTrace();
                try {
                    Toast.makeText(getApplicationContext(), "" + message, length).show();
                } catch (Exception e3){
                    e3.printStackTrace();
                }
            }
        }
    }

    /**
     * Connect entry used from the main screen: clears the cache and any pending SS command, sets
     * m_bFromMain so no pairing dialog appears and handler timers survive onStop, reloads the
     * start sound in lab mode, then connects through sendMessageFunc.
     */
    public void sendMessageFromMain(String dName, String strRetry) {

        clearAppCache(null);

        InBodyBandCommand =  "";

        m_bFromMain 					= true;
        m_strRetry						= strRetry;

        if( newInLab ) {
            background = MediaPlayer.create(this, R.raw.start);
        }

        sendMessageFunc(dName, strRetry);
    }


	/**
	 * Shared connect path: pushes the notification switches to Common.SetPreferences, hands the
	 * profile and device name to the SDK, shows the pairing dialog unless started from main, then
	 * calls SDK_Connect; replies arrive in Evt_SendFrame, Evt_SetLog and Evt_Disconnected.
	 */
	public void sendMessageFunc(String dName, String strRetry) {

        CommonFc.log("sendMessage:" + DEVICE_NAME + "," + dName + "," + SubName + "," + newInLab + "," + strRetry );

         String useInBodyBandSMS	= NemoPreferManager.getUseInBodyBandSMS(this);
         String useInBodyBandCall = NemoPreferManager.getUseInBodyBandCall(this);

         OnScreenLog.log(null, "sms = " + useInBodyBandSMS + " call = " + useInBodyBandCall);

         // With SMS "true", every flag is true except the second, which follows the call setting;
         // without SMS only the second flag follows the call setting and the rest are false.
         if( useInBodyBandSMS != null && !useInBodyBandSMS.isEmpty() && useInBodyBandSMS.equals("true") ){
             if( useInBodyBandCall != null && !useInBodyBandCall.isEmpty() && useInBodyBandCall.equals("true") ){
                 Common.SetPreferences(true, true, true,true, true, true, true, true, true, true, true, true, this);
             }
             else {
                 Common.SetPreferences(true, false, true,true, true, true, true, true, true, true, true, true, this);
             }
         }
         else{
             if( useInBodyBandCall != null && !useInBodyBandCall.isEmpty() && useInBodyBandCall.equals("true") ){
                 Common.SetPreferences(false, true, false,false, false, false, false, false, false, false, false, false, this);
             }
             else{
                 Common.SetPreferences(false, false, false,false, false, false, false, false, false, false, false, false, this);
             }
         }

        // height_d holds the age string converted with Util.strToDouble and is passed as the third
        // argument below, after height and the stored weight.
        double height_d = Util.strToDouble(age);

        SDK_SetVariable(height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())) , (int) height_d, gender, false);
        // Outside lab mode the SDK looks for DEVICE_NAME, in lab mode for SubName.
        if( !newInLab ) {
            SDK_SetDeviceName(DEVICE_NAME);
        }
        else {
        	SDK_SetDeviceName(SubName);
        }


		if ( !m_bFromMain ) {
			// A retry shows the pairingmsg text; a normal connect shows pairingmsg2 with the
			// equipment name filled in by CommonFc.replaceEquip.
			if( "y".equals(strRetry) ) {

                if( !newInLab ) {
                    g_pd = ProgressDialog.show( this, "", getResources().getString(R.string.pairingmsg) );
                }
                else {
                    g_pd = ProgressDialog.show( this, "", getResources().getString(R.string.pairingmsgInBodyBand) );
                }
                SetProgress( g_pd );
			}
			else {
                if( !newInLab ) {
				    g_pd = ProgressDialog.show( this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2) );
                }
                else {
                    g_pd = ProgressDialog.show( this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand) );
                }
				SetProgress( g_pd );
			}
		}
		//CommBaseActivity.java 에 있는 메소드
		SDK_Connect();

	}


    /**
     * Connect entry from other screens. Watch users get a two-second double-tap guard and go to
     * CheckInBodyWatch; other types take the frame path through sendMessageFunc with m_bFromMain
     * cleared.
     */
    public void sendMessage(String dName, String strRetry) {


        clearAppCache(null);

        InBodyBandCommand =  "";


        m_bFromMain 					= false;
        m_strRetry						= strRetry;

        if( newInLab ) {
            background = MediaPlayer.create(this, R.raw.start);
        }

        CommonFc.log("aaa : " + NemoPreferManager.getInBodyType(getBaseContext()));

        if( NemoPreferManager.getInBodyType( getBaseContext() ).equals("InBodyWatch") ) {
            // 2초 안의 중복 클릭 방지
            if (m_bIsClickConnect2 == true) {
                return;
            }
            // The guard is raised at once and lowered by a runnable two seconds later, so a second
            // tap in between returns early.
            m_bIsClickConnect2 = true;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_bIsClickConnect2 = false;
                }
            }, 2000);
            CheckInBodyWatch();
        } else {

			//sendMessageFunc() 메소드 호출
            sendMessageFunc(dName, strRetry);
        }

    }

    /**
     * Same as sendMessage without the watch check: always the frame connection path.
     */
    public void sendMessageForBand(String dName, String strRetry) {

        clearAppCache(null);

        InBodyBandCommand =  "";


        m_bFromMain 					= false;
        m_strRetry						= strRetry;

        if( newInLab ) {
            background = MediaPlayer.create(this, R.raw.start);
        }
        sendMessageFunc(dName, strRetry);
    }


    /**
     * Dispatches each frame on its command letters at bytes 4 and 5 and usually answers with the
     * next command, so a transfer is a chain of requests and replies. AK leads to AI, AI to AS in
     * lab mode or AC otherwise, AS repeats until an 8-byte AS switches to AC, AC repeats, and AE
     * uploads and then sends the band setup or disconnects; HC/HR carry measurements.
     */
    @Override
    public void Evt_SendFrame(byte[] myFrame, int Length){

        String data= "";
        // The first frame after SDK_bDisconnect was raised is dropped and the flag cleared.
        if(SDK_bDisconnect){
            SDK_bDisconnect = false;
            return;
        }
        //-----------------------------------------------------------------
        //inBodyBand try again
        //-----------------------------------------------------------------
        if(myFrame[4] == 'A' && myFrame[5] == 'G'){
            // AG only resets waitCnt from CommBaseActivity.
            Log.d("BaseActivity", "try again");
            waitCnt = 0;
            return;
        }


        if(myFrame[4] == 'A' && myFrame[5] == 'K'){
            // SDK_bReceviedAK makes later AK frames return here until it is cleared elsewhere.
            if(SDK_bReceviedAK) return;
            SDK_bReceviedAK = true;
            SendServer = 0;

            //================인바디 밴드설정1================
            if("SS".equals(InBodyBandCommand)){
                // A pending "SS" command sends the band setup instead of starting a data transfer;
                // the command is cleared so only this AK takes that path.
                InBodyBandCommand = "";
                newInLab = true;
                SendSetupNCall((byte)83,(byte)83);
            }
            //=============================================
            else{
                // A data transfer starts: collected rows, counters and the AC start time are
                // cleared.
                objJsonArray = null;
                acDataCount = 0;
                date = null;
                account = 0;
                callChartState();
                // Frames of 9 to 49 bytes carry the device serial from byte 6 up to the first byte
                // equal to 27, with their charge byte third from the end; other frames have the
                // charge byte at byte 8 and no serial.
                if(myFrame.length > 8 && myFrame.length < 50) {
                    //InlabH20 Data
                    int i = 6;
                    String SerialNum = "";
                    while( myFrame[i] != 27 ){
                        SerialNum += (char)myFrame[i++];
                    }
                    if(myFrame[myFrame.length-3] == 0){
                        isCharge = true;
                    }else{
                        isCharge = false;
                    }
                    data = SerialNum;
                }else {
                    if(myFrame[8] == 0){
                        isCharge = true;
                    }else{
                        isCharge = false;
                    }
                    data = "";
                }

                // Unit suffixes are stripped so "65.5kg" parses as 65.5.
                String _weight = NemoPreferManager.getMyWeight(getBaseContext()).replaceAll("kg","").replaceAll("lb","");

                if( age == null ){
                    age = "20";
                }
                CommonFc.log("==================================================");
                CommonFc.log("gender:"+gender);
                CommonFc.log("height:"+height);
                CommonFc.log("weight:"+_weight);
                CommonFc.log("age:"  +Double.parseDouble(age));
                CommonFc.log("==================================================");

                DataCenter.getInstance().setSportsSN( data );
                // 'A','I' carries the gender, height, weight and age packed by Commucation.MakeAI;
                // its reply is handled in the AI branch below.
                SDK_fncSendCommand((byte)65,(byte)73,Commucation.MakeAI(gender,height,Double.valueOf(_weight),(int)Double.parseDouble(age)));
            }
        }else if(myFrame[4] == 'A' && myFrame[5] == 'I'){
            // In retry mode the AI reply only confirms the connection: disconnect, close the
            // dialog and report success.
            if("y".equals(m_strRetry)){ //InLabBand다시 시도중
                SDK_DisConnect();
                if(g_pd != null){
                    g_pd.dismiss();
                }

                callMessage(getString(R.string.connectedInBodyBand));
            }else{
                // A charging InBodyH20 in lab mode is not tested; a toast is shown and the device
                // disconnected.
                if( newInLab && "InBodyH20".equals(DEVICE_NAME) && isCharge){
                    toastShort(R.string.baseChaingNoTest);
                    BTDisConnect();
                }else{
                    try{
                        // Nothing continues while the sound is still playing.
                        if(!background.isPlaying()) {
                            if (g_pd != null) {
                                g_pd.dismiss();
                            }

                            if("InBodyH20".equals(DEVICE_NAME)){
                                ShowMsg(false);
                            }
                            else{
                                // Devices other than InBodyH20 start a data transfer at 0% with an
                                // empty sleep string; InBodyH20 goes to the measurement prompt
                                // instead.
                                ShowInLabMsg(CommonFc.replaceEquip(this, R.string.inlabdatareceive)+" "+"0"+(String) getText(R.string.receiveprecess));
                                Sleep = "";
                                // PrevAwake starts in the year 2000, well before any record.
                                PrevAwake = Calendar.getInstance();
                                PrevAwake.set(Calendar.YEAR, 2000);
                                // Lab devices start with sleep ('A','S'), others with walk
                                // ('A','C').
                                if( newInLab ){
                                    SDK_fncSendCommand((byte)65,(byte)83,null);
                                }else{
                                    SDK_fncSendCommand((byte)65,(byte)67,null);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }else if(myFrame[4] == 'H' && myFrame[5] == 'A'){

            // HA stops the sound, closes the dialog and disconnects.
            try{
                if(background.isPlaying()){
                    background.stop();
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            if(g_pd != null){
                g_pd.dismiss();
            }
            SDK_DisConnect();
        }
        else if(myFrame[4] == 'H' && (myFrame[5] == 67 || myFrame[5] == 82) ){
            // An 8-byte H reply acknowledges the start command; longer ones carry a measurement.
            if(Length == 8){
                // NewEquip records that this install has seen such a device; the repeat and
                // no-reading handling below depends on it.
                boolean NewEquip = (pref.getString("NewEquip","").equals("Y"))?true: false;
                if(!NewEquip) {
                    editor.putString("NewEquip", "Y");
                    editor.commit();
                }

                // In retry mode the acknowledgement only confirms the connection.
                if( "y".equals(m_strRetry) ){ //InLabBand다시 시도중
                    SDK_DisConnect();
                    if(g_pd != null){
                        g_pd.dismiss();
                    }
                    callMessage(getString(R.string.connectedInBody));
                }else{
                    try{
                        if(!background.isPlaying()) {
                            if(g_pd != null){
                                g_pd.dismiss();
                            }
                            ShowMsg(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else{
                // A measurement cancels the pending handler callbacks, including the
                // SendWaitInBody keep-alive.
                handler.removeCallbacksAndMessages(null);
                try{
                    // value that decides whether a measurement was received
                    double checkValue;
                    if( newInLab ){
                        //인랩
                        data += height + ",";
                        // Lab layout: height and stored weight come from the app, then frame
                        // values read low byte first, e.g. bytes 6 = 0xBC and 7 = 0x02 give (2 *
                        // 256 + 188) / 10.0 = 70.0 as checkValue.
                        data += (NemoPreferManager.getMyWeight(getBaseContext()) + ",");
                        checkValue = (((myFrame[7] << 8) & 0xFF00) | 0 | (myFrame[6] & 0xFF)) / 10.0;
                        data += checkValue + ",";
                        // The fourth field is scaled by 0.5717 / 10 and followed by a literal 0,
                        // so in lab mode pbf is checkValue, smm this scaled value and level 0.
                        data += (((myFrame[9] << 8) & 0xFF00) | 0 | (myFrame[8] & 0xFF)) * 0.5717 / 10.0 + ",0,";
                        data += (((myFrame[11] << 8) & 0xFF00) | 0 | (myFrame[10] & 0xFF)) / 10.0 + ",";
                        data += (((myFrame[13] << 8) & 0xFF00) | 0 | (myFrame[12] & 0xFF)) / 10.0 + ",";
                        // The last field reads byte 14 as high and 15 as low, the reverse of the
                        // other lab fields.
                        data += (((myFrame[14] << 8) & 0xFF00) | 0 | (myFrame[15] & 0xFF)) / 10.0;
                        Log.i("DataReceive",data);
                    }else{
                        //클래식
                        data += (((myFrame[6] << 8) & 0xFF00) | 0 | (myFrame[7] & 0xFF)) / 10.0 + ",";
                        // Classic layout reads high byte first; the value tested as checkValue is
                        // the second field, which is stored as weight.
                        checkValue = (((myFrame[8] << 8) & 0xFF00) | 0 | (myFrame[9] & 0xFF)) / 10.0;
                        data += checkValue + ",";
                        data += (((myFrame[10] << 8) & 0xFF00) | 0 | (myFrame[11] & 0xFF)) / 10.0 + ",";
                        data += (((myFrame[12] << 8) & 0xFF00) | 0 | (myFrame[13] & 0xFF)) / 10.0 + ",";

                        // High byte times 10 plus low byte: bytes 2 and 5 give 512 / 256 * 10 + 5
                        // = 25.
                        int BMI = ((myFrame[14] << 8) & 0xFF00) | 0;
                        data += ((BMI > 0 ? BMI/256*10 : BMI) + (myFrame[15] & 0xFF)) + ",";

                        // 41 more big-endian values from bytes 16 + 2n and 17 + 2n for n = 0 to
                        // 40, the last at bytes 96 and 97. Index 3 is divided by 100, indexes
                        // 16-20 by 1000 and the rest by 10.
                        int nArray = 0;
                        while(nArray < 41) {
                            int TempVal = ((myFrame[(10 + nArray + nArray) + 6] << 8) & 0xFF00) | 0 | (myFrame[10 + nArray + nArray + 7] & 0xFF);
                            if (nArray == 16 || nArray == 17 || nArray == 18 || nArray == 19 || nArray == 20) {
                                data += TempVal / 1000.0 + ",";
                            } else if (nArray == 3) {
                                data += TempVal / 100.0 + ",";
                            } else {
                                data += TempVal / 10.0 + ",";
                            }
                            nArray++;
                        }

                        try{
                            // Frames longer than 108 bytes append the nine characters at bytes
                            // 98-106 and set NewEquip; shorter ones append "0".
                            if(myFrame.length > 108){
                                for(int j = 0; j < 9 ; j++){
                                    data += ((char)myFrame[j+98]);
                                }
                                boolean NewEquip = (pref.getString("NewEquip","").equals("Y"))?true: false;
                                if(!NewEquip) {
                                    editor.putString("NewEquip", "Y");
                                    editor.commit();
                                }
                            }else{
                                data+="0";
                            }

                            Log.i("DataReceive",data);
                        }catch (Exception e){
                            // the values parsed so far are still used
                        }
                    }

                    // The calling thread pauses 500 ms before the reading is acted on.
                    Thread.sleep(500);
                    // checkValue above 1 counts as a reading; 1 or less counts as none.
                    if(checkValue > 1){
                        if(g_pd != null) {
                            g_pd.dismiss();
                        }
                        // Only the first five tokens get names; ETC keeps the whole string.
                        StringTokenizer hjlab = new StringTokenizer(data,",");
                        int j = 0;
                        mapParams = new HashMap<>();
                        while (hjlab.hasMoreTokens()) {
                            String token = hjlab.nextToken();
                            switch (j) {
                                case 0:
                                    mapParams.put("height",token);
                                    break;
                                case 1:
                                    mapParams.put("weight",token);
                                    break;
                                case 2:
                                    mapParams.put("pbf",token);
                                    break;
                                case 3:
                                    mapParams.put("smm", token);
                                    break;
                                case 4:
                                    mapParams.put("level",token);
                                    break;
                            }
                            j++;
                        }
                        mapParams.put("ETC",data);
                        // All five equal to the values saved after the last accepted upload means
                        // a repeat: with NewEquip set the user is asked again through
                        // ShowMsg(true), whose Yes sends 'H','R'; otherwise the reading is
                        // uploaded anyway. A new reading plays the finish sound and is uploaded.
                        if((""+mapParams.get("weight")).equals(pref.getString("WT","")) &&
                                (""+mapParams.get("height")).equals(pref.getString("HT","")) &&
                                (""+mapParams.get("pbf")).equals(pref.getString("PBF","")) &&
                                (""+mapParams.get("smm")).equals(pref.getString("SMM","")) &&
                                (""+mapParams.get("level")).equals(pref.getString("LEVEL",""))
                                ){

                            if( "Y".equals(pref.getString("NewEquip","")) ){
                                ShowMsg(true);
                            }else{
                                api_SetJsonToManualInputH20(mapParams);
                            }
                        }else{
                            PlaySound(1);
                            api_SetJsonToManualInputH20(mapParams);
                        }
                    }
                    else{
                        // No reading: a device that set NewEquip gets the start prompt again,
                        // others the no-data dialog.
                        if(g_pd != null) {
                            g_pd.dismiss();
                        }
                        if("Y".equals(pref.getString("NewEquip",""))){ //기존 사용자의 인랩 기기
                            ShowMsg(false);
                        }else{
                            showCustomDialog((String) getText(R.string.nodata));
                        }
                    }
                }catch (Exception e){
                    // incomplete frames are ignored
                }
            }
        }else if(myFrame[4] == 'A' && myFrame[5] == 'C'){
            // One 30-minute walk record per frame. The clock values here stamp the daily row with
            // a two-digit year until AE overwrites them.
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            startYear = year - 2000;
            startMonth = cal.get(Calendar.MONTH) + 1;
            startDay = cal.get(Calendar.DAY_OF_MONTH);
            startHour = cal.get(Calendar.HOUR_OF_DAY);

            // A zero year byte means the record has no timestamp; it is rebuilt from the record
            // count N at bytes 25-26 as now minus (N - 1) * 30 minutes, rounded down to :00 or
            // :30. Example: N = 4 at 14:50 gives 13:20, written as hour 13 and minute 0.
            if(myFrame[6]==0){
                cal.add(Calendar.MINUTE, ((((myFrame[25] << 8) & 0xFF00) | 0 | (myFrame[26] & 0xFF)) - 1)*(-1)*30);
                myFrame[6] = (byte) (cal.get(Calendar.YEAR)-2000);
                myFrame[7] = (byte) (cal.get(Calendar.MONTH)+1);
                myFrame[8] = (byte) cal.get(Calendar.DAY_OF_MONTH);
                myFrame[9] = (byte) cal.get(Calendar.HOUR_OF_DAY);
                if(cal.get(Calendar.MINUTE) <30){
                    myFrame[10] = 0;
                }else{
                    myFrame[10] = 30;
                }
            }

            year = 2000 + myFrame[6];
            byte month = myFrame[7];
            byte day = myFrame[8];
            byte hour = myFrame[9];
            byte minute = myFrame[10];
            // The start time and expected count are fixed by the first record of a transfer.
            if(date==null || account == 0){
                date =  Calendar.getInstance();
                date.set(year, month-1, day, hour, minute);
                // Outside lab mode the count is the number of whole 30-minute slots between the
                // first record and now, e.g. 5 hours gives 10; lab mode uses the count N from
                // bytes 25-26.
                account = (int)((System.currentTimeMillis()-date.getTimeInMillis())/1000/60/30);
                if( newInLab ){
                    account = (((myFrame[25] << 8) & 0xFF00) | 0 | (myFrame[26] & 0xFF)); // 갯수이기 때문에
                }
            }
            // Progress is the share of records received, clamped to 0-100: the 5th of 10 records
            // gives 5 / 10 * 100 = 50.
            int percent = (int)(((double)(acDataCount + 1)/(double)account)*100);
            if(percent<0){
                percent = 0;
            }else if(percent>100){
                percent = 100;
            }
            // With a count of 0 no progress text is shown.
            if(account>0){
                try {
                    if (g_pd == null) {
                        g_pd = ProgressDialog.show(this, "", "");
                    }
                    g_pd.setMessage(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " " + percent + (String) getText(R.string.receiveprecess));
                }catch(WindowManager.BadTokenException bt){
                    bt.printStackTrace();
                }
            }
            int WalkingActiveStep = ( ( (myFrame[11] << 8) & 0xFF00 ) | 0 | (myFrame[12]&0xFF) );
            int RunningActiveStep = ( ( (myFrame[13] << 8) & 0xFF00 ) | 0 | (myFrame[14]&0xFF) );
            // Walk and run times are single bytes, not 16-bit pairs.
            int WalkingActiveTime = ( ( ((int)myFrame[15]) ) );
            int RunningActiveTime = ( ( ((int)myFrame[16]) ) );

            int WalkingActiveCalorie = ( ( (myFrame[17] << 8) & 0xFF00 ) | 0 | (myFrame[18]&0xFF) );
            int RunningActiveCalorie = ( ( (myFrame[19] << 8) & 0xFF00 ) | 0 | (myFrame[20]&0xFF) );
            int WalkingActiveDistance = ( (myFrame[21] << 8) & 0xFF00 ) | 0 | (myFrame[22]&0xFF) ;
            int RunningActiveDistance = ( ((myFrame[23] << 8) & 0xFF00 ) | 0 | (myFrame[24]&0xFF) );

            JSONObject objRowData = new JSONObject();

            try{
                objRowData.put("Year", String.valueOf(year));
                objRowData.put("Month",String.format("%02d",month));
                objRowData.put("Day", String.format("%02d",day));
                objRowData.put("Time", String.format("%02d",hour));
                objRowData.put("Minute",String.format("%02d",minute));
                objRowData.put("Walk", String.valueOf(WalkingActiveStep));
                objRowData.put("Run", String.valueOf(RunningActiveStep));
                objRowData.put("WalkTime", String.valueOf(WalkingActiveTime));
                objRowData.put("RunTime", String.valueOf(RunningActiveTime));
                objRowData.put("WalkKcal", String.valueOf(WalkingActiveCalorie));
                objRowData.put("RunKcal", String.valueOf(RunningActiveCalorie));
                objRowData.put("WalkDistance", String.valueOf(WalkingActiveDistance));
                objRowData.put("RunDistance", String.valueOf(RunningActiveDistance));
                objRowData.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString() );

                String Snum = DataCenter.getInstance().getSportsSN();
                objRowData.putOpt("SerialNumber",Snum == null || Snum.isEmpty() ? "Empty Serial" : Snum);
            }catch(JSONException e){
                e.printStackTrace();
            }

            // A row is kept only when the year is after 2013, the month 1-12, the day 1-31 and
            // there is at least one walking or running step.
            if( year < 2013 || month < 1 || month > 12 || day < 1 || day > 31 ){
                objRowData = null;
            }

            if( objRowData != null ) {
                if( year > 2013 ){
                    if( (WalkingActiveStep + RunningActiveStep) > 0 ){
                        if( objJsonArray == null ) objJsonArray = new JSONArray();
                        objJsonArray.put(objRowData);
                    }
                }
            }
            acDataCount++;
            // Each AC is answered with another 'A','C'.
            SDK_fncSendCommand((byte)65,(byte)67,null);
        } else if (myFrame[4] == 'A' && myFrame[5] == 'E'){
            // AE carries the daily totals and closes the transfer: it builds the summary bundle,
            // adds the total row, uploads all rows and then sets up the band or disconnects.
            startYear = 2000 + myFrame[6];
            startMonth = myFrame[7];
            startDay = myFrame[8];
            startHour = myFrame[9];


            updateSyncMsg("");
            int WalkingActive = ( ( (myFrame[10] << 8) & 0xFF00 ) | 0 | (myFrame[11]&0xFF) );
            int RunningActive = ( ( (myFrame[12] << 8) & 0xFF00 ) | 0 | (myFrame[13]&0xFF) );
            int WalkingActiveTime = ( ( (myFrame[14] << 8) & 0xFF00 ) | 0 | (myFrame[15]&0xFF) );
            int RunningActiveTime = ( ( (myFrame[16] << 8) & 0xFF00 ) | 0 | (myFrame[17]&0xFF) );
            int WalkingActiveCalorie = ( ( (myFrame[18] << 8) & 0xFF00 ) | 0 | (myFrame[19]&0xFF) );
            int RunningActiveCalorie = ( ( (myFrame[20] << 8) & 0xFF00 ) | 0 | (myFrame[21]&0xFF) );
            int WalkingActiveDistance = (((myFrame[22] << 8) & 0xFF00) | 0 | (myFrame[23]&0xFF));
            int RunningActiveDistance = (((myFrame[24] << 8) & 0xFF00) | 0 | (myFrame[25]&0xFF));


            int Walking = WalkingActive + RunningActive;
            int Calories = WalkingActiveCalorie + RunningActiveCalorie;
            // Distances are summed and divided by 1000, e.g. 3200 + 800 gives 4.0.
            double Kilometers = RunningActiveDistance + WalkingActiveDistance;

            Kilometers /= 1000.0;

            int TwentyMinute =  WalkingActiveTime + RunningActiveTime;
            // Minutes of the day not spent active: 1440 minus walking and running minutes, e.g.
            // 135 active leaves 1305.
            int RestAbleTimeMinute = 1440 - TwentyMinute;
            String RunningActiveMin ="";
            // Durations under an hour show as minutes and longer ones as hours and minutes with
            // the localized units, e.g. 135 becomes 2 hours 15 minutes.
            if( RunningActiveTime < 60){
                RunningActiveMin = RunningActiveTime+(String) getText(R.string.UnitMinute);
            }else{
                int Hours = RunningActiveTime/60;
                int Minutes = RunningActiveTime - (Hours*60);
                RunningActiveMin = Hours+(String) getText(R.string.sports_hour)+" "+Minutes+(String) getText(R.string.UnitMinute);
            }

            String WalkingActiveMin ="";
            if( WalkingActiveTime < 60){
                WalkingActiveMin = WalkingActiveTime+(String) getText(R.string.UnitMinute);
            }else{
                int Hours = WalkingActiveTime/60;
                int Minutes = WalkingActiveTime - (Hours*60);
                WalkingActiveMin = Hours+(String) getText(R.string.sports_hour)+" "+Minutes+(String) getText(R.string.UnitMinute);
            }

            String RestAbleMin ="";
            if( RestAbleTimeMinute < 60){
                RestAbleMin = RestAbleTimeMinute+(String) getText(R.string.UnitMinute);
            }else{
                int Hours = RestAbleTimeMinute/60;
                int Minutes = RestAbleTimeMinute - (Hours*60);
                RestAbleMin = Hours+(String) getText(R.string.sports_hour)+" "+Minutes+(String) getText(R.string.UnitMinute);
            }

            String TwentyMin ="";
            if( TwentyMinute < 60){
                TwentyMin = TwentyMinute+(String) getText(R.string.UnitMinute);
            }else{
                int Hours = TwentyMinute/60;
                int Minutes = TwentyMinute - (Hours*60);
                TwentyMin = Hours+(String) getText(R.string.sports_hour)+" "+Minutes+(String) getText(R.string.UnitMinute);
            }

            // The step target from getMyWalk, "10000" when empty, is the divisor of the gauge.
            String weight = NemoPreferManager.getMyWalk(getBaseContext()).toString();
            if( weight.isEmpty() ) weight = "10000";

            int _weigt = Integer.parseInt( weight );
            // 7500 steps against a target of 10000 gives 75.0.
            double gauge = (Double.valueOf(Walking)/Double.valueOf(_weigt))*100;
            DecimalFormat formatter = new DecimalFormat("#.#");
            Bundle mBundle = new Bundle();

            mBundle.putString("totalStep", String.valueOf(Walking) );
            mBundle.putString("totalKal", String.valueOf(Calories) );
            mBundle.putString("totalKm", String.valueOf(formatter.format(Kilometers).replace(',','.')));
            mBundle.putString("totalHour", TwentyMin);
            mBundle.putString("totalUnHour", RestAbleMin);
            mBundle.putString("walkingHour", WalkingActiveMin);
            mBundle.putString("runHour", RunningActiveMin);
            mBundle.putString("slider", String.valueOf(gauge) );
            // Field order: steps, kcal, km, active time, rest time, walk time, run time, gauge,
            // CommonFc.endDate(), walk steps, run steps, walk kcal, run kcal, walk km, run km.
            mBundle.putString("inlabData", String.valueOf(Walking) + "," +
                    String.valueOf(Calories) + "," +
                    String.valueOf(formatter.format(Kilometers).replace(',', '.')) + "," + TwentyMin + "," +
                    RestAbleMin + "," +
                    WalkingActiveMin + "," +
                    RunningActiveMin + "," +
                    String.valueOf(gauge) + "," +
                    CommonFc.endDate() + "," +
                    String.valueOf(WalkingActive) + "," +
                    String.valueOf(RunningActive) + "," +
                    String.valueOf( WalkingActiveCalorie ) + "," +
                    String.valueOf( RunningActiveCalorie ) + "," +
                    String.valueOf( formatter.format((double)WalkingActiveDistance / 1000.0) .replace(',', '.') ) + "," +
                    String.valueOf( formatter.format((double)RunningActiveDistance / 1000.0) .replace(',', '.') ) );

            mBundle.putString("target", String.valueOf( _weigt ) );
            // The bundle is stored in DataCenter and the walk and run steps in OfflineSportsPrefer
            // before the callWalkUpdate hook runs.
            DataCenter.getInstance().setMyInLabInfo(getBaseContext(), mBundle);
            OfflineSportsPrefer.setWalkAndRunCount(mContext, "" + WalkingActive, "" + RunningActive);
            callWalkUpdate(mBundle);

            JSONObject objRowData = new JSONObject();

            try{
                objRowData.put("Year", String.valueOf(startYear));
                objRowData.put("Month",String.format("%02d",startMonth));
                objRowData.put("Day", String.format("%02d",startDay));
                objRowData.put("Time", String.format("%02d",startHour));
                // Formatting -1 gives "-1", the Minute that marks the daily total row, as in the
                // watch total row.
                objRowData.put("Minute",String.format("%02d",-1));
                objRowData.put("Walk", String.valueOf(WalkingActive));
                objRowData.put("Run", String.valueOf(RunningActive));
                objRowData.put("WalkTime", String.valueOf(WalkingActiveTime));
                objRowData.put("RunTime", String.valueOf(RunningActiveTime));
                objRowData.put("WalkKcal", String.valueOf(WalkingActiveCalorie));
                objRowData.put("RunKcal", String.valueOf(RunningActiveCalorie));
                objRowData.put("WalkDistance", String.valueOf(WalkingActiveDistance));
                objRowData.put("RunDistance", String.valueOf(RunningActiveDistance));
                objRowData.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString() );

                String Snum = DataCenter.getInstance().getSportsSN();
                objRowData.putOpt("SerialNumber",Snum == null || Snum.isEmpty() ? "Empty Serial" : Snum);
            }catch(JSONException e){
                e.printStackTrace();
            }

            if( startYear < 2013 ||
                    startMonth < 1 ||
                    startMonth > 12 ||
                    startDay < 1 ||
                    startDay > 31 ){
                objRowData = null;
            }

            CommonFc.log("objRowData : " + objRowData);

            if( objRowData != null ) {
                // The total row is kept when the year is after 2013 and month and day are in
                // range, even with zero steps.
                if( startYear > 2013 ){
                    if( objJsonArray == null ) objJsonArray = new JSONArray();
                    objJsonArray.put(objRowData);
                }
            }

            acDataCount++;

            // acDataCount is at least 1 here, so showDeviceData always starts the upload, and it
            // does so before the rows and counter are cleared.
            showDeviceData(myFrame, objJsonArray);
            objJsonArray = null;
            acDataCount = 0;

            // A 100 ms vibration marks the end of the transfer.
            Vibrator vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibe.vibrate(100);
            //=================인바디 밴드================
            if(newInLab && (SubName.equals("InBodyBand") || SubName.equals("InLab3")) ){
                // InBodyBand and InLab3 get the band setup loaded from preferences and sent with
                // 'S','S', and the SS reply disconnects; other devices disconnect now.
                String _inlabusebandsetting = getInBodyBandSettingUse();
                String _inlabbandsetting = getInBodyBandSettingValue();

                // Indexes follow getInBodyBandSettingUse: 0 walk, 1 goal, 2 alarm.
                String[] _InBodyBand = _inlabusebandsetting.split(";");

                m_bInBodyBandWalk = ("true".equals(_InBodyBand[0]))?true:false;
                m_bInBodyBandGoal = ("true".equals(_InBodyBand[1]))?true:false;
                m_bInBodyBandAlarm = ("true".equals(_InBodyBand[2]))?true:false;

                String[] _InBodyBandSetting = _inlabbandsetting.split(";");

                // Indexes follow getInBodyBandSettingValue; times are split on ":", e.g. "13:30"
                // gives hour 13 and minute 30.
                String[] _time = _InBodyBandSetting[0].split(":");
                m_nInBodyBnadStartHour = Integer.parseInt(_time[0]);
                m_nInBodyBnadStartMin = Integer.parseInt(_time[1]);
                _time = _InBodyBandSetting[1].split(":");
                m_nInBodyBnadEndHour = Integer.parseInt(_time[0]);
                m_nInBodyBnadEndMin = Integer.parseInt(_time[1]);
                m_nInBodyBandInterval = Integer.parseInt(_InBodyBandSetting[2]);
                m_nInBodyBandGoal = Integer.parseInt(_InBodyBandSetting[3]);
                _time = _InBodyBandSetting[4].split(":");
                m_nInBodyBnadAlarmHour = Integer.parseInt(_time[0]);
                m_nInBodyBnadAlarmMin = Integer.parseInt(_time[1]);

                SendSetupNCall((byte)83,(byte)83);
            }
            else{
                BTDisConnect();
            }
        }else if(myFrame[4] == 'S' && myFrame[5] == 'S'){
            // The band answered the setup, so the link is closed.
            BTDisConnect();
        } else if (myFrame[4] == 'A' && myFrame[5] == 'S'){
            // An 8-byte AS ends the sleep records and starts the walk records.
            if(myFrame.length ==8){
                SDK_fncSendCommand((byte)65,(byte)67,null);
                return;
            }
            // values above 99 carry an offset of 100
            if( (myFrame[6] & 0xFF) > 99 ){
                // The offset is removed from every byte from 6 up to Length - 1, e.g. a segment
                // count of 103 reads as 3.
                for(int j = 6; j < Length; j++){
                    myFrame[j]= (byte)((myFrame[j] & 0xFF)-100);
                }
            }

            // Sleep start from bytes 11-15: year offset by 2000, month, day, hour and minute.
            Calendar StartSleep = Calendar.getInstance();
            StartSleep.set(myFrame[11]+2000, myFrame[12],myFrame[13],myFrame[14],myFrame[15]);

            // The first record starts the string as "yyyyMMdd,HHmm"; later ones add ";" and an
            // entry.
            if(!"".equals(Sleep)){
                // A start less than an hour after the previous wake continues the previous date: a
                // wake at 03:00 and a start at 03:40 are 2400 s apart, so ";" + PrevSleep +
                // ",0340" is appended.
                if(PrevAwake!=null &&((StartSleep.getTimeInMillis()-PrevAwake.getTimeInMillis())/1000)<3600 &&
                        ((StartSleep.getTimeInMillis()-PrevAwake.getTimeInMillis())/1000)>0){
                    Sleep =  String.format("%s;%s,%02d%02d", Sleep, PrevSleep,myFrame[14],myFrame[15]);
                }else{
                    Sleep =  String.format("%s;%04d%02d%02d,%02d%02d", Sleep, myFrame[11]+2000, myFrame[12],myFrame[13],myFrame[14],myFrame[15]);
                    PrevSleep = String.format("%04d%02d%02d",  myFrame[11]+2000, myFrame[12],myFrame[13]);
                }
            }else{
                Sleep =  String.format("%04d%02d%02d,%02d%02d",myFrame[11]+2000, myFrame[12],myFrame[13],myFrame[14],myFrame[15]);
                PrevSleep = String.format("%04d%02d%02d",myFrame[11]+2000, myFrame[12],myFrame[13]);
            }
            // Byte 6 holds the number of segments, four bytes each from byte 16, written as
            // ",HHmm,HHmm", e.g. bytes 0, 15, 1, 45 give ",0015,0145".
            for (int i = 0; i < myFrame[6]; i++) {
                Sleep = String.format("%s,%02d%02d,%02d%02d", Sleep,myFrame[16+(i*4)],myFrame[17+(i*4)],myFrame[18+(i*4)],myFrame[19+(i*4)]);
            }
            // The wake time from bytes 7-8 is put on the start date; a sleep at 23:30 (23 * 256 +
            // 30 = 5918) and wake at 07:10 (7 * 256 + 10 = 1802) compare 1802 < 5918, so the wake
            // moves to the next day.
            StartSleep.set(Calendar.HOUR_OF_DAY,myFrame[7] );
            StartSleep.set(Calendar.MINUTE,myFrame[8] );
            // waking time earlier than sleeping time means the next day
            if(((myFrame[7] << 8) | myFrame[8]) < (myFrame[15] | (myFrame[14] << 8))){
                StartSleep.add(Calendar.HOUR_OF_DAY, 24);
                Log.i("SleepData",Sleep);
            }
            PrevAwake = StartSleep;
            // The wake time closes the record, which then reads date,start,segments,wake.
            Sleep =  String.format("%s,%02d%02d", Sleep,StartSleep.get(Calendar.HOUR_OF_DAY),StartSleep.get(Calendar.MINUTE));
            // Each record is answered with another 'A','S'.
            SDK_fncSendCommand((byte)65,(byte)83,null);
        }
    }


    /**
     * Maps SDK status codes to messages: no device or several devices found close the dialog and
     * report through callMessage, with band wording when SubName is "InBodyBand"; a failed
     * connection is reported only outside a retry.
     */
    @Override
    public void Evt_SetLog(String command, String log, int prog) {
        if (prog == Common.STATUS_NO_DIVICE_SCANED)
        {
            if (g_pd != null) g_pd.dismiss();
            if ("InBodyBand".equals(SubName))
                callMessage((String)getText(R.string.connect_fail2inbodyband));
            else
                callMessage((String)getText(R.string.connect_fail2));
        }
        else if (prog == Common.STATUS_MULTI_DIVICE_SCANED)
        {
            if (g_pd != null) g_pd.dismiss();
            if ("InBodyBand".equals(SubName))
                callMessage((String)getText(R.string.connect_fail3inbodyband));
            else
                callMessage((String)getText(R.string.connect_fail3));
        }
        else if (prog == Common.STATUS_CAN_NOT_CONNECTING)
        {
            // Outside a retry, a band reports through callMessage and other devices through
            // inbodyConnectFail.
            if(!"y".equals(m_strRetry)) {
                if ("InBodyBand".equals(SubName))
                    callMessage((String)getText(R.string.connect_fail2inbodyband));
                else
                    inbodyConnectFail();
            }
        }
        else if(prog == Common.STATUS_FIRMWARE_UPGRADE) {
            // A firmware upgrade status closes the dialog and refreshes the chart.
            if (g_pd != null) g_pd.dismiss();
            callChartData();
        }
        else if(prog == Common.STATUS_FIRMWARE_UPGRADE_DONE)
        {
            // After an upgrade, a retry reports the band as connected; otherwise the chart is
            // refreshed.
            if(g_pd != null) g_pd.dismiss();
            if("y".equals(m_strRetry))
            {
                if (g_pd != null) g_pd.dismiss();
                callMessage(getString(R.string.connectedInBodyBand));
            }
            else
                callChartData();
        }
        else if (prog == -1) {
            // prog -1 always releases the screen-on flag; the command "133" with log "0" outside a
            // retry also shows a connect-failure dialog.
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

    /**
     * Clears any pending SS command and the dialog; a connection started from main reports
     * callAutoMessage(false), and in retry mode the disconnect is reported as a connect failure.
     */
    @Override
    public void Evt_Disconnected() {
        InBodyBandCommand = "";
        if(g_pd != null)
            g_pd.dismiss();
        if(m_bFromMain)
            callAutoMessage(false);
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

    /**
     * Keeps the screen on during a transfer; offScreen releases it on disconnect and on status -1.
     */
    @Override
    public void onScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void offScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Posts a debug record with the UID, device and OS description, app version, action and note;
     * the reply is only logged. The local DEVICE_NAME shadows the static field.
     */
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

    /**
     * Returns the installed versionName, or "" when the package lookup fails.
     */
    private String getAppVersionName(Activity activity) {
        PackageInfo info = null;
        PackageManager manager = activity.getPackageManager();
        try {
            info = manager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        return info.versionName;
    }

    /**
     * Returns the model alone when it already begins with the manufacturer, e.g. maker X with
     * model X-1 gives "X-1"; otherwise "maker model".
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
        // Shows the watch connect dialog with empty text; creation errors are only printed.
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
     * Dismisses and forgets g_pd, so the next ShowMsgDelay(..., false) creates a fresh dialog, and
     * dismisses the watch dialog.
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

    /**
     * Initialises the SDK; for watch users with call or SMS forwarding set to "true" it opens the
     * notification listener settings when this app is not an enabled listener.
     */
    public void Sdkinit() {
        Sdk.init(getBaseContext());
        if (NemoPreferManager.getInBodyType(getBaseContext()).equals("InBodyWatch")) {
            if (NemoPreferManager.getUseInBodyBandCall(getBaseContext()).equals("true")
                    || NemoPreferManager.getUseInBodyBandSMS(getBaseContext()).equals("true")) {
                mNotiEnabled = isNotiEnabled();
                if (!mNotiEnabled) {
                    Intent i = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    startActivity(i);
                }
            }
            // The watch's own notification setting is also checked: when index 2 of its reply is 1
            // and the listener is not enabled, the same settings screen opens.
            MsgSdk.getWatchNotification(new IRspListener() {
                @Override
                public void onSuccess(Object data) {
                    JSONArray jsonArray = (JSONArray) data;
                    try {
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
        // Clears the SDK callbacks and registers this activity's listeners for status, walk,
        // sleep, HRV, HRM, total walk and device info, so the sync callbacks reach this instance;
        // the 2-minute HRM listener is passed with each request instead.
        removeCallbacks();

        Sdk.setCallbackBluetoothState(mCallbackBluetoothStatus);
        Sdk.setCallbackUpdateWalk(mCallbackUpdateWalk);
        Sdk.setCallbackUpdateSleep(mCallbackUpdateSleep);
        Sdk.setCallbackUpdateHRV(mCallbackUpdateHRV);
        Sdk.setCallbackUpdateHRM(mCallbackUpdateHRM);
        Sdk.setCallbackUpdateTotalWalkData(mCallbackUpdateTotalWalkData);
        Sdk.setCallbackWatch(mCallbackWatch);
    }

    /**
     * Removes the status and watch callbacks and the check-complete, training and test callbacks
     * before new ones are set.
     */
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

    /**
     * Lists paired devices from the SDK; only entries with both a name and an address count.
     */
    public void CheckInBodyWatch() {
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

        // No paired device opens the equipment settings screen by class name; otherwise Bluetooth
        // is checked.
        if (TextUtils.isEmpty(pairedInfo)) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setComponent(new ComponentName(getPackageName(), "jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentMainActivity"));
            startActivity(intent);
        } else {
            checkBluetoothEnable();
        }
    }

    /**
     * Same test as CheckInBodyWatch, returning whether any paired device has both a name and an
     * address.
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
     * Uploads all walk rows when the network is reachable; without network the sync ends with the
     * network error popup.
     */
    private void SetWalkTotalSave(final JSONArray walkarry) {
        if (!ClsNetworkCheck.isConnectable()) {
            mIsSyncDone = true;
            freeTimer();
            closeConectPopup();
            CheckBuletoothPopup(getString(R.string.common_network_wrong), false);
            return;
        }
        // mIsCallServer marks a server call in flight; the response handler clears it and zeroes
        // the wait counter in both outcomes.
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
                                                          handler.postDelayed(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  // Walk data is removed from the watch only after the
                                                                  // server accepted it; sleep is then requested after
                                                                  // a 200 ms pause on the main thread.
                                                                  Sdk.removeWalkData();
                                                                  try {
                                                                      Thread.sleep(200);
                                                                  } catch (InterruptedException e) {
                                                                      e.printStackTrace();
                                                                  }
                                                                  mNowBluetoothCallMethodCode = BT_CALL_METHOD_CODE_GET_SLEEP_DATA; // Sleep
                                                                  Sdk.getSleepData();
                                                                  mSleepData = "";
                                                              }
                                                          }, 200);
                                                      } else {
                                                          // A server failure ends the sync with the
                                                          // send-failure popup and the server's message.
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
                // getGoogleFitData runs right after the request is queued.
                getGoogleFitData();
            }
        });

    }

    /**
     * Copies one SDK walk record into a row, reading runs from "RUN", and appends it to
     * mWalkJsonArray, creating the array when null. An empty record is ignored; a missing key
     * stops the copy and the partial row is still appended.
     */
    private void SetWalkDataJson(final JSONObject result) {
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
            json.put("Run", result.getInt("RUN"));
            json.put("WalkTime", result.getInt("WalkTime"));
            json.put("RunTime", result.getInt("RunTime"));
            json.put("WalkKcal", result.getInt("WalkKcal"));
            json.put("RunKcal", result.getInt("RunKcal"));
            json.put("WalkDistance", result.getInt("WalkDistance"));
            json.put("RunDistance", result.getInt("RunDistance"));
            json.put("UID", NemoPreferManager.getMyUID(getBaseContext()));
            String watchserial = NemoPreferManager.getWatchserial(getBaseContext());
            json.putOpt("SerialNumber", watchserial == null || watchserial.isEmpty() ? "WATCH Empty Serial" : watchserial);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mWalkJsonArray == null)
            mWalkJsonArray = new JSONArray();

        mWalkJsonArray.put(json);
    }

    // 수면 데이터 전송
    private void sendSleepData(final String strSleep) {
        // Posts the watch sleep string with UID and serial; success deletes sleep on the watch and
        // requests 24-hour HRM after 200 ms, failure ends the sync.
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
                                                         // Sleep data is deleted from the watch only after
                                                         // the server accepted it.
                                                         Sdk.removeSleepData();

                                                         Handler handler = new Handler(Looper.getMainLooper());
                                                         handler.postDelayed(new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 mNowBluetoothCallMethodCode = BT_CALL_METHOD_CODE_GET_HRM;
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
        // Uploads 24-hour HRM rows; success deletes HRM on the watch and requests HRV after 200
        // ms, failure ends the sync with the send-failure popup.
        mIsCallServer = true;

        // BaseBluetoothTestUtil turns the rows into the string sent as DATA.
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
                                                   Sdk.removeHRMData();

                                                   Handler handler = new Handler(Looper.getMainLooper());
                                                   handler.postDelayed(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           mNowBluetoothCallMethodCode = BT_CALL_METHOD_CODE_GET_HRV;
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


    /**
     * Uploads HRV rows; success deletes HRV on the watch and requests the 2-minute HRM after 200
     * ms, failure ends the sync.
     */
    private void sendHRV24HourData(JSONArray mReceivedDataJsonArray) {
        String resultStr = BaseBluetoothTestUtil.getServerSendJSONTypeStringFromJSONArr(mReceivedDataJsonArray);
        JSONObject json = new JSONObject();
        try {
            json.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
            json.putOpt("DATA", resultStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        InbodyMainUrl.SetHRV24HourData(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode code = (InbodyResponseCode) msg.obj;
                String errorMsg = code.getErrorMsg();
                // Both outcomes zero the wait counter and clear mIsCallServer before branching.
                mResponseWaitCnt = 0;
                mIsCallServer = false;
                if (code.isSuccess()) {
                    CommonFc.log("SetHRV24HourData : responese = " + ((StringBuilder) code.getData()).toString());
                    //서버로 보내는데 성공했으니 삭제
                    Sdk.removeHRVData();
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mNowBluetoothCallMethodCode = BT_CALL_METHOD_CODE_GET_HRM_2_MIN;
                            Sdk.getHRMPer2MinDataWithCallBack(mCallbackHRMPer2Min);
                            mReceivedDataJsonArray2MinHRM = new JSONArray();
                        }
                    }, 200);

                } else {
                    mIsSyncDone = true;
                    freeTimer();
                    CheckBuletoothPopup(getString(R.string.error_msg_server_send_fail) + "\n" + errorMsg, false);
                    closeConectPopup();
                    CommonFc.log("SetHRV24HourData: " + errorMsg);
                }
            }
        }, json);
    }

    /**
     * Uploads 2-minute HRM rows; success deletes them on the watch and, by firmware version,
     * either reads the BIA result or closes the dialog and sends the user profile.
     */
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
                    // A failed upload shows the send-failure popup and closes the dialogs; the BIA
                    // read and the profile send are skipped.
                    CheckBuletoothPopup(getString(R.string.error_msg_server_send_fail) + "\n" + errorMsg, false);
                    closeConectPopup();
                    CommonFc.log("Set2MinHRMHourData: " + errorMsg);
                }
            }
        }, json);
    }

    /**
     * Posts the BIA fields from the SDK result with the serial and firmware version, each of these
     * two falling back to a "WATCH Empty" text when unset.
     */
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
            // Two placeholder datetime forms are replaced with a fixed value; any other value gets
            // ":00" appended, so "HH:mm" becomes "HH:mm:00".
            if ("1999--1--1 -1:-1".equals(bIA_DateTime) || "2000-00-00 00:00".equals(bIA_DateTime)) {
                bIA_DateTime = "1999-01-01 01:01:00";
            } else {
                bIA_DateTime += ":00";
            }

            bIA_Unstable = jsonObject.getString("Unstable");
            bIA_DrySkin = jsonObject.getString("DrySkin");
            bIA_HandsTouched = jsonObject.getString("HandsTouched");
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

                // The outcome is only logged; the dialog is closed 200 ms later either way.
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

    /**
     * Sends age, gender, weight and height to the watch 200 ms from now, using 30, "M", 60 and 170
     * when unset; the reply is only logged.
     */
    private void SendUserInfoToWatch(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //사용자 나이, 성별, 키, 몸무게를 전송한다.
                String heightStr = NemoPreferManager.getMyHeight(getBaseContext());
                // Height falls back to 170 when missing or not above 100, e.g. a stored 95 is sent
                // as 170.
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
                    userInfo.setAge((int) Float.parseFloat(birStr));
                }
                // Any gender other than "M" is sent as female.
                userInfo.setGender(genderStr.equals("M") ? GenderEnum.MALE : GenderEnum.FEMALE);
                String wSetStr = NemoPreferManager.getMyWeight(getBaseContext());
                if (TextUtils.isEmpty(wSetStr) || wSetStr == null) {
                    userInfo.setWeight(60.0f);
                } else {
                    // Commas become dots, so a stored "65,4" parses as 65.4 before it goes through
                    // CommonFc.df.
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

    /**
     * Builds a newline-separated log string of HRV records; a JSON error ends it early.
     */
    private String jsonArray2Hrv(JSONArray jsonArr) {
        String hrvStr = "";
        JSONObject json;
        try {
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
        // Each call replaces the popup field. The click handler dismisses the popup it was set on.
        final CustomPopupDialog dialog = new CustomPopupDialog(this);
        popup = dialog;
        popup.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every call in this class passes false for finish, so the popup only closes.
                if (finish) {
                    finish();
                }
                dialog.dismiss();
            }
        });

        popup.setMessage(msg);
        popup.show();
    }
    /**
     * Stage codes stored in mNowBluetoothCallMethodCode as each watch request is issued; 0 means
     * none.
     */
    private final static int BT_CALL_METHOD_CODE_GET_WALK_30MIN = 1;
    private final static int BT_CALL_METHOD_CODE_GET_SLEEP_DATA = 2;
    private final static int BT_CALL_METHOD_CODE_GET_HRM = 3;
    private final static int BT_CALL_METHOD_CODE_GET_HRV = 4;
    private final static int BT_CALL_METHOD_CODE_GET_HRM_2_MIN = 5;

    /**
     * Called when a sync starts: clears the counter and stage code, marks no server call pending
     * and sets mIsSyncDone false; completion or a failure sets it true again.
     */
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
        if(mIsSyncDone) return;//동기가 끝났으면 모든 요청을 종료한다.

        if (mIsCallServer == true) {
            Log.d("NoResponse", "서버호출 대기중");
            setHandlerTimer();
            return;
        }

        if (mResponseWaitCnt > 5) {
            Log.d("NoResponse", "5초동안 연결못함으로 인해 연결끊기");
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

    /**
     * Called when the sync ends or fails: clears the counter, stage code and server-call flag,
     * leaving mIsSyncDone as the caller set it.
     */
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

    private void showNotiToast() {
        Toast.makeText(this, "notification enabled: " + mNotiEnabled, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the secure setting listing enabled notification listeners, split on ":", and reports
     * whether any entry belongs to this package.
     */
    private boolean isNotiEnabled() {
        boolean notiEnabled = false;

        String packageName = getPackageName();

        String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that do not parse as component names are skipped.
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

    /**
     * Bluetooth off: asks to enable it. On with the watch connected: pairs, waits 300 ms on this
     * thread, calls stopCheck and starts the sync. On but not connected: shows the connect popup
     * and asks the SDK to connect, with the result arriving in mCallbackBluetoothStatus.
     */
    public void checkBluetoothEnable() {
        boolean activate = BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (activate) {
            if (Sdk.isConnected()) {
                Sdk.sendWatchPairing();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                Sdk.stopCheck();
                setSendWatchStart();

            } else {
                openConectPopup(getString(R.string.text_youngbodykey_inbody_band_58));
                CommonFc.log("SendWacthConnect");
                Sdk.sendWatchConnect();
            }
        } else {
            BluetoothSetup();
        }
    }

    public void BluetoothSetup() {
        // Returns at once when the device has no Bluetooth adapter.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return;
        }
        // Ensures Bluetooth is available on the device and it is enabled.
        // If not, displays a dialog requesting user permission to enable it.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * After 500 ms, on the UI thread: closes the popups, shows 0%, clears the walk rows and asks
     * the watch to sync.
     */
    public void setSendWatchStart() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeConectPopup();

                        if ("th".equals(NemoPreferManager.getLanguage(mContext))) {
                            ShowMsgDelay("0"+(String) getText(R.string.receiveprecess), false);
                        } else {
                            ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " 0"+(String) getText(R.string.receiveprecess), false);
                        }

                        mWalkJsonArray = null;
                        // The reply goes to mIRspListener, whose success starts the 30-minute walk
                        // stage.
                        MsgSdk.setSync(mIRspListener);

                    }
                });

            }
        }, 500);


    }

    // "x.y.z" 형식의 펌웨어 버전을 자리마다 두 자리 숫자로 이어 붙인 정수로 바꾼다. (예: 2.3.52 -> 20352)
    private int getWatchFirmwareVersion() {
        // Example: "2.3.52" becomes "02" + "03" + "52" = "020352", which parses as 20352.
        String firmwareStr = NemoPreferManager.getWatchFirmwareVersion(mContext);
        String versionStr = "000000";
        if (firmwareStr != null && !firmwareStr.isEmpty()) {
            String[] parts = firmwareStr.split("\\.");
            if (parts.length == 3) {
                versionStr = "";
                for (int i = 0; i < parts.length; i++) {
                    String part = parts[i];
                    if (part != null && !part.isEmpty()) {
                        int num = Integer.parseInt(part);
                        // Parts are zero-padded to two digits; a part of 100 or more adds three
                        // digits.
                        versionStr += (num < 10 ? "0" : "") + num;
                    } else {
                        versionStr += "00";
                    }
                }
            }
        }
        // No stored version, or one without exactly three parts, gives 0.
        return Integer.parseInt(versionStr);
    }

    /**
     * Posts the stored serial and firmware version; the result is only logged.
     */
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

    /**
     * Hook; BTDisConnectDealy and the AE handler call it with "".
     */
    public void updateSyncMsg(String text){};

    /**
     * Forwards the event name to App Center Analytics.
     */
    public void sendActivityTrackEvent(String eventName) {
        Analytics.trackEvent(eventName);
    }

    /**
     * Hook receiving connection results, connected or connect-failure texts, from the AI, HC,
     * Evt_SetLog and Evt_Disconnected paths.
     */
    public void callMessage(String status){};
    /**
     * Hook called at AK and when showDeviceData finds no records.
     */
    public void callChartState(){};
    /**
     * Hook: true after an accepted walk upload from main, false when a connection started from
     * main disconnects.
     */
    public void callAutoMessage(boolean hasData){};

    /**
     * Hook: true after a sleep upload the server answered with JSON, false when there was no sleep
     * data or the upload failed.
     */
    public void callSleepData(boolean hasSleepHrv){};

    /**
     * Hook for a non-band device that cannot connect outside a retry.
     */
    public void inbodyConnectFail(){};

    /**
     * Hook after a measurement upload: "" on success without an assessment change or when there
     * was no reply, the server's Msg when it refused the data.
     */
    public void inbodyUpdate(String msg){};
}
