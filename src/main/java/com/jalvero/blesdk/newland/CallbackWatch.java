/*
 * Single callback that delivers the watch's device information as JSON.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONObject;

public interface CallbackWatch {
    void callbackWatchDeviceInfo(JSONObject deviceInfo);
}
