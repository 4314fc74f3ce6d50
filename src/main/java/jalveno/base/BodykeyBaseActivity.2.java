package jalveno.base;

import jalveno.base.bluetooth.CommBaseActivity;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.ui.WatchConnectDialog;
import jalveno.bodykey.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.MsgSdk;
import com.jalvero.blesdk.newland.CallbackBluetoothStatus;
import com.jalvero.blesdk.newland.CallbackHRMPer2Min;
import com.jalvero.blesdk.newland.CallbackUpdateHRM;
import com.jalvero.blesdk.newland.CallbackUpdateHRV;
import com.jalvero.blesdk.newland.CallbackUpdateSleep;
import com.jalvero.blesdk.newland.CallbackUpdateTotalWalkData;
import com.jalvero.blesdk.newland.CallbackUpdateWalk;
import com.jalvero.blesdk.newland.CallbackWatch;
import com.jalvero.blesdk.newland.Sdk;

import events.CommonEvent;
import events.LocalEventBus;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity that runs the watch data sync as a chain of SDK requests. Each stage's completion
 * callback starts the next one: 30-minute walk (progress 0-20), total walk (20), sleep (20-40),
 * 24-hour HRM (40-60), HRV (60-80) and 2-minute HRM (80-100). Every callback zeroes
 * mResponseWaitCnt, so the response timer counts only the silence since the last packet.
 */
public class BodykeyBaseActivity extends CommBaseActivity {
	public final int REFRESH_CHART = 99;
	public static ProgressDialog g_pd;
	public boolean isResponse = false;
	public boolean isStop = false;
	public boolean isScreen = false;
	final String TAG = "BaseActivity";
	public Context mContext;
	private int mResponseWaitCnt;
	double height = 175;
	private boolean isCharge = false;
	private Calendar date = null;
	private int account = 0;
	private String m_strRetry = "";
	private int mNowBluetoothCallMethodCode;
	private boolean m_bFromMain = false;
	private boolean isWaitInBody = false;
	public boolean m_bHomeSetup = false;
	public final int REQUEST_ENABLE_BT = 1010;
	private CustomPopupDialog popup;
	int startYear = 0;
	int startMonth = 0;
	int startDay = 0;
	int startHour = 0;
	private boolean m_bIsClickConnect2 = false;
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
	public WatchConnectDialog mConnectDialog = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Handler mTimerHandler = new Handler(Looper.getMainLooper());
	private String mSleepData = "";
	private JSONArray mReceivedDataJsonArray2MinHRM;
	private JSONArray mReceivedDataJsonArrayHRM;
	private JSONArray mReceivedDataJsonArrayHRV;
	private JSONArray mWalkJsonArray;
	private Boolean mIsSyncDone;

	// All fields are set up by their initializers.
	public BodykeyBaseActivity() {
	}

