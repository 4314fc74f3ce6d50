/*
 * Adds a progress callback to the success and failure pair inherited from IRspListener.
 */
package com.jalvero.blesdk.interfaces;

/**
 * OTA upgrade result, with the progress in percent while the file is sent.
 */
public interface IOTAUpgradeListener extends IRspListener {
    void onUpgradeProgress(int progress);
}
