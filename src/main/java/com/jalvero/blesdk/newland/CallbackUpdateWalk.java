/*
 * Progress, completion and failure callbacks for walk counts carried as a JSON object.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONObject;

public interface CallbackUpdateWalk {
    void callbackUpdateWalkCount(JSONObject data, int percent);

    void callbackUpdateWalkComplete(JSONObject data);

    void callbackUpdateWalkFail(int failValue);
}
