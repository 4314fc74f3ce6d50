/*
 * Adds a name-aware connect to ClsNonBLEService; an empty string goes to the parent constructor as
 * its third argument.
 */
package jalveno.base.bluetooth;

import jalveno.base.bluetoothdial.basebluetooth.ClsNonBLEService;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

/** Classic Bluetooth link of the H20 scale and the lab device (see ClsNonBLEService). */
public class BluetoothService extends ClsNonBLEService {
    public BluetoothService(Context context, Handler handler) {
        super(context, handler, "");
    }

    public void connect(BluetoothDevice device, String deviceName) {
        // Stored in the inherited field before connect(device), so the parent already holds the
        // new name when the connection starts.
        mDeviceName = deviceName;
        connect(device);
    }
}
