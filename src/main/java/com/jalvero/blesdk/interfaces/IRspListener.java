/*
 * Two-way outcome callback; the success path gets an untyped Object that the caller must cast.
 */
package com.jalvero.blesdk.interfaces;

/**
 * Result of one request to the watch: the parsed reply, or an error code.
 */
public interface IRspListener {
    void onSuccess(Object obj);

    void onFailed(int errorCode);
}
