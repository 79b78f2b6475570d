package com.eltator.gamesdk.utils;

import android.util.Log;

/**
 * SDK 日志工具
 */
public class LogUtil {
    private static final String TAG = "eltator";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
