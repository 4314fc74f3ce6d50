/*
 * Progress, completion and failure callbacks for per-2-minute heart-rate data, carried as JSON
 * arrays with a percent value.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONArray;

public interface CallbackHRMPer2Min {
    void callbackUpdateHRMPer2MinData(JSONArray data, int percent);

    void callbackUpdateHRMPer2MinComplete(JSONArray data);

    void callbackUpdateHRMPer2MinFail(int failValue);
}
