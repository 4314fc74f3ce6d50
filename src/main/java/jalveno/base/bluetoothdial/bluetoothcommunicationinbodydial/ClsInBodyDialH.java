/*
 * Runs an Android activity that talks to a Bluetooth LE device through the bound
 * ClsBLEServiceInBodyH service, sends it control frames and returns the parsed reply to the
 * calling activity as result extras. onCreate reads the subject values from the launch intent and
 * binds the service. onServiceConnected then calls sendMessage, which picks GetInBodyData or
 * GetInLabData to connect to the stored address. Link events arrive as local broadcasts in
 * UARTStatusChangeReceiver: discovered services start the checkComm poll, data goes to
 * ReadInBodyData, and failures go to ReConnect or StopService. Every timer shares the one
 * main-thread handler, so removeCallbacksAndMessages(null) cancels timeouts, polls and retries
 * together.
 */
package jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial;

import jalveno.base.R;
import jalveno.base.bluetoothdial.basebluetooth.ClsBLEServiceInBodyH;
import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class ClsInBodyDialH extends Activity
{

    private final String TAG = "ClsInBodyBand";
	/**
	 * The what codes that mHandler switches on; only MESSAGE_DEVICE_NAME, MESSAGE_READ and
	 * MESSAGE_TOAST have cases there.
	 */
	private final int MESSAGE_STATE_CHANGE = 1;
	private final int MESSAGE_READ = 2;
	private final int MESSAGE_WRITE = 3;
	private final int MESSAGE_DEVICE_NAME = 4;
	private final int MESSAGE_TOAST = 5;
	/**
	 * Request codes for startActivityForResult, routed in onActivityResult; REQUEST_CONNECT_DEVICE
	 * and REQUEST_ENABLE_BT share the values 1 and 2 with the message codes above, but the two
	 * sets are read in different places.
	 */
	private final int REQUEST_CONNECT_DEVICE = 1;
	private final int REQUEST_ENABLE_BT = 2;
    private final int REQUEST_ENABLE_BT_FOR_PAIRING_INBODYBAND = 10000;
    private final int REQUEST_CONNECT_INBODYBAND_FOR_PARING_INBODYBAND = 10001;
	private final int REFRESH_CHART = 99;
	/**
	 * Values of mState, set by the connected and disconnected broadcasts.
	 */
	private final int UART_PROFILE_CONNECTED = 20;
	private final int UART_PROFILE_DISCONNECTED = 21;
	/**
	 * mForPairing holds this value during a pairing run; comparisons with it choose between
	 * failure alerts that set a result and finish, and plain toasts or dialogs.
	 */
	private final String CONNECT_FOR_PAIRING = "y";
	protected  ClsBLEServiceInBodyH mService = null;
	/**
	 * Capacity of mResultString; ReadInBodyData empties the buffer when a new packet would not fit
	 * behind the bytes already held.
	 */
	private final int BLUETOOTH_BYTE_SIZE = 2048;
    private Activity mActivity;
	protected String mInBodyBandCommand = "";
	private BluetoothAdapter mBluetoothAdapter;
    private ClsCommonMethod mCommonMethod;
    private Context mContext;
	private String mDeviceName = "";
	private boolean mIsNewInLab = false;
	private MediaPlayer mBackground;
	private AlertDialog mAlertDialog;
	private AlertDialog mWaitInBodydialog;
	private int mState = UART_PROFILE_DISCONNECTED;
	private boolean mIsUpgrade = false;
	private String mAge;
	private String mGender;

    private ClsTempToast tmpToast;

	private Intent mResultIntent;

	public void callInBodyUpdate(String upgradeVersion){
	}

    public void callWalkUpdate(Bundle bundle){
    }

	JSONArray mJsonArray;

    // Define result codes
    private final int RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND = 0;
    private final int RESULT_CODE_BLUETOOTH_PAIRING_FAIL_MANY_DEVICES = 1;
    private final int RESULT_CODE_BLUETOOTH_PAIRING_SUCCESS = 2;
    private final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_RETURN_RESULT = 3;
    private final int RESULT_CODE_BLUETOOTH_CONNECT_FAIL = 4;
    private final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST = 5;
    private final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST_TIME_DELAY = 6;
    private final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_BY_CHARGING = 7;

    /**
     * While true, SendWaitInBody keeps sending its frame every second; onStop clears it and
     * dismisses mWaitInBodydialog.
     */
    private boolean mIsWaitInBody = false;
    private boolean mIsMale = true;
    /**
     * Filled by PutDataIntoHashMap from the parsed result text; ReadInBodyData reads it only right
     * after that call.
     */
    private Map<String, Object> mMapParams;

	/**
	 * Main-looper handler shared by every delayed task: the 25 s connect timeout, the checkComm
	 * poll, the 200 s test timeout, the wait-frame loop and the enable and reconnect delays. Many
	 * paths call removeCallbacksAndMessages(null) on it, which cancels all of them at once.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Receive buffer; mOffset counts the valid bytes at its front, and every shift writes zeros
	 * past mOffset.
	 */
	private byte[] mResultString = new byte[BLUETOOTH_BYTE_SIZE];
	private int mOffset = 0;
	private int mTryCount = 0;
	/**
	 * End time of the previous record, used by ReadFrameWithASCommand to join a record that starts
	 * less than an hour later.
	 */
	private Calendar mPrevAwake;
	/**
	 * Set by inBluetoothReset and cleared after a result frame; while set, a zero result or a
	 * parse error does not show the plain error dialog.
	 */
	private boolean mIsPairmode = false;
	private boolean mIsCharge = false;
	/**
	 * Last frame built for the device: checkComm resends it, a length of 14 selects its long wait,
	 * and bytes 8 and 9 decide the playEndSound extra.
	 */
	private byte[] mLastBuf;
	/**
	 * Previous results from the launch intent; a new result equal in all five fields is treated as
	 * a repeat and the test is offered again.
	 */
	private String mPrevWeight;
	private String mPrevHeight;
	private String mPrevPBF;
	private String mPrevSMM;
	private String mPrevLevel;
	private String mPrevSleep;

	private String mSubName = "";

	private ClsTempDialog tmpDialog = new ClsTempDialog();
	InterfaceSettings m_settings;

    /**
     * Remote device of the current attempt; ConnectDisconnect, saveProduct_InBodyBand and
     * ReConnect fall back to its address when none is given or stored.
     */
    private BluetoothDevice mDevice = null;
    private ProgressDialog mProgressDialog = null;

	private String mSleep;
	/**
	 * Defaults replaced in onCreate; mHeight goes into the wait frame and, in guest mode, into the
	 * HT extra.
	 */
	private double mHeight = 175;
	private double mWeight = 65;
	/**
	 * Tick counter for checkComm, one step per second; its thresholds 2, 4, 15 and 70 decide
	 * resends and timeouts.
	 */
	private long mWaitCnt = 0;
	private int mFileLoopIdx = 0;
	private int mFileLoop = 0;
	private int mFileSize = 0;
	private int mBattary = 0;
	private String mVer = "";
	private String mForPairing = "";
	/**
	 * False from the start of a connect attempt until the first complete frame is extracted;
	 * CheckProgressDialog and the disconnect branch read false as no reply yet.
	 */
	private boolean mIsBLEReceived = true;
	/**
	 * Set when the service reports it cannot connect or has no UART; cleared on service discovery
	 * and by BluetoothStop. While set, a UE frame ends parsing.
	 */
	private boolean mIsBLEReceivedAK = false;
	/**
	 * Counts disconnects that arrived before any frame; above zero the disconnect branch shows a
	 * retry dialog outside pairing runs.
	 */
	private int mBLEConnectCnt = 0;
	private ClsControlFrame mControlFrame = new ClsControlFrame();
	/**
	 * Guard so showCantFindInbodyBandDialog keeps at most one retry dialog on screen.
	 */
	private boolean isShowing = false;

	/**
	 * Retries made by ReConnect in the current attempt; capped at 5 and reset on connect and in
	 * StopService.
	 */
	private int m_nReconnectCount = 0;
	/**
	 * Connects to address when state is true, otherwise disconnects. Pending handler tasks are
	 * cancelled first so an old timeout cannot fire during the new attempt. A null or empty
	 * address falls back to mDevice; if getRemoteDevice throws, the stored dial address is cleared
	 * so later runs stop using it. A connect starts only while the service reports
	 * STATE_DISCONNECTED, and CheckConnect arms its 25 s timeout just before. A null mService ends
	 * the call after mDevice is set.
	 */
	protected  void ConnectDisconnect(boolean state, String address){

		handler.removeCallbacksAndMessages(null);

		if(state){

			if(mDevice != null && (address == null || "".equals(address))){
				address = mDevice.getAddress();
			}

            try {
				mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
			}catch (Exception e){
            	e.printStackTrace();

            	// forget the address that could not be resolved
				m_settings.InBodyDialBluetoothAddress = "";
				m_settings.putStringItem(
						"INBODY_DIAL_BLUETOOTH_ADDRESS",
						m_settings.InBodyDialBluetoothAddress);
            	return;
			}

			WriteLogForDebug(TAG, "... onActivityResultdevice.address==" + mDevice + "mserviceValue" + mService);

			if (mService == null) return;

            if(mService.mConnectionState == BluetoothProfile.STATE_DISCONNECTED){
				CheckConnect();
                mService.connect(address);
			}
        }
        else
        {
			if(mDevice!=null) {
				if(mService != null) mService.disconnect();
			}
        }
    }

	/**
	 * Asks the user to switch the adapter on; the answer returns as REQUEST_ENABLE_BT in
	 * onActivityResult, which resumes the connect flow.
	 */
	public void BluetoothSetup()
	{
		if (mBluetoothAdapter == null)
			finish();

		if (!mBluetoothAdapter.isEnabled())
		{
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}
	}

	/**
	 * Scans every running service and returns true on the first whose class name equals the
	 * literal below; false when none does.
	 */
	public boolean isServiceRunningCheck() {
		ActivityManager manager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			Log.d(TAG, "Service name : "+service.service.getClassName());
			if ("inbodyapp.inbody.equip.basebluetooth.ClsBLEServiceInBodyH".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts a connection run. With isPairMode "y" and mIsNewInLab set it is a pairing run: the
	 * stored address is cleared and the bond of the device named mSubName is removed before
	 * connecting. If the adapter is off, BluetoothSetup asks for it and the run continues from
	 * onActivityResult. mDeviceName then picks GetInBodyData for the one name tested, else
	 * GetInLabData.
	 */
	public void sendMessage(String deviceName, String isPairMode)
	{
        mCommonMethod.clearAppCache(null);
		mInBodyBandCommand = "";

		mForPairing = isPairMode;

		// Without BLE support callMessage("return") clears the pairing mode and the run stops.
		if(mIsNewInLab)
		{
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
			{
				callMessage("return");
				tmpToast.toastShort(R.string.alert_bluetooth_noble);
		    	return;
			}

            if(mBackground == null)
                mBackground = MediaPlayer.create(this, R.raw.start);
		}

		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}

        if (!mBluetoothAdapter.isEnabled()) {
        	BluetoothSetup();
        	return;
        }

		if(CONNECT_FOR_PAIRING.equals(mForPairing) && mIsNewInLab)
		{
			m_settings.InBodyDialBluetoothAddress = "";
			m_settings.putStringItem("INBODY_DIAL_BLUETOOTH_ADDRESS",
					m_settings.InBodyDialBluetoothAddress);

			// GetPairedBLEDevice returns null when no bonded name matches; unpairDevice then fails
			// inside its try and only prints the exception.
			unpairDevice(GetPairedBLEDevice(mSubName));
		}

		if("InBodyH20".equals(mDeviceName))
		{
			GetInBodyData(true, isPairMode);
		}
		else
		{
			GetInLabData(true, isPairMode);
		}
	}

	/**
	 * Arms a 25 000 ms timeout that calls StopService. The connected broadcast cancels it by
	 * clearing all callbacks, as does any other removeCallbacksAndMessages(null); each connect
	 * path arms a new one right before mService.connect.
	 */
	private void CheckConnect() {
		// give up if no connection callback arrives in time
		handler.postDelayed(
				new Runnable() {
					@Override
					public void run()
					{
						Log.e(TAG, "Callback TIMEOUT");
						StopService();
					}
				},
				25000
		);
	}

	/**
	 * Ends a failed attempt: cancels every handler task, resets the retry count and disconnects.
	 * The failure alert, which sets the result and finishes, appears only while mProgressDialog is
	 * non-null, so a failure with no dialog leaves the activity open. Pairing runs report
	 * RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND, others RESULT_CODE_BLUETOOTH_CONNECT_FAIL.
	 */
	private void StopService(){
		handler.removeCallbacksAndMessages(null);

		Log.d(TAG, "StopService");

		m_nReconnectCount = 0;

		if (mService != null) mService.disconnect();

		mInBodyBandCommand = "";

        if(mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mInBodyBandCommand = "";

			if(CONNECT_FOR_PAIRING.equals(mForPairing)){
				ShowAlertWithFinishBluetooth((String) getText(R.string.connect_fail), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND);
			}else{
				ShowAlertWithFinishBluetooth(getString(R.string.connect_fail), RESULT_CODE_BLUETOOTH_CONNECT_FAIL);
			}

        }
	}

	/**
	 * Retries the connection after a failed connect attempt.
	 */
	private boolean ReConnect(int status, int newState){

		// Returns true when a retry has been scheduled, so the caller skips StopService. The
		// address comes from settings, or from mDevice when the stored one is empty. A retry needs
		// a non-empty address, fewer than 5 earlier retries, newState STATE_DISCONNECTED and one
		// of the six listed status codes; anything else returns false. Example: status 133 with
		// the count at 4 schedules the fifth retry, and the next failure sees 5 and returns false.
		Log.d(TAG, "ReConnect_ status:" + status + " newState:" + newState + " m_nReconnectCount :" + m_nReconnectCount);

		String deviceAddress = m_settings.InBodyDialBluetoothAddress;

		if("".equals(m_settings.InBodyDialBluetoothAddress)){
			deviceAddress = mDevice.getAddress();
		}

		Log.d(TAG, "deviceAddress " + deviceAddress);

		// retry only for known failure status codes and up to a maximum number of attempts
		if(!"".equals(deviceAddress) && m_nReconnectCount < 5) {

			if((status == 22 || status == 8 || status == 34 || status == 62 || status == 133 || status == 129) && newState == BluetoothProfile.STATE_DISCONNECTED){

				// Runs 100 ms later on a separate main-looper handler, so clearing handler in
				// between does not cancel it; inside, old tasks are cleared and a new 25 s timeout
				// is armed before connecting, and the count rises even when mService is null.
				final String strdeviceAddress = deviceAddress;
				(new Handler(Looper.getMainLooper())).postDelayed(
					new Runnable() {
						@Override
						public void run() {
							Log.d(TAG, "ReConnect");

							handler.removeCallbacksAndMessages(null);

							if (mService != null) {
								CheckConnect();
								mService.connect(strdeviceAddress);
							}
							m_nReconnectCount++;
						}
					},
					100);

				return true;
			}
		}

		return false;
	}

	private boolean mUseGuestMode=false;
	private ServiceConnection mServiceConnection = new ServiceConnection() {
	    // Bind callback: once the service initializes, the flow continues in sendMessage with the
	    // name and pairing mode from the intent; if initialize fails the activity finishes.
	    public void onServiceConnected(ComponentName className, IBinder rawBinder) {
	    	mService = ((ClsBLEServiceInBodyH.LocalBinder) rawBinder).getService();
	        WriteLogForDebug(TAG, "onServiceConnected mService= " + mService);

	        if (!mService.initialize())
	        {
	        	WriteLogForError(TAG, "Unable to initialize Bluetooth");
	            finish();
	        }
	        else
	        {
	        	sendMessage(mDeviceName, mForPairing);
	        }
	    }

	    public void onServiceDisconnected(ComponentName classname) {
	    	WriteLogForDebug(TAG, "onServiceDisconnected mService= " + mService);
	        // Later calls see null and skip service work.
	        mService = null;
	    }
	};

    /**
     * Registers UARTStatusChangeReceiver and records CREATE_LISTENER as Y; it first binds
     * ClsBLEServiceInBodyH and marks BLUE_TOOTH_SERVICE as Y only when that flag is not already Y.
     * onCreate sets the flag to N just before calling, so a fresh activity binds. Without BLE
     * nothing is registered or bound.
     */
    private void service_init() {
    	if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
    		return;
    	}
    	if ("Y".equals(m_settings.BluetoothService))
    	{
            LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
            WriteLogForInfo(TAG, "createListener2");
            m_settings.CreateListener = "Y";
    		m_settings.putStringItem("CREATE_LISTENER", m_settings.CreateListener);
    	}
    	else
    	{
    		m_settings.BluetoothService = "Y";
    		m_settings.putStringItem("BLUE_TOOTH_SERVICE", m_settings.BluetoothService);
    		Intent bindIntent = new Intent(this, ClsBLEServiceInBodyH.class);
    		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
            WriteLogForInfo(TAG, "createListener1");
            m_settings.CreateListener = "Y";
    		m_settings.putStringItem("CREATE_LISTENER", m_settings.CreateListener);
    	}
    }

    /**
     * Actions outside this list never reach the receiver; each must match the action string the
     * service broadcasts.
     */
    private static IntentFilter makeGattUpdateIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
        return intentFilter;
    }

    /**
     * Counterpart of the registration in service_init and onResume; writing N to CREATE_LISTENER
     * lets onResume register again.
     */
    private void UnregisterAllReceiver()
    {
    	if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
    		return;
    	}
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
    	WriteLogForInfo(TAG, "destoryListener");
    	m_settings.CreateListener = "N";
    	m_settings.putStringItem("CREATE_LISTENER", m_settings.CreateListener);
    }

    public void SetRetry(String isPairMode)
    {
    	mForPairing = isPairMode;
    }

    /**
     * Handles the service's link broadcasts. STATUS and NEWSTATE default to 0 when absent and only
     * the failure branch reads them. Each action has its own if, and since the action strings
     * differ, one intent runs at most one branch.
     */
    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();

            final int status = intent.getIntExtra("com.nordicsemi.nrfUART.STATUS", 0);
            final int new_state = intent.getIntExtra("com.nordicsemi.nrfUART.NEWSTATE", 0);

            // Connected: cancels the connect timeout, resets retries, builds the init frame as
            // mLastBuf for checkComm to resend, and stores mDevice's address as the dial address
            // for later runs; an empty address is stored when mDevice is null.
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")){
                handler.removeCallbacksAndMessages(null);
                m_nReconnectCount = 0;
                runOnUiThread(new Runnable() {
                    public void run() {
                    	mLastBuf = mControlFrame.makeInitFrame(mGender, mAge);
                        mState = UART_PROFILE_CONNECTED;
                        String strDeviceAddress = (mDevice == null) ? "" : mDevice.getAddress();
                        WriteLogForDebug(TAG, "UART_CONNECT_MSG[UART_PROFILE_CONNECTED==" + mState + ", DeviceAddress:" + strDeviceAddress + "]");
                        m_settings.InBodyDialBluetoothAddress = strDeviceAddress;
            			m_settings.putStringItem("INBODY_DIAL_BLUETOOTH_ADDRESS", m_settings.InBodyDialBluetoothAddress);

            			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
            }

            // Disconnected: if no frame had arrived, the attempt is counted and all handler tasks
            // are cancelled. With a progress dialog up, a pairing run reports failure, and
            // otherwise a retry dialog or message is shown once at least one such attempt was
            // counted.
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")){
                runOnUiThread(new Runnable() {
                    public void run() {
                        mFileLoopIdx = 0;
                        WriteLogForDebug(TAG, "UART_DISCONNECT_MSG");
                        mState = UART_PROFILE_DISCONNECTED;
                        if (mService != null) mService.disconnect();

                        if(!mIsBLEReceived)
                        {
                        	mBLEConnectCnt++;
                        	mIsBLEReceived = true;

                            WriteLogForInfo("ReTryConnect", "Start");
                            handler.removeCallbacksAndMessages(null);
                        }

                        if(mProgressDialog != null)
                        {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                            mInBodyBandCommand = "";
                            if(CONNECT_FOR_PAIRING.equals(mForPairing))
                            {
                            	if("InBodyBand".equals(mSubName))
                            	{
                            		ShowAlertWithFinishBluetooth((String) getText(R.string.connect_fail2inbodyband), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND);
                            	}
                            	else
                            	{
                            		callMessage((String) getText(R.string.connect_failinlab));
                            	}
                            }
                            else if(mBLEConnectCnt > 0)
                            {
                            	if("InBodyBand".equals(mSubName))
                            	{
                            		showCantFindInbodyBandDialog();
                            	}
                            	else
                            	{
                            		mCommonMethod.showCustomDialog((String) getText(R.string.connect_failinlab));
                            	}
                            }
                        }
                    }
                });
            }

            // Notifications are enabled so data broadcasts can arrive, and checkComm starts its
            // one-second poll.
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")){
            	mIsBLEReceivedAK = false;
            	if (mService != null)
            	{
                	mService.enableTXNotification();
                	checkComm();
            	}
            }

            if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE"))
            {
                final byte[] txValue = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
                // During pairing every data packet logs the build fields and, on SDK 21 and below,
                // requests a bond with the stored address through pairDevice, except on the listed
                // models of one manufacturer, where no explicit bond is made.
                if(CONNECT_FOR_PAIRING.equals(mForPairing))
                {
                	String strBoad = Build.BOARD;
                	String strBrand = Build.MANUFACTURER;
                	String strModel = Build.MODEL;
                	String strProduct = Build.PRODUCT;
                	String strDevice = Build.DEVICE;
                	String strDisplay = Build.BRAND;
                	String buildType = Build.TYPE;
                	int sdkVersion = Build.VERSION.SDK_INT;

                	WriteLogForError(TAG, "board:" + strBoad +
                			", manufacturer:" + strBrand +
                			", model:" + strModel +
                			", product:" + strProduct +
                			", device:" + strDevice +
                			", brand:" + strDisplay +
                			", type:" + buildType +
                			", sdk:" + sdkVersion);

                	if(sdkVersion <= Build.VERSION_CODES.LOLLIPOP){
						// bond explicitly, except on the listed Samsung models
						if(!"samsung".equals(strBrand.toLowerCase())) {
							pairDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(m_settings.InBodyDialBluetoothAddress));
						}else{
							if(strModel == null
									|| (!strModel.contains("SM-G920") && !strModel.contains("SM-G925")
									&& !strModel.contains("SM-N910") && !strModel.contains("SM-N916")
									&& !strModel.contains("SM-N920"))) {
								pairDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(m_settings.InBodyDialBluetoothAddress));
							}
						}
					}
				}

                // Parsing runs on the UI thread and only for the one device name tested; other
                // names ignore the bytes.
                runOnUiThread(new Runnable() {
					public void run() {
                        if("InBodyH20".equals(mDeviceName))
                        	ReadInBodyData(txValue, txValue.length);
                    }
                });
             }
            if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART") || action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED")
            )
            {
            	// The flag makes ReadInBodyData stop at a UE frame; ReConnect may schedule a
            	// retry, and when it declines, StopService reports the failure.
            	mIsBLEReceivedAK = true;

            	if(!ReConnect(status, new_state)){
					StopService();
				}
            }
        }
    };

    /**
     * Message path keyed on mDeviceName: MESSAGE_DEVICE_NAME sends or resets, MESSAGE_READ feeds
     * bytes to ReadInBodyData with arg1 as the length, MESSAGE_TOAST reacts to the connect-failure
     * text. The sleeps in these cases pause the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper())
    {
		@Override
		public void handleMessage(Message msg)
		{
			if("InBodyH20".equals(mDeviceName))
			{
				switch (msg.what)
				{
					// Pauses 300 ms, builds the init frame, empties the receive buffer so parsing
					// starts fresh, records the frame as mLastBuf and sends it only when
					// mIsNewInLab is set.
					case MESSAGE_DEVICE_NAME:
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						byte[] returnData = mControlFrame.makeInitFrame(mGender, mAge);
						for (int i = 0; i < mResultString.length; i++)
						{
							mResultString[i] = 0;
						}
						mOffset = 0;
						WriteLogForInfoWithBuf("DataSend", returnData);
						mLastBuf = returnData;
						Log.e(TAG, "1");
						if(mIsNewInLab)
							SendData(mLastBuf);
						break;

					case MESSAGE_READ:
						byte[] readBuf = (byte[]) msg.obj;
						ReadInBodyData(readBuf, msg.arg1);
						break;

					case MESSAGE_TOAST:
						if("Unable to connect device".equals(msg.getData().getString("tosat")))
						{
							if(mProgressDialog != null)
								mProgressDialog.dismiss();
							if(mTryCount > 2)
							{
								mTryCount = 0;
							}
						}
						break;
				}
			}
			else
			{
				switch (msg.what)
				{
					// Pauses 500 ms and restarts the checkComm tick count.
					case MESSAGE_DEVICE_NAME:

						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mWaitCnt = 0;

						break;

					case MESSAGE_TOAST:
						if("Unable to connect device".equals(msg.getData().getString("toast")))
						{
							if(mProgressDialog != null)
								mProgressDialog.dismiss();

							// When mTryCount exceeds 12 it resets with no message; otherwise a
							// pairing run shows the failure toast.
							if(mTryCount > 12)
							{
								mTryCount = 0;
							}
							else
							{
								if(CONNECT_FOR_PAIRING.equals(mForPairing)){
									callMessage((String) getText(R.string.connect_failinlab));
								}
							}
						}
						break;
				}
			}
		}
	};

    /**
     * Reads the launch extras and fills defaults: a missing or negative Height becomes 175, and a
     * null or empty Gender or Age becomes "M" or "30". Settings and helpers are created before
     * service_init because the bind callback, the receiver and sendMessage use them.
     * BLUE_TOOTH_SERVICE is set to N so service_init binds the service.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		mContext = this;
		mActivity = this;

		m_settings = InterfaceSettings.getInstance(this);
		mResultIntent = new Intent();

		mCommonMethod = new ClsCommonMethod(mActivity, mContext);
		tmpToast = new ClsTempToast(this);
		Intent intent = getIntent();
        mDeviceName = intent.getStringExtra("DeviceName");
        mForPairing = intent.getStringExtra("IsPairMode");
        mSubName = intent.getStringExtra("SubName");
        mIsNewInLab = intent.getBooleanExtra("newInLab", false);
		mHeight = intent.getDoubleExtra("Height", -1);
		mAge = intent.getStringExtra("Age");
		mGender = intent.getStringExtra("Gender");
		if( mHeight < 0)
		{
			mHeight = 175;
		}
		if( mGender == null || mGender.equals("") )
		{
			mGender = "M";
		}
		if( mAge == null || mAge.equals("") )
		{
			mAge = "30";
		}

        mPrevWeight = intent.getStringExtra("PrevWeight");
	    mPrevHeight = intent.getStringExtra("PrevHeight");
	    mPrevPBF = intent.getStringExtra("PrevPBF");
	    mPrevSMM = intent.getStringExtra("PrevSMM");
	    mPrevLevel = intent.getStringExtra("PrevLevel");

        if(mIsNewInLab)
        	mBackground = MediaPlayer.create(this, R.raw.start);

	    m_settings.BluetoothService = "N";
	    m_settings.putStringItem("BLUE_TOOTH_SERVICE", m_settings.BluetoothService);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        super.onCreate(savedInstanceState);

        // UART service connected/disconnected
        service_init();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/**
	 * Registers the receiver again when onStop removed it, as recorded by CREATE_LISTENER being N.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if("N".equals(m_settings.CreateListener)
				&& getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
			m_settings.CreateListener = "Y";
			m_settings.putStringItem("CREATE_LISTENER", m_settings.CreateListener);
		}
	}

	/**
	 * Leaving the screen ends the wait loop, unregisters the receiver unless mIsUpgrade is set,
	 * and for mIsNewInLab stops Bluetooth when the link is not connected. It also stops the sound,
	 * dismisses the progress dialog and, unless upgrading, cancels every handler task, including
	 * the connect and test timeouts.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if(mIsWaitInBody)
		{
			mIsWaitInBody = false;
			if(mWaitInBodydialog != null)
				mWaitInBodydialog.dismiss();
		}

		if(!mIsUpgrade)
			UnregisterAllReceiver();

		if(!CONNECT_FOR_PAIRING.equals(mForPairing))
		{
			try
			{
				if(!mIsUpgrade)
					UnregisterAllReceiver();
			}
			catch(Exception e)
			{
				Log.e(TAG, e.toString());
			}
		}

		mTryCount = 0;

		if(mIsNewInLab && !mIsUpgrade)
		{
			if(mService != null && mService.mConnectionState != BluetoothProfile.STATE_CONNECTED)
			{
				BluetoothStop();
				if(mJsonArray != null)
				{
					showDeviceData(mJsonArray);
					mJsonArray = null;
				}
			}
		}

		if(mBackground != null && mBackground.isPlaying())
			mBackground.stop();

		if(!mIsUpgrade && mProgressDialog != null)
		{
			try
			{
				mProgressDialog.dismiss();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		if(!mIsUpgrade)
			handler.removeCallbacksAndMessages(null);

		WriteLogForDebug(TAG, "stop()");
	}

	/**
	 * Tears down the service: disconnect, close, stopSelf and drop the reference; unbinding is
	 * limited to BLE devices because service_init only binds on them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "ClsinbodyBand Inbody Unbind");
		if(mService != null)
		{
			mService.disconnect();
			mService.close();
			mService.stopSelf();
			mService = null;
		}
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
			unbindService(mServiceConnection);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Resumes flows that waited on another activity: device selection, the enable prompt and
		// the two band pairing requests.
		switch(requestCode) {
		case REQUEST_CONNECT_DEVICE:

            // Device picker result. RESULT_OK is -1, so it never overlaps the codes 0 to 3 tested
            // next. OK connects to the chosen address behind a progress dialog; codes 0 to 2 and
            // code 3 show two failure texts, which in pairing runs for the band sub-name also set
            // a result and finish.
            if (mIsNewInLab) {
                if (resultCode == Activity.RESULT_OK) {
                    final String deviceAddress = data.getExtras().getString(BluetoothDevice.EXTRA_DEVICE);

                    if("InBodyBand".equals(mSubName))
                    	mProgressDialog = ProgressDialog.show(this, "", getString(R.string.pairingmsgInBodyBand));
                    else
                    	mProgressDialog = ProgressDialog.show(this, "", getString(R.string.pairingmsginlabMainMentMessage));

                    tmpDialog.SetProgress(mProgressDialog);
                    ConnectDisconnect(true, deviceAddress);
                }
				else if(resultCode == 0 || resultCode == 1 || resultCode == 2)
				{
                    if("InBodyBand".equals(mSubName))
                    {
                    	if(CONNECT_FOR_PAIRING.equals(mForPairing))
                    		ShowAlertWithFinishBluetooth((String) getText(R.string.connect_fail2inbodyband), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND);
                    	else
                    		mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2inbodyband));
                    }
                    else
                    {
                    	if(CONNECT_FOR_PAIRING.equals(mForPairing))
                    		callMessage((String) getText(R.string.connect_fail2inlab));
                    	else
                    		mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2inlab));
                    }

                }
				else if(resultCode == 3)
				{
                    if("InBodyBand".equals(mSubName))
                    {
                    	if(CONNECT_FOR_PAIRING.equals(mForPairing))
                    		ShowAlertWithFinishBluetooth((String) getText(R.string.connect_fail3inbodyband), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_MANY_DEVICES);
                    	else
                    		mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail3inbodyband));
                    }
					else
                    {

                    	if(CONNECT_FOR_PAIRING.equals(mForPairing))
                    		callMessage((String) getText(R.string.connect_fail3inlab));
                    	else
                    		mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail3inlab));
                    }
                }

			} else {
                // Without mIsNewInLab the same codes only show messages; code 0 uses different
                // texts from codes 1 and 2.
                if (resultCode == 0)
                {
                    if("InBodyH20".equals(mDeviceName))
                    {
                    	if(CONNECT_FOR_PAIRING.equals(mForPairing))
                    		ShowAlertWithFinishBluetooth((String) getText(R.string.connect_fail2inbodyband), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND);
                    	else
                    		mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2inbodyband));
                    }
                    else
                    {
                    	if(CONNECT_FOR_PAIRING.equals(mForPairing))
                    		callMessage((String) getText(R.string.connect_fail2inlab));
                    	else
                    		mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2inlab));
                    }
                }
                else if (resultCode == 1 || resultCode == 2)
                {
                    if("InBodyH20".equals(mDeviceName))
                    {
                    	if(CONNECT_FOR_PAIRING.equals(mForPairing))
                    		callMessage((String) getText(R.string.connect_fail2));
                    	else
                    		mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2));
                    }
                    else
                    {
                    	if(CONNECT_FOR_PAIRING.equals(mForPairing))
                    		callMessage((String) getText(R.string.connect_fail2inlab));
                    	else
                    		mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2inlab));
                    }
                }
                else if (resultCode == 3)
                {
                    if("InBodyH20".equals(mDeviceName))
                    {
                    	if(CONNECT_FOR_PAIRING.equals(mForPairing))
                    		callMessage((String) getText(R.string.connect_fail3));
                    	else
                    		mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail3));
                    }
                    else
                    {
                    	if(CONNECT_FOR_PAIRING.equals(mForPairing))
                    		callMessage((String) getText(R.string.connect_fail3inlab));
                    	else
                    		mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail3inlab));
                    }
                }

			}

			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK)
			{
				tmpToast.toastShort(R.string.enable_bp);
				String inBodyDialBluetoothAddress = m_settings.InBodyDialBluetoothAddress;

				if(mIsNewInLab && !CONNECT_FOR_PAIRING.equals(mForPairing)){
					mInBodyBandCommand = "";
					if(inBodyDialBluetoothAddress != null && !"".equals(inBodyDialBluetoothAddress)) {
						// wait a moment after Bluetooth is switched on before connecting
						handler.postDelayed(
								new Runnable() {
									@Override
									public void run() {
										if("InBodyH20".equals(mDeviceName)) {
											GetInBodyData(false, "");
										} else {
											GetInLabData(false, "");
										}
									}
								},
								1000
						);
					}
					else
					{
						sendMessage(mDeviceName, mForPairing);
					}
					return;
				}

                // In this branch a non-pairing run means mIsNewInLab is false, so GetInBodyData
                // and GetInLabData only reset their counters; pairing runs restart through
                // sendMessage.
                if(!CONNECT_FOR_PAIRING.equals(mForPairing)){
                     if("InBodyH20".equals(mDeviceName))
                          GetInBodyData(false, "");
                     else
                          GetInLabData(false, "");
               }
				else
				{
					sendMessage(mDeviceName, mForPairing);
				}
			}
			else
			{
				if (CONNECT_FOR_PAIRING.equals(mForPairing))
				{
					callMessage((String) getText(R.string.need_bp));
                	mResultIntent.putExtra("resultMsg", getText(R.string.need_bp));
                	setResult(Activity.RESULT_FIRST_USER, mResultIntent);
				}
				else
				{
					tmpToast.toastShort(R.string.need_bp);
				}
				finish();
			}

			break;
		case REQUEST_ENABLE_BT_FOR_PAIRING_INBODYBAND:
			resBLEOn_forSaveProduct_InBodyBand(resultCode);

			break;

		case REQUEST_CONNECT_INBODYBAND_FOR_PARING_INBODYBAND:
			resConnectINBODYBAND_forParingINBODYBAND(resultCode, data);
			break;

		}
	}

    /**
     * Retry dialog that cannot be cancelled; its only button clears isShowing and restarts through
     * sendMessage. isShowing stops a second copy when several disconnects arrive.
     */
    private void showCantFindInbodyBandDialog(){

    	if(isShowing)
    		return;

    	AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false).
				setMessage(R.string.connect_fail2inbodyband_inbodytest).
    			setNegativeButton(R.string.retry,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						isShowing = false;
						try
						{
							sendMessage(mDeviceName, mForPairing);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
    			).
    			create();


		try
		{
			isShowing = true;
			alert.show();
			tmpDialog.SetAlert(alert);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }

	/**
	 * Posts to the UI thread so it can be called from any thread; the Delay variant replaces the
	 * progress dialog with one whose spinner blinks.
	 */
	public void ShowInLabMsg(final String Text) {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	ShowInLabMsgDelay(Text);
		    }
		});
	}

	public void ShowInLabMsgDelay(String Text) {
		if(mProgressDialog != null)
			mProgressDialog.dismiss();

		try
		{
			mProgressDialog = ProgressDialog.show(ClsInBodyDialH.this, "", Text);

			ProgressBar pBar = (ProgressBar) mProgressDialog.findViewById(android.R.id.progress);
			pBar.startAnimation(AnimationUtils.loadAnimation(getBaseContext(),	R.anim.blink));
			tmpDialog.SetProgress(mProgressDialog);
		}
		catch(Exception e)
		{
			e.printStackTrace();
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
	 * Same as ShowInLabMsgDelay without the blink; a BadTokenException from a window that is no
	 * longer valid is only printed.
	 */
	public void ShowMsgDelay(String Text)
	{
		if(mProgressDialog != null)
			mProgressDialog.dismiss();

		try
		{
			mProgressDialog = ProgressDialog.show(ClsInBodyDialH.this, "", Text);
			tmpDialog.SetProgress(mProgressDialog);
		}
		catch (WindowManager.BadTokenException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reposts itself every 1000 ms and sends an A W command each time while mIsWaitInBody is true;
	 * once the flag is false the next tick neither sends nor reposts, and clearing the handler
	 * ends it at once.
	 */
	public void SendWaitInBody()
	{
		handler.postDelayed(
				new Runnable() {
					public void run()
					{
						if(mIsWaitInBody)
						{
							sendCommand((byte) 'A', (byte) 'W', null);
							SendWaitInBody();
						}
					}
				},
				1000
		);
	}

	/**
	 * Waits 100 ms on the shared handler, then shows the question dialog on the UI thread; reTest
	 * is carried into the wait frame sent when the test starts.
	 */
	public void ShowMsg(final boolean reTest) {

		handler.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								ShowMsgDelay(reTest);
							}
						});
					}
				},
				100
		);
	}

    /**
     * Does nothing while the start sound plays. The listener built with isBack false disconnects
     * and finishes with the cancel-test code; the one with isBack true starts the test through
     * showMsgSound.
     */
    public void ShowMsgDelay(final boolean reTest) {

    	if(mBackground.isPlaying())
    		return;

		DialogInterface.OnClickListener okListener = makeListener(reTest, false);
		DialogInterface.OnClickListener cancelListener = makeListener(reTest, true);

		tmpDialog.makeDialog(mContext, R.string.quesstart2, R.string.alert_no, R.string.alert_yes, okListener, cancelListener);
    }

    public android.content.DialogInterface.OnClickListener makeListener(final boolean retest, boolean isBack)
    {
    	return isBack ? new DialogInterface.OnClickListener()
    	{
            @Override
	        public void onClick(DialogInterface dialog, int which)
			{
            	showMsgSound(retest);
            }
        } : new DialogInterface.OnClickListener()
        {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				if(mService != null)
					mService.disconnect();
				setResult(RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST);
				finish();
            }
       };
    }

    /**
     * A null message shows nothing; confirming asks the question again with reTest false.
     */
    public void showDialog(String strMsg){

    	if (strMsg == null)
			return;

		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setMessage(strMsg + "");

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_yes),
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
                    ShowMsg(false);
                }
            }
		);
    	alertDialog.show();
    	tmpDialog.SetAlert(alertDialog);
    }

	/**
	 * Starts a test: unless mSubName is the band name, the wait frame goes out with its 200 s
	 * timeout. The start sound plays when the language is not ja and the UseInBodyTestMent setting
	 * is "true". The progress text depends on whether UseInBodyBand is empty; this dialog is the
	 * one TimeOut, checkComm and the result parser later dismiss.
	 */
	public void showMsgSound(boolean reTest) {


		if(!"InBodyBand".equals(mSubName))
			WaitSendNew(reTest);

		String language = m_settings.Language;
		boolean isToast = "true".equals(m_settings.UseInBodyTestMent);

		if (!"ja".equals(language) && isToast)
			mBackground = mCommonMethod.PlaySound(0, mBackground);

		boolean useInBodyBand = !m_settings.UseInBodyBand.isEmpty();

        String strMsg = useInBodyBand ? getString(R.string.inBodyInBodyBandTestMsg) : getString(R.string.testmsg);

    	mProgressDialog = ProgressDialog.show(this, "", strMsg);

        if(useInBodyBand)
        {
            ProgressBar pBar = (ProgressBar) mProgressDialog.findViewById(android.R.id.progress);
        }

        tmpDialog.SetProgress(mProgressDialog);
	}

	/**
	 * Builds the wait frame from reTest, height, gender and age, empties the receive buffer so
	 * bytes from earlier frames are dropped, records it as mLastBuf and sends it. TimeOut runs 200
	 * 000 ms (200 s) later unless a result frame clears the handler first.
	 */
	public void WaitSendNew(boolean reTest){

		byte[] sendBuf = mControlFrame.makeWaitSendFrame(reTest, mHeight, mGender, mAge);

		for (int i = 0; i < mResultString.length; i++)
		{
			mResultString[i] = 0;
		}
		mOffset = 0;

		WriteLogForInfoWithBuf("DataSend", sendBuf);
		mLastBuf = sendBuf;

		SendData(sendBuf);

		//limit time
		handler.postDelayed(
				new Runnable() {
					public void run()
					{
						TimeOut();
					}
				},
				200000
		);
	}

	/**
	 * Reports a timeout only while a progress dialog exists, with the time-delay cancel code; the
	 * start sound is stopped in either case.
	 */
	private void TimeOut() {
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			ShowAlertWithFinishBluetooth(mContext.getString(R.string.baseTestTimeOut), RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST_TIME_DELAY);
		}

		if(mBackground.isPlaying())
			mBackground.stop();
	}

	/**
	 * Offers to remove the bond of each bonded device whose name equals deviceName, or, for the
	 * special name tested, whose name contains "+SR". Devices without a name are skipped. Each
	 * match gets its own dialog and mAlertDialog keeps only the last. mIsPairmode is set so a
	 * later zero or failed result skips the plain error dialog.
	 */
	public void inBluetoothReset(String msg, String deviceName){

		//Bluetooth Check
		if (mBluetoothAdapter == null)
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (!mBluetoothAdapter.isEnabled())
		{
        	BluetoothSetup();

        	return;
		}

		mIsPairmode = true;

		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

		// If there are paired devices
		if (pairedDevices.size() != 0)
		{
			for (final BluetoothDevice device : pairedDevices)
			{
				if (device.getName() == null)
					continue;

				if (deviceName.equals(device.getName()) || ("InLabActive".equals(deviceName) && device.getName().indexOf("+SR") >= 0))
				{

					CharSequence message = getText(R.string.setting_inbody_retry);
					if ("InLabActive".equals(deviceName) || ("InLabActive".equals(deviceName) && device.getName().indexOf("+SR") >=0))
					{
						message = getText(R.string.setting_inlab_retry);
					}

					mAlertDialog = new AlertDialog.Builder(this).create();
					mAlertDialog.setMessage(message);
					mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.alert_cancel), new
						DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{

							}
						}
						);

					mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm),	new
						DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								unpairDevice(device);
							}
						}
					);
					mAlertDialog.show();
					tmpDialog.SetAlert(mAlertDialog);
				}
			}
		}
	}

    /**
     * Shows the reboot message after 10 ms and reconnects through GetInLabData after delay ms;
     * both use the shared handler, so clearing it cancels the pending reconnect.
     */
    private void updateConnect(int delay) {

    	handler.postDelayed(
    			new Runnable() {
					 @Override
					 public void run() {
					     ShowMsg((String) getText(R.string.inlabreboot));
					 }
				},
				10
		);

        handler.postDelayed(new Runnable()
        {
            public void run()
            {
	        	GetInLabData(false, "");
            }
        }, delay);
    }

	/**
	 * The literal "return" also clears the pairing mode; every message, that one included, is
	 * shown as a long toast.
	 */
	public void callMessage(String message)
	{
		if("return".equals(message)){
			mForPairing = "";
		}

		tmpToast.toastLong(message);

	}

	/**
	 * Ends the whole process, not only the activity, after unregistering the receiver (unless
	 * pairing or upgrading) and clearing the app cache; lifecycle callbacks after killProcess do
	 * not run.
	 */
	public void finishApp() {
		if(!CONNECT_FOR_PAIRING.equals(mForPairing))
		{
			try
			{
				if(!mIsUpgrade)
					UnregisterAllReceiver();
			}
			catch(Exception e)
			{
            	WriteLogForError(TAG, e.toString());
			}
		}

		mCommonMethod.clearAppCache(null);
		WriteLogForDebug(TAG, "Exit by killProcess");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private boolean isSupportBLE()
	{
		// True only when the package manager reports the Bluetooth LE feature.
		boolean result = false;
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{

		}
		else
		{
			result = true;
		}
		return result;
	}

	private boolean isEnable_InBodyBand()
	{
		// Same check, but a missing feature also toasts and clears the pairing mode.
		boolean result = false;
		if (!isSupportBLE())
		{
			tmpToast.toastShort(R.string.alert_bluetooth_noble);
			callMessage("return");
		}
		else
		{
			result = true;
		}
		return result;
	}

	private boolean isEnabled_BLE()
	{
		boolean isEnabled = false;
    	BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth.isEnabled())
        {
        	isEnabled = true;
        }
        return isEnabled;
	}

	/**
	 * Asks the user to switch Bluetooth on if the device supports BLE.
	 */
	private void reqBLEOn(int requestCode)
	{
		// The answer arrives in onActivityResult under requestCode;
		// REQUEST_ENABLE_BT_FOR_PAIRING_INBODYBAND routes it to
		// resBLEOn_forSaveProduct_InBodyBand.
		if (isSupportBLE())
		{
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, requestCode);

		}
		else
		{
			tmpToast.toastShort(R.string.alert_bluetooth_noble);
		}
	}


	/**
	 * On consent, connects to the stored dial address; a refusal only shows a message and the
	 * activity stays open.
	 */
	private void resBLEOn_forSaveProduct_InBodyBand(int resultCode)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			tmpToast.toastShort(R.string.enable_bp);
			String address = m_settings.InBodyDialBluetoothAddress;
			saveProduct_InBodyBand(address);
		}
		else
		{
			callMessage((String) getText(R.string.need_bp));
		}
	}

	/**
	 * Mirrors the connect half of ConnectDisconnect: a null or empty address falls back to
	 * mDevice, and the connect with its 25 s timeout starts only while the service is
	 * disconnected.
	 */
	private void saveProduct_InBodyBand(String address)
	{
		if (mDevice != null && (address == null || "".equals(address)))
		{
			address = mDevice.getAddress();
		}

		mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		WriteLogForDebug(TAG, "... onActivityResultdevice.address==" + mDevice + "mserviceValue" + mService);

		if (mService == null) return;

		if(mService.mConnectionState == BluetoothProfile.STATE_DISCONNECTED){
			CheckConnect();
			mService.connect(address);
		}
	}

	/**
	 * RESULT_OK with a non-empty address goes on to foundInBodyBand; codes 0 to 2 and code 3 end
	 * the activity with the not-found and many-devices results. Other codes do nothing.
	 */
	private void resConnectINBODYBAND_forParingINBODYBAND(int resultCode, Intent data)
    {
		if (resultCode == Activity.RESULT_OK)
		{
			String deviceAddress = data.getExtras().getString(BluetoothDevice.EXTRA_DEVICE);

			if (deviceAddress != null && !"".equals(deviceAddress))
			{
				foundInBodyBand(deviceAddress);
			}
		}
		else if(resultCode == 0 || resultCode == 1 || resultCode == 2)
		{
			ShowAlertWithFinishBluetooth((String) getText(R.string.connect_fail2inbodyband), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND);
		}
		else if(resultCode == 3)
		{
			ShowAlertWithFinishBluetooth((String) getText(R.string.connect_fail3inbodyband), RESULT_CODE_BLUETOOTH_PAIRING_FAIL_MANY_DEVICES);
		}
    }

	/**
	 * Shows the pairing progress and connects if the service is idle. mDevice is only set when
	 * null, so a device chosen earlier stays in mDevice even when address differs.
	 */
	private void foundInBodyBand(String address)
    {
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.pairingmsgInBodyBand));
        tmpDialog.SetProgress(mProgressDialog);

		if (mDevice == null)
		{
			mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		}

		if( mService.mConnectionState == BluetoothProfile.STATE_DISCONNECTED ){
			CheckConnect();
			mService.connect(address);
		}
    }

	/**
	 * Direct connect without pairing: clears the pairing mode, checks BLE, prepares the start
	 * sound and returns silently if the adapter is off; otherwise GetInLabData connects to the
	 * stored address.
	 */
	protected void connectInBodyBand()
    {
		mForPairing = "";
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			callMessage("return");
			tmpToast.toastShort(R.string.alert_bluetooth_noble);
	    	return;
		}

        if(mBackground == null)
            mBackground = MediaPlayer.create(this, R.raw.start);

		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			return;
		}

		GetInLabData(true, "");
    }

	private void GetInLabData(boolean isBLEOn, String isPairingMode)
    {

		// Marks the attempt as unanswered, then acts only for mIsNewInLab outside pairing. With a
		// stored address it sets mDevice and connects if the service is idle, arming the 25 s
		// timeout; any exception in that step is printed and the call returns. Without an address
		// nothing connects and mIsPairmode is cleared.
		mBLEConnectCnt = 0;
		mIsBLEReceived = false;

		if(mIsNewInLab && !CONNECT_FOR_PAIRING.equals(isPairingMode))
		{
			mOffset = 0;

	        for (int i = 0; i < mResultString.length; i++)
	        {
				mResultString[i] = 0;
			}

			if(mBluetoothAdapter == null)
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();


	        if (!mBluetoothAdapter.isEnabled())
	    	{
	        	tmpToast.toastShort(R.string.need_bp);
	    		BluetoothSetup();

	        	return;
	    	}

			String deviceAddress = m_settings.InBodyDialBluetoothAddress;

			if(deviceAddress != null && !"".equals(deviceAddress))
			{
				mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);

				try {if(mProgressDialog != null)mProgressDialog.dismiss();}
				catch(Exception e){e.printStackTrace();}

				m_settings.UseInBodyBand.isEmpty();

				tmpDialog.SetProgress(mProgressDialog);

				try
				{
					if(mService.mConnectionState == BluetoothProfile.STATE_DISCONNECTED){

						CheckConnect();
						mService.connect(deviceAddress);
					}
					return;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return;
				}
			}

			if(mIsPairmode)
			{
				mIsPairmode = false;
			}

			return;
		}
	}


	/**
	 * Calls the BluetoothDevice removeBond method by reflection; any failure, including a null
	 * device, is printed and ignored.
	 */
	private void unpairDevice(BluetoothDevice device)
	{
		Log.i("Create", "UnPairDevice");
		try
		{
			Method m = device.getClass()
				    .getMethod("removeBond", (Class[]) null);
			m.invoke(device, (Object[]) null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Calls createBond by reflection the same way; failures are printed and ignored, so the caller
	 * gets no signal.
	 */
	private void pairDevice(BluetoothDevice device)
	{
		try
		{
			Method m = device.getClass()
			        .getMethod("createBond", (Class[]) null);
			m.invoke(device, (Object[]) null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the last bonded device whose name equals name, or null when none match;
	 * mBluetoothAdapter must already be set.
	 */
	private BluetoothDevice GetPairedBLEDevice(String name)
	{
		BluetoothDevice result = null;
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() != 0)
		{
			for (final BluetoothDevice device : pairedDevices)
			{
				if (device.getName() == null)
					continue;

				if (name.equals(device.getName()))
				{
					result = device;
				}
			}
		}

		return result;
	}

	/**
	 * Wraps the command class, code and optional middle bytes into a frame, records it as mLastBuf
	 * so checkComm can resend it, and sends it only when mIsNewInLab is set. The 5 ms sleep runs
	 * on the calling thread.
	 */
	public void sendCommand(byte cmdClz, byte cmdCode, byte[] middlebuf)
	{
		byte[] returnData = mControlFrame.makeSendFrame(cmdClz, cmdCode, middlebuf);

		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		mLastBuf = returnData;
		Log.e(TAG, "3");
		if(mIsNewInLab)
		{
			SendData(returnData);
		}
	}

	/**
	 * Writes returnData to the RX characteristic, splitting frames longer than 20 bytes. Chunk j
	 * covers bytes 20j to 20j+19; when the copy count k is not 19 the chunk is rebuilt with
	 * exactly k bytes. Example: a 45-byte frame goes out as 20, 20 and 5 bytes. With no service
	 * nothing is written and no error is raised.
	 */
	private void SendData(byte[] returnData)
	{
		Log.e(TAG, "SendData : " + returnData);
		if(returnData.length > 20)
		{
			// write in chunks of at most 20 bytes
			byte[] text = new byte[20];

			for (int j = 0; j < (returnData.length / 20 + 1); j++)
			{
				int k = 0;
				for (k = 0; k < 20; k++)
				{
					if(returnData.length <= 20 * j + k)
						break;
					text[k] = returnData[20* j + k];
				}

				if(k != 19)
				{
					text = new byte[k];
					for (int l = 0; l < k; l++)
					{
						text[l] = returnData[20* j + l];
					}
				}

				if (mService != null)
				{
					mService.writeRXCharacteristic(text);
				}
			}
		}
		else
		{
			if (mService != null)
			{
				mService.writeRXCharacteristic(returnData);
			}
		}
	}

	/**
	 * Polls once per second on the shared handler and reposts itself until a stop condition holds;
	 * mWaitCnt counts the ticks. Clearing the handler, as a parsed result or BluetoothStop does,
	 * ends the poll.
	 */
	public void checkComm()
	{
		handler.postDelayed(
				new Runnable()
				{
					@Override
					public void run()
					{
						if(mIsUpgrade)
						{
							// Upgrade: after the count passes 15 the dialog closes, the link stops
							// and mIsUpgrade is cleared.
							if(mWaitCnt > 15)
							{
								if(mProgressDialog != null)
									mProgressDialog.dismiss();

								BluetoothStop();
								mIsUpgrade = false;
							}
							else
							{
								mWaitCnt++;
								checkComm();
							}
						}
						else if(mIsNewInLab && mLastBuf != null	&& mLastBuf.length == 14 && mService != null && mService.mConnectionState == BluetoothProfile.STATE_CONNECTED)
						{
							// While the last frame is 14 bytes long, the link gets until the count
							// passes 70 before a stop; the timeout alert, which finishes with the
							// time-delay code, appears only while a progress dialog is up.
							mWaitCnt++;
							if(mWaitCnt > 70)
							{
								BluetoothStop();

								if(mProgressDialog != null)
								{
									mProgressDialog.dismiss();
									ShowAlertWithFinishBluetooth(getString(R.string.baseTestTimeOut), RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST_TIME_DELAY);
								}
							}
							else
							{
								checkComm();
							}
						}
						else if(mIsNewInLab && mService != null && mService.mConnectionState == BluetoothProfile.STATE_CONNECTED && mWaitCnt > 1)
						{
							// At count 2 the last frame is resent and the count moves to 3, unless
							// its bytes 4 and 5 are A and S; above 4 the link stops and any
							// pending product data is shown. Example, with a last frame not 14
							// bytes long: from 0, ticks one and two reach 2 through the last
							// branch, and the third tick resends.
							if(mWaitCnt == 2 && mLastBuf != null)
							{
								if(mLastBuf[4] != 'A' || mLastBuf[5] != 'S')
								{
						        	mWaitCnt++;
									Log.e(TAG, "2");
									if(mIsNewInLab)
					        			SendData(mLastBuf);
								}

								checkComm();
							}
							else
							{
								if(mWaitCnt > 4)
								{
									BluetoothStop();
									if(mJsonArray != null)
									{
										showDeviceData(mJsonArray);
										mJsonArray = null;
									}
								}
								else
								{
									checkComm();
								}
							}
						}
						else if(mIsNewInLab && mService != null && mService.mConnectionState == BluetoothProfile.STATE_CONNECTED)
						{
							// Connected with fewer than two ticks: only count, so the checks above
							// begin on the third tick.
							mWaitCnt++;
							checkComm();
						}
					}
				},
				1000
		);
	}

	private void BluetoothStop()
	{
		// Clears the failure flag, then disconnects through BluetoothStopDelay only for
		// mIsNewInLab and only while the service is not already disconnected.
		mIsBLEReceivedAK = false;

		if(mIsNewInLab && mService != null && mService.mConnectionState == BluetoothProfile.STATE_DISCONNECTED)
			return;

        if (mIsNewInLab)
            BluetoothStopDelay();

    }

	private void BluetoothStopDelay() {


		// Cancels all handler tasks, resets the file loop index, disconnects and lets the screen
		// turn off again.
		handler.removeCallbacksAndMessages(null);
		mFileLoopIdx = 0;

		if(mIsNewInLab)
		 	ConnectDisconnect(false, "");

		 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void Trim()
	{
		// Aligns the receive buffer so a frame start byte 0x02 sits at index 0. Each rule that
		// finds a rejected or duplicate start zeroes byte 0 and calls Trim again, which shifts the
		// buffer to the next 0x02; the recursion ends once byte 0 holds a start no rule rejects or
		// no 0x02 is left.
		if(mOffset == 15
		&& mResultString[0] == 0x02
		&& mResultString[1] == 0x43
		&& mResultString[2] == 0x1A
		&& mResultString[3] == 0x0A
		&& mResultString[4] == 0x41
		&& mResultString[5] == 0x30
		&& mResultString[6] == 0x02
		&& mResultString[7] == 0x43
		)
		{
			// Example: when the listed eight bytes fill the front of a 15-byte buffer, a second
			// 0x02 sits at index 6; zeroing byte 0 makes the recursive call shift by 6, leaving 9
			// bytes.
			mResultString[0] = 0x00;
			Trim();
		}

		if(mResultString[0] == 0x02
    	&& mResultString[1] == 0x57
		&& mResultString[2] == 0x0C
		&& mResultString[3] == 0x0A
		&& mResultString[4] == 0x02
		&& mResultString[5] == 0x57
		)
		{
			// Here the repeated start is at index 4, so the recursive call shifts by 4.
			mResultString[0] = 0x00;
			Trim();
		}

		if(mOffset > 7)
		{
			// A later 0x02 at index 4 or beyond followed by the same three bytes as the first
			// header makes the earlier start give way to the later one.
			if(mResultString[0] == 0x02)
			{
				// drop a frame start that is repeated later in the buffer
				for (int i = 4; i < mOffset - 1 && i + 3 < mResultString.length; i++)
				{
					if(mResultString[i] == 0x02
					&& mResultString[i + 1] == mResultString[1]
					&& mResultString[i + 2] == mResultString[2]
					&& mResultString[i + 3] == mResultString[3]
					)
					{
						mResultString[0] = 0x00;
						Trim();
						break;
					}
				}
			}
		}

		if(mOffset > 2)
		{
			// A start followed by a byte below 0x41 ('A') is not taken as a header.
			if(mResultString[0] == 0x02 && mResultString[1] < 0x41)
			{
				mResultString[0] = 0x00;
				Trim();
			}
		}

		if(mResultString[0] == 0x02)
		{
			// OK
			return;
		}

		// find the next frame start (0x02)
		int startIndex = 0;
		// If no 0x02 is buffered, startIndex stays 0 and nothing moves, so ReadInBodyData finds no
		// frame until later data arrives or its overflow check empties the buffer.
		for (int i = 0; i < mOffset; i++)
		{
			if(mResultString[i] == 0x02)
			{
				startIndex = i;
				break;
			}
		}

		// Example: mOffset 10 with the first 0x02 at index 3 moves bytes 3 to 9 down to 0 to 6,
		// zeroes the rest and sets mOffset to 7.
		for (int i = 0; i < mResultString.length; i++)
		{
			if(i < mOffset && i + startIndex < mResultString.length)
			{
				mResultString[i] = mResultString[i + startIndex];
			}
			else
			{
				mResultString[i] = 0x00;
			}

		}

		mOffset = mOffset - startIndex;
	}

    /**
     * After 7000 ms, if no frame has arrived and a progress dialog is up, stops the link, marks
     * the attempt handled and shows the failure dialog; a cleared handler cancels the check.
     */
    public void CheckProgressDialog()
    {
    	handler.postDelayed(
			new Runnable()
			{
    			@Override
    			public void run()
    			{
    		    	if(!mIsBLEReceived && mProgressDialog != null)
    		    	{
    	    			mProgressDialog.dismiss();
    	    			BluetoothStop();
    	    			mIsBLEReceived = true;
    	    			mCommonMethod.showCustomDialog((String) getText(R.string.connect_fail2));
    		    	}
    			}
            },
    		7000
		);
    }

	/**
	 * Appends a packet to the receive buffer, realigns it with Trim, then extracts and handles
	 * each complete frame in turn. A frame runs from the 0x02 at index 0 to the first 0x03 past
	 * the length given by header bytes 2 and 3. Bytes of an unfinished frame stay buffered for the
	 * next packet. Null data or a length outside 0 to readBuf.length is ignored.
	 */
	private void ReadInBodyData(byte[] readBuf, int len){
		mTryCount = 0;
		if (readBuf == null || len < 0 || len > readBuf.length)
			return;

		// Example: with 2040 bytes buffered, a 20-byte packet does not fit into the 8 left, so the
		// buffer is emptied and the packet stored from index 0; a packet over 2048 bytes is
		// dropped.
		if (len > mResultString.length - mOffset) {
			// buffered bytes never formed a complete frame; start over
			for (int i = 0; i < mResultString.length; i++) {
				mResultString[i] = 0;
			}
			mOffset = 0;
			if (len > mResultString.length)
				return;
		}

		for (int i = 0; i < len; i++) {
			mResultString[i + mOffset] = readBuf[i];
		}

		mOffset += len;

		Trim();

		WriteLogForInfoWithResultString("DataReceiveIB");
		while (true) { // main

			// frameSize is reset for each frame and read again from its header
			int frameSize = 0;
			while (true) {
				frameSize = 0;

				// resultBuf gets every buffered byte, not just one frame, so receivedLength is the
				// whole buffer length and the later check on it sees that length.
				int receivedLength = mOffset;
				byte[] resultBuf = new byte[receivedLength];
				int idx;
				for (idx = 0; idx < mOffset; idx++) {

					resultBuf[idx] = mResultString[idx];

					if (resultBuf[0] == 0x02) {
						if (idx > 2) {
							// Length from header bytes 2 and 3, each reduced by 0x0A and kept to
							// six bits. Example: 0x0C and 0x0A give 2 + (0 << 6) + 4 = 6, so a
							// 0x03 is accepted at index 7 or later; 0x1A and 0x0B give 16 + 64 + 4
							// = 84.
							if (frameSize == 0)
								frameSize = ((resultBuf[2] - 0x0A) & 0x003F)
										+ (((resultBuf[3] - 0x0A) & 0x003F) << 6) + 4;
							// A 0x03 at or before frameSize is payload, not the end marker.
							if (idx > frameSize) {
								if (mResultString[idx] == 0x03) {
									break;
								}
							}
						}
					}
				}

				// no complete frame yet
				if (mOffset == idx)
					return;

				// Removes the frame and its 0x03 from the buffer. Example: mOffset 20 with the end
				// at idx 9 moves bytes 10 to 19 to the front and leaves mOffset 10.
				for (int i = 0; i < mResultString.length; i++) {
					if (i < mOffset - (idx + 1) && i + idx + 1 < mResultString.length) {
						mResultString[i] = mResultString[i + idx + 1];
					} else {
						mResultString[i] = 0;
					}
				}

				mOffset = mOffset - (idx + 1);

			    mIsBLEReceived = true;

				// Bytes 4 and 5 name the command. Branches without break loop and parse the next
				// buffered frame; a break does the same through the outer loop.
				if(resultBuf[4] == 'A' && resultBuf[5] == 'G')
				{
					// AG frames are ignored
				}
				else if (resultBuf[4] == 'U' && resultBuf[5] == 'E')
				{
					// After a connect failure a UE frame ends parsing and leaves the rest of the
					// buffer for the next packet.
					if (mIsBLEReceivedAK)
						return;
				}
				else if (resultBuf[4] == 'A' && resultBuf[5] == 'I')
				{
					// AI: after 500 ms, if no sound is playing, the progress dialog closes and the
					// question dialog appears.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.e("Exception", e.toString());
					}

					try
					{
						if(!mBackground.isPlaying())
						{
							if (mProgressDialog != null)	mProgressDialog.dismiss();
							ShowMsg(false);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Log.e("Exception", e.toString());
					}

					break;
				}
				else if (resultBuf[4] == 'H' && resultBuf[5] == 'A') // test cancelled on the device
				{
					try
					{
						// HA: stops the sound; the activity ends with the cancel-test code only
						// while a progress dialog exists.
						if (mBackground.isPlaying())
							mBackground.stop();
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Log.e("Exception", e.toString());
					}

					if(mProgressDialog != null) {
						mProgressDialog.dismiss();
						setResult(RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST);
						finish();
					}
				}
				else if (resultBuf[4] == 'H' && (resultBuf[5] == 'C' || resultBuf[5] == 'R'))
				{
					// A header length of 6 is handled without parsing: NEW_EQUIP is set to Y and,
					// as for AI, the question dialog appears after 500 ms.
					if(frameSize == 6)
					{
						if(!"Y".equals(m_settings.NewEquip))
						{
							m_settings.NewEquip = "Y";
							m_settings.putStringItem("NEW_EQUIP", m_settings.NewEquip);
						}

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Log.e("Exception", e.toString());
						}

						try
						{
							if(!mBackground.isPlaying())
							{
								if (mProgressDialog != null)	mProgressDialog.dismiss();
								ShowMsg(false);
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
							Log.e("Exception", e.toString());
						}
					}
					else
					{
						// A full result cancels all handler tasks, including the 200 s test
						// timeout and the checkComm poll, before parsing.
						handler.removeCallbacksAndMessages(null);
						try
						{
							ClsCommonObject commonObject = new ClsCommonObject();
							commonObject = mControlFrame.receivedFrameParsingFromInBodyDial(resultBuf);
							String strResultString = commonObject.getData();
							double pFat = commonObject.getPbf();

							try
							{
								// When the whole buffer exceeds 108 bytes the nine characters at
								// indexes 98 to 106 are appended and NEW_EQUIP is set; otherwise
								// "0" is appended, so the text always gets a suffix.
								if(receivedLength > 108)
								{
									// longer frames carry the equipment name
									for (int i = 0; i < 9; ++i)
									{
										strResultString = strResultString + (char)resultBuf[98 + i];
									}

									if(!"Y".equals(m_settings.NewEquip))
									{
										m_settings.NewEquip = "Y";
										m_settings.putStringItem("NEW_EQUIP", m_settings.NewEquip);
									}
								}
								else
								{
									strResultString = strResultString + "0";
								}

								WriteLogForInfo("DataReceive", strResultString);
							}
							catch(Exception e)
							{
								e.printStackTrace();
								Log.e("Exception", e.toString());
							}

							Thread.sleep(500);

							// A pbf of 1 or less counts as no measurement and goes to the no-data
							// branch below.
							if(pFat > 1)
							{
								if(mProgressDialog != null)
									mProgressDialog.dismiss();


								PutDataIntoHashMap(strResultString);

								// Each value is joined with "" so a missing key becomes the text
								// null; the five strings are compared with the previous results
								// from the intent.
								String weight = "" + mMapParams.get("weight");
								String height = "" + mMapParams.get("height");
								String pbf = "" + mMapParams.get("pbf");
								String smm = "" + mMapParams.get("smm");
								String level = "" + mMapParams.get("level");

								// same result as the previous test
								if((weight).equals(mPrevWeight)
								&& (height).equals(mPrevHeight)
								&& (pbf).equals(mPrevPBF)
								&& (smm).equals(mPrevSMM)
								&& (level).equals(mPrevLevel))
								{
									// Identical to the previous result: the sound stops and the
									// question is asked again with reTest true, so the next wait
									// frame is built as a retest.
									mBackground.stop();

									ShowMsg(true);
								}
								else
								{

									// playEndSound is y only when bytes 8 and 9 of the last frame
									// sent are both non-zero.
									if(mLastBuf != null
									&&	mLastBuf[8] != 0x00
									&& mLastBuf[9] != 0x00){
										mResultIntent.putExtra("playEndSound", "y");
									}else{
										mResultIntent.putExtra("playEndSound", "n");
									}
			                		mResultIntent.putExtra("weight", "" + mMapParams.get("weight"));
			        	            mResultIntent.putExtra("height", "" + mMapParams.get("height"));
			        	            mResultIntent.putExtra("pbf", "" + mMapParams.get("pbf"));
	                                mResultIntent.putExtra("smm", "" + mMapParams.get("smm"));
			        	            mResultIntent.putExtra("level", "" + mMapParams.get("level"));
									mResultIntent.putExtra("equip", "H20B");
			                		mResultIntent.putExtra("resultMsg", "resultMsg");
									mResultIntent.putExtra("IRA20", "" + mMapParams.get("IRA20"));
									mResultIntent.putExtra("ILA20", "" + mMapParams.get("ILA20"));
									mResultIntent.putExtra("IT20", "" + mMapParams.get("IT20"));
									mResultIntent.putExtra("IRL20", "" + mMapParams.get("IRL20"));
									mResultIntent.putExtra("ILL20", "" + mMapParams.get("ILL20"));

									mResultIntent.putExtra("IRA100", "" + mMapParams.get("IRA100"));
									mResultIntent.putExtra("ILA100", "" + mMapParams.get("ILA100"));
									mResultIntent.putExtra("IT100", "" + mMapParams.get("IT100"));
									mResultIntent.putExtra("IRL100", "" + mMapParams.get("IRL100"));
									mResultIntent.putExtra("ILL100", "" + mMapParams.get("ILL100"));

									mResultIntent.putExtra("Etc", "" + mMapParams.get("ETC"));

									// Guest mode adds the subject values used for this test, then
									// switches itself off in settings, so it covers one result.
									if(m_settings.GuestModeEnable)
									{
										mResultIntent.putExtra("UseGuestMode", m_settings.GuestModeEnable);
										mResultIntent.putExtra("HT", String.valueOf(mHeight));
										mResultIntent.putExtra("AGE", mAge);
										mResultIntent.putExtra("SEX", mGender);

										m_settings.GuestModeEnable = false;
										m_settings.putBooleanItem("GUEST_MODE_ENABLE", m_settings.GuestModeEnable);

									}

									// Result code 3 with all extras goes back to the caller;
									// finish ends the activity.
									setResult(RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_RETURN_RESULT, mResultIntent);

									finish();
								}
							}
							else
							{
								if(mProgressDialog != null)
									mProgressDialog.dismiss();

								// No measurement: outside pair mode the no-data dialog shows; in
								// pair mode the question is asked again only when NEW_EQUIP is Y.
								if(!mIsPairmode)
								{
									mCommonMethod.showCustomDialog((String) getText(R.string.nodata));
								}
								else
								{
									String newEquip = m_settings.NewEquip;
									if("Y".equals(newEquip))
									{
										ShowMsg(false);
									}
									else
									{
										mCommonMethod.showCustomDialog((String) getText(R.string.nodata));
									}
								}
							}

						}
						catch(Exception e)
						{
							// Parse errors show the communication error only outside pair mode.
							if(!mIsPairmode)
								mCommonMethod.showCustomDialog((String) getText(R.string.comm_err));

							e.printStackTrace();
	                    	Log.e("Exception", e.toString());
						}
					}

					if(mIsPairmode)
						mIsPairmode = false;

					break;
				}
				else if (resultBuf[4] == 'A' && resultBuf[5] == '1')
				{
					// A1 is answered with A2 carrying the single byte 27.
					sendCommand((byte) 'A', (byte) '2', (Character.toString((char) 27) + "").getBytes());
				}
			}
		}//////// main

	}

	/**
	 * Hex dump of the mOffset buffered bytes; Formatter prints a negative byte unsigned, so -1
	 * shows as FF.
	 */
	public void WriteLogForInfoWithResultString(String strInfo)
    {
    	String strLog = "";
    	for(int i = 0; i < mOffset; i++)
    	{
    		strLog += String.format("%02X ", mResultString[i]);
    	}
    	Log.i(strInfo, strLog);
    }

	public void WriteLogForDebug(String tagName, String strLog)
	{
		Log.d(tagName, strLog);
	}

	public void WriteLogForInfo(String tagName, String strLog)
	{
		Log.i(tagName, strLog);
	}

	/**
	 * Same dump for a whole frame, used before each send.
	 */
	public void WriteLogForInfoWithBuf(String InfoTitle, byte[] buf)
	{
		String strLog = "";
		for(int i = 0; i < buf.length; i++)
		{
			strLog += String.format("%02X ", buf[i]);
		}
		Log.i(InfoTitle, strLog);
	}

	public void WriteLogForError(String tagName, String strLog)
	{
		Log.e(tagName, strLog);
	}

	/**
	 * Disconnects and sets the result code and resultMsg at once, before the dialog shows, so the
	 * caller gets them even if the activity ends another way; the one-button dialog built on the
	 * UI thread finishes on confirm. Callable from any thread.
	 */
	public void ShowAlertWithFinishBluetooth(final String msg, int ResultCode) {
		if(mService != null)
			mService.disconnect();

		Log.d(TAG, "ShowAlertWithFinishBluetooth : " + mService);
        mResultIntent.putExtra("resultMsg", msg);
        setResult(ResultCode, mResultIntent);

		mActivity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                };

                tmpDialog.makeDialogWithOneButton(mContext, msg, R.string.alert_confirm, onClickListener);
            }
		});
	}

    public void showDeviceData(JSONArray jsonArray)
	{
		// Only logs the array.
		Log.d("ProductResult", jsonArray.toString());
	}

	/**
	 * A null serial is saved as an empty string.
	 */
	public void saveDeviceSN(String productSN){
		String serial = productSN;
		if (serial == null)	serial = "";

		m_settings.InBodyBANDSerial = serial;
		m_settings.putStringItem("INBODY_BAND_SERIAL", m_settings.InBodyBANDSerial);
	}

	public void saveDeviceFirmware(){

		// Saves mVer, or an empty string when it is null.
		Log.d("Test", "InBody saveDeviceFirmware");
		String firmware = mVer;
		if (firmware == null)
			firmware = "";

		m_settings.InBodyBANDFirmware = firmware;
		m_settings.putStringItem("INBODY_BAND_FIRMWARE", m_settings.InBodyBANDFirmware);
	}

    /**
     * Appends one record to the mSleep text. Bytes 11 to 15 give the start as years after 2000,
     * month, day, hour and minute; bytes 7 and 8 the end hour and minute; byte 6 the number of
     * four-byte entries from index 16. A start less than an hour after the previous end is joined
     * under the previous date instead of opening a new dated entry.
     */
    public void ReadFrameWithASCommand(byte[] resultBuf)
    {
    	Calendar mWalkTime = Calendar.getInstance();

    	mWalkTime.set(resultBuf[11] + 2000, resultBuf[12], resultBuf[13], resultBuf[14], resultBuf[15]);

    	if(!"".equals(mSleep))
    	{
    		if(mPrevAwake != null
    				&& ((mWalkTime.getTimeInMillis() - mPrevAwake.getTimeInMillis())/1000) < 60*60
    				&& ((mWalkTime.getTimeInMillis() - mPrevAwake.getTimeInMillis())/1000) > 0)
    		{
    			mSleep = String.format("%s;%s,%02d%02d", mSleep, mPrevSleep, resultBuf[14], resultBuf[15]);
    		}
    		else
    		{
    			mSleep = String.format("%s;%04d%02d%02d,%02d%02d", mSleep, 2000 + resultBuf[11], resultBuf[12], resultBuf[13], resultBuf[14], resultBuf[15]);
    			mPrevSleep = String.format("%04d%02d%02d", 2000 + resultBuf[11], resultBuf[12], resultBuf[13]);
    		}
    	}
    	else
    	{
	        mSleep = String.format("%04d%02d%02d,%02d%02d", 2000 + resultBuf[11], resultBuf[12], resultBuf[13], resultBuf[14], resultBuf[15]);
    		mPrevSleep = String.format("%04d%02d%02d", 2000 + resultBuf[11], resultBuf[12], resultBuf[13]);
    	}

		for (int i = 0; i < resultBuf[6]; i++)
		{
			mSleep = String.format("%s,%02d%02d,%02d%02d", mSleep, resultBuf[(16 + i * 4)], resultBuf[(16 + i * 4 + 1)], resultBuf[(16 + i * 4 + 2)], resultBuf[(16 + i * 4 + 3)]);
		}

		mWalkTime.set(Calendar.HOUR_OF_DAY, resultBuf[7]);
		mWalkTime.set(Calendar.MINUTE, resultBuf[8]);

		// An end earlier than the start falls on the next day. Example: start 23:30 and end 06:45
		// compare (6 << 8 | 45) = 1581 with (23 << 8 | 30) = 5918, so 24 hours are added.
		if(((resultBuf[7] << 8) | resultBuf[8]) < ((resultBuf[14] << 8) | resultBuf[15]))
		{
			mWalkTime.add(Calendar.HOUR_OF_DAY, 24);

			WriteLogForInfo("SleepData", mSleep);
		}

		// The end time becomes mPrevAwake for the one-hour join test of the next record.
		mPrevAwake = mWalkTime;
		mSleep = String.format("%s,%02d%02d", mSleep, mWalkTime.get(Calendar.HOUR_OF_DAY), mWalkTime.get(Calendar.MINUTE));
	}

	/**
	 * Frames of 9 to 49 bytes: the text from index 6 up to the byte 27 is collected, the battery
	 * value is the fourth byte from the end, and a zero third byte from the end means charging.
	 * Other lengths read the value at byte 7 and the flag at byte 8.
	 */
	public void CheckBatterySN(byte[] resultBuf)
	{
		if(resultBuf.length > 8 && resultBuf.length < 50)
		{
			String tempStr = "";
			for (int i = 6; ; i++)
			{
				if(resultBuf[i] == 27)
				{
					break;
				}
				else
				{
					tempStr = tempStr + (char) (resultBuf[i]);
				}
			}

			mBattary = resultBuf[resultBuf.length - 4];

			if(resultBuf[resultBuf.length - 3] == 0x00)
			{
				mIsCharge = true;
			}
			else
			{
				mIsCharge = false;
			}
		}
		else
		{
			mBattary = resultBuf[7];

			if(resultBuf[8] == 0x00)
			{
				mIsCharge = true;
			}
			else
			{
				mIsCharge = false;
			}
		}
	}


	/**
	 * Splits the result text at commas: tokens 0 to 4 become height, weight, pbf, smm and level,
	 * tokens 36 to 45 the ten keys below, and other tokens are skipped. StringTokenizer drops
	 * empty fields, so an empty value shifts every later index. Example: "170,65,20,30,5" maps
	 * height 170 through level 5. The whole text is kept under ETC.
	 */
	public void PutDataIntoHashMap(String strLog)
    {
		StringTokenizer st = new StringTokenizer(strLog, ",");
	    mMapParams = new HashMap<String, Object>();

	    int i = 0;
	    while (st.hasMoreTokens())
		{
	    	String tempString = st.nextToken();
			switch (i)
			{
			case 0:
				mMapParams.put("height", tempString);
				break;
			case 1:
				mMapParams.put("weight", tempString);
				break;
			case 2:
				mMapParams.put("pbf", tempString);
				break;
			case 3:
				mMapParams.put("smm", tempString);
				break;
			case 4:
				mMapParams.put("level", tempString);
				break;
			case 36:
				mMapParams.put("IRA20", tempString);
				break;
			case 37:
				mMapParams.put("ILA20", tempString);
				break;
			case 38:
				mMapParams.put("IT20", tempString);
				break;
			case 39:
				mMapParams.put("IRL20", tempString);
				break;
			case 40:
				mMapParams.put("ILL20", tempString);
				break;
			case 41:
				mMapParams.put("IRA100", tempString);
				break;
			case 42:
				mMapParams.put("ILA100", tempString);
				break;
			case 43:
				mMapParams.put("IT100", tempString);
				break;
			case 44:
				mMapParams.put("IRL100", tempString);
				break;
			case 45:
				mMapParams.put("ILL100", tempString);
				break;
			default:
				break;
			}
			i++;
		}
	    mMapParams.put("ETC", strLog);
	}

	/**
	 * Connects directly to the stored dial address after pairing.
	 */
	private void GetInBodyData(boolean isBLEOn, String isPairingMode){
		// Marks the attempt as unanswered, then acts only for mIsNewInLab: empties the receive
		// buffer, asks for Bluetooth if it is off, and with a stored address shows the progress
		// dialog and connects if the service is idle. Without a stored address nothing connects.
		// The pairing argument is not checked here, unlike in GetInLabData.
		mBLEConnectCnt = 0;
		mIsBLEReceived = false;

		if(mIsNewInLab)
		{
			mOffset = 0;

			for (int i = 0; i < mResultString.length; i++){
				mResultString[i] = 0;
			}

			if(mBluetoothAdapter == null)
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			if (!mBluetoothAdapter.isEnabled()){
				tmpToast.toastShort(R.string.need_bp);
				BluetoothSetup();
				return;
			}

			String deviceAddress = m_settings.InBodyDialBluetoothAddress;

			if(deviceAddress != null && !"".equals(deviceAddress))
			{
				mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);

				if(null != mProgressDialog) mProgressDialog.dismiss();

				mProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsg2));
				tmpDialog.SetProgress(mProgressDialog);

				if(mService != null && mService.mConnectionState == BluetoothProfile.STATE_DISCONNECTED){
					CheckConnect();
					mService.connect(deviceAddress);
				}
			}
		}

	}
}
