/*
 * Progress, completion and failure callbacks for body-composition data carried as a JSON object
 * with a percent value.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONObject;

public interface CallbackUpdateInBody {
    void callbackUpdateInBodyData(JSONObject data, int percent);

    void callbackUpdateInBodyComplete(JSONObject data);

    void callbackUpdateInBodyFail(int failValue);
}
