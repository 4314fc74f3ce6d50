/*
 * Progress, completion and failure callbacks for HRV data carried as a JSON array.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONArray;

public interface CallbackUpdateHRV {
    void callbackUpdateHRVData(JSONArray data, int percent);

    void callbackUpdateHRVComplete(JSONArray data);

    void callbackUpdateHRVFail(int failValue);
}
