/*
 * Progress, completion and failure callbacks for per-5-second heart-rate data, carried as JSON
 * arrays with a percent value.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONArray;

public interface CallbackHRMPer5S {
    void callbackUpdateHRMPer5SData(JSONArray data, int percent);

    void callbackUpdateHRMPer5SComplete(JSONArray data);

    void callbackUpdateHRMPer5SFail(int failValue);
}
