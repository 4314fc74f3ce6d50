/*
 * Shared constants and static helpers for a Bluetooth LE band link: message and status codes,
 * notification toggle flags stored in the "InBodyANP" preferences file, lookup of a band's address
 * by name, and small dialog and toast helpers. CheckState combines them to decide whether to
 * return an address to connect to. It does so only when the foreground app is neither this app nor
 * one of several listed packages, Bluetooth is on and LE is supported, an address is found, and
 * the catcher service is idle. SetPreferences only writes storage and raises PREF_WRITED; the
 * static USE_ flags change only when GetPreferences reads them back and clears PREF_WRITED.
 */
package jalveno.base.bluetooth.common;

import jalveno.base.displaylog.OnScreenLog;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.anp.CallCatcherService;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class Common {
	public static final String TAG = "InBodySDK";

	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	public static final int STATUS_CONNECTING = 100;
	/**
	 * Status codes count up from 100 (STATUS_CONNECTED is 107, STATUS_FIRMWARE_UPGRADE_DONE is
	 * 111), so they never overlap the MESSAGE_ codes 1 to 5.
	 */
	public static final int STATUS_NO_DIVICE_SCANED = STATUS_CONNECTING + 1;
	public static final int STATUS_MULTI_DIVICE_SCANED = STATUS_CONNECTING + 2;
	public static final int STATUS_SEND = STATUS_CONNECTING + 3;
	public static final int STATUS_RESEND = STATUS_CONNECTING + 4;
	public static final int STATUS_RECEIVE = STATUS_CONNECTING + 5;
	public static final int STATUS_RECONNECTING = STATUS_CONNECTING + 6;

	public static final int STATUS_CONNECTED = STATUS_CONNECTING + 7;
	public static final int STATUS_CAN_NOT_CONNECTING = STATUS_CONNECTING + 8;
	public static final int STATUS_DISCONNECTED = STATUS_CONNECTING + 9;

	public static final int STATUS_FIRMWARE_UPGRADE = STATUS_CONNECTING + 10;
	public static final int STATUS_FIRMWARE_UPGRADE_DONE = STATUS_CONNECTING + 11;

	public static final long SCAN_PERIOD = 3000;

	public static final int REQUEST_SELECT_DEVICE = 1;
	public static final int REQUEST_ENABLE_BT = 2;
	public static final int PROFILE_CONNECTED = 20;
	public static final int PROFILE_DISCONNECTED = 21;
	public static final int PROFILE_CONNECTING = 22;

	public static final long SEND_DELAY = 5;
	public static final long SEND_DELAY_CONTINUE = 5;
	public static final long SEND_DELAY_BLE = 5;

	/**
	 * These flags start false and hold stored values only after GetPreferences has run;
	 * SetPreferences does not update them.
	 */
	public static boolean USE_SMS = false;
	public static boolean USE_CALL = false;
	public static boolean USE_kakao = false;
	public static boolean USE_facebook = false;
	public static boolean USE_whatsapp = false;
	public static boolean USE_wechat = false;
	public static boolean USE_weibo = false;
	public static boolean USE_band = false;
	public static boolean USE_line = false;
	public static boolean USE_twitter = false;
	public static boolean USE_calendar = false;
	public static boolean USE_telegram = false;

	public static final String ANP_SERVICE = "com.calretix.anp.CallCatcherService";

	public static final String SMS_RECEIVED     = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * True from a SetPreferences call until the next GetPreferences, meaning storage may be newer
	 * than the static flags.
	 */
	public static boolean PREF_WRITED = false;

	public static String GetDeviceName() {
		return "InBodyBand";
	}
	/**
	 * Returns "" instead of null when Bluetooth is off or no bonded device has this exact name.
	 */
	public static String GetDeviceAddress(String deviceKey)
	{
		BluetoothDevice device = Common.GetPairedDevice(deviceKey);

		if(device == null)
			return "";

		return device.getAddress();
	}

	public static BluetoothDevice GetDevice(String deviceKey)
	{
		return Common.GetPairedDevice(deviceKey);
	}

	/**
	 * An empty result means "do not connect"; callers get a non-empty address only when every
	 * check below passes, in this order.
	 */
	public static String CheckState(Context context, String deviceName) {
		String activity = Common.getTopAppPackageName(context);
		String pkgName = Common.getThisAppPackageName(context);

		// The empty check matters because getTopAppPackageName returns "" on any failure; that
		// case skips the package checks and falls through.
		if (!"".equals(activity) && activity.equals(pkgName))
		{
			return "";
		}

		if (!"".equals(activity) && activity.equals("com.inbody2014.inbody"))
		{
			return "";
		}

		if (!"".equals(activity) && activity.equals("com.bodykey.inbody"))
		{
			return "";
		}

		if (!"".equals(activity) && activity.equals("com.amway.accl.bodykey"))
		{
			return "";
		}
		
		if (!"".equals(activity) && activity.equals("com.amwaybodykey.taiwan"))
		{
			return "";
		}

		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			return "";
		}

		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return "";
		}

		// The bonded-device list is tried first; if it gives nothing, the address stored earlier
		// under the same name by SetDeviceAddress is used.
		String deviceAddress = Common.GetDeviceAddress(deviceName);

		if(deviceAddress == null || "".equals(deviceAddress))
		{
			deviceAddress = Common.GetDeviceAddress(context, deviceName);

			if(deviceAddress == null || "".equals(deviceAddress))
			{
				return "";
			}
		}
		// 앱 서비스가 실행중 인가?
		if(CallCatcherService.isRunning)
		{
			return "";
		}
		// the service ran less than 10 seconds ago
		else if(10000L > Calendar.getInstance().getTimeInMillis() - CallCatcherService.lastRun) {
			// Example: lastRun 4,000 ms ago gives 10000 > 4000, so "" is returned; at 12,000 ms
			// ago the address is returned.
			return "";
		}
		else
			return deviceAddress;
	}

	/**
	 * Returns null when Bluetooth is off, nothing is bonded, or no name matches; if several bonded
	 * devices share the name, the last one iterated wins.
	 */
	private static BluetoothDevice GetPairedDevice(String deviceKey)
	{
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
			return null;

		BluetoothDevice retVal = null;

		Set<BluetoothDevice> bBound = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

		if(bBound.size() == 0)
			return null;

		for(BluetoothDevice iterator : bBound)
		{
			// Devices without a name are skipped; deviceKey itself must be non-null or equals
			// throws.
			if(iterator.getName() != null && deviceKey.equals(iterator.getName()))
				retVal = iterator;
		}
		return retVal;
	}

	private static String getTopAppPackageName(Context context)
	{
		String activityName = "";
		try
		{
			ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

			// Asks for at most one task, the most recent; an empty list, a null top activity or a
			// refused call all land in the catch and yield "".
			List<ActivityManager.RunningTaskInfo> systemInfo = manager.getRunningTasks(1);

			// GET 1 TOP APP INFO
			ActivityManager.RunningTaskInfo topActivity = systemInfo.get(0);
			activityName = topActivity.topActivity.getPackageName();

			if (activityName == null) activityName = "";
		}
		catch (Exception e)
		{

			e.printStackTrace();
			activityName = "";
		}

		return activityName;
	}

	private static String getThisAppPackageName(Context context)
	{
		String packageName = "";
		PackageInfo packageInfo;
		try
		{
			// Looks up the app's own package; if that fails, "" is returned, which CheckState
			// treats as matching nothing.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return packageName;
		}

		packageName = packageInfo.packageName;
		if (packageName == null) packageName = "";

		return packageName;
	}
	/**
	 * Each argument is saved under a key spelled like the matching static flag; commit writes
	 * synchronously before the log line.
	 */
	public static void SetPreferences(boolean use_sms, boolean use_call, boolean use_kakao, boolean use_facebook, boolean use_whatsapp, boolean use_wechat, boolean use_weibo, boolean use_band, boolean use_line, boolean use_twitter, boolean use_calendar,boolean use_telegram, Context context)
	{
		PREF_WRITED = true;
		SharedPreferences prefs = context.getSharedPreferences("InBodyANP", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean("USE_SMS", use_sms);
		prefEditor.putBoolean("USE_CALL", use_call);
		OnScreenLog.log(null, "set USE_CALL = " + use_call);
		prefEditor.putBoolean("USE_kakao", use_kakao);
		prefEditor.putBoolean("USE_facebook", use_facebook);
		prefEditor.putBoolean("USE_whatsapp", use_whatsapp);
		prefEditor.putBoolean("USE_wechat", use_wechat);
		prefEditor.putBoolean("USE_weibo", use_weibo);
		prefEditor.putBoolean("USE_band", use_band);
		prefEditor.putBoolean("USE_line", use_line);
		prefEditor.putBoolean("USE_twitter", use_twitter);
		prefEditor.putBoolean("USE_calendar", use_calendar);
		prefEditor.putBoolean("USE_telegram", use_telegram);
		prefEditor.commit();

		Log.e(TAG, "Pref Write");
	}

	/**
	 * Keys never written read as false, so a fresh install has every notification type off.
	 */
	public static void GetPreferences(Context context)
	{
		OnScreenLog.log(null, "PREF_WRITED = " + PREF_WRITED);

		Log.e(TAG, "Pref Read");
		SharedPreferences prefs = context.getSharedPreferences("InBodyANP", Context.MODE_PRIVATE);
		USE_SMS = prefs.getBoolean("USE_SMS", false);
		USE_CALL = prefs.getBoolean("USE_CALL", false);
		OnScreenLog.log(null, "getPer use_call = " + USE_CALL);
		USE_kakao = prefs.getBoolean("USE_kakao", false);
		USE_facebook = prefs.getBoolean("USE_facebook", false);
		USE_whatsapp = prefs.getBoolean("USE_whatsapp", false);
		USE_wechat = prefs.getBoolean("USE_wechat", false);
		USE_weibo = prefs.getBoolean("USE_weibo", false);
		USE_band = prefs.getBoolean("USE_band", false);
		USE_line = prefs.getBoolean("USE_line", false);
		USE_twitter = prefs.getBoolean("USE_twitter", false);
		USE_calendar = prefs.getBoolean("USE_calendar", false);
		USE_telegram = prefs.getBoolean("USE_telegram", false);

		PREF_WRITED = false;
	}

	/**
	 * Device addresses share the preferences file with the flags, keyed by whatever deviceKey the
	 * caller passes.
	 */
	public static void SetDeviceAddress(String deviceKey, String address, Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("InBodyANP", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(deviceKey, address);
		prefEditor.commit();
	}

	/**
	 * Returns "" when nothing was stored for the key, which CheckState treats as no address.
	 */
	public static String GetDeviceAddress(Context context, String key)
	{
		SharedPreferences prefs = context.getSharedPreferences("InBodyANP", Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}
	/**
	 * Example: a null name with address "AA:BB" gives ":AA:BB"; any non-null name, even empty, is
	 * returned as is.
	 */
	public static String DeviceName(String name, String address)
	{
		if(name == null) return ":"+address;

		return name;
	}
	/**
	 * An empty message shows no toast at all.
	 */
	public static void showMessage(Context context, String msg)
	{
		if(!"".equals(msg))
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * createBond is called through reflection; any failure is only printed, and the caller gets no
	 * result, so bonding must be confirmed some other way.
	 */
	public static void pairDevice(BluetoothDevice device)
	{
		try
		{
			Method m = device.getClass().getMethod("createBond", (Class[])null);
			m.invoke(device, (Object[])null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same reflective pattern with removeBond, but exceptions are swallowed without even a stack
	 * trace.
	 */
	public static void unpairDevice(BluetoothDevice device)
	{
		try
		{
			Method m = device.getClass().getMethod("removeBond", (Class[])null);
			m.invoke(device, (Object[])null);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Collects the six UART service broadcast actions so one receiver can be registered for
	 * connect, disconnect, discovery, data and unsupported-device events.
	 */
	public static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
		return intentFilter;
	}

	/**
	 * Call only after the dialog is shown, since its message TextView does not exist before then;
	 * sets 15sp text, centred, with 4px extra line spacing.
	 */
	public static void SetProgress(ProgressDialog dialog)
	{
		((TextView)dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP,  15); 
		((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView)dialog.findViewById(android.R.id.message)).setLineSpacing(4, 1);
	}

	/**
	 * Same rule as SetProgress, with 14sp text plus 30px top padding above the message.
	 */
	public static void SetAlert(AlertDialog dialog)
	{
		((TextView)dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP,  14);
		((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView)dialog.findViewById(android.R.id.message)).setLineSpacing(4, 1);
		((TextView)dialog.findViewById(android.R.id.message)).setPadding(0, 30, 0, 0);
	}
}
