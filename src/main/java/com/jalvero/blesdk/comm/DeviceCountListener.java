/*
 * Lets a caller react separately to a scan round that finds several watches and one that finds
 * none.
 */
package com.jalvero.blesdk.comm;

/**
 * Told when a scan round ends with more than one watch in range, or with none.
 */
public interface DeviceCountListener {
    void onMultipleDevices();

    void onNoDevice();
}
