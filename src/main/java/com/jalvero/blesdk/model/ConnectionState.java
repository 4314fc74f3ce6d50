/*
 * Enumerates eight BLE link states, covering normal connect and disconnect plus timeout and
 * reconnect outcomes.
 */
package com.jalvero.blesdk.model;

/**
 * Ble connection state machine
 */

public enum ConnectionState {
    STATE_DISCONNECTED,
    STATE_CONNECTING,
    STATE_CONNECTED,
    STATE_DISCONNECTING,
    STATE_TIME_OUT,
    STATE_RECONNECT_FAIL,
    STATE_RECONNECTED,
    STATE_RECONNECTING
}
