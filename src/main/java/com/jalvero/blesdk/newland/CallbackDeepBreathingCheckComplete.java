/*
 * Single callback that delivers a completed deep-breathing check result as JSON.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONObject;

public interface CallbackDeepBreathingCheckComplete {
    void callbackDeepBreathingCheckComplete(JSONObject result);
}
