/*
 * Progress, completion and failure callbacks for sleep data carried as a plain String.
 */
package com.jalvero.blesdk.newland;

public interface CallbackUpdateSleep {
    void callbackUpdateSleepData(String data, int percent);

    void callbackUpdateSleepComplete(String data);

    void callbackUpdateSleepFail(int failValue);
}
