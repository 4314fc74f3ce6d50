/*
 * Single callback that reports, as an integer, the status of starting a check function on the
 * watch.
 */
package com.jalvero.blesdk.newland;

public interface CallbackWatchStartCheckFunctionStatus {
    void callbackWatchStartCheckFunctionStatus(int status);
}
