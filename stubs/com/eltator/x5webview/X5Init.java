package com.eltator.x5webview;

/**
 * Stand-in for the Tencent X5 WebView wrapper: the X5 core is not available here, so init
 * reports failure and callers fall back to the system WebView.
 */
public class X5Init {

    public void init(X5InitListener listener) {
        listener.onInitStart();
        listener.onInitFail();
    }
}
