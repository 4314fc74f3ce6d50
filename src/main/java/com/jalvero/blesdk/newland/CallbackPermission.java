/*
 * Asks the host app to request the given runtime permissions on the SDK's behalf.
 */
package com.jalvero.blesdk.newland;

public interface CallbackPermission {
    void askForPermission(String[] permissions);
}
