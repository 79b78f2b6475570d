package com.eltator.x5webview;

/**
 * Stand-in for the Tencent X5 WebView wrapper: init callbacks.
 */
public interface X5InitListener {

    void onInitStart();

    void onInitFail();

    void onInitSuccess();

    void onX5CoreInstalled();
}
