/*
 * Progress, completion and failure callbacks for training data, carried as JSON arrays with a
 * percent value.
 */
package com.jalvero.blesdk.newland;

import org.json.JSONArray;

public interface CallbackUpdateEZTraining {
    void callbackUpdateEZTrainingData(JSONArray data, int percent);

    void callbackUpdateEZTrainingDataComplete(JSONArray data);

    void callbackUpdateEZTrainingDataFail(int failValue);
}
