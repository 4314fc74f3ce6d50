/*
 * Order of use: bind to reach the service through LocalBinder, call initialize to fetch the
 * adapter, then call connect with an address. The GATT callback records each state in
 * mConnectionState and starts service discovery once connected. It broadcasts connect,
 * failed-connect, disconnect and services-discovered events. After discovery, enableTXNotification
 * must run before device replies arrive as ACTION_DATA_AVAILABLE, and commands go out through
 * writeRXCharacteristic. close releases the GATT object and forgets the address, so the next
 * connect starts afresh.
 */
package jalveno.base.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.UUID;

/**
 * BLE UART link (Nordic UART service) to the band and lab devices. Connection events and received
 * data go out as local broadcasts "com.nordicsemi.nrfUART.*" (see Common.makeGattUpdateIntentFilter),
 * with the GATT status and new state as extras STATUS and NEWSTATE and the received bytes as
 * EXTRA_DATA. mConnectionState holds a BluetoothProfile state.
 */
public class UartService extends Service {
    private static final String TAG = "InBodySDK";

    /**
     * These action strings must stay identical to the ones the receiving intent filter registers,
     * or the broadcasts go unheard.
     */
    protected static final String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
    protected static final String ACTION_GATT_CANNOT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED";
    protected static final String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
    protected static final String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
    protected static final String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
    protected static final String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";
    protected static final String EXTRA_DATA = "com.nordicsemi.nrfUART.EXTRA_DATA";
    protected static final String EXTRA_STATUS = "com.nordicsemi.nrfUART.STATUS";
    protected static final String EXTRA_NEWSTATE = "com.nordicsemi.nrfUART.NEWSTATE";

    /**
     * Service that holds both UART characteristics; this class writes to RX and listens for
     * notifications on TX.
     */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Client Characteristic Configuration descriptor, which is written to switch notifications on.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Public and not synchronised; the GATT callback, connect and close all write it.
     */
    public int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The previous state is captured before it is overwritten, because the disconnected
            // branch picks its action from it.
            int oldState = mConnectionState;
            mConnectionState = newState;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED, status, newState);
                // Discovery starts only after the connected broadcast has been sent; its result
                // arrives in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop before the link was up is a failed connect.
                broadcastUpdate(oldState == BluetoothProfile.STATE_CONNECTED
                        ? ACTION_GATT_DISCONNECTED : ACTION_GATT_CANNOT_CONNECTED, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends no broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, status, mConnectionState);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only TX notifications are forwarded: one broadcast per notification, carrying the
            // raw bytes unparsed.
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                Intent intent = new Intent(ACTION_DATA_AVAILABLE);
                intent.putExtra(EXTRA_DATA, characteristic.getValue());
                LocalBroadcastManager.getInstance(UartService.this).sendBroadcast(intent);
            }
        }
    };

    protected void broadcastUpdate(String action, int status, int newState) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_STATUS, status);
        intent.putExtra(EXTRA_NEWSTATE, newState);
        // A local broadcast reaches only receivers registered with LocalBroadcastManager in this
        // app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Binder for clients in the same process; getService hands out this service instance directly.
     */
    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every one of them returns the same service.
        return new LocalBinder();
    }

    /**
     * Must succeed before connect, which refuses to run while the adapter is null.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            return false;
        }
        mBluetoothAdapter = manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null || "".equals(address)) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // The same device reconnects through its existing GATT object.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            // State is set to CONNECTING before the reconnect attempt and set back to DISCONNECTED
            // if connect() refuses.
            mConnectionState = BluetoothProfile.STATE_CONNECTING;
            if (mBluetoothGatt.connect()) {
                return true;
            }
            mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
            return false;
        }
        BluetoothDevice device;
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address; that case
            // returns false.
            device = mBluetoothAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Device not found. Unable to connect.");
            return false;
        }
        // Releases any GATT held for another device, which also clears the address and the state.
        // The new address and state are set afterwards so that close does not wipe them.
        close();
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        mBluetoothDeviceAddress = address;
        // With autoConnect false this is a direct connection attempt; the outcome arrives in
        // onConnectionStateChange.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        // True only means the attempt was started, not that the device is connected.
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // Leaves the GATT object open; the disconnect event comes through the callback, and
            // close must still be called to release the object.
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        // A second call to close returns here at once.
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        // Clearing the object and the address makes the next connect build a new GATT instead of
        // reusing this one.
        mBluetoothGatt = null;
        mBluetoothDeviceAddress = null;
        // No broadcast is sent for this state change.
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    }

    private BluetoothGattCharacteristic getUartCharacteristic(UUID uuid) {
        // A null at any step (no GATT, no service or no characteristic) gives null and one
        // DEVICE_DOES_NOT_SUPPORT_UART broadcast with status 0.
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(uuid);
        if (characteristic == null) {
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART, 0, mConnectionState);
        }
        return characteristic;
    }

    /** Turns on notifications of the device's TX characteristic, the path of its replies. */
    public void enableTXNotification() {
        BluetoothGattCharacteristic txChar = getUartCharacteristic(TX_CHAR_UUID);
        if (txChar == null) {
            return;
        }
        // Switches delivery on locally; the CCCD write below tells the device to start sending.
        mBluetoothGatt.setCharacteristicNotification(txChar, true);
        BluetoothGattDescriptor descriptor = txChar.getDescriptor(CCCD);
        // Without the descriptor, only the local switch is set.
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // writeDescriptor only queues the write; its outcome is not waited for here.
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /** Writes one chunk (at most 20 bytes) to the device's RX characteristic. */
    public void writeRXCharacteristic(byte[] value) {
        BluetoothGattCharacteristic rxChar = getUartCharacteristic(RX_CHAR_UUID);
        if (rxChar == null) {
            return;
        }
        // The array is written as given, with no length check and no splitting.
        rxChar.setValue(value);
        // False means the write was not started, for example while another GATT operation is still
        // pending; it is only logged.
        boolean status = mBluetoothGatt.writeCharacteristic(rxChar);
        Log.d(TAG, "write TXchar - status=" + status);
    }
}
