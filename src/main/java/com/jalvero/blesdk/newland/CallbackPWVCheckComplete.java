/*
 * Single callback that delivers a completed PWV check result as JSON.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONObject;

public interface CallbackPWVCheckComplete {
    void callbackPWVCheckComplete(JSONObject result);
}
