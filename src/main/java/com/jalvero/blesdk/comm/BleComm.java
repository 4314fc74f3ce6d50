/*
 * Keeps one Bluetooth Low Energy link to a wearable device for the whole process. It scans by
 * device name and a shifting RSSI threshold, connects through GATT, finds one service with a write
 * characteristic and a notify characteristic, and writes frames with a resend timer. Incoming
 * notifications are routed three ways. Frames starting with -69 and carrying -20 as the third byte
 * are ECG/PPG samples, parsed on rawDataExecutor into JSON. Other -69 frames go through
 * receiveExecutor to ReceiveMsgMgr, and all other frames are checked for OTA acks. mState is
 * changed only through setConnectionState, which also notifies listeners, and init must run first
 * because it supplies the context, adapter, executors and scan callback. Small files in
 * app-private storage hold the paired device, a vibrate flag, device settings and the notification
 * package list.
 */
package com.jalvero.blesdk.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jalvero.blesdk.connect.ConnectionListener;
import com.jalvero.blesdk.connect.InitStateListener;
import com.jalvero.blesdk.model.ConnectionState;
import com.jalvero.blesdk.model.DeviceSettings;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.NotiMgr;
import com.jalvero.blesdk.newland.CallbackPermission;
import com.jalvero.blesdk.newland.CallbackUpdateECGPPG;
import com.jalvero.blesdk.ota.OtaManager;
import com.jalvero.blesdk.util.BleUtils;
import com.jalvero.blesdk.util.CommandEncoder;
import com.jalvero.blesdk.util.Logger2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached only through getInstance; the private constructor and InstanceHolder allow a single
 * instance, whose state every callback below reads and writes directly.
 */
public class BleComm {

    private static final String TAG = "BleComm";

    private static final String SDK_LOG_TAG = "SDK_LOG";

    /**
     * Looked up in onServicesDiscovered; if the connected device lacks this service, no
     * characteristics are set and the link never reaches a connected state.
     */
    private static final String SERVICE_UUID = "00000205-0000-1000-8000-00805F9B34FC";

    /**
     * Matched case-insensitively against discovered UUIDs; the characteristic found here is the
     * target of every writeData call.
     */
    private static final String TX_CHARACTERISTIC_UUID = "00000208-0000-1000-8000-00805F9B34FC";

    /**
     * Its characteristic is subscribed through setNotification as soon as it is found, so
     * onCharacteristicChanged starts receiving device frames.
     */
    private static final String RX_CHARACTERISTIC_UUID = "00000207-0000-1000-8000-00805F9B34FC";

    /**
     * The standard client characteristic configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the device push notifications.
     */
    private static final String CLIENT_CONFIG_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Static and shared by the GATT callback, writeData, connect and closeGatt; closeGatt and the
     * Bluetooth-off handler set it back to null, so every user re-checks it for null.
     */
    private static BluetoothGatt mBluetoothGatt;

    /**
     * isConnected needs both characteristics set and a state other than DISCONNECTED. Both are
     * cleared by disconnect and by setConnectionState(STATE_DISCONNECTED).
     */
    private static BluetoothGattCharacteristic mTxCharacteristic;

    private static BluetoothGattCharacteristic mRxCharacteristic;

    /**
     * A single-thread executor, so sample frames and the stream stop frame are handled strictly in
     * arrival order. It is created in init, shut down by destroy and recreated by a later init.
     */
    private ExecutorService rawDataExecutor;

    /**
     * Substrings matched against advertised names by the scan callback, which loops over this
     * array directly, so it must be set before a scan returns named devices.
     */
    private String[] deviceNameFilters;

    private Context mContext;

    /**
     * True between startScan(true) and the scan timeout, a match that calls connect, or
     * startScan(false). While true, startScan skips the paired-address shortcut.
     */
    private boolean mScanning;

    /**
     * Single-thread executor that hands protocol frames to ReceiveMsgMgr in the order they were
     * received.
     */
    private ExecutorService receiveExecutor;

    /**
     * Number of scan rounds in the current search, raised by each startScan(true).
     * evaluateScanResult gives up once it reaches 7, and resets it on success or give-up.
     */
    private int scanTimes;

    private final boolean reserved = true;

    // when set, a sent command waits longer before it is resent
    public boolean longResendTimeout = false;

    /**
     * Copy-on-write list, so setConnectionState can loop over it while listeners are added or
     * removed; the synchronized blocks also keep the contains-then-add check in
     * addConnectionListener atomic.
     */
    private final CopyOnWriteArrayList<ConnectionListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that first
     * calls getInstance. It runs scan, connect, resend and ECG/PPG timers, and releaseConnection
     * clears all of its posts at once.
     */
    private Handler mHandler = new Handler();

    /**
     * Separate from mHandler, so releaseConnection clearing mHandler leaves a pending
     * Bluetooth-off check in place, and the reverse.
     */
    private Handler btStateHandler = new Handler();

    /**
     * Hex of the last non-ack frame received. An identical next frame is answered with ACK_BYTES
     * and dropped rather than processed twice.
     */
    private String lastRecvMsg = "";

    /**
     * True until a connection started from a fresh search writes paired_device_info. It is set
     * false for reconnects and when the address came from the stored file, and clearPairedDevice
     * sets it back to true.
     */
    private boolean savePairedOnConnect = true;

    /**
     * Shared flag for mReSendMsgRunnable: false means the next firing resends once, true means it
     * gives up. A real reply or releaseConnection clears it.
     */
    private boolean mResent = false;

    /**
     * The last -69 command written other than ACK/NACK. mReSendMsgRunnable writes it again once
     * when no reply comes in time.
     */
    private byte[] lastSentMsg = null;

    private BluetoothAdapter.LeScanCallback mScanCallback = null;

    private BluetoothAdapter mBluetoothAdapter = null;

    private String mAddress = null;

    private String mDeviceName = null;

    private BluetoothDevice mDevice = null;

    /**
     * Current link state, read by connect, startScan and the timeouts to pick transitions; it is
     * written only through setConnectionState, except in the null-gatt branch of
     * onConnectionStateChange.
     */
    private ConnectionState mState = ConnectionState.STATE_DISCONNECTED;

    /**
     * Counts -91 frames written by writeData to choose pacing delays. A successful OTA ack resets
     * it to 0.
     */
    private int otaSendCount = 0;

    /**
     * Devices from the current scan round whose names pass the filter, each holding its latest
     * RSSI in the DeviceInfo index. It is cleared before each round.
     */
    private final ArrayList<DeviceInfo> scannedDevices = new ArrayList<>();

    /**
     * RSSI cut-off for choosing a device, starting at -43 dBm. evaluateScanResult raises it by 3
     * when several devices match and lowers it by 7 when none do.
     */
    private int rssiThreshold = -43;

    private DeviceCountListener deviceCountListener = null;

    private InitStateListener initStateListener = null;

    private CallbackPermission mPermissionCb = null;

