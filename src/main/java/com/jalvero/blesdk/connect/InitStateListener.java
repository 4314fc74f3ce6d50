/*
 * Single callback that delivers a DeviceSettings value as the init state.
 */
package com.jalvero.blesdk.connect;

import com.jalvero.blesdk.model.DeviceSettings;

public interface InitStateListener {
    void onInitState(DeviceSettings state);
}
