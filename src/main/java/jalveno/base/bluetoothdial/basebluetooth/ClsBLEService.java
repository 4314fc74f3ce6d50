/*
 * Extends the UART service in two ways: connect broadcasts an error when the link cannot start,
 * and scanDeviceWithAddress runs one filtered BLE scan at a time. The scan callback and a delayed
 * timeout race each other. Whichever runs first calls stopScan, which removes the pending timeout
 * and nulls mScanCallback. The timeout then finds nothing to do, so it reports failure only when
 * no result stopped the scan first.
 */
package jalveno.base.bluetoothdial.basebluetooth;

import jalveno.base.bluetooth.UartService;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Collections;

/**
 * UART link of the dial scale (H20 and new lab device). Besides the UART service's broadcasts it
 * scans for a known address (ACTION_GATT_SCAN_FIND_DEVICE / _FAIL) and reports a connect that
 * cannot start (ACTION_GATT_CANNOT_CONNECT_ERROR).
 */
public class ClsBLEService extends UartService {
    public static final String ACTION_GATT_SCAN_FIND_DEVICE = "com.nordicsemi.nrfUART.ACTION_GATT_SCAN_FIND_DEVICE";
    public static final String ACTION_GATT_SCAN_FIND_DEVICE_FAIL = "com.nordicsemi.nrfUART.ACTION_GATT_SCAN_FIND_DEVICE_FAIL";
    public static final String ACTION_GATT_CANNOT_CONNECT_ERROR = "com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECT_ERROR";
    /**
     * Timeout in milliseconds: a scan that sees no match within 10000 ms ends with
     * ACTION_GATT_SCAN_FIND_DEVICE_FAIL.
     */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Main-looper handler that holds only the scan timeout, which is why stopScan may clear it
     * wholesale.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set while a scan is running. scanDeviceWithAddress uses it to refuse a second scan, and the
     * timeout uses it to tell whether a result already ended the scan.
     */
    private ScanCallback mScanCallback;

    /**
     * Handed to bound clients so they can call this service instance directly.
     */
    public class LocalBinder extends Binder {
        public ClsBLEService getService() {
            return ClsBLEService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public boolean connect(String address) {
        // The error broadcast is sent only when the superclass connect returns false, and it
        // carries whatever mConnectionState holds at that moment.
        if (!super.connect(address)) {
            broadcastUpdate(ACTION_GATT_CANNOT_CONNECT_ERROR, 0, mConnectionState);
            return false;
        }
        return true;
    }

    /** Scans until the device with this address advertises, or fails after SCAN_PERIOD. */
    public void scanDeviceWithAddress(String address) {
        final BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // With no scanner (for example when Bluetooth is off) or a scan already in progress, the
        // call does nothing, and no broadcast comes back.
        if (scanner == null || mScanCallback != null) {
            return;
        }
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // The filter admits only the requested address, so the first result of any kind
                // means the device is advertising, and it ends the scan.
                stopScan(scanner);
                broadcastUpdate(ACTION_GATT_SCAN_FIND_DEVICE, 0, mConnectionState);
            }
        };
        // The timeout is posted before the scan starts, so a stopScan triggered by an early result
        // can always remove it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null callback means a result already stopped the scan, so no failure is
                // reported.
                if (mScanCallback != null) {
                    stopScan(scanner);
                    broadcastUpdate(ACTION_GATT_SCAN_FIND_DEVICE_FAIL, 0, mConnectionState);
                }
            }
        }, SCAN_PERIOD);
        scanner.startScan(Collections.singletonList(new ScanFilter.Builder().setDeviceAddress(address).build()),
                new ScanSettings.Builder().build(), mScanCallback);
    }

    private void stopScan(BluetoothLeScanner scanner) {
        // Clears every pending message on mHandler, which here is only the timeout.
        mHandler.removeCallbacksAndMessages(null);
        scanner.stopScan(mScanCallback);
        // Nulled last, so scanner.stopScan still receives the registered callback and the next
        // scanDeviceWithAddress call is allowed to start.
        mScanCallback = null;
    }
}