    /**
     * Posted 3000 ms after a scan round starts. It ends the round and passes the collected devices
     * to evaluateScanResult.
     */
    private final Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            BleComm.this.mScanning = false;
            BleComm.this.mBluetoothAdapter.stopLeScan(BleComm.this.mScanCallback);
            BleComm.this.evaluateScanResult();
        }
    };

    /**
     * Two-stage resend timer. On the first firing mResent is false: the flag is set, partial
     * receive state is reset and lastSentMsg is written again, which posts this runnable again. If
     * no reply clears the flag before the second firing, every queued request fails with code 2
     * and the queue is reset.
     */
    private final Runnable mReSendMsgRunnable = new Runnable() {
        @Override
        public void run() {
            // Already resent once, or writeData found no usable link: give up on every outstanding
            // request.
            if (BleComm.this.mResent) {
                BleComm.this.mResent = false;
                Logger2.i(TAG, "mReSendMsgRunnable, clear..");
                List<CmdRequestQueue.RequestEntry> requests = CmdRequestQueue.getInstance().getRequests();
                if (requests.size() > 0) {
                    for (CmdRequestQueue.RequestEntry requestEntry : requests) {
                        requestEntry.listener.onFailed(2);
                    }
                }
                CmdRequestQueue.getInstance().reset();
                return;
            }
            BleComm.this.mResent = true;
            // ReceiveMsgMgr is reset first so that pieces of a reply to the earlier send cannot
            // merge with the reply to the resend.
            if (BleComm.this.lastSentMsg != null) {
                ReceiveMsgMgr.getInstance().reset();
                BleComm.this.writeData(BleComm.this.lastSentMsg);
                return;
            }
            Logger2.e(TAG, "no resend msg found..");
        }
    };

    /**
     * Posted for 7000 ms by connect and startScan and cancelled once characteristics are found. A
     * timeout during RECONNECTING reports RECONNECT_FAIL; any other state reports TIME_OUT, and
     * then the gatt is closed.
     */
    private final Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            BleComm.this.logI("connect time out, close gatt");
            BleComm.this.mHandler.removeCallbacks(BleComm.this.connectTimeoutRunnable);
            ConnectionState nextState;
            if (ConnectionState.STATE_RECONNECTING == BleComm.this.mState) {
                nextState = ConnectionState.STATE_RECONNECT_FAIL;
            } else {
                nextState = ConnectionState.STATE_TIME_OUT;
            }
            BleComm.this.setConnectionState(nextState);
            BleComm.this.closeGatt();
        }
    };

    /**
     * Counts consecutive disconnects with status 133. A successful connect resets it, and so does
     * the fifth such failure, which starts an address scan instead.
     */
    private volatile int status133Count = 0;

    /**
     * True while the 133 recovery scan runs. connect posts its timeout but returns before
     * connecting, so the scan's own match is what opens the link.
     */
    private volatile boolean m133Scanning = false;

    /**
     * Used only by the 133 recovery scan and matches only the paired address. On a match it stops
     * scanning, cancels the pending connect timeout and connects as a fresh connection, not a
     * reconnect.
     */
    private final BluetoothAdapter.LeScanCallback reconnectScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device.getAddress().equals(BleComm.this.getPairedAddress())) {
                Logger2.i(TAG, "find same addr ");
                BleComm.this.mBluetoothAdapter.stopLeScan(BleComm.this.reconnectScanCallback);
                BleComm.this.m133Scanning = false;
                BleComm.this.mHandler.removeCallbacks(BleComm.this.connectTimeoutRunnable);
                BleComm.this.connect(BleComm.this.getPairedAddress(), false);
            }
        }
    };

    /**
     * Runs on the Bluetooth binder thread, not on mHandler's looper. Work done here, including the
     * one-second sleeps, blocks that callback thread.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BleComm bleComm = BleComm.this;
            StringBuilder sb = new StringBuilder();
            sb.append("onConnectionStateChange status: ");
            sb.append(status);
            sb.append(", newState: ");
            sb.append(newState);
            bleComm.logI(sb.toString());
            // Without a gatt there is nothing to close or discover, so only the state field is
            // reset, without notifying listeners.
            if (gatt == null) {
                Logger2.e(TAG, "onConnectionStateChange gatt is null! status: " + status + ", newState: " + newState);
                BleComm.this.mState = ConnectionState.STATE_DISCONNECTED;
                return;
            }
            Logger2.i(TAG, "gatt: " + gatt.toString());
            // Keeps the static reference on the gatt that actually reports events, which can
            // differ from the one connect stored.
            mBluetoothGatt = gatt;
            // newState 2 is STATE_CONNECTED. Discovery runs only when characteristics are missing,
            // and the link counts as connected only after setGattCharacteristics, not here.
            if (newState == 2) {
                BleComm.this.logI("BluetoothGattCallback: STATE_CONNECTED");
                if (mTxCharacteristic == null || mRxCharacteristic == null) {
                    if (mBluetoothGatt != null) {
                        Logger2.i(TAG, "discoverServices: " + mBluetoothGatt.discoverServices());
                    } else {
                        Logger2.e(TAG, "onConnectionStateChange: mBluetoothGatt = null");
                        mBluetoothGatt = gatt;
                        gatt.discoverServices();
                    }
                    BleComm.this.logI("discoverServices");
                }
                // A successful link ends any 133 failure streak and cancels the recovery-scan
                // flag.
                BleComm.this.status133Count = 0;
                BleComm.this.m133Scanning = false;
            } else if (newState == 0) {
                Logger2.i(TAG, "Disconnected from GATT server. Gatt state: " + status + ", new state: " + newState);
                BleComm.this.logI("BluetoothGattCallback: STATE_DISCONNECTED.");
                BleComm.this.recvCounter = 0;
                ConnectionState nextState;
                // Trace: failures one to four raise the count 0→1→2→3→4. On the fifth, the count
                // is at least 4, so it resets to 0 and a 5-second scan for the paired address
                // starts.
                if (133 == status) {
                    if (BleComm.this.status133Count >= 4) {
                        BleComm.this.status133Count = 0;
                        BleComm.this.m133Scanning = true;
                        BleComm.this.mBluetoothAdapter.startLeScan(BleComm.this.reconnectScanCallback);
                        // The stop runs on mHandler's looper after 5000 ms, even if
                        // reconnectScanCallback already found the device and stopped the scan.
                        new Handler(BleComm.this.mHandler.getLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.i(TAG, "scan 5 seconds");
                                BleComm.this.mBluetoothAdapter.stopLeScan(BleComm.this.reconnectScanCallback);
                                BleComm.this.m133Scanning = false;
                            }
                        }, 5000);
                    } else {
                        BleComm.this.m133Scanning = false;
                        BleComm.this.status133Count++;
                    }
                    // A 133 failure is reported like a timeout: RECONNECT_FAIL while reconnecting,
                    // TIME_OUT otherwise. Any other disconnect status reports DISCONNECTED.
                    if (BleComm.this.mState == ConnectionState.STATE_RECONNECTING) {
                        nextState = ConnectionState.STATE_RECONNECT_FAIL;
                    } else {
                        nextState = ConnectionState.STATE_TIME_OUT;
                    }
                } else {
                    nextState = ConnectionState.STATE_DISCONNECTED;
                }
                // Listeners hear the new state first. closeGatt then nulls mBluetoothGatt, so the
                // next connect builds a fresh gatt, and releaseConnection clears timers and
                // queues.
                BleComm.this.setConnectionState(nextState);
                BleComm.this.closeGatt();
                BleComm.this.releaseConnection();
            } else {
                String message;
                // newState 1 (connecting) is only logged, 3 (disconnecting) also moves to
                // STATE_DISCONNECTING, and any other value is ignored.
                if (newState == 1) {
                    message = "Connecting to GATT server.";
                } else if (newState != 3) {
                    return;
                } else {
                    BleComm.this.setConnectionState(ConnectionState.STATE_DISCONNECTING);
                    message = "Disconnecting from GATT server.";
                }
                Logger2.i(TAG, message);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
            Logger2.i(TAG, "onServicesDiscovered!");
            BleComm.this.logI("BluetoothGattCallback: onServicesDiscovered.");
            mBluetoothGatt = bluetoothGatt;
            if (status == 0) {
                BleComm.this.logI("onServicesDiscovered: GATT_SUCCESS.");
                if (bluetoothGatt.getServices() != null) {
                    // Set before setGattCharacteristics reads BleUtils.isCompat, which decides
                    // whether the compat command is sent and which protocol SendMsgManager uses.
                    BleUtils.setCompatEnabled(true);
                    BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(SERVICE_UUID));
                    if (mBluetoothGatt == null) {
                        mBluetoothGatt = bluetoothGatt;
                    }
                    if (service != null) {
                        BleComm.this.logI("find the gatt service.");
                        BleComm.this.setGattCharacteristics(service);
                        return;
                    }
                    // Discovery is not retried when the list exists but lacks the service. The
                    // link then stays without characteristics until the connect timeout or a
                    // disconnect closes it.
                    BleComm.this.logI("gatt service not found");
                    Logger2.e(TAG, "old and new service are not found.");
                    return;
                }
                BleComm.this.logI("getServices is null, discover again");
                Logger2.i(TAG, "getServices is null, discover again");
                try {
                    // Blocks the GATT callback thread for one second before retrying discovery.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mBluetoothGatt != null) {
                    bluetoothGatt = mBluetoothGatt;
                }
            } else {
                BleComm.this.logI("onServicesDiscovered: NOT GATT_SUCCESS, discover again");
                Logger2.i(TAG, "Gatt state: " + status + " , discover again");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                if (mBluetoothGatt != null) {
                    bluetoothGatt = mBluetoothGatt;
                }
            }
            // Reached from both retry branches. It uses the stored gatt when one exists, and
            // discovery results return through this same callback.
            bluetoothGatt.discoverServices();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            final byte[] value = bluetoothGattCharacteristic.getValue();
            if (value == null || value.length == 0) {
                Logger2.e(TAG, "recv: empty value");
                return;
            }
            Logger2.i(TAG, "recv: " + BleUtils.toHexString(value, false));
            // A -69 frame whose third byte is -20 is an ECG/PPG sample. Length above 4 with bytes
            // 1 to 4 equal to 3, -50, 1, 1 marks the end of the sample stream, and every other -69
            // frame is a protocol message.
            if (value[0] == -69) {
                if (value.length > 3 && value[2] == -20) {
                    BleComm.this.rawDataExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            BleComm.this.parseEcgPpgRawData(value);
                        }
                    });
                } else if (value.length > 4 && value[2] == -50 && value[3] == 1 && value[4] == 1 && value[1] == 3) {
                    // Queued on the same executor as the samples, so it runs after every sample
                    // already received. completeTimeoutPending is set by the first sample, so only
                    // the first stop after data reports completion; a repeated stop finds the flag
                    // cleared and is ignored.
                    BleComm.this.rawDataExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.i(TAG, "raw data stop");
                            if (BleComm.this.completeTimeoutPending.get()) {
                                BleComm.this.removeEcgPpgCompleteTimeout();
                                CmdRequestQueue.getInstance().reset();
                                synchronized (BleComm.this.ecgLock) {
                                    BleComm.this.recvCounter = 0;
                                }
                                if (BleComm.this.ecgPpgCallback != null) {
                                    // lastIndex and missIndexes are reported but not cleared here;
                                    // resetEcgPpgState must run before the next stream so the old
                                    // gaps are not carried over.
                                    BleComm.this.ecgPpgCallback.callbackUpdateECGPPGComplete(BleComm.this.lastIndex, BleComm.this.missIndexes);
                                }
                                return;
                            }
                            Logger2.e(TAG, "receive rawdata stop again, just return");
                        }
                    });
                } else {
                    BleComm.this.handleReceivedMessage(value);
                }
            } else {
                // Only the received hex is lowercased, so OTA_ACK_HEADER_HEX must be lowercase for
                // either branch to match. The byte after the header picks acceptance (00) or
                // rejection (01); other values are ignored.
                String hexString = BleUtils.toHexString(value);
                if (hexString.toLowerCase().startsWith(CommandEncoder.OTA_ACK_HEADER_HEX + "00")) {
                    BleComm.this.otaSendCount = 0;
                    OtaManager.getInstance().onRecvAck(true);
                } else if (hexString.toLowerCase().startsWith(CommandEncoder.OTA_ACK_HEADER_HEX + "01")) {
                    OtaManager.getInstance().onRecvAck(false);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
            String hexString = BleUtils.toHexString(bluetoothGattCharacteristic.getValue(), false);
            Logger2.i(TAG, "sent: " + hexString);
            if (hexString.length() >= 10 && hexString.contains("01027e0100")) {
                IRspListener responseListener = CmdRequestQueue.getInstance().getResponseListener();
                if (responseListener != null) {
                    responseListener.onSuccess(0);
                    CmdRequestQueue.getInstance().setResponseListener(null);
                }
            }
        }
    };

    /**
     * Number of sample frames received in the current stream; guarded by ecgLock and reset by a
     * stop frame, a disconnect or resetEcgPpgState.
     */
    private int recvCounter = 0;

    /**
     * Last packet index accepted. Starting at 0 means a stream whose first index is 1 reports no
     * gap.
     */
    private int lastIndex = 0;

    /**
     * Running total of skipped indexes, reduced when the index moves backwards and clamped so it
     * never goes below zero.
     */
    private int missCount = 0;

    /**
     * Counts frames dropped because they repeated the previous index.
     */
    private int sameIndexCount = 0;

    /**
     * Set by startEcgPpgTransfer and cleared by the first sample, which cancels the 5-second
     * failure timer. It is volatile because the sample thread reads it.
     */
    private volatile boolean dataTimeoutPending = false;

    /**
     * Every skipped index in order. It is reported on completion and cleared only by
     * resetEcgPpgState.
     */
    private ArrayList<Integer> missIndexes = new ArrayList<>();

    /**
     * Guards the index counters across rawDataExecutor, the GATT callback thread and
     * resetEcgPpgState.
     */
    private Object ecgLock = new Object();

    /**
     * True from the first sample until the stop frame. Because it is set, later samples do not
     * restart the completion timer, so the timeout counts from the first sample.
     */
    private AtomicBoolean completeTimeoutPending = new AtomicBoolean(false);

    /**
     * Time allowed after the first sample for a stop frame before completion is reported anyway.
     * It defaults to 20000 ms, and setEcgPpgCount replaces it.
     */
    private int completeTimeoutMs = 20000;

    /**
     * Fallback completion when no stop frame arrives within completeTimeoutMs; it reports whatever
     * index and gaps have been collected.
     */
    private final Runnable ecgCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            if (BleComm.this.ecgPpgCallback != null) {
                BleComm.this.ecgPpgCallback.callbackUpdateECGPPGComplete(BleComm.this.lastIndex, BleComm.this.missIndexes);
            }
        }
    };

    /**
     * Fires when no sample arrives within 5000 ms of startEcgPpgTransfer and reports failure code
     * 7001 to the callback.
     */
    private final Runnable ecgDataTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.i(TAG, "setECGPPGTimeOut");
            if (BleComm.this.ecgPpgCallback != null) {
                BleComm.this.ecgPpgCallback.callbackUpdateECGPPGFail(7001);
            }
        }
    };

    private CallbackUpdateECGPPG ecgPpgCallback = null;

    /**
     * Reacts only to adapter state 10, which is STATE_OFF. Earlier pending checks are removed, so
     * a burst of off events yields one check 3000 ms later. That check tears down the link only if
     * the state still reads connected or reconnected.
     */
    private final BroadcastReceiver btStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED") && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE) == 10) {
                BleComm.this.logI("Bluetooth State OFF");
                BleComm.this.btStateHandler.removeCallbacksAndMessages(null);
                BleComm.this.btStateHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BleComm.this.mState == ConnectionState.STATE_CONNECTED || BleComm.this.mState == ConnectionState.STATE_RECONNECTED) {
                            BleComm.this.logI("Bluetooth State OFF : Handler, STATE_CONNECTED");
                            BleComm.this.setConnectionState(ConnectionState.STATE_DISCONNECTED);
                            // The static references are nulled before closeGatt, so closeGatt
                            // finds no gatt to refresh, disconnect or close.
                            mTxCharacteristic = null;
                            mRxCharacteristic = null;
                            mBluetoothGatt = null;
                            BleComm.this.closeGatt();
                            BleComm.this.releaseConnection();
                            return;
                        }
                        BleComm.this.logI("Bluetooth State OFF : Handler, !STATE_CONNECTED");
                    }
                }, 3000);
            }
        }
    };

    /**
     * The nested holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static final BleComm INSTANCE = new BleComm();
    }

    /**
     * Field initialisers create both Handlers here. The first getInstance call must therefore come
     * from a thread that has a Looper, such as the main thread, or the Handler constructor throws.
     */
    private BleComm() {
    }

    /**
     * Reflectively calls the refresh method of BluetoothGatt, which is outside the public SDK, to
     * drop the cached service table. It returns that method's result, or false when there is no
     * gatt or the call throws.
     */
    private boolean refreshGatt() {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt != null) {
            try {
                Method method = gatt.getClass().getMethod("refresh");
                if (method != null) {
                    return (Boolean) method.invoke(gatt);
                }
            } catch (Exception e) {
                Logger2.i(TAG, "An exception occured while refreshing device");
            }
        }
        return false;
    }

    /**
     * The file holds one byte. The result is true only when exactly one byte equal to 1 is read,
     * so 0, an empty file or extra bytes give false. A missing or unreadable file is rewritten as
     * true and true is returned, and a null context also gives true.
     */
    private boolean readVibrateState() {
        Context context = this.mContext;
        if (context == null) {
            Logger2.e(TAG, "setPairedDevice: mContext is null, return");
            return true;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = context.openFileInput("vibrate_state");
            int available = fileInputStream.available();
            byte[] content = new byte[available];
            fileInputStream.read(content);
            Logger2.i(TAG, "contentBytes length: " + available);
            return available == 1 && content[0] == 1;
        } catch (Exception e) {
            saveVibrateState(true);
            Logger2.e(TAG, "getPairedDeviceInfo: " + e.getMessage());
            return true;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger2.e(TAG, "getPairedDeviceInfo: IOException");
                }
            }
        }
    }

    /**
     * Clears every mHandler post, including connect, resend and ECG/PPG timers and a pending
     * connectGatt. It also frees the send path and empties the request and receive queues, so a
     * new link starts with no leftover state.
     */
    private void releaseConnection() {
        Logger2.i(TAG, "disconnRelease start");
        this.mResent = false;
        this.mHandler.removeCallbacksAndMessages(null);
        SendMsgManager.getInstance().setBusy(false);
        CmdRequestQueue.getInstance().reset();
        ReceiveMsgMgr.getInstance().reset();
        Logger2.i(TAG, "disconnRelease end");
    }

    /**
     * Removes any earlier completion post first, so only one can be pending, then arms it for
     * completeTimeoutMs.
     */
    private void startEcgPpgCompleteTimeout() {
        this.mHandler.removeCallbacks(this.ecgCompleteRunnable);
        Logger2.v(TAG, "setECGPPGCompleteTimeOut");
        this.mHandler.postDelayed(this.ecgCompleteRunnable, this.completeTimeoutMs);
        this.completeTimeoutPending.set(true);
    }

    /**
     * The flag is cleared before the post is removed, so a later stop frame is ignored even if
     * this runs while the timer fires.
     */
    private void removeEcgPpgCompleteTimeout() {
        Logger2.v(TAG, "removeECGPPGCompleteTimeOut");
        this.completeTimeoutPending.set(false);
        this.mHandler.removeCallbacks(this.ecgCompleteRunnable);
    }

    // Connects when exactly one device is within the RSSI threshold, otherwise adjusts the threshold and scans again.
    private void evaluateScanResult() {
        int size = this.scannedDevices.size();
        int[] rssiValues = new int[size];
        int matchCount = 0;
        int matchPosition = 0;
        for (int position = 0; position < size; position++) {
            // DeviceInfo's index carries the latest RSSI recorded by the scan callback.
            rssiValues[position] = this.scannedDevices.get(position).getIndex();
            if (rssiValues[position] >= this.rssiThreshold) {
                Logger2.e(TAG, this.scannedDevices.get(position).getAddress() + ", its rssi is: " + this.scannedDevices.get(position).getIndex());
                matchCount++;
                matchPosition = position;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(matchCount);
        sb.append(" devices found, scan times: ");
        sb.append(this.scanTimes);
        sb.append(", with rssi range: ");
        sb.append(this.rssiThreshold);
        logI(sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append(matchCount);
        sb2.append(" devices found, scan times: ");
        sb2.append(this.scanTimes);
        sb2.append(", with rssi range: ");
        sb2.append(this.rssiThreshold);
        Logger2.e(TAG, sb2.toString());
        // Example: threshold -43 with devices at -38 and -41 gives two matches. The next round at
        // -40 keeps only -38, so that device is connected and the search state returns to -43 and
        // zero rounds.
        if (matchCount == 1) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("find one better within: ");
            sb3.append(this.rssiThreshold);
            sb3.append(", its rssi is: ");
            sb3.append(this.scannedDevices.get(matchPosition).getIndex());
            sb3.append(", ");
            sb3.append(this.scannedDevices.get(matchPosition).getAddress());
            Logger2.e(TAG, sb3.toString());
            connect(this.scannedDevices.get(matchPosition).getAddress(), false);
            this.scanTimes = 0;
            this.rssiThreshold = -43;
            return;
        }
        // Several candidates: stop after 7 rounds and report multiple devices, otherwise tighten
        // by 3 dB, for example -43 → -40 → -37.
        if (matchCount >= 2) {
            if (this.scanTimes >= 7) {
                StringBuilder sb4 = new StringBuilder();
                sb4.append("CALLBACK: multi devices found, scan times: ");
                sb4.append(this.scanTimes);
                sb4.append(", rssi: ");
                sb4.append(this.rssiThreshold);
                Logger2.e(TAG, sb4.toString());
                this.scanTimes = 0;
                this.rssiThreshold = -43;
                StringBuilder sb5 = new StringBuilder();
                sb5.append("CALLBACK: multi devices found, scan times: ");
                sb5.append(this.scanTimes);
                sb5.append(", rssi: ");
                sb5.append(this.rssiThreshold);
                logI(sb5.toString());
                DeviceCountListener listener = this.deviceCountListener;
                if (listener != null) {
                    listener.onMultipleDevices();
                }
                return;
            }
            this.rssiThreshold += 3;
        } else {
            if (this.scanTimes >= 7) {
                StringBuilder sb6 = new StringBuilder();
                sb6.append("CALLBACK: no devices found, scan times: ");
                sb6.append(this.scanTimes);
                sb6.append(", rssi: ");
                sb6.append(this.rssiThreshold);
                Logger2.e(TAG, sb6.toString());
                this.scanTimes = 0;
                this.rssiThreshold = -43;
                DeviceCountListener listener = this.deviceCountListener;
                if (listener != null) {
                    listener.onNoDevice();
                }
                return;
            }
            this.rssiThreshold -= 7;
        }
        // Starts the next round, which raises scanTimes again. startScan can instead connect
        // straight to a stored paired address if one has appeared.
        this.scannedDevices.clear();
        startScan(true);
    }

    public static BleComm getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Walks the service's characteristics and stops as soon as both are set and isConnected holds.
     * It then cancels the connect timeout, sets the protocol mode and chooses the first-connect or
     * reconnect path from the stored vibrate flag.
     */
    private void setGattCharacteristics(BluetoothGattService bluetoothGattService) {
        Logger2.v(TAG, "setGattChars(BluetoothGattService service)");
        List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
        if (characteristics != null) {
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                String uuid = characteristic.getUuid().toString();
                Logger2.i(TAG, "found characteristic: " + uuid);
                if (TX_CHARACTERISTIC_UUID.equalsIgnoreCase(uuid)) {
                    mTxCharacteristic = characteristic;
                    Logger2.i(TAG, "new txCharacteristic(write) ready");
                } else if (RX_CHARACTERISTIC_UUID.equalsIgnoreCase(uuid)) {
                    mRxCharacteristic = characteristic;
                    // Subscribes right away, so notifications flow before any command is sent.
                    setNotification(true);
                    Logger2.i(TAG, "new rxCharacteristic(notify) ready");
                }
                if (!isConnected()) {
                    continue;
                }
                // Only a fresh connection from a search stores the device, and only once. mDevice
                // was set by connect before connectGatt ran.
                if (this.mState == ConnectionState.STATE_CONNECTING && this.savePairedOnConnect) {
                    savePairedDevice(this.mDevice.getName(), this.mDevice.getAddress());
                    this.savePairedOnConnect = false;
                }
                break;
            }
            if (isConnected()) {
                logI("got gatt Characteristics");
                this.mHandler.removeCallbacks(this.connectTimeoutRunnable);
                final boolean isCompat = BleUtils.isCompat();
                Logger2.i(TAG, "isCompat: " + isCompat);
                SendMsgManager.getInstance().setExtendedProtocol(isCompat);
                if (isCompat) {
                    Logger2.w(TAG, "need to setCompat");
                    // The compat command is sent 75 ms later instead of from inside the GATT
                    // callback.
                    this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendMsgManager.getInstance().setCompat(isCompat, new IRspListener() {
                                @Override
                                public void onSuccess(Object obj) {
                                    Logger2.i(TAG, "setCompat success");
                                    BleComm.this.logI("setCompat cmd success");
                                }

                                @Override
                                public void onFailed(int code) {
                                    Logger2.e(TAG, "setCompat failed " + code);
                                    BleComm.this.logI("setCompat cmd failed " + code);
                                }
                            });
                        }
                    }, 75);
                }
                // True means a scan was started since the last connect, which writes true; after
                // the connected state is announced, false is stored so a later link through the
                // same file counts as a reconnect.
                if (readVibrateState()) {
                    logI("notify->STATE_CONNECTED");
                    setConnectionState(ConnectionState.STATE_CONNECTED);
                    saveVibrateState(false);
                    // 200 ms after the connected state, watchInit fetches device settings; on
                    // success they are persisted through saveInitState and passed to
                    // initStateListener.
                    this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendMsgManager.getInstance().watchInit(new IRspListener() {
                                @Override
                                public void onSuccess(Object obj) {
                                    DeviceSettings deviceSettings = (DeviceSettings) obj;
                                    Logger2.i(TAG, "watchInit success: " + deviceSettings.toString());
                                    BleComm.this.logI("watchInit success");
                                    BleComm.this.saveInitState(deviceSettings);
                                    if (BleComm.this.initStateListener != null) {
                                        BleComm.this.initStateListener.onInitState(deviceSettings);
                                    }
                                }

                                @Override
                                public void onFailed(int code) {
                                    Logger2.e(TAG, "watchInit failed " + code);
                                    BleComm.this.logI("watchInit failed " + code);
                                }
                            });
                        }
                    }, 200);
                } else {
                    logI("notify->STATE_RECONNECTED");
                    setConnectionState(ConnectionState.STATE_RECONNECTED);
                    Logger2.i(TAG, "auto reconnect, no vibrate, send fake disconn");
                    // Reconnect path: after 200 ms two commands are sent, and each is retried
                    // exactly once from its failure callback, with the second failure only logged.
                    this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendMsgManager.getInstance().sendIsFakeDisconnState(new IRspListener() {
                                @Override
                                public void onSuccess(Object obj) {
                                    Logger2.i(TAG, "sendIsFakeDisconnState success");
                                    BleComm.this.logI("reconnect cmd success");
                                }

                                @Override
                                public void onFailed(int code) {
                                    Logger2.i(TAG, "sendIsFakeDisconnState onFailed " + code);
                                    BleComm.this.logI("reconnect cmd onFailed: " + code);
                                    SendMsgManager.getInstance().sendIsFakeDisconnState(new IRspListener() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            Logger2.i(TAG, "resend sendIsFakeDisconnState success");
                                            BleComm.this.logI("resend reconnect cmd success");
                                        }

                                        @Override
                                        public void onFailed(int retryCode) {
                                            Logger2.i(TAG, "resend sendIsFakeDisconnState onFailed " + retryCode);
                                            BleComm.this.logI("resend reconnect cmd onFailed " + retryCode);
                                        }
                                    });
                                }
                            });
                            SendMsgManager.getInstance().queryDeviceTime(new IRspListener() {
                                @Override
                                public void onSuccess(Object obj) {
                                    Logger2.i(TAG, "setDeviceTime success");
                                    BleComm.this.logI("setDeviceTime success");
                                }

                                @Override
                                public void onFailed(int code) {
                                    Logger2.i(TAG, "setDeviceTime onFailed " + code);
                                    BleComm.this.logI("setDeviceTime onFailed " + code);
                                    SendMsgManager.getInstance().queryDeviceTime(new IRspListener() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            Logger2.i(TAG, "resend setDeviceTime success");
                                            BleComm.this.logI("resend setDeviceTime success");
                                        }

                                        @Override
                                        public void onFailed(int retryCode) {
                                            Logger2.i(TAG, "resend setDeviceTime onFailed " + retryCode);
                                            BleComm.this.logI("resend setDeviceTime onFailed " + retryCode);
                                        }
                                    });
                                }
                            });
                        }
                    }, 200);
                }
            }
            return;
        }
        Logger2.e(TAG, "no characteristic found!");
        logI("no characteristic found!");
    }

    /**
     * Writes to the Android log under a fixed tag, apart from Logger2, so connection milestones
     * can be filtered on their own.
     */
    private void logI(String message) {
        Log.i(SDK_LOG_TAG, message);
    }

    /**
     * Replaces the file with name, separator and address, for example name "watch" and address
     * "AA:BB" become "watch_separator_AA:BB". A null name is replaced with a fixed default; a null
     * address leaves the file unchanged. Writing empty name and address leaves only the separator,
     * which readPairedDeviceInfo treats as no info.
     */
    private void savePairedDevice(String name, String address) {
        Logger2.i(TAG, "setPairedDevice");
        Context context = this.mContext;
        if (context == null) {
            Logger2.e(TAG, "setPairedDevice: mContext is null, return");
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            if (address != null) {
                fileOutputStream = context.openFileOutput("paired_device_info", 0);
                if (name != null) {
                    fileOutputStream.write(name.getBytes("utf-8"));
                } else {
                    Logger2.e(TAG, "setPairedDevice: name is null.");
                    fileOutputStream.write("InBodyWATCH".getBytes("utf-8"));
                }
                fileOutputStream.write("_separator_".getBytes("utf-8"));
                fileOutputStream.write(address.getBytes("utf-8"));
                fileOutputStream.flush();
            } else {
                Logger2.e(TAG, "setPairedDevice: addr is null, write nothing");
            }
        } catch (Exception e) {
            Logger2.e(TAG, "setPairedDevice: " + e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger2.e(TAG, "setPairedDevice: IOException");
                }
            }
        }
    }

    /**
     * Every frame except the bare ACK and NACK frames counts as a reply. It cancels the resend
     * timer and clears mResent, and it is checked against the previous reply to drop duplicates.
     */
    private void handleReceivedMessage(final byte[] data) {
        String hexString = BleUtils.toHexString(data, false);
        if (!CommandEncoder.RECV_ACK_HEX.equals(hexString) && !CommandEncoder.RECV_NACK_HEX.equals(hexString)) {
            this.mResent = false;
            this.mHandler.removeCallbacks(this.mReSendMsgRunnable);
            Logger2.v(TAG, "msg time out removed.");
            if (this.lastRecvMsg.equals(hexString)) {
                Logger2.e(TAG, "receive same msg from device!");
                // A repeated reply is answered with ACK_BYTES, not passed on again.
                sendVibrateCommand(true);
                return;
            }
            // The stripped string is only stored as lastRecvMsg and used for the header check; the
            // original bytes are still what ReceiveMsgMgr receives.
            if (hexString.length() > 10 && hexString.contains(CommandEncoder.RECV_ACK_HEX)) {
                Logger2.w(TAG, "msg contains ack, removed!");
                hexString = hexString.replace(CommandEncoder.RECV_ACK_HEX, "");
            }
            this.lastRecvMsg = hexString;
        }
        if (data != null && data.length > 0) {
            // Frames with the expected header are parsed off the callback thread; any other frame
            // is answered with NACK_BYTES.
            if (hexString.startsWith(CommandEncoder.MSG_HEADER_HEX)) {
                this.receiveExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ReceiveMsgMgr.getInstance().onDataReceived(data);
                    }
                });
            } else {
                getInstance().sendVibrateCommand(false);
                Logger2.e(TAG, "receive msg not start with " + CommandEncoder.MSG_HEADER_HEX);
            }
        }
    }

    /**
     * Writes a single byte, 1 for true and 0 for false, replacing the file, so readVibrateState
     * sees exactly one byte.
     */
    private void saveVibrateState(boolean vibrate) {
        Context context = this.mContext;
        if (context == null) {
            Logger2.e(TAG, "setVibrateState: mContext is null, return");
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = context.openFileOutput("vibrate_state", 0);
            fileOutputStream.write(vibrate ? 1 : 0);
            fileOutputStream.flush();
        } catch (Exception e) {
            Logger2.e(TAG, "setPairedDevice: " + e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger2.e(TAG, "setVibrateState: IOException");
                }
            }
        }
    }

    /**
     * Needs at least five bytes: a header whose bytes 3 and 4 give the packet index, then the
     * samples. The first sample cancels the data timeout and arms the completion timeout. Repeats
     * of the current index are dropped, and gaps are logged before the payload is turned into
     * JSON.
     */
    private void parseEcgPpgRawData(byte[] data) {
        if (data == null || data.length < 5) {
            Logger2.e(TAG, "parseECGPPGRawData: data too short");
            return;
        }
        if (this.dataTimeoutPending) {
            removeEcgPpgDataTimeout();
        }
        if (!this.completeTimeoutPending.get()) {
            startEcgPpgCompleteTimeout();
        }
        int offset = 0;
        String hexString = BleUtils.toHexString(data, false);
        synchronized (this.ecgLock) {
            this.recvCounter++;
            int recvIndex = BleUtils.toUni16(data[3], data[4]);
            Logger2.v(TAG, "my counter: " + this.recvCounter + ", recv index: " + recvIndex + ", lastIndex: " + this.lastIndex + ", missCount: " + this.missCount + ", sameIndex: " + this.sameIndexCount);
            // Trace: lastIndex 5, index 8 gives missed = 2, so 6 and 7 are added and lastIndex
            // becomes 8. A backward jump from 8 to 3 gives missed = -6, so the total falls and is
            // clamped to 0, nothing is added and lastIndex becomes 3.
            if (recvIndex != this.lastIndex) {
                int previousIndex = this.lastIndex;
                int missed = (recvIndex - previousIndex) - 1;
                if (missed > 0) {
                    for (int step = 1; step <= missed; step++) {
                        this.missIndexes.add(new Integer(previousIndex + step));
                    }
                }
                this.missCount += missed;
                this.lastIndex = recvIndex;
                if (this.missCount < 0) {
                    Logger2.e(TAG, "mMissIndexCounter < 0, adjust to 0, " + this.missCount);
                    this.missCount = 0;
                }
            } else {
                Logger2.e(TAG, "recv same index: " + recvIndex + " return");
                this.sameIndexCount = this.sameIndexCount + 1;
                return;
            }
        }
        JSONArray jSONArray = new JSONArray();
        // Ten hex characters skip the five header bytes. Each 4-byte group then yields PPG from
        // bytes 0–1 and ECG from bytes 2–3, with the higher offset passed first to toUni16. A
        // payload of 13 bytes gives three samples, and its last byte is ignored.
        byte[] payload = BleUtils.hexToBytes(hexString.substring(10));
        while (offset + 4 <= payload.length) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("PPG", BleUtils.toUni16(payload[offset + 1], payload[offset]));
                jSONObject.put("ECG", BleUtils.toUni16(payload[offset + 3], payload[offset + 2]));
                jSONArray.put(jSONObject);
            } catch (JSONException e) {
                Logger2.e(TAG, "parseECGPPGRawData->while:ecgppgJObj.put, " + e.getMessage());
            }
            offset += 4;
        }
        CallbackUpdateECGPPG callback = this.ecgPpgCallback;
        if (callback != null) {
            callback.callbackUpdateECGPPGData(jSONArray);
        }
    }

    /**
     * Needs mRxCharacteristic set and an adapter present. It turns on local delivery, then writes
     * the configuration descriptor so the device starts sending.
     */
    private void setNotification(boolean enable) {
        if (this.mBluetoothAdapter == null || mBluetoothGatt == null) {
            Logger2.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(mRxCharacteristic, enable);
        BluetoothGattDescriptor descriptor = mRxCharacteristic.getDescriptor(UUID.fromString(CLIENT_CONFIG_DESCRIPTOR_UUID));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    /**
     * True only on Android 6.0 (API 23) or later when the app also targets 23 or later. On older
     * systems, or if the package lookup fails, targetSdkVersion stays 0 and no location check is
     * made.
     */
    private boolean needsLocationPermission() {
        int sdkInt = Build.VERSION.SDK_INT;
        int targetSdkVersion = 0;
        if (sdkInt >= Build.VERSION_CODES.M) {
            try {
                targetSdkVersion = this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                targetSdkVersion = 0;
            }
        }
        return targetSdkVersion >= Build.VERSION_CODES.M;
    }

    private boolean initBluetoothAdapter() {
        // Returns false when either the system service or its adapter is missing, leaving
        // mBluetoothAdapter null. connect, disconnect and setNotification then return early.
        BluetoothManager bluetoothManager = (BluetoothManager) this.mContext.getSystemService("bluetooth");
        if (bluetoothManager == null) {
            Logger2.e(TAG, "Unable to initialize BluetoothManager.");
            return false;
        }
        this.mBluetoothAdapter = bluetoothManager.getAdapter();
        if (this.mBluetoothAdapter != null) {
            return true;
        }
        Logger2.e(TAG, "Unable to obtain a BluetoothAdapter.");
        logI("Unable to obtain a BluetoothAdapter");
        return false;
    }

    /**
     * Allows five seconds beyond the recording length, so 30 seconds gives 35000 ms.
     */
    public void setEcgPpgCount(int seconds) {
        this.completeTimeoutMs = (seconds + 5) * 1000;
    }

    /**
     * Runs on whichever thread calls it, often the GATT callback thread or mHandler. Moving to
     * DISCONNECTED also drops the characteristics, so isConnected turns false before any listener
     * runs.
     */
    public void setConnectionState(ConnectionState connectionState) {
        StringBuilder sb = new StringBuilder();
        sb.append("notifyListeners state: ");
        sb.append(connectionState);
        logI(sb.toString());
        this.mState = connectionState;
        if (connectionState == ConnectionState.STATE_DISCONNECTED) {
            mTxCharacteristic = null;
            mRxCharacteristic = null;
        }
        synchronized (this.mListeners) {
            if (!this.mListeners.isEmpty()) {
                for (ConnectionListener connectionListener : this.mListeners) {
                    if (connectionListener != null) {
                        connectionListener.onStateChanged(connectionState, this.mDevice);
                    }
                }
                return;
            }
            Logger2.w(TAG, "no listener to notify");
        }
    }

    /**
     * Java serialisation into a private file that is replaced on each call. Write failures,
     * including a DeviceSettings that is not serialisable, are only logged.
     */
    public void saveInitState(DeviceSettings deviceSettings) {
        if (this.mContext == null) {
            Logger2.e(TAG, "setInitState: mContext is null, return");
            return;
        }
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(this.mContext.openFileOutput("initstate_local", 0));
            objectOutputStream.writeObject(deviceSettings);
            objectOutputStream.flush();
        } catch (Exception e) {
            Logger2.e(TAG, "setInitState: " + e.getMessage());
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    Logger2.e(TAG, "setInitState: IOException");
                }
            }
        }
    }

    /**
     * A listener already present is not added again, so each state change reaches it once.
     */
    public void addConnectionListener(ConnectionListener connectionListener) {
        synchronized (this.mListeners) {
            if (!this.mListeners.contains(connectionListener)) {
                this.mListeners.add(connectionListener);
            }
        }
    }

    public void setInitStateListener(InitStateListener initStateListener) {
        this.initStateListener = initStateListener;
    }

    public void setDeviceCountListener(DeviceCountListener deviceCountListener) {
        this.deviceCountListener = deviceCountListener;
    }

    public void setPermissionCallback(CallbackPermission callbackPermission) {
        this.mPermissionCb = callbackPermission;
    }

    public void setEcgPpgCallback(CallbackUpdateECGPPG callbackUpdateECGPPG) {
        this.ecgPpgCallback = callbackUpdateECGPPG;
    }

    /**
     * An empty address reuses the stored mAddress. The call is ignored while connecting or
     * reconnecting. Otherwise a 7-second timeout is armed before the 133-scan check, so even a
     * suppressed call still ends in TIME_OUT or RECONNECT_FAIL if nothing connects.
     */
    public void connect(String address, boolean reconnect) {
        logI("connect " + address);
        if (this.mBluetoothAdapter == null || (TextUtils.isEmpty(address) && this.mAddress == null)) {
            Logger2.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return;
        }
        if (this.mScanning) {
            this.mBluetoothAdapter.stopLeScan(this.mScanCallback);
            this.mScanning = false;
        }
        if (ConnectionState.STATE_CONNECTING == this.mState || ConnectionState.STATE_RECONNECTING == this.mState) {
            Logger2.w(TAG, "connect: re/connecting return");
            return;
        }
        this.mHandler.postDelayed(this.connectTimeoutRunnable, 7000);
        if (this.m133Scanning) {
            Logger2.w(TAG, "is m133Scaning");
            return;
        }
        // Listeners hear CONNECTING or RECONNECTING before the gatt exists; setGattCharacteristics
        // later moves the state on.
        setConnectionState(reconnect ? ConnectionState.STATE_RECONNECTING : ConnectionState.STATE_CONNECTING);
        if (!TextUtils.isEmpty(address)) {
            this.mAddress = address;
        }
        final BluetoothDevice remoteDevice = this.mBluetoothAdapter.getRemoteDevice(this.mAddress);
        if (remoteDevice == null) {
            Logger2.w(TAG, "Device not found.  Unable to connect.");
            return;
        }
        boolean needConnectGatt = true;
        // A reconnect reuses the open gatt through connect(). A fresh connect closes the old gatt
        // and opens a new one 100 ms later with autoConnect false, with callbacks going to
        // mGattCallback.
        if (mBluetoothGatt != null) {
            if (reconnect) {
                Logger2.i(TAG, "mBluetoothGatt.connect()");
                logI("mBluetoothGatt.connect()");
                mBluetoothGatt.connect();
                needConnectGatt = false;
            } else {
                Logger2.w(TAG, "Check before connect, mBluetoothGatt!= null, Clear it now!");
                try {
                    mBluetoothGatt.close();
                } catch (Exception e) {
                    Logger2.e(TAG, e.getMessage());
                }
            }
        }
        if (needConnectGatt) {
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleComm.this.logI("device.connectGatt");
                    mBluetoothGatt = remoteDevice.connectGatt(BleComm.this.mContext, false, BleComm.this.mGattCallback);
                    if (BleComm.this.mDeviceName == null) {
                        BleComm.this.mDeviceName = remoteDevice.getName();
                    }
                }
            }, 100);
        }
        // mDevice is set right away, not in the delayed task, because setConnectionState and
        // savePairedDevice read it before the gatt reports back.
        this.mDeviceName = remoteDevice.getName();
        this.mDevice = remoteDevice;
        if (reconnect) {
            this.savePairedOnConnect = false;
        }
    }

    /**
     * Rewrites the list with each package followed by the separator. For example, "phone" and
     * "com.android.mms" set both call and SMS flags, and any other names are stored without
     * setting a flag. Both flags are cleared first, so a name missing from the new list turns its
     * flag off.
     */
    public void setNotificationPackages(ArrayList<String> packageNames) {
        Logger2.i(TAG, "setNoifApps");
        NotiMgr.getInstance().setIsCallOn(false);
        NotiMgr.getInstance().setIsSmsOn(false);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = this.mContext.openFileOutput("noti_package_name_list", 0);
            for (String packageName : packageNames) {
                if ("phone".equals(packageName)) {
                    NotiMgr.getInstance().setIsCallOn(true);
                } else if ("com.android.mms".equals(packageName)) {
                    NotiMgr.getInstance().setIsSmsOn(true);
                }
                fileOutputStream.write(packageName.getBytes("utf-8"));
                fileOutputStream.write("_separator_".getBytes("utf-8"));
                fileOutputStream.flush();
            }
        } catch (Exception e) {
            Logger2.e(TAG, "setNoifApps: " + e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger2.e(TAG, "setNoifApps: IOException");
                }
            }
        }
    }

    public void startScan(boolean start) {
        // When a location check applies and the permission is not granted, checkPermissions passes
        // the missing permission to mPermissionCb and no scan happens.
        if (needsLocationPermission()) {
            Logger2.i(TAG, "need to check ACCESS_COARSE_LOCATION");
            if (!checkPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"})) {
                return;
            }
        }
        // No scan while a link exists or is forming; a connect in progress gets its 7-second
        // timeout posted again.
        if (this.mState == ConnectionState.STATE_CONNECTED || this.mState == ConnectionState.STATE_CONNECTING || this.mState == ConnectionState.STATE_RECONNECTED || this.mState == ConnectionState.STATE_RECONNECTING) {
            Logger2.i(TAG, "re/connected or re/connecting, return");
            logI("re/connected or re/connecting, return");
            if (this.mState == ConnectionState.STATE_CONNECTING || this.mState == ConnectionState.STATE_RECONNECTING) {
                this.mHandler.postDelayed(this.connectTimeoutRunnable, 7000);
            }
            return;
        }
        // Marks the next link as a fresh connection for readVibrateState.
        saveVibrateState(true);
        if (!this.mScanning) {
            try {
                // With no scan running and a stored address, it connects straight to that device,
                // even when start is false, and the device is not saved again on connect.
                String[] pairedDeviceInfo = readPairedDeviceInfo();
                if (pairedDeviceInfo.length == 2 && !TextUtils.isEmpty(pairedDeviceInfo[1])) {
                    this.savePairedOnConnect = false;
                    this.mAddress = pairedDeviceInfo[1];
                    connect(this.mAddress, false);
                    return;
                }
            } catch (Exception e) {
                Logger2.e(TAG, "scanAndConnectDevice error");
            }
        }
        // Each round lasts 3000 ms before scanTimeoutRunnable evaluates it; calling while a scan
        // is running does nothing.
        if (start) {
            if (this.mScanning) {
                Logger2.i(TAG, "already scanning");
                return;
            }
            this.scannedDevices.clear();
            this.scanTimes++;
            StringBuilder sb = new StringBuilder();
            sb.append("scan times: ");
            sb.append(this.scanTimes);
            sb.append(", with rssi: ");
            sb.append(this.rssiThreshold);
            Logger2.e(TAG, sb.toString());
            this.mHandler.postDelayed(this.scanTimeoutRunnable, 3000);
            this.mScanning = true;
            this.mBluetoothAdapter.startLeScan(this.mScanCallback);
            return;
        }
        // A stop request also resets the threshold, candidates and pending round timer, but leaves
        // scanTimes as it is.
        this.rssiThreshold = -43;
        this.scannedDevices.clear();
        this.mScanning = false;
        this.mHandler.removeCallbacks(this.scanTimeoutRunnable);
        this.mBluetoothAdapter.stopLeScan(this.mScanCallback);
    }

    /**
     * Synchronised on the instance, so writes and the delayed retry never overlap. The pacing
     * sleeps run on the caller's thread. With no link or null data, it posts the resend runnable
     * already flagged, which then fails every queued request.
     */
    public synchronized void writeData(final byte[] data) {
        if (this.mBluetoothAdapter == null || mBluetoothGatt == null || mTxCharacteristic == null || data == null) {
            Logger2.e(TAG, "ble write error, clear");
            this.mResent = true;
            this.mHandler.post(this.mReSendMsgRunnable);
        } else {
            if (data[0] == -69) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (data[0] == -91) {
                // For -91 frames the first, second and seventeenth writes wait 80 ms and all
                // others wait 10 ms, counting from the last OTA success ack.
                if (this.otaSendCount == 0 || this.otaSendCount == 1 || this.otaSendCount == 16) {
                    try {
                        Thread.sleep(80);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e3) {
                        e3.printStackTrace();
                    }
                }
                this.otaSendCount++;
            }
            final String hexString = BleUtils.toHexString(data);
            // Only -69 commands that are not ACK/NACK are kept for resend. Each one posts another
            // resend timer of 3000 ms or 10000 ms, which a reply removes.
            if (data[0] == -69 && !CommandEncoder.ACK_CMD_HEX.equals(hexString) && !CommandEncoder.NACK_CMD_HEX.equals(hexString)) {
                this.lastSentMsg = data;
                if (this.longResendTimeout) {
                    this.mHandler.postDelayed(this.mReSendMsgRunnable, 10000);
                } else {
                    this.mHandler.postDelayed(this.mReSendMsgRunnable, 3000);
                }
            }
            if (mTxCharacteristic == null || mBluetoothGatt == null) {
                Logger2.e(TAG, "writeData: mBluetoothGatt or mTxCharacteristic is null!");
            } else {
                mTxCharacteristic.setValue(data);
                boolean writeCharacteristic = mBluetoothGatt.writeCharacteristic(mTxCharacteristic);
                // When the stack refuses a -69 write, it retries once 100 ms later under the same
                // lock, with the characteristics re-read because the link may have closed
                // meanwhile. A refused write of any other frame is only logged.
                if (!writeCharacteristic && data[0] == -69) {
                    this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (BleComm.this) {
                                BluetoothGatt gatt = mBluetoothGatt;
                                BluetoothGattCharacteristic txCharacteristic = mTxCharacteristic;
                                if (gatt == null || txCharacteristic == null) {
                                    Logger2.e(TAG, "ble send failed, no gatt to send again, bytes: " + hexString);
                                    return;
                                }
                                txCharacteristic.setValue(data);
                                Logger2.e(TAG, "ble send failed, send again success: " + gatt.writeCharacteristic(txCharacteristic) + ",bytes: " + hexString);
                            }
                        }
                    }, 100);
                } else if (!writeCharacteristic) {
                    Logger2.e(TAG, "ble send: false->" + hexString);
                }
            }
        }
    }

    public boolean init(Context context) {
        // The application context is kept. A non-null context is the init marker, so later calls
        // return true without re-registering the receiver; executors shut down by destroy are
        // recreated.
        if (this.mContext != null) {
            if (this.receiveExecutor.isShutdown()) {
                this.receiveExecutor = Executors.newSingleThreadExecutor();
            }
            if (this.rawDataExecutor.isShutdown()) {
                this.rawDataExecutor = Executors.newSingleThreadExecutor();
            }
            Logger2.i(TAG, "BleComm already initialized, return true");
            return true;
        }
        // The application context is kept so the singleton does not hold an Activity.
        this.mContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        // Registered once. Nothing shown unregisters it, so it lasts as long as the process.
        this.mContext.registerReceiver(this.btStateReceiver, filter);
        boolean initialized = initBluetoothAdapter();
        Logger2.v(TAG, "BleComm initialized: " + initialized);
        // Receives the persisted settings only if setInitStateListener was called before init.
        InitStateListener listener = this.initStateListener;
        if (listener != null) {
            listener.onInitState(readInitState());
        }
        this.receiveExecutor = Executors.newSingleThreadExecutor();
        this.rawDataExecutor = Executors.newSingleThreadExecutor();
        // Adds or updates only named devices whose name contains one of the filters. A device seen
        // again has its RSSI replaced, so each round keeps one entry per address with the newest
        // reading.
        this.mScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                BleComm.this.logI(device.getAddress() + ", rssi: " + rssi);
                if (device.getName() != null) {
                    String name = device.getName();
                    boolean nameMatches = false;
                    for (String filterName : BleComm.this.deviceNameFilters) {
                        if (name.contains(filterName)) {
                            nameMatches = true;
                            break;
                        }
                    }
                    if (nameMatches) {
                        BleComm.this.logI(device.getName() + " found, rssi: " + rssi);
                        Logger2.v(TAG, "onLeScan: " + device.getName());
                        boolean isNewDevice = true;
                        for (DeviceInfo deviceInfo : BleComm.this.scannedDevices) {
                            if (deviceInfo.getAddress().equals(device.getAddress())) {
                                deviceInfo.setIndex(rssi);
                                isNewDevice = false;
                            }
                        }
                        if (isNewDevice) {
                            DeviceInfo deviceInfo = new DeviceInfo(device.getAddress(), rssi);
                            BleComm.this.scannedDevices.add(deviceInfo);
                        }
                    }
                }
            }
        };
        return initialized;
    }

    /**
     * Needs init, since it reads mContext. Any result other than 0 (PERMISSION_GRANTED) counts as
     * denied; four permissions get their own log line. With any denial, the full list is handed to
     * mPermissionCb, if set, and false is returned.
     */
    public boolean checkPermissions(String[] permissions) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (this.mContext.getPackageManager().checkPermission(permission, this.mContext.getPackageName()) != 0) {
                deniedPermissions.add(permission);
                String message;
                switch (permission) {
                    case "android.permission.RECEIVE_SMS":
                        message = "denied RECEIVE_SMS";
                        Logger2.e(TAG, message);
                        logI(message);
                        break;
                    case "android.permission.ACCESS_COARSE_LOCATION":
                        message = "denied ACCESS_COARSE_LOCATION";
                        Logger2.i(TAG, "denied ACCESS_COARSE_LOCATION");
                        logI(message);
                        break;
                    case "android.permission.READ_PHONE_STATE":
                        message = "denied READ_PHONE_STATE";
                        Logger2.e(TAG, message);
                        logI(message);
                        break;
                    case "android.permission.READ_CONTACTS":
                        message = "denied READ_CONTACTS";
                        Logger2.e(TAG, message);
                        logI(message);
                        break;
                    default:
                        break;
                }
            }
        }
        if (deniedPermissions.isEmpty()) {
            return true;
        }
        String[] deniedArray = deniedPermissions.toArray(new String[0]);
        if (this.mPermissionCb != null) {
            this.mPermissionCb.askForPermission(deniedArray);
        } else {
            Logger2.i(TAG, "mPermissionCb is null");
        }
        return false;
    }

    public void removeConnectionListener(ConnectionListener connectionListener) {
        synchronized (this.mListeners) {
            this.mListeners.remove(connectionListener);
        }
    }

    /**
     * true writes ACK_BYTES and false writes NACK_BYTES; neither arms the resend timer, because
     * writeData skips those two frames.
     */
    public void sendVibrateCommand(boolean enable) {
        if (enable) {
            writeData(CommandEncoder.ACK_BYTES);
        } else {
            writeData(CommandEncoder.NACK_BYTES);
        }
    }

    public void setDeviceNameFilters(String[] filters) {
        this.deviceNameFilters = filters;
    }

    public boolean isInitialized() {
        return this.mContext != null;
    }

    /**
     * Writes empty name and address, which read back as empty. The next startScan therefore scans
     * instead of connecting straight away, and the device found is saved again.
     */
    public void clearPairedDevice() {
        this.savePairedOnConnect = true;
        savePairedDevice("", "");
        this.mAddress = null;
    }

    /**
     * Executors stop first, dropping queued samples and messages. Listeners are told DISCONNECTED
     * before clearListeners removes them. mContext and the receiver stay in place, so a later init
     * only recreates the executors.
     */
    public void destroy() {
        this.receiveExecutor.shutdownNow();
        this.rawDataExecutor.shutdownNow();
        this.deviceCountListener = null;
        disconnect();
        setConnectionState(ConnectionState.STATE_DISCONNECTED);
        closeGatt();
        clearListeners();
    }

    public ConnectionState getConnectionState() {
        return this.mState;
    }

    public void clearListeners() {
        Logger2.i(TAG, "clearListener");
        synchronized (this.mListeners) {
            this.mListeners.clear();
        }
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = this.mBluetoothAdapter;
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothAdapter getAdapter() {
        return this.mBluetoothAdapter;
    }

    /**
     * With no address in memory, it loads the stored one. The result is empty when nothing is
     * stored, and then reconnectScanCallback matches no device.
     */
    public String getPairedAddress() {
        if (TextUtils.isEmpty(this.mAddress)) {
            this.mAddress = readPairedDeviceInfo()[1];
        }
        return this.mAddress;
    }

    public boolean isConnected() {
        return mTxCharacteristic != null && mRxCharacteristic != null && this.mState != ConnectionState.STATE_DISCONNECTED;
    }

    /**
     * Drops the characteristics at once so writes stop. The gatt only requests disconnection here;
     * the later callback with newState 0 closes it and notifies listeners.
     */
    public boolean disconnect() {
        logI("disconnect");
        mTxCharacteristic = null;
        mRxCharacteristic = null;
        if (this.mBluetoothAdapter == null) {
            Logger2.e(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt != null) {
            try {
                gatt.disconnect();
            } catch (Exception e) {
                Logger2.e(TAG, e.getMessage());
            }
            return true;
        }
        Logger2.e(TAG, "disconnect: null == mBluetoothGatt");
        return false;
    }

    /**
     * The service cache is cleared before close, because refresh needs the live gatt. Afterwards
     * the static reference is nulled so connect creates a new one.
     */
    public void closeGatt() {
        refreshGatt();
        disconnect();
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null) {
            return;
        }
        gatt.close();
        mBluetoothGatt = null;
    }

    /**
     * Returns the parts split on the separator when more than one exists; otherwise it returns two
     * empty strings. A missing file is created empty first. startScan uses the address only when
     * there are exactly two parts and the second is not empty.
     */
    public String[] readPairedDeviceInfo() {
        String[] result = {"", ""};
        Context context = this.mContext;
        if (context == null) {
            Logger2.e(TAG, "setPairedDevice: mContext is null, return");
            return result;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = context.openFileInput("paired_device_info");
            byte[] content = new byte[fileInputStream.available()];
            fileInputStream.read(content);
            String[] split = new String(content, Charset.forName("utf-8")).split("_separator_");
            if (split.length > 1) {
                StringBuilder sb = new StringBuilder();
                sb.append("getPairedDeviceInfo: name: ");
                sb.append(split[0]);
                sb.append(", addr: ");
                sb.append(split[1]);
                Logger2.i(TAG, sb.toString());
                result = split;
            } else {
                Logger2.i(TAG, "getPairedDeviceInfo: no info.");
            }
        } catch (FileNotFoundException e) {
            Logger2.e(TAG, "FileNotFoundException: set an empty one");
            savePairedDevice("", "");
            return new String[]{"", ""};
        } catch (Exception e) {
            Logger2.e(TAG, "getPairedDeviceInfo: " + e.getMessage());
            return new String[]{"", ""};
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger2.e(TAG, "getPairedDeviceInfo: IOException");
                }
            }
        }
        return result;
    }

    /**
     * Any read failure, including a missing file or incompatible data, writes default settings and
     * returns them, so callers never get null.
     */
    public DeviceSettings readInitState() {
        if (this.mContext == null) {
            Logger2.e(TAG, "getInitState: mContext is null, return");
            return new DeviceSettings();
        }
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(this.mContext.openFileInput("initstate_local"));
            DeviceSettings deviceSettings = (DeviceSettings) objectInputStream.readObject();
            if (deviceSettings == null) {
                Logger2.e(TAG, "initState is null, return new initState");
                saveInitState(new DeviceSettings());
                deviceSettings = new DeviceSettings();
            }
            return deviceSettings;
        } catch (Exception e) {
            Logger2.e(TAG, "getInitState: " + e.getMessage());
            saveInitState(new DeviceSettings());
            return new DeviceSettings();
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    Logger2.e(TAG, "getInitState: IOException");
                }
            }
        }
    }

    /**
     * True when the stored list has at least one non-empty name. A missing or unreadable file
     * gives false.
     */
    public boolean isNotiOn() {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = this.mContext.openFileInput("noti_package_name_list");
            byte[] content = new byte[fileInputStream.available()];
            fileInputStream.read(content);
            String[] split = new String(content, Charset.forName("utf-8")).split("_separator_");
            if (split.length == 0) {
                Logger2.i(TAG, "isNotiOn: false, size == 0");
                return false;
            }
            for (String packageName : split) {
                if (!TextUtils.isEmpty(packageName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage());
            return false;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Also rebuilds the call and SMS flags from the stored list. A missing file returns an empty
     * list before the flags are cleared, so they keep their earlier values.
     */
    public ArrayList<String> readNotiApps() {
        ArrayList<String> packageNames = new ArrayList<>();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = this.mContext.openFileInput("noti_package_name_list");
            byte[] content = new byte[fileInputStream.available()];
            fileInputStream.read(content);
            String str = new String(content, Charset.forName("utf-8"));
            String[] split = str.split("_separator_");
            NotiMgr.getInstance().setIsCallOn(false);
            NotiMgr.getInstance().setIsSmsOn(false);
            for (String packageName : split) {
                if (!TextUtils.isEmpty(packageName)) {
                    if ("phone".equals(packageName)) {
                        NotiMgr.getInstance().setIsCallOn(true);
                    } else if ("com.android.mms".equals(packageName)) {
                        NotiMgr.getInstance().setIsSmsOn(true);
                    }
                    packageNames.add(packageName);
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append("getNotiApps: str->");
            sb.append(str);
            sb.append(", size: ");
            sb.append(packageNames.size());
            Logger2.i(TAG, sb.toString());
            return packageNames;
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage());
            return packageNames;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return packageNames;
    }

    /**
     * Posts the same resend runnable as writeData, so after 3000 ms the first firing resends
     * lastSentMsg and a second firing fails the queued requests.
     */
    public void startEcgPpgDataTimeoutWait() {
        this.mHandler.postDelayed(this.mReSendMsgRunnable, 3000);
    }

    /**
     * Arms the 5-second no-data failure. The first sample frame parsed cancels it.
     */
    public void startEcgPpgTransfer() {
        this.mHandler.postDelayed(this.ecgDataTimeoutRunnable, 5000);
        this.dataTimeoutPending = true;
        Logger2.v(TAG, "setECGPPGDataTimeOut");
    }

    public void removeEcgPpgDataTimeout() {
        this.mHandler.removeCallbacks(this.ecgDataTimeoutRunnable);
        this.dataTimeoutPending = false;
        Logger2.v(TAG, "removeECGPPGDataTimeOut");
    }

    /**
     * Call before each new stream so index counting starts again from 0 and earlier gaps are not
     * reported.
     */
    public void resetEcgPpgState() {
        synchronized (this.ecgLock) {
            this.missIndexes.clear();
            this.recvCounter = 0;
            this.lastIndex = 0;
            this.missCount = 0;
            this.sameIndexCount = 0;
        }
    }

    public CallbackUpdateECGPPG getEcgPpgCallback() {
        return this.ecgPpgCallback;
    }
}
