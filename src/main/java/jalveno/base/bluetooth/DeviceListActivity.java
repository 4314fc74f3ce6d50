/*
 * Runs a timed BLE scan with no UI of its own and turns the outcome into an activity result. Each
 * scan hit whose advertised name equals the requested name adds its address to a set, so repeat
 * hits from one device count once. When the delayed runnable fires after Common.SCAN_PERIOD, the
 * scan stops and the size of the set picks the result. If the activity is destroyed first,
 * onDestroy stops the scan and drops the pending runnable.
 */
package jalveno.base.bluetooth;

import jalveno.base.bluetooth.common.Common;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Looks for the device named by the extra DEVICE_NAME with a BLE scan of Common.SCAN_PERIOD. One
 * device found: RESULT_OK with its address under BluetoothDevice.EXTRA_DEVICE; none: result 2;
 * several: result 3.
 */
public class DeviceListActivity extends Activity {
    /**
     * Handler on the main looper, so the timeout runs on the UI thread, where setResult and finish
     * are called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Distinct addresses seen so far; only the size of the set and its single element are read.
     */
    private final Set<String> mFound = new LinkedHashSet<>();
    private BluetoothLeScanner mScanner;
    private String mDeviceName;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // With mDeviceName on the left, a device that advertises no name simply does not
            // match.
            if (device != null && mDeviceName.equals(device.getName())) {
                mFound.add(device.getAddress());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceName = getIntent().getStringExtra("DEVICE_NAME");
        // getBluetoothLeScanner() gives null when Bluetooth is off, and that case is handled below
        // as result 2.
        mScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (mDeviceName == null || mScanner == null) {
            // Uses the same code as an empty scan, so the caller cannot tell a missing name or
            // scanner from finding nothing.
            setResult(2);
            finish();
            return;
        }
        mScanner.startScan(mScanCallback);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScanner.stopScan(mScanCallback);
                // Exactly one distinct address counts as success; two hits from the same address
                // still count as one.
                if (mFound.size() == 1) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, mFound.iterator().next()));
                } else {
                    // 2 means no device was found, and 3 means several were found.
                    setResult(mFound.isEmpty() ? 2 : 3);
                }
                finish();
            }
        }, Common.SCAN_PERIOD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, including the timeout, so finish is not run
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (mScanner != null) {
            // Stops the scan on an early exit as well; a scanner that stayed null is skipped.
            mScanner.stopScan(mScanCallback);
        }
    }
}
