package com.eltator.x5webview;

import android.content.Context;

/**
 * Stand-in for the Tencent X5 WebView wrapper's entry point.
 */
public class X5Manager {
    private static final X5Manager instance = new X5Manager();

    public static X5Manager getdefault() {
        return instance;
    }

    public X5Init createX5(Context context) {
        return new X5Init();
    }
}
