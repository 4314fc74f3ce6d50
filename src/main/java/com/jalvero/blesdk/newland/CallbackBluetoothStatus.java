/*
 * Single callback that reports a Bluetooth status as a bare integer code.
 */
package com.jalvero.blesdk.newland;

public interface CallbackBluetoothStatus {
    void callbackBluetoothStatus(int status);
}
