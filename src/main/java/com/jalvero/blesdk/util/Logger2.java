/*
 * Every level goes straight to the matching android.util.Log call with the tag unchanged. Each
 * message passes through String.valueOf, so a null message is written as the text "null".
 */
package com.jalvero.blesdk.util;

import android.util.Log;

/**
 * SDK log, written through android.util.Log. The short and the long names log alike.
 */
public class Logger2 {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * debug, info, error and warn delegate to d, i, e and w; verbose has only the short name v.
     */
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }
}