	protected CallbackBluetoothStatus mCallbackBluetoothStatus = new CallbackBluetoothStatus() {
		@Override
		public void callbackBluetoothStatus(int retStatus) {

			switch (retStatus) {
				case 1012: // BLUETOOTH_RECONNECT_SUCCESS
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The sync request is started 500 ms after the reconnect is reported.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
									// When a popup exists it is only dismissed, and no sync is
									// started on this reconnect. The sync starts only when popup
									// is null.
									if (popup != null) {
										if (popup.isShowing()) {
											popup.dismiss();
										}
									} else {
										closeConectPopup();
										// For Thai the progress text omits the equipment label and
										// shows only the number and suffix.
										if ("th".equals(NemoPreferManager.getLanguage(mContext)))
											ShowMsgDelay(" 0" + (String) getText(R.string.receiveprecess), false);
										else
											ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " 0" + (String) getText(R.string.receiveprecess), false);
										// Cleared so the total-walk callback starts a fresh array
										// for this sync instead of adding to the previous one.
										mWalkJsonArray = null;
										Sdk.getWalk30Min();
										mNowBluetoothCallMethodCode = 1;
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
				// No break here: after the no-response popup is posted, the connect-fail popup and
				// log below also run.
				case 1005: // BLUETOOTH_NO_RESPONSE
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeConectPopup();
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_49), false);
						}
					});
					CommonFc.log("BLUETOOTH_NO_RESPONSE");
					// falls through to the connect-fail handling
				case 1002: // BLUETOOTH_CONNECT_FAIL
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeConectPopup();
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_50), false);
						}
					});
					CommonFc.log("BLUETOOTH_CONNECT_FAIL: ");
					break;
				case 1003: // BLUETOOTH_CONNECTED
					CommonFc.log("Watch Bultooth Connected");
					Sdk.sendWatchPairing();
					// Blocks the calling thread for 300 ms between the pairing request and
					// stopCheck.
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Sdk.stopCheck();
					// The sync starts 500 ms after pairing and stopCheck have been sent.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									closeConectPopup();
									if ("th".equals(NemoPreferManager.getLanguage(mContext)))
										ShowMsgDelay(" 0" + (String) getText(R.string.receiveprecess));
									else
										ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " 0" + (String) getText(R.string.receiveprecess));
									mWalkJsonArray = null;
									Sdk.getWalk30Min();
									mNowBluetoothCallMethodCode = 1;
									setInitBluetoothResponseTimer();
								}
							});
						}
					},500);
					break;
				case 1004: // BLUETOOTH_DISCONNECTED
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeConectPopup();
						}
					});
					CommonFc.log("BLUETOOTH_DISCONNECTED: ");
					break;
				case 1006: // BLUETOOTH_MULTIPLE_BOUND_DEVICE
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonFc.log("BLUETOOTH_MULTIPLE_BOUND_DEVICE");
							closeConectPopup();
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_51), false);
						}
					});
					break;
				case 1007: // BLUETOOTH_MULTIPLE_DEVICE
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonFc.log("BLUETOOTH_MULTIPLE_DEVICE");
							closeConectPopup();
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_52), false);
						}
					});
					break;
				case 1008: // BLUETOOTH_NO_DEVICE
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_53), false);
							closeConectPopup();
							CommonFc.log("BLUETOOTH_NO_DEVICE");
						}
					});
					// falls through to the reconnect-fail handling
				case 1013: // BLUETOOTH_RECONNECT_FAIL_DISCONNECTED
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

	private CallbackUpdateTotalWalkData mCallbackUpdateTotalWalkData = new CallbackUpdateTotalWalkData() {

		@Override
		public void callbackUpdateTotalWalkData(final JSONObject dicWalkData) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseWaitCnt = 0;
					CommonFc.log("mCallbackUpdateTotalWalkData" + BaseBluetoothTestUtil.getWalkStrFromJSONObj(dicWalkData));
					JSONObject walkJsonObject = new JSONObject();
					// A missing key throws here and leaves the record partly filled. The partial
					// record is still appended and saved below.
					try {
						walkJsonObject.put("Year", dicWalkData.getString("Year"));
						walkJsonObject.put("Month", dicWalkData.getString("Month"));
						walkJsonObject.put("Day", dicWalkData.getString("Day"));
						walkJsonObject.put("Time", dicWalkData.getString("Time"));
						// A fixed "-1" minute is stored for the daily total record, which has no
						// minute of its own.
						walkJsonObject.put("Minute", "-1");
						walkJsonObject.put("Walk", dicWalkData.getInt("Walk"));
						// The source key is upper-case "RUN" but it is written as "Run".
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
						// Null or empty serials are replaced by a fixed placeholder so the record
						// always carries an EquipSerial or SerialNumber. The same rule repeats in
						// each builder below.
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
					if (mWalkJsonArray == null) {
						mWalkJsonArray = new JSONArray();
					}
					mWalkJsonArray.put(walkJsonObject);
					SetWalkTotalSave(mWalkJsonArray);
				}
			});
		}

		@Override
		public void callbackUpdateTotalWalkDataFail(int failValue) {
			CommonFc.log("callbackUpdateTotalWalkDataFail:" + failValue);
		}
	};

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
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The total-walk request goes out 200 ms after the per-interval walk
							// data completes.
							Sdk.getTotalWalkData();
						}
					}, 200);
				}
			});
		}

		@Override
		public void callbackUpdateWalkFail(int failValue) {
			CommonFc.log("CallbackUpdateWalk:" + failValue);
			closeConectPopup();
		}
	};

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
					// Packets are joined with a trailing ";" each, e.g. "a" then "b" gives "a;b;".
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
					// With no sleep packets the sleep upload is skipped and the HRM stage is
					// started directly.
					if (!TextUtils.isEmpty(mSleepData)) {
						sendSleepData(mSleepData);
					} else {
						CommonFc.log("수면데이터 없음");
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								mNowBluetoothCallMethodCode = 3;
								Sdk.getHRMData();
								// The array is created in the same main-thread runnable that
								// requests HRM data. Data callbacks are posted to the main thread,
								// so they run after this assignment and find the array non-null.
								mReceivedDataJsonArrayHRM = new JSONArray();
							}
						}, 200);
					}
				}
			});
		}

		@Override
		public void callbackUpdateSleepFail(int failValue) {
			CommonFc.log("callbackUpdateSleepFail:" + failValue);
		}
	};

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

		private void makeHRMData(JSONObject jsonObject) {
			// Only "24Hour" records are kept. The value read from "HRM" is stored under the "HRM"
			// key.
			if (jsonObject.length() == 0) return;
			try {
				String StoreType = jsonObject.getString("StoreType");
				String HRM = jsonObject.getString("HRM");
				if (StoreType != null && !StoreType.isEmpty() && StoreType.equals("24Hour")) {
					JSONObject object = new JSONObject();
					String Datetimes = jsonObject.getString("Datetimes");
					// Datetimes must match "yyyy-MM-dd HH:mm:ss". A parse failure is caught, and
					// the sample is skipped.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
					// The hour is stored as two digits, e.g. "07".
					SimpleDateFormat df3 = new SimpleDateFormat("HH");
					Date startDate = null;
					startDate = df.parse(Datetimes);
					String startDateStr = df2.format(startDate);
					String startTimeStr = df3.format(startDate);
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
					// With no 24-hour records the HRM upload is skipped and HRV is requested
					// directly.
					if (mReceivedDataJsonArrayHRM.length() > 0) {
						sendHRM24HourData(mReceivedDataJsonArrayHRM);
					} else {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								mNowBluetoothCallMethodCode = 4;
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
			// This failure shows a popup but does not close g_pd, unlike the HRV and 2-minute
			// failures.
			CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_54), false);
		}
	};

	private CallbackUpdateHRV mCallbackUpdateHRV = new CallbackUpdateHRV() {

		@Override
		public void callbackUpdateHRVData(final JSONArray arrHRVData, final int nPercent) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mResponseWaitCnt = 0;
					if ("th".equals(NemoPreferManager.getLanguage(mContext)))
						ShowMsgDelay((int) (nPercent * 0.2) + 60 + (String) getText(R.string.receiveprecess), false);
					else
						ShowMsgDelay(CommonFc.replaceEquip(getBaseContext(), R.string.inlabdatareceive) + " " + ((int) (nPercent * 0.2) + 60) + (String) getText(R.string.receiveprecess), false);
					CommonFc.log(nPercent + "% " + jsonArray2Hrv(arrHRVData));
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
					// With no usable HRV entries the upload is skipped and the 2-minute HRM stage
					// is started directly.
					if (mReceivedDataJsonArrayHRV.length() > 0) {
						sendHRV24HourData(mReceivedDataJsonArrayHRV);
					} else {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								mNowBluetoothCallMethodCode = 5;
								Sdk.getHRMPer2MinDataWithCallBack(mCallbackHRMPer2Min);
								// The array is created right after the request in the same
								// main-thread runnable, before any queued data callback can run.
								mReceivedDataJsonArray2MinHRM = new JSONArray();
							}
						}, 200);
					}
				}
			});
		}

		private void makeHRVData(JSONArray arrHRVData) {
			if(arrHRVData.length() == 0) return;
			try {
				// One JSON or date failure leaves the loop, so entries after it in this batch are
				// lost.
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
					// Entries with an empty or non-positive MEANBPM, or an HRVLevel of "65535",
					// are skipped.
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
					if (serial == null || serial.isEmpty()) {
						serial = "WATCH Empty Serial";
					}
					object.put("UID", uid);
					object.put("VLF", VLF);
					// The same VLF value is written under both the "VLF" and "VFL" keys.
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
			CommonFc.log("callbackUpdateHRVFail:" + failValue);
			if (g_pd != null)
				g_pd.dismiss();
			CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_54), false);
		}
	};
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
						// Each progress callback adds its whole array as one element, so this
						// field holds an array of arrays until make2MinHRMData flattens it.
						mReceivedDataJsonArray2MinHRM.put(jsonArray);
					}
				}
			});
			// This log runs on the callback thread, separately from the posted UI update.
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
					// Main is told to refresh when the last stage completes, before the 2-minute
					// data is uploaded.
					CommonEvent e = new CommonEvent();
					e.setData("REFRESH_MAIN");
					LocalEventBus.getInstance(null).send(e);
					if (mReceivedDataJsonArray2MinHRM != null && mReceivedDataJsonArray2MinHRM.length() > 0) {
						make2MinHRMData(mReceivedDataJsonArray2MinHRM);
					}
					// The sync is marked done and the timer released before any upload starts.
					mIsSyncDone = true;
					freeTimer();
					// This checks the flattened list. A batch made only of zero or 255 samples
					// counts as no data here.
					if (mReceivedDataJsonArray2MinHRM.length() > 0) {
						send2MinHRMData(mReceivedDataJsonArray2MinHRM);
					} else {
						// Above this firmware number the watch is also asked for its BIA result
						// count before user info is sent. Otherwise the dialog is closed and user
						// info is sent directly.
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

		// Flattens the per-callback batches into one list of records and replaces
		// mReceivedDataJsonArray2MinHRM with it, so the caller's later length check and upload see
		// the flat records, not the nested batches. The argument still points at the nested array,
		// which is why iterating it works while the field is reassigned. Samples of zero or less
		// are dropped. Samples of 255 are not stored but set StartDate for every sample after
		// them. Samples before the first 255 get an empty StartDate. If every sample is dropped,
		// the field ends up empty and the caller takes the no-data branch.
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
			// On failure the dialog is closed 200 ms later, but user info is sent at once. On
			// success this listener does not close the dialog.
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
	private CallbackWatch mCallbackWatch = new CallbackWatch() {
		@Override
		public void callbackWatchDeviceInfo(JSONObject jsonObject) {
			// If SerialNumber is missing nothing is stored. If FirmwareVersion is missing the
			// serial is kept but sendDeviceSN is not called.
			try {
				NemoPreferManager.setWatchserial(getBaseContext(), jsonObject.getString("SerialNumber"));
				NemoPreferManager.setWatchFirmwareVersion(getBaseContext(), jsonObject.getString("FirmwareVersion"));
				sendDeviceSN();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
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
	IRspListener mIRspListener = new IRspListener() {
		@Override
		public void onSuccess(Object o) {
			// A successful response restarts the sync from the first stage, the 30-minute walk.
			Sdk.getWalk30Min();
			mNowBluetoothCallMethodCode = 1;
			setInitBluetoothResponseTimer();
		}

		@Override
		public void onFailed(int errorCode) {
			CommonFc.log("Failed " + errorCode);
			CheckBuletoothPopup(getString(R.string.text_youngbodykey_inbody_band_50), false);
		}
	};
}
