/*
 * Single callback that delivers a completed heart-rate check result as JSON.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONObject;

public interface CallbackHRMCheckComplete {
    void callbackHRMCheckComplete(JSONObject result);
}
