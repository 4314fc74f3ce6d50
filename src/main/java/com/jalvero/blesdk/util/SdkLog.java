/*
 * Forwards d, i, e and w to Logger2 unchanged, so its output gets the same null handling; there is
 * no verbose level.
 */
package com.jalvero.blesdk.util;

/**
 * Log of the notification forwarding, written through Logger2.
 */
public class SdkLog {
    public static void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger2.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger2.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger2.w(tag, msg);
    }
}
