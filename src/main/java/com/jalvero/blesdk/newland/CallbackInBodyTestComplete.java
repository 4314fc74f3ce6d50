/*
 * Single callback that delivers a completed body-composition test result as JSON.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONObject;

public interface CallbackInBodyTestComplete {
    void callbackInBodyTestComplete(JSONObject result);
}
