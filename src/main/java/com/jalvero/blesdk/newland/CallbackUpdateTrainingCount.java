/*
 * Single callback that delivers a training count as a JSON object.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONObject;

public interface CallbackUpdateTrainingCount {
    void callbackUpdateTrainingCount(JSONObject data);
}
