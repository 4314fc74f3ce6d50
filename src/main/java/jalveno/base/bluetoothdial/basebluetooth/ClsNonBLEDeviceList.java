/*
 * Runs one classic Bluetooth discovery and collects the addresses of devices whose name matches
 * the requested one. onCreate registers the receiver and starts discovery, and each ACTION_FOUND
 * event adds to mFound. ACTION_DISCOVERY_FINISHED, or a discovery that cannot start, calls
 * finishWithResult, which turns the count into a result code. onDestroy cancels discovery and
 * unregisters the receiver on every path that ends the activity.
 */
package jalveno.base.bluetoothdial.basebluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Looks for the dial scale named by the extra "deviceName" with a classic discovery. One device
 * found: RESULT_OK with its address under EXTRA_DEVICE_ADDRESS; none: result 2; several: result 3.
 */
public class ClsNonBLEDeviceList extends Activity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * Insertion-ordered set of addresses, so a device reported several times during one discovery
     * counts once.
     */
    private final Set<String> mFound = new LinkedHashSet<>();
    private BluetoothAdapter mBtAdapter;
    private String mDeviceName;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String name = device == null ? null : device.getName();
                // Besides an exact name match, the name "InLabActive" also accepts any device
                // whose name contains "+SR".
                if (name != null && (mDeviceName.equals(name)
                        || ("InLabActive".equals(mDeviceName) && name.indexOf("+SR") >= 0))) {
                    mFound.add(device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                finishWithResult();
            }
        }
    };

    private void finishWithResult() {
        // Only an unambiguous single match returns an address. For example, two nearby scales with
        // the same name give result 3 and no address.
        if (mFound.size() == 1) {
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, mFound.iterator().next()));
        } else {
            setResult(mFound.isEmpty() ? 2 : 3);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceName = getIntent().getStringExtra("deviceName");
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no name to look for or no adapter, the activity ends at once with result 2, the
        // same as finding nothing.
        if (mDeviceName == null || mBtAdapter == null) {
            setResult(2);
            finish();
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
        // If discovery does not start, no FINISHED broadcast will come, so the result is settled
        // now from the still-empty set, which gives 2.
        if (!mBtAdapter.startDiscovery()) {
            finishWithResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        // The receiver is not registered when onCreate returned early, and unregistering it then
        // throws, so that exception is swallowed.
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
