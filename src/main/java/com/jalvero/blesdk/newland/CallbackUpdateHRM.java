/*
 * Progress, completion and failure callbacks for heart-rate data carried as a JSON object.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONObject;

public interface CallbackUpdateHRM {
    void callbackUpdateHRMData(JSONObject data, int percent);

    void callbackUpdateHRMComplete(JSONObject data);

    void callbackUpdateHRMFail(int failValue);
}
