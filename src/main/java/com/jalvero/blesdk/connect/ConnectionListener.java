/*
 * Single callback that receives each new connection state together with the Bluetooth device it
 * concerns.
 */
package com.jalvero.blesdk.connect;

import android.bluetooth.BluetoothDevice;

import com.jalvero.blesdk.model.ConnectionState;

public interface ConnectionListener {
    void onStateChanged(ConnectionState state, BluetoothDevice device);
}
