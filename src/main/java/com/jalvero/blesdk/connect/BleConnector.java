/*
 * Static entry points over the BleComm singleton for connection handling. They register state
 * listeners, scan with device-name filters, set or clear NotiMgr's reconnect flag, and reconnect
 * to the paired address. reconnect starts an LE scan with one shared callback. When that scan
 * reports the paired device, reconnectIfMatch stops the scan and connects; a timer stops the scan
 * after 2.5 seconds either way.
 */
package com.jalvero.blesdk.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.jalvero.blesdk.comm.BleComm;
import com.jalvero.blesdk.interfaces.NotiMgr;
import com.jalvero.blesdk.model.ConnectionState;
import com.jalvero.blesdk.util.Logger2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages ble connections
 */
public class BleConnector {

    private static BleComm bleManager = BleComm.getInstance();
    static BluetoothAdapter.LeScanCallback scanCallback;

    /**
     * Only registers the listener; no connection is started here.
     */
    public static void connect(ConnectionListener listener) {

        bleManager.addConnectionListener(listener);
    }

    /**
     * Sets the reconnect flag before scanning with the given strings as device-name filters.
     */
    public static void connectTo(String[] macAddresses) {
        NotiMgr.getInstance().mNeedReconnect = true;
        bleManager.setDeviceNameFilters(macAddresses);
        bleManager.startScan(true);
    }

    public static boolean isBluetoothOn() {
        return bleManager.isBluetoothEnabled();
    }

    public static boolean isBleSupported(Context context) {
        // A null context returns false without calling init.
        return ((null != context) && bleManager.init(context));
    }

    public static void close() {
        NotiMgr.getInstance().mNeedReconnect = false;
        bleManager.clearListeners();
        bleManager.destroy();
    }

    public static void disconnect(ConnectionListener listener) {
        bleManager.removeConnectionListener(listener);
    }

    /**
     * Created once and reused, so stopLeScan receives the same callback object that startLeScan
     * was given, which the Android adapter needs to find the scan.
     */
    static BluetoothAdapter.LeScanCallback getScanCallback() {
        if (null == scanCallback) {
            scanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    reconnectIfMatch(device);
                }
            };
        }
        return scanCallback;
    }

    public static void reconnectIfMatch(BluetoothDevice device) {
        // Devices whose address differs from the paired address are ignored and the scan
        // continues.
        if (device.getAddress().equals(BleConnector.bleManager.getPairedAddress())) {
            BleConnector.bleManager.getAdapter().stopLeScan(getScanCallback());
            BleConnector.bleManager.connect(BleConnector.bleManager.getPairedAddress(), true);
        }
    }

    public static void reconnect() {
        ConnectionState state = getConnectState();
        // Skips scanning while already connected or connecting.
        if (state == ConnectionState.STATE_CONNECTED || state == ConnectionState.STATE_CONNECTING) {
            // 如果已经连接或者正在连接，则不搜索
            Logger2.info("BleSdk", "already STATE_CONNECTED or is connecting, return");
        } else if (!TextUtils.isEmpty(bleManager.getPairedAddress()) && isBluetoothOn()) {
            Logger2.info("BleSdk", "reconnect " + bleManager.getPairedAddress());
            bleManager.getAdapter().startLeScan(getScanCallback());

            // stop scan after several seconds
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    bleManager.getAdapter().stopLeScan(getScanCallback());
                }
            }, 2500);
        } else {
            Logger2.error("BleSdk", "reconnect fail: bt on: " + isBluetoothOn() + ", address: " + bleManager.getPairedAddress());
        }
    }

    public static void stopConnecting() {
        NotiMgr.getInstance().mNeedReconnect = false;
        // Clearing the paired device makes a later reconnect fail its address check; cancelConnect
        // keeps the pairing.
        bleManager.clearPairedDevice();
    }

    public static void cancelConnect() {
        NotiMgr.getInstance().mNeedReconnect = false;
        bleManager.disconnect();
    }

    public static ConnectionState getConnectState() {
        return bleManager.getConnectionState();
    }
}
