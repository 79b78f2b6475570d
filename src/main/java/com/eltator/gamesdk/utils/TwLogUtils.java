package com.eltator.gamesdk.utils;

import android.util.Log;

/**
 * SDK 日志工具（同 {@link LogUtil}）
 */
public class TwLogUtils {

    public static void i(String msg) {
        LogUtil.i(msg);
    }

    public static void w(String msg) {
        Log.w("eltator", String.valueOf(msg));
    }
}
