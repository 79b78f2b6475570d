package com.landebex.util;

import android.util.Log;

/**
 * Stand-in for com.landebex.util.Logger (the maker's utility library, not served).
 * Logs to logcat under the tag "Boom"; info only when DEBUG is on.
 */
public class Logger {
    private static final String TAG = "Boom";
    public static boolean DEBUG = false;

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
