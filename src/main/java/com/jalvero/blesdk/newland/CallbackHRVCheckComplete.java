/*
 * Single callback that delivers a completed HRV check result as JSON.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONObject;

public interface CallbackHRVCheckComplete {
    void callbackHRVCheckComplete(JSONObject result);
}
