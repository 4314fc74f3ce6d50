/*
 * Streams sample batches as JSON arrays, then reports either completion with the last index and
 * the list of missed indexes, or a failure value; status codes arrive separately.
 */
package com.jalvero.blesdk.newland;

import java.util.ArrayList;

import org.json.JSONArray;

public interface CallbackUpdateECGPPG {
    void callbackUpdateECGPPGData(JSONArray samples);

    void callbackUpdateECGPPGComplete(int lastIndex, ArrayList<Integer> missIndexes);

    void callbackUpdateECGPPGFail(int failValue);

    void callbackUpdateECGPPGStatus(int status);
}
