/*
 * Single callback that reports the status of a watch setting as an integer.
 */
package com.jalvero.blesdk.newland;

public interface CallbackWatchSettingStatus {
    void callbackWatchSettingStatus(int status);
}
