/*
 * Connects to a Bluetooth measurement device, exchanges framed commands with it, and reports
 * results to subclasses through the empty Evt_* hooks. Two device names go through a
 * BluetoothService that reports via mHandler. Every other name goes through a bound UartService
 * whose events arrive as local broadcasts in UARTStatusChangeReceiver. SDK_Connect finds a device
 * by name, then by stored address, then through a picker activity; connect events then set mState,
 * start pairing or the handshake command, and start the checkComm watchdog. ReadData gathers
 * incoming bytes into resultString, cuts them into frames that start with 0x02 and end with 0x03,
 * and either handles a frame here (firmware upload steps) or passes it to Evt_SendFrame.
 */
package jalveno.base.bluetooth;

import jalveno.base.R;
import jalveno.base.bluetooth.common.Common;
import jalveno.base.bluetooth.common.Commucation;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.google_fit.GoogleFitPresenter;

import android.app.Activity;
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
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.fitness.FitnessOptions;
import com.calretix.anp.CallCatcherService;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommBaseActivity extends FragmentActivity {
    // 1. variable
    // 20 = connected, 21 = disconnected, 22 = connecting
    private int mState = Common.PROFILE_DISCONNECTED;
    /**
     * Stays null when the platform has no adapter, in which case onCreate finishes the activity
     * before anything is bound.
     */
    private BluetoothAdapter mBtAdapter = null;
    /**
     * Set asynchronously by mServiceConnection after service_init binds, and cleared by
     * onServiceDisconnected or service_close. Many callbacks dereference it, so it must be bound
     * before BLE events arrive.
     */
    private UartService mService = null;
    /**
     * Classic transport used only for the two device names checked throughout. Its handler is
     * mHandler. service_close may null it; service_init recreates it.
     */
    private BluetoothService mBTService = null;
    /**
     * Target device. SDK_Connect, onActivityResult and onCreate set it, and most log lines and
     * ReConnect read its name or address.
     */
    private BluetoothDevice mDevice = null;

    /**
     * The only handler for the checkComm and CheckConnect timers. removeCallbacksAndMessages(null)
     * on any GATT connect or disconnect broadcast cancels both at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Decides whether a connect event starts pairDevice or goes straight to the handshake. BLE
     * data is only parsed while this is true.
     */
    private Boolean isBonded = false;
    /**
     * Receive buffer of 2048 bytes. offset counts the valid bytes from index 0, and Trim keeps a
     * frame start (0x02) at index 0 when one exists.
     */
    private byte[] resultString = new byte[2048];

    /**
     * Last frame sent; checkComm resends it on its 3rd and 5th tick. A null value turns resending
     * off.
     */
    private byte[] lastBuf = null;
    private byte[] lastAIBuf = null;

    private int offset = 0;
    /**
     * Watchdog ticks since the last complete frame. Every parsed frame resets it to 0. Negative
     * values (-2, -5, -65) set before pairing or a long operation push back the resend ticks and
     * the timeout.
     */
    protected int waitCnt = 0;// resend

    /**
     * True only while the app started a connection. While false, mHandler and
     * UARTStatusChangeReceiver ignore everything, so events that arrive after a disconnect are
     * dropped.
     */
    private boolean m_bConnectByAPP = false;
    /**
     * Number of reconnect attempts. ReConnect stops retrying at 5. SDK_Connect and the
     * CheckConnect timeout reset it, and SDK_DisConnectDirect adds to it.
     */
    private int m_nReconnectCount = 0;
    /**
     * True while a disconnect started by SDK_DisConnect or SDK_DisConnectDirect is pending. It is
     * cleared once the transport has been told to disconnect, but stays true if mDevice was null.
     */
    protected boolean SDK_bDisconnect = false;
    /**
     * Reset to false on every connect event.
     */
    protected boolean SDK_bReceviedAK = false;

    private String name = "";
    /**
     * Height, weight, age and gender default to 175, 60, 30 and "M". MakeHC builds the handshake
     * payload from gender, height and age.
     */
    private double height = 175;
    private double weight = 60;
    private int age = 30;
    private String gender = "M";

    /**
     * Chooses the transport (classic or BLE), the handshake command and the name used to look up
     * the device and its stored address.
     */
    private String DEVICE_NAME = "InBodyBand";

    /**
     * Gates every Common.showMessage call in this class.
     */
    private boolean m_bUseToast = false;
    /**
     * While true, ReadData stops parsing at the first frame with command bytes 'A','W'.
     */
    private boolean m_bUpdateCheck = false;

    /**
     * Firmware upload state: m_nFileLoopIndex is the next 128-byte chunk to send, m_nFileLoop the
     * chunk count, m_nFileSize and m_FileBytes the loaded asset, and g_pd the progress dialog.
     * m_nFileLoopIndex below 10 also allows Snd/Rcv logging.
     */
    private int m_nFileLoopIndex = 0;
    private int m_nFileLoop = 0;
    private int m_nFileSize = 0;
    private ProgressDialog g_pd = null;
    private byte[] m_FileBytes;

    /**
     * m_bBind holds what bindService returned. m_bNeedUnbind marks a binding that onStop left open
     * while linked, to be closed by Evt_CheckDisconnected.
     */
    private boolean m_bBind = false;
    private boolean m_bNeedUnbind = false;

    /**
     * Copies of the Common notification settings, saved before a firmware upgrade turns them all
     * off and written back when the upgrade finishes.
     */
    private boolean m_USE_SMS;
    private boolean m_USE_CALL;
    private boolean m_USE_kakao;
    private boolean m_USE_facebook;
    private boolean m_USE_whatsapp;
    private boolean m_USE_wechat;
    private boolean m_USE_weibo;
    private boolean m_USE_band;
    private boolean m_USE_line;
    private boolean m_USE_twitter;
    private boolean m_USE_calendar;
    private boolean m_USE_telegram;
    /**
     * True means pairDevice uses system bonding and waits for mReceiver. False means the device
     * counts as bonded as soon as it connects.
     */
    private boolean m_USE_Paired;

    protected Context mContext;
    private GoogleFitPresenter googleFitPresenter;

    // UI Event : SetLog
    protected void Evt_SetLog(String status, String sMessage, int code) {

    }

    // UI Event : Connected Event
    protected void Evt_Connected() {

    }

    // UI Event : Disconnected Event
    protected void Evt_Disconnected() {

    }

    // UI Event : Frame received
    protected void Evt_SendFrame(byte[] resultBytes, int cnt) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no adapter the activity finishes here, so nothing is bound and no transport is
        // created.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBtAdapter == null) {
            if (m_bUseToast) {
                Common.showMessage(this, getResources().getString(R.string.bt_not_on));
            }
            finish();
            return;
        }

        if (mBTService == null) {
            mBTService = new BluetoothService(this, mHandler);
        }

        CommonFc.log("Build.MODEL:" + Build.MODEL + " BRAND:" + Build.BRAND);
        mContext = this;
        googleFitPresenter = GoogleFitPresenter.getInstance(this);

        // On API 21 and above any existing bond with the named device is removed and system
        // pairing is turned off. Older releases use system bonding. Any exception also leaves it
        // off.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mDevice = Common.GetDevice(DEVICE_NAME);
                if (mDevice != null) {
                    try {
                        SDK_RemovePairedDevice(mDevice);
                    } catch (Exception err) {
                        CommonFc.log(err.toString());
                    }
                }
                m_USE_Paired = false;

            } else {
                m_USE_Paired = true;
            }
        } catch (Exception e) {
            m_USE_Paired = false;
            CommonFc.log(e.toString());
        }

        // Binds UartService and registers the BLE receiver. mService stays null until the binding
        // callback runs.
        service_init();
    }

    /**
     * Stores the profile that MakeHC turns into the handshake payload. It must be called before
     * connecting for the device to get these values.
     */
    protected void SDK_SetVariable(double height, double weight, int age, String gender,
            boolean bUseToast) {
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.gender = gender;
        m_bUseToast = bUseToast;
    }

    /**
     * Must be called before SDK_Connect, because the name chooses the transport and how the device
     * is looked up.
     */
    protected void SDK_SetDeviceName(String sDeviceName) {
        DEVICE_NAME = sDeviceName;
    }

    /**
     * Disconnects the transport that matches DEVICE_NAME 500 ms after the call. Firmware upload
     * calls it after the last chunk. SDK_bDisconnect stays true until the delayed run finds a
     * device.
     */
    protected void SDK_DisConnect() {
        SDK_bDisconnect = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mDevice != null) {
                    if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
                        // The classic service is stopped only when its mState is non-zero.
                        if (mBTService != null && mBTService.mState != 0) {
                            mBTService.stop();
                        }
                    } else {
                        if (mService != null) {
                            mService.disconnect();
                        }
                    }
                    SDK_bDisconnect = false;
                }
            }

        }, 500);
    }

    /**
     * Like SDK_DisConnect but acts at once. It also raises m_nReconnectCount, which counts toward
     * ReConnect's limit of 5.
     */
    protected void SDK_DisConnectDirect() {
        SDK_bDisconnect = true;
        m_nReconnectCount++;
        if (mDevice != null) {
            if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
                if (mBTService != null && mBTService.mState != 0) {
                    mBTService.stop();
                }
            } else {
                if (mService != null) {
                    mService.disconnect();
                    Log.i("InBodySDK", DEVICE_NAME + " dirtct disconnected");
                }
            }
            SDK_bDisconnect = false;
        }
    }

    /**
     * Returns without doing anything if Bluetooth is off (the enable prompt resumes the connect in
     * onActivityResult) or a connect is already in progress. Otherwise it arms the callbacks,
     * finds the device and starts the matching transport.
     */
    protected void SDK_Connect() {
        if (!SDK_CheckBluetoothState()) {
            return;
        }

        // A connect already in progress (PROFILE_CONNECTING) is not started twice.
        if (mState == Common.PROFILE_CONNECTING) {
            return;
        }
        // Keeps the screen on during the session; offScreen clears the flag.
        onScreen();
        SDK_bDisconnect = false;
        // Arms the event callbacks and resets retries, so that ReConnect allows 5 fresh attempts.
        m_bConnectByAPP = true;
        m_nReconnectCount = 0;
        // Device lookup order: a known device by name, then the stored address, then
        // DeviceListActivity (REQUEST_SELECT_DEVICE), whose result is handled in onActivityResult.
        mDevice = Common.GetDevice(DEVICE_NAME);

        if (mDevice == null) {
            CommonFc.log("-----> device null");
            String address = Common.GetDeviceAddress(getBaseContext(), DEVICE_NAME);
            CommonFc.log("-----> mac address: " + address);

            // An empty or missing stored address skips this step and leads to the device list.
            if (address != null && !"".equals(address)) {
                mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            }
        }

        if (mDevice == null) {
            CommonFc.log("-----> device null 2");
            // A device chosen from the list has no known bond, so its connect event goes through
            // pairDevice.
            isBonded = false;
            Intent newIntent = new Intent(CommBaseActivity.this,
                    DeviceListActivity.class);
            newIntent.putExtra("DEVICE_NAME", DEVICE_NAME);
            startActivityForResult(newIntent, Common.REQUEST_SELECT_DEVICE);

        } else {
            CommonFc.log("디바이스  not null");
            // A device found by name or stored address counts as bonded, so its connect event
            // sends the handshake directly.
            isBonded = true;
            try {
                CommonFc.log(Common.DeviceName(mDevice.getName(), DEVICE_NAME)
                        + " - connecting", "", 100);

                if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
                    mBTService.connect(mDevice, DEVICE_NAME);
                } else {
                    mService.connect(mDevice.getAddress());
                }
                // Marked as connecting only when connect did not throw, so later SDK_Connect calls
                // return early until a connect or disconnect event changes mState.
                mState = Common.PROFILE_CONNECTING;
            } catch (Exception e1) {
                // If connect throws, mState is left unchanged, so a later SDK_Connect can try
                // again.
                e1.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes only a live binding; the receiver and transports are torn down along with it.
        if (m_bBind) {
            service_close();
        }
        CommonFc.loadingDialogClose();
    }

    /**
     * Tears down in this order: local receiver, service binding, then the transport for
     * DEVICE_NAME. Each step's errors are logged or dropped so the later steps still run.
     */
    private void service_close() {
        // Clears any deferred unbind so that onStart rebinds instead of skipping.
        m_bNeedUnbind = false;

        try {
            LocalBroadcastManager mLBM = LocalBroadcastManager
                    .getInstance(this);
            mLBM.unregisterReceiver(UARTStatusChangeReceiver);
        } catch (Exception err) {
            Log.e("InBodySDK", err.toString());
        }
        if (m_bBind) {
            try {
                unbindService(mServiceConnection);
            } catch (Exception err) {
            }
            m_bBind = false;
        }

        if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
            // After stopping, the reference is dropped so that service_init builds a new
            // BluetoothService.
            if (mBTService != null && mBTService.mState != 0) {
                mBTService.stop();
                mBTService = null;
            }
        } else {
            if (mService != null) {
                // Stops the UART service and drops the reference; the next binding provides a new
                // one.
                mService.stopSelf();
                mService = null;
            }
        }


        Log.i("InBodySDK", "service_close");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Coming back after onStop deferred an unbind keeps the binding that is still live and
        // cancels the deferral instead of binding twice.
        if (m_bNeedUnbind) {
            m_bNeedUnbind = false;
            return;
        }

        // Rebinds after onStop or Evt_CheckDisconnected closed the binding.
        if (!m_bBind) {
            service_init();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // While the link is up (mState connected plus the matching service state), onStop only marks the
        // binding for release. Evt_CheckDisconnected closes it when the link drops. Otherwise the
        // service is closed right away.
        if (mService != null && mService.mConnectionState == BluetoothProfile.STATE_CONNECTED
                && mState == Common.PROFILE_CONNECTED) {
            if (m_bBind) {
                m_bNeedUnbind = true;
            }
        } else if (mBTService != null
                && mBTService.mState == 3
                && mState == Common.PROFILE_CONNECTED) {
            if (m_bBind) {
                m_bNeedUnbind = true;
            }
        } else {
            if (m_bBind) {
                service_close();
            }
        }

    }

    /**
     * Returns true when the adapter is enabled. Otherwise it opens the system enable prompt and
     * returns false.
     */
    protected boolean SDK_CheckBluetoothState() {
        // Asks the user to enable Bluetooth (REQUEST_ENABLE_BT). The connect resumes in onActivityResult
        // once it is enabled.
        if (!mBtAdapter.isEnabled()) {
            startActivityForResult(new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    Common.REQUEST_ENABLE_BT);
            return false;
        }
        return true;
    }

    /**
     * Returns one of the Common.PROFILE_* values described at mState.
     */
    protected int SDK_GetConnectionState() {
        return mState;
    }

    /**
     * Sets CallCatcherService.lastRun to 8 seconds before now, then hands the frame and its length
     * to the subclass hook. Failures in the first step are only printed.
     */
    private void SendFrame(byte[] resultBytes, int cnt) {
        try {
            CallCatcherService.lastRun = Calendar.getInstance().getTimeInMillis() - (8 * 1000);
        } catch (Exception err) {
            err.printStackTrace();
        }

        this.Evt_SendFrame(resultBytes, cnt);
    }

    /**
     * Used on every disconnect path. It first closes a binding that onStop deferred, then notifies
     * the subclass.
     */
    private void Evt_CheckDisconnected() {
        if (m_bBind && m_bNeedUnbind) {
            service_close();
        }
        this.Evt_Disconnected();
    }

    /**
     * Registered only by pairDevice when system pairing is on. When bonding completes it
     * unregisters itself, stores the address and sends the same handshake as pairDevice's direct
     * branch.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action
                    .equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                // Integer.MIN_VALUE as the default means a missing extra never matches
                // BOND_BONDED.
                int state = intent.getIntExtra(
                        BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);

                if (state == BluetoothDevice.BOND_BONDED) {
                    isBonded = true;

                    unregisterReceiver(mReceiver);

                    // Stores the address so the next SDK_Connect can find the device without the
                    // picker.
                    Common.SetDeviceAddress(DEVICE_NAME, Common.GetDeviceAddress(DEVICE_NAME), context);

                    // Starting at -2 gives the watchdog two extra ticks before its first resend.
                    waitCnt = -2;

                    // One classic device name gets the 'H','C' command with the MakeHC profile
                    // payload; every other name gets 'A','K' with no payload.
                    if (DEVICE_NAME.equals("InBodyH20")) {
                        SDK_fncSendCommand((byte) 'H', (byte) 'C',
                                Commucation.MakeHC(gender, height, age));
                    } else {
                        SDK_fncSendCommand((byte) 'A', (byte) 'K',
                                null);
                    }

                    // Only this name starts the watchdog here; for BLE devices it was already
                    // started when services were discovered.
                    if (DEVICE_NAME.equals("InLabActive")) {
                        CommonFc.log("call checkComm");
                        checkComm();
                    }
                }
            }
        }
    };

    /**
     * Creates the classic service if needed, binds UartService (creating it if needed) and
     * registers for the GATT broadcasts. Binding is asynchronous, so mService arrives later
     * through mServiceConnection.
     */
    private void service_init() {
        if (mBTService == null) {
            mBTService = new BluetoothService(this, mHandler);
        }

        Intent bindIntent = new Intent(this, UartService.class);
        m_bBind = bindService(bindIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);

        LocalBroadcastManager mLBM = LocalBroadcastManager
                .getInstance(this);
        mLBM.registerReceiver(UARTStatusChangeReceiver,
                Common.makeGattUpdateIntentFilter());
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // Takes the service instance from its LocalBinder. The activity finishes if the
            // service cannot initialize Bluetooth.
            mService = ((UartService.LocalBinder) rawBinder).getService();
            if (!mService.initialize()) {
                Log.e("InBodySDK", "Unable to initialize Bluetooth");
                finish();
            }
        }

        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

    /* Handler of mBTService messages */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every message is ignored unless the app started a connection. Each disconnect branch
            // clears the flag, so later messages from the service are dropped.
            if (!m_bConnectByAPP) {
                return;
            }

            switch (msg.what) {
                case Common.MESSAGE_STATE_CHANGE: // state change
                    // An arg1 of 0 is handled as a disconnect; other state values are ignored.
                    if (msg.arg1 == 0) {
                        m_bConnectByAPP = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String currentDateTimeString = DateFormat
                                        .getTimeInstance().format(
                                                new Date());

                                Evt_CheckDisconnected();
                                Evt_SetLog("Not Connected",
                                        "[" + currentDateTimeString
                                                + "] Disconnected to : "
                                                + Common.DeviceName(mDevice.getName(), DEVICE_NAME),
                                        Common.STATUS_DISCONNECTED);
                                mState = Common.PROFILE_DISCONNECTED;
                                mService.close();
                            }
                        });
                    }
                    break;
                case Common.MESSAGE_READ: // data read
                    // arg1 carries the byte count, which ReadData caps at the array length.
                    ReadData((byte[]) msg.obj, msg.arg1);
                    break;
                case Common.MESSAGE_DEVICE_NAME: // connected
                    // Connection established: clears the receive buffer, sets lastBuf to the
                    // MakeHC result for watchdog resends, then updates state and hooks on the UI
                    // thread.
                    offset = 0;
                    lastBuf = Commucation.MakeHC(gender, height, age);
                    SDK_bReceviedAK = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String currentDateTimeString = DateFormat
                                    .getTimeInstance().format(new Date());
                            m_nFileLoopIndex = 0;
                            Evt_Connected();
                            Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME)
                                            + " - ready", "[" + currentDateTimeString
                                            + "] Connected to : "
                                            + Common.DeviceName(mDevice.getName(), DEVICE_NAME),
                                    Common.STATUS_CONNECTED);

                            mState = Common.PROFILE_CONNECTED;

                        }
                    });

                    // An unbonded device goes through pairDevice. Otherwise one classic name gets
                    // the 'H','C' handshake 500 ms later and every other name starts the watchdog.
                    if (!isBonded) {
                        pairDevice(mDevice);
                    } else {
                        if (DEVICE_NAME.equals("InBodyH20")) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SDK_fncSendCommand((byte) 'H', (byte) 'C', Commucation.MakeHC(gender, height, age));
                                }
                            }, 500);
                        } else {
                            CommonFc.log("checkComm call ");
                            checkComm();
                        }
                    }
                    break;
                case Common.MESSAGE_TOAST: // toast
                    String toastText = msg.getData().getString("toast");
                    // Toasts are matched by their exact text; any other text is ignored.
                    if ("Unable to connect device".equals(toastText)) {
                        if (mBTService != null) {
                            mBTService.stop();
                        }
                        m_bConnectByAPP = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String currentDateTimeString = DateFormat
                                        .getTimeInstance().format(new Date());

                                Evt_CheckDisconnected();
                                Evt_SetLog("Not Connected", "["
                                                + currentDateTimeString + "] Can not connect to : "
                                                + Common.DeviceName(mDevice.getName(), DEVICE_NAME),
                                        Common.STATUS_CAN_NOT_CONNECTING);
                                mState = Common.PROFILE_DISCONNECTED;
                                mService.close();
                            }
                        });
                    } else if ("Device connection was lost".equals(toastText)) {
                        m_bConnectByAPP = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String currentDateTimeString = DateFormat
                                        .getTimeInstance().format(new Date());

                                Evt_CheckDisconnected();
                                Evt_SetLog("Connection lost", "["
                                                + currentDateTimeString
                                                + "] Connection lost from "
                                                + Common.DeviceName(mDevice.getName(), DEVICE_NAME),
                                        Common.STATUS_DISCONNECTED);

                                mState = Common.PROFILE_DISCONNECTED;
                                mService.close();
                            }
                        });
                    }
                    break;
            }
        }

    };

    // BLE
    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Status and new-state extras default to 0 when missing; they are only used for
            // logging and by ReConnect.
            final int status = intent.getIntExtra("com.nordicsemi.nrfUART.STATUS", 0);
            final int newState = intent.getIntExtra("com.nordicsemi.nrfUART.NEWSTATE",
                    0);

            // The extras are read before this check, but nothing is done unless the app started a
            // connection.
            if (!m_bConnectByAPP) {
                return;
            }

            // *********************//
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
                // Cancels any pending watchdog tick and the CheckConnect timeout from a reconnect
                // attempt.
                handler.removeCallbacksAndMessages(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String currentDateTimeString = DateFormat
                                .getTimeInstance().format(new Date());
                        m_nFileLoopIndex = 0;
                        Evt_Connected();
                        Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME)
                                        + " - ready", "[" + currentDateTimeString
                                        + "] Connected to : "
                                        + Common.DeviceName(mDevice.getName(), DEVICE_NAME)
                                        + ", Status:" + status + ", NewState:"
                                        + newState,
                                Common.STATUS_CONNECTED);

                        mState = Common.PROFILE_CONNECTED;
                        // No resend until services are discovered and lastBuf becomes the 'A','K'
                        // command.
                        lastBuf = null;
                        SDK_bReceviedAK = false;
                    }
                });
            }

            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED")) {
                handler.removeCallbacksAndMessages(null);
                // Callbacks stay disarmed unless ReConnect arms them again in its delayed retry.
                m_bConnectByAPP = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String currentDateTimeString = DateFormat
                                .getTimeInstance().format(new Date());

                        Evt_SetLog("Not Connected",
                                "[" + currentDateTimeString
                                        + "] Can not connect to : "
                                        + Common.DeviceName(mDevice.getName(), DEVICE_NAME)
                                        + ", Status:" + status + ", NewState:"
                                        + newState,
                                Common.STATUS_CAN_NOT_CONNECTING);

                        mState = Common.PROFILE_DISCONNECTED;
                        mService.close();

                        // When ReConnect schedules a retry the subclass is not told about the
                        // disconnect. Only a refused retry dismisses the progress dialog and
                        // reports the raw status values with code -1.
                        if (!ReConnect(status, newState)) {
                            if (g_pd != null) {
                                g_pd.dismiss();
                            }
                            Evt_CheckDisconnected();
                            Evt_SetLog(status + "", newState + "", -1);
                        }
                    }
                });
            }

            // *********************//
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
                // Same sequence as a failed connect: cancel timers, disarm, mark disconnected,
                // then retry or report.
                handler.removeCallbacksAndMessages(null);

                m_bConnectByAPP = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String currentDateTimeString = DateFormat
                                .getTimeInstance().format(new Date());

                        Evt_SetLog("Not Connected",
                                "[" + currentDateTimeString
                                        + "] Disconnected to : "
                                        + Common.DeviceName(mDevice.getName(), DEVICE_NAME)
                                        + ", Status:" + status + ", NewState:"
                                        + newState,
                                Common.STATUS_DISCONNECTED);

                        mState = Common.PROFILE_DISCONNECTED;
                        mService.close();

                        if (!ReConnect(status, newState)) {
                            if (g_pd != null) {
                                g_pd.dismiss();
                            }
                            Evt_CheckDisconnected();
                            Evt_SetLog(status + "", newState + "", -1);
                        }
                    }
                });
            }

            // *********************//
            if (action
                    .equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
                // Notifications must be on before the handshake so replies arrive as
                // ACTION_DATA_AVAILABLE.
                mService.enableTXNotification();

                // An unbonded device gets five extra ticks for pairing (waitCnt -5) before the
                // watchdog resends.
                if (!isBonded) {
                    waitCnt = -5;
                    pairDevice(mDevice);
                } else {
                    waitCnt = 0;
                }

                offset = 0;
                // Sets the 'A','K' command as the frame to resend, then starts the once-per-second
                // watchdog.
                lastBuf = Commucation.GetAKCommand();
                CommonFc.log("CheckComm : ACTION_GATT_SERVICES_DISCOVERED");
                checkComm();
            }
            // *********************//
            if (action
                    .equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
                // Data arriving before the device counts as bonded is dropped.
                if (isBonded) {
                    final byte[] txValue = intent
                            .getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
                    int size = txValue.length;
                    ReadData(txValue, size);
                }
            }
            // *********************//
            if (action
                    .equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
                // Disarms callbacks and disconnects a device that lacks the UART service.
                m_bConnectByAPP = false;
                if (m_bUseToast) {
                    Common.showMessage(context, getResources().getString(R.string.not_uart));
                }
                mService.disconnect();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String set;
        if (requestCode == Common.REQUEST_SELECT_DEVICE) {
            // When the DeviceListActivity return, with the selected device
            // address
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picker returns the address in EXTRA_DEVICE. Unlike SDK_Connect, this path
                // does not set mState to CONNECTING.
                String deviceAddress = data
                        .getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                        deviceAddress);
                CommonFc.log("-----> " + deviceAddress);
                Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME)
                        + " - connecting", "", Common.STATUS_CONNECTING);
                if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
                    mBTService.connect(mDevice, DEVICE_NAME);
                } else {
                    CommonFc.log("-----> connect");
                    mService.connect(deviceAddress);
                }
            } else if (resultCode == 2) /* 2 = 등록된 기기없음  */ {
                set = DEVICE_NAME + " not founded";
                Evt_SetLog(set, "", Common.STATUS_NO_DIVICE_SCANED);
            } else if (resultCode == 3) {
                set = "Multiple " + DEVICE_NAME + " founded";
                Evt_SetLog(set, "", Common.STATUS_MULTI_DIVICE_SCANED);
            }
        } else if (requestCode == Common.REQUEST_ENABLE_BT) {
            // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth is now Enabled
                if (m_bUseToast) {
                    Common.showMessage(this, getResources().getString(R.string.bt_on));
                }
                // The watch type hands control to CheckWatchBluetooth, which is empty here,
                // instead of reconnecting. A subclass override decides what follows.
                if (NemoPreferManager.getInBodyType(getBaseContext()).equals("InBodyWatch")) {
                    CheckWatchBluetooth();
                } else {
                    SDK_Connect();
                }

            } else {
                if (m_bUseToast) {
                    Common.showMessage(this, getResources().getString(R.string.bt_problem));
                }
                // When the user declines to enable Bluetooth, the disconnect path runs so the
                // subclass sees the attempt end.
                Evt_CheckDisconnected();
            }
        } else {
            Log.e("InBodySDK", "wrong request code");
        }
        Log.e("InBodySDK", "wrong request code : " + requestCode + "," + resultCode);
    }

    /**
     * With system pairing on, it registers mReceiver and starts a bond, and the handshake waits
     * for BOND_BONDED. With it off, the device counts as bonded at once: the address is stored and
     * the handshake is sent.
     */
    private void pairDevice(BluetoothDevice device) {
        if (m_bUseToast) {
            Common.showMessage(this,
                    getResources().getString(R.string.pairing).replace("DEVICE_NAME", DEVICE_NAME));
        }
        if (m_USE_Paired) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            registerReceiver(mReceiver, filter);
            Common.pairDevice(device);
        } else {
            isBonded = true;
            Common.SetDeviceAddress(DEVICE_NAME, mDevice.getAddress(), getBaseContext());
            // Same two-tick grace as in mReceiver before the watchdog resends the handshake.
            waitCnt = -2;

            if (DEVICE_NAME.equals("InBodyH20")) {
                SDK_fncSendCommand((byte) 'H', (byte) 'C', Commucation.MakeHC(gender, height, age));
            } else {
                SDK_fncSendCommand((byte) 'A', (byte) 'K', null);
            }

            if (DEVICE_NAME.equals("InLabActive")) {
                CommonFc.log("call checkComm");
                checkComm();
            }

        }
    }

    /**
     * Clears the stored address first, so the next SDK_Connect cannot fall back to it, then
     * removes the bond if there is a device.
     */
    protected void SDK_unpairDevice(BluetoothDevice device) {
        Common.SetDeviceAddress(DEVICE_NAME, "", getBaseContext());
        if (device == null) {
            if (m_bUseToast) {
                Common.showMessage(this, getResources().getString(R.string.no_paired).replace("DEVICE_NAME", DEVICE_NAME));
            }
        } else {
            if (m_bUseToast) {
                Common.showMessage(this, getResources().getString(R.string.removing).replace("DEVICE_NAME", DEVICE_NAME));
            }
            Common.unpairDevice(device);
        }
    }

    /**
     * Removes the bond but keeps the stored address, so SDK_Connect can still reach the device by
     * address.
     */
    protected void SDK_RemovePairedDevice(BluetoothDevice device) {
        if (device == null) {
            if (m_bUseToast) {
                Common.showMessage(this, getResources().getString(R.string.no_paired).replace("DEVICE_NAME", DEVICE_NAME));
            }
        } else {
            if (m_bUseToast) {
                Common.showMessage(this, getResources().getString(R.string.removing).replace("DEVICE_NAME", DEVICE_NAME));
            }
            Common.unpairDevice(device);
        }
    }

    /**
     * Commucation builds the full frame, which is logged as hex, kept as lastBuf for watchdog
     * resends and sent over the transport for DEVICE_NAME.
     */
    protected void SDK_fncSendCommand(byte mch, byte scd, byte[] att) {
        byte[] resultBytes = Commucation.fncSendCommand(mch, scd, att, DEVICE_NAME);
        String sendBuff = "";

        for (int k = 0; k < resultBytes.length; k++) {
            // Each byte becomes two upper-case hex digits and a space, e.g. {0x02,0x41} gives "02
            // 41 ".
            sendBuff = sendBuff + String.format("%02X ", resultBytes[k]);
        }

        // Logging stops once ten or more upload chunks have gone out, so a firmware transfer does
        // not flood the log.
        if (m_nFileLoopIndex < 10) {
            Evt_SetLog("", "Snd : " + sendBuff, Common.STATUS_SEND);
        }

        lastBuf = resultBytes;

        Commucation.SendData(resultBytes, DEVICE_NAME, mBTService, mService);
    }

    /*
     * Polls once a second while connected: resends the last buffer on the
     * 3rd and 5th tick and disconnects after 7 ticks without a reply.
     */
    private void checkComm() {
        // Each tick raises waitCnt and schedules the next tick only while mService exists and both
        // mService and mState report connected. The chain therefore ends on timeout or disconnect,
        // and each extra call starts another chain that raises waitCnt as well.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                waitCnt++;
                Log.i("InBodySDK", "CheckComm : " + waitCnt);

                if (mService != null) {
                    if (mService.mConnectionState == BluetoothProfile.STATE_CONNECTED && mState == Common.PROFILE_CONNECTED) {

                        // From waitCnt -2, resends happen on the 5th and 7th tick and the timeout
                        // on the 10th, when waitCnt reaches 8. A null mDevice ends the chain
                        // without disconnecting.
                        if (waitCnt > 7) {
                            if (mDevice != null) {
                                Log.e("InBodySDK", "TIMEOUT");
                                // The disconnect leads to the GATT disconnected broadcast, which
                                // may start ReConnect.
                                mService.disconnect();
                            }
                        } else if (lastBuf != null && (waitCnt == 3 || waitCnt == 5)) //세번째 5번째에 보낸다.
                        {
                            Evt_SetLog("", "Resend buffer" + waitCnt, Common.STATUS_RESEND);
                            Commucation.SendData(lastBuf, DEVICE_NAME, mBTService, mService);
                            checkComm();
                        } else {
                            checkComm();
                        }
                    }
                }
            }
        }, 1000);
    }

    /**
     * Parsing runs on the UI thread, which keeps resultString, offset and waitCnt to one thread.
     * Each complete frame is cut out, logged and either handled here or passed to SendFrame.
     */
    private void ReadData(final byte[] txValue, final int size) {
        CommonFc.log("==================================================");
        CommonFc.log("LOAD DATA");
        CommonFc.log("==================================================");
        final int fileSize = size;

        runOnUiThread(new Runnable() {
            public void run() {
                // If appending would pass 2048 bytes, the buffer is emptied first. For example,
                // offset 2000 plus 100 new bytes leaves offset 100 holding only the new bytes.
                int copySize = Math.min(fileSize, txValue.length);
                if (offset + copySize > resultString.length) {
                    offset = 0;
                    copySize = Math.min(copySize, resultString.length);
                }
                for (int i = 0; i < copySize; i++) {
                    resultString[offset + i] = txValue[i];
                }
                offset += copySize;

                // Aligns the buffer so that a frame start byte, if present, sits at index 0.
                Trim();

                int pl = 0;
                int packlength = 0;
                int cid = 0;
                int calc1 = 0;
                int temp = 0;
                String log = "";
                while (true) {
                    pl = 0;
                    packlength = 0;
                    cid = offset;

                    // m_bufferData is sized to all buffered bytes, not to one frame, so bytes
                    // after the frame stay zero. That is why SendFrame gets an explicit length.
                    byte[] m_bufferData = new byte[cid];

                    for (int i = 0; i < offset; i++) {
                        m_bufferData[pl] = resultString[i];

                        // The payload length comes from bytes 2 and 3: each minus 0x0A, masked to
                        // 6 bits, byte 3 being the high part, plus 4. For example, bytes 0x0F and
                        // 0x0A give 5 + 0 + 4 = 9.
                        if (m_bufferData[0] == 0x02 && pl > 2) {
                            if (packlength == 0) {
                                temp = m_bufferData[2] - 0x0A;
                                calc1 = (temp & 0x3f);
                                temp = m_bufferData[3] - 0x0A;
                                temp = (temp & 0x3f) << 6;

                                packlength = calc1 + temp + 4;
                            }

                            // The frame ends at the first 0x03 past packlength, so 0x03 bytes
                            // inside the payload do not end it.
                            if (pl > packlength
                                    && resultString[pl] == 0x03) {
                                break;
                            }
                        }
                        pl++;
                    }

                    // An incomplete frame stays buffered until later bytes complete it.
                    if (offset == pl) {//0x03을 만나지 못하면 기다린다.
                        break;
                    }


                    // Moves the bytes after the frame's 0x03 to the front and zeroes the rest. For
                    // example, with offset 20 and the 0x03 at index 11, 8 bytes remain.
                    for (int i = 0; i < resultString.length; i++) {
                        if (i + pl + 1 < offset && i + pl + 1 < resultString.length) {
                            resultString[i] = resultString[i + pl + 1];
                        } else {
                            resultString[i] = 0;
                        }
                    }
                    offset -= pl + 1;

                    String str = "";
                    for (int i = 0; i < m_bufferData.length; i++) {
                        str += String.format("%02X ", m_bufferData[i]);
                    }
                    if (m_nFileLoopIndex < 10) {
                        Evt_SetLog("", "Rcv : " + str, Common.STATUS_RECEIVE);
                    }

                    // Any complete frame counts as a reply and resets the watchdog.
                    waitCnt = 0;
                    int bufferLength = m_bufferData.length;

                    // Anything shorter than 6 bytes has no command bytes at indexes 4 and 5 and is
                    // skipped.
                    if (bufferLength < 6) {
                        continue;
                    }


                    // While waiting for an upgrade answer, an 'A','W' frame stops parsing without
                    // being forwarded. One device name also moves the watchdog to tick 2.
                    if (m_bUpdateCheck && m_bufferData[4] == 'A' && m_bufferData[5] == 'W') {//till Firmware update
                        if (DEVICE_NAME.equals("InLab2")) {
                            waitCnt = 2;
                        }
                        break;
                    }

                    // An 'A','I' frame makes the device vibrate for 100 ms. When it is longer than
                    // 18 bytes, bytes 6 to 18 are read as text, and the frame is still forwarded.
                    if (m_bufferData[4] == 'A' && m_bufferData[5] == 'I') {// MESSAGE
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(100);

                        if (bufferLength <= 18) {
                            log = "";
                        } else {
                            int index = 6;
                            log = "";
                            while (index < 19) {
                                log += (char) m_bufferData[index];
                                index++;
                            }
                        }
                    } else if (m_bufferData[4] == 'S' && m_bufferData[5] == 'V') {
                        // An 'S','V' frame ends parsing without being forwarded; bytes left behind
                        // wait for the next ReadData.
                        break;
                    } else if (m_bufferData[4] == 'A' && m_bufferData[5] == '0') {
                        // An 'A','0' frame starts the upload. Its text from bytes 6 to 18 chooses
                        // the firmware asset, an unknown name stops parsing, and otherwise the
                        // first 'A','1' is sent and the progress dialog opens.
                        log = "";
                        int index = 6;
                        if (bufferLength > 18) {
                            while (index < 19) {
                                log += (char) m_bufferData[index];
                                index++;
                            }
                        }

                        try {
                            if (!ReadFile(log)) {
                                break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        m_nFileLoopIndex = 0;
                        if (m_nFileLoop > 0) {
                            SDK_fncSendCommand((byte) 'A', (byte) '1', null);
                        }

                        if (g_pd == null) {
                            g_pd = ProgressDialog.show(CommBaseActivity.this,
                                    "", "");
                            Common.SetProgress(g_pd);
                        }
                        break;
                    } else if (m_bufferData[4] == 'A' && m_bufferData[5] == '1') { // file info
                        String str1 = "" + m_nFileSize;
                        str1 += Character.toString((char) 27);
                        byte[] stt = str1.getBytes();
                        SDK_fncSendCommand((byte) 'A', (byte) '2', stt);
                        break;
                    } else if (m_bufferData[4] == 'A'
                            && m_bufferData[5] == '2') {// file string send
                        SDK_fncSendCommand((byte) 'A', (byte) '3',
                                GetStringByte());
                        m_nFileLoopIndex++;
                        int per = (int) ((double) m_nFileLoopIndex / m_nFileLoop * 100.0);
                        String nament = getResources().getString(R.string.upgreade_ment);
                        String msg = nament.replace("#PERCENT#", "" + per + "%");
                        g_pd.setMessage(msg);
                        break;
                    } else if (m_bufferData[4] == 'A' && m_bufferData[5] == '3') {//loop

                        // An 'E' at byte 6, or no chunk sent yet, restarts the transfer from
                        // 'A','1' with index 0. Otherwise the next chunk is sent; after the last
                        // one the saved notification settings are restored and the device is
                        // disconnected.
                        if ((bufferLength > 6 && m_bufferData[6] == 'E') || m_nFileLoopIndex < 1) {
                            m_nFileLoopIndex = 0;
                            SDK_fncSendCommand((byte) 'A', (byte) '1', null);
                        } else if (m_nFileLoopIndex < m_nFileLoop) {
                            SDK_fncSendCommand((byte) 'A', (byte) '3',
                                    GetStringByte());
                            m_nFileLoopIndex++;
                            int per = (int) ((double) m_nFileLoopIndex / m_nFileLoop * 100.0);
                            String nament = getResources().getString(
                                    R.string.upgreade_ment);
                            String msg = nament.replace("#PERCENT#", "" + per
                                    + "%");
                            g_pd.setMessage(msg);
                        } else {
                            Common.SetPreferences(m_USE_SMS, m_USE_CALL,
                                    m_USE_kakao, m_USE_facebook, m_USE_whatsapp,
                                    m_USE_wechat, m_USE_weibo, m_USE_band,
                                    m_USE_line, m_USE_twitter, m_USE_calendar,
                                    m_USE_telegram, CommBaseActivity.this);

                            Evt_SetLog("Firmware upgrade done", "", Common.STATUS_FIRMWARE_UPGRADE_DONE);
                            Log.i("InBodySDK", "Upgrade Completed");
                            if (g_pd != null) {
                                g_pd.dismiss();
                            }
                            SDK_DisConnect();
                        }

                        break;
                    } else if ((m_bufferData[4] == 'H' && m_bufferData[5] == 'U') || (m_bufferData[4] == 'A'
                            && m_bufferData[5] == 'G')) {
                        // 'H','U' and 'A','G' frames set waitCnt to -65, which gives 73 ticks
                        // before the timeout, and are still forwarded.
                        waitCnt = -65;
                    }

                    // Passes at most packlength + 2 bytes, so the zeros after the frame are not
                    // forwarded.
                    SendFrame(m_bufferData, Math.min(packlength + 2, bufferLength));
                } //while
            }
        });
    }

    /**
     * Builds a 136-byte chunk: 8 ASCII digits with the count of chunks left, right-aligned and
     * zero-padded, then up to 128 file bytes. For example, 8 chunks with index 3 gives "00000005".
     * A short last chunk keeps zero padding.
     */
    private byte[] GetStringByte() {
        byte[] stt = new byte[136];
        String beFileSize = "" + (m_nFileLoop - m_nFileLoopIndex);
        byte[] beFileIdx = beFileSize.getBytes();
        stt[0] = '0';
        stt[1] = '0';
        stt[2] = '0';
        stt[3] = '0';
        stt[4] = '0';
        stt[5] = '0';
        stt[6] = '0';
        stt[7] = '0';

        for (int i = 0; i < beFileIdx.length; i++) {
            stt[7 - beFileIdx.length + i + 1] = beFileIdx[i];
        }

        for (int i = 0; i < 128; i++) {
            if ((m_nFileLoopIndex * 128 + i) < m_nFileSize) {
                stt[i + 8] = m_FileBytes[(m_nFileLoopIndex * 128) + i];
            } else {
                break;
            }
        }

        return stt;
    }

    /**
     * The asset is chosen by a substring of the text from the device; unknown text returns false.
     * The chunk count rounds up: 1000 bytes gives 7 full chunks plus 1, so 8.
     */
    private boolean ReadFile(String path) throws IOException {
        InputStream mIntputStream = null;
        if (path.indexOf("InBand") > -1) {
            mIntputStream = getAssets().open("InBandMS-A062.bin");
        } else if (path.indexOf("InLab2") > -1) {
            mIntputStream = getAssets().open("InLab2MS-A036.bin");
        } else {
            return false;
        }

        int nFileSize = 0;
        byte[] mImageData = null;

        // The size is taken from available() and the data is read in a single read call.
        nFileSize = mIntputStream.available();
        m_nFileSize = nFileSize;
        m_nFileLoop = nFileSize / 128;
        if (nFileSize % 128 > 0) {
            m_nFileLoop++;
        }

        mImageData = new byte[nFileSize];
        mIntputStream.read(mImageData);
        mIntputStream.close();
        m_FileBytes = mImageData;
        return true;
    }

    /**
     * Sends 'A','W' and asks the user about an upgrade. "No" forwards lastAIBuf to the subclass.
     * "Yes" saves the notification settings, turns them all off, opens the progress dialog and
     * sends 'S','V', whose reply frames drive the upload in ReadData.
     */
    private void QuesUpdate(final Context context) {
        m_bUpdateCheck = true;
        SDK_fncSendCommand((byte) 'A', (byte) 'W', null);

        AlertDialog dlg = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(R.string.ques_upgreade)
                .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        m_bUpdateCheck = false;
                        dialog.dismiss();
                        SendFrame(lastAIBuf, lastAIBuf.length);
                    }
                }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        m_USE_SMS = Common.USE_SMS;
                        m_USE_CALL = Common.USE_CALL;
                        m_USE_kakao = Common.USE_kakao;
                        m_USE_facebook = Common.USE_facebook;
                        m_USE_whatsapp = Common.USE_whatsapp;
                        m_USE_wechat = Common.USE_wechat;
                        m_USE_weibo = Common.USE_weibo;
                        m_USE_band = Common.USE_band;
                        m_USE_line = Common.USE_line;
                        m_USE_twitter = Common.USE_twitter;
                        m_USE_calendar = Common.USE_calendar;
                        m_USE_telegram = Common.USE_telegram;

                        Common.SetPreferences(false, false, false, false, false, false,
                                false, false, false, false, false, false, context);
                        m_bUpdateCheck = false;

                        if (g_pd == null) {
                            g_pd = ProgressDialog.show(context, "", context.getResources().getString(R.string.ready_upgreade));
                            Common.SetProgress(g_pd);
                        }

                        waitCnt = 0;
                        Evt_SetLog("Firmware upgrade", "", Common.STATUS_FIRMWARE_UPGRADE);
                        SDK_fncSendCommand((byte) 'S', (byte) 'V', null);
                    }
                }).create();
        dlg.show();
        Common.SetAlert(dlg);
    }

    /**
     * Drops bytes before the first 0x02 within offset. For example, offset 5 with 0x02 at index 2
     * shifts by 2, leaving offset 3. With no 0x02 found nothing moves, but bytes past offset are
     * zeroed.
     */
    private void Trim() {
        if (resultString[0] == 0x02) {
            return;
        }

        int num = 0;
        for (int i = 0; i < offset; i++) {
            if (resultString[i] == 0x02) {
                num = i;
                break;
            }
        }

        for (int i = 0; i < resultString.length; i++) {
            if (i < offset && i + num < resultString.length) {
                resultString[i] = resultString[i + num];
            } else {
                resultString[i] = 0;
            }
        }

        offset -= num;
    }

    /**
     * A 25-second timeout armed before each reconnect. Any GATT connect, fail or disconnect
     * broadcast clears the handler and cancels it. If it fires, retries reset, the link is
     * disconnected and the subclass is told.
     */
    private void CheckConnect() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_nReconnectCount = 0;
                if (mService != null) {
                    mService.disconnect();
                }

                if (g_pd != null) {
                    g_pd.dismiss();
                }

                Evt_CheckDisconnected();
            }
        }, 25 * 1000);
    }

    /**
     * Returns true and schedules a retry 100 ms later only when the address is non-empty, fewer
     * than 5 retries were made, the status is one of the listed values and newState is 0. On false
     * the caller reports the final disconnect.
     */
    private boolean ReConnect(int status, int newState) {
        CommonFc.log("ReConnect_ status:" + status + " newState:" + newState + " m_nReconnectCount :" + m_nReconnectCount);
        final String deviceAddress = mDevice.getAddress();
        if (!"".equals(deviceAddress) && m_nReconnectCount < 5) {
            if (status == 8 || status == 22 || status == 34 || status == 62 || status == 133 || status == 129)
            {
                if (newState == 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonFc.log("ReConnect");
                            // The retry re-arms callbacks and the watchdog grace. It connects only
                            // if the service is disconnected, but always counts the attempt.
                            waitCnt = -2;

                            handler.removeCallbacksAndMessages(null);
                            m_bConnectByAPP = true;
                            if (mService.mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
                                CheckConnect();
                                mService.connect(deviceAddress);
                            }
                            m_nReconnectCount++;
                        }
                    }, 100);

                    return true;
                }
            }
        }

        return false;
    }

    public void onScreen() {
        // Keeps the display on while this window is shown; SDK_Connect calls it.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void offScreen() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void getGoogleFitData() {
        // Does nothing unless the stored step-sync type is the Google Fit value; then both step
        // reports use the same FitnessOptions.
        if (NemoPreferManager.getStepsSyncType(mContext).equals("STEPS_SYNC_TYPE_GOOGLE_FIT")) {
            FitnessOptions fitnessOptions = googleFitPresenter.getOption();
            googleFitPresenter.sendGoogleFitStepsData(fitnessOptions);
            googleFitPresenter.sendGoogleFitTotalStepsData(fitnessOptions);
        }
    }

    /**
     * Empty here. onActivityResult calls it instead of SDK_Connect for the watch type once
     * Bluetooth has been enabled.
     */
    public void CheckWatchBluetooth()
    {

    }

}
