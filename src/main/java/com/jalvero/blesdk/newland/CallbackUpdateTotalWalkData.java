/*
 * Delivers the total walk data as JSON, or a failure value instead.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONObject;

public interface CallbackUpdateTotalWalkData {
    void callbackUpdateTotalWalkData(JSONObject walkData);

    void callbackUpdateTotalWalkDataFail(int failValue);
}
