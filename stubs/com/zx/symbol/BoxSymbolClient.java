package com.zx.symbol;

import android.content.Context;

/**
 * Stand-in for com.zx.symbol.BoxSymbolClient (a device-id service, not served).
 * There is no service to connect to: connect() answers onConnectError(), and the
 * device is never reported as a box symbol device.
 */
public class BoxSymbolClient {

    public static void connect(Context context, BoxSymbolCallback callback) {
        callback.onConnectError();
    }

    public static boolean isBoxSymbol() {
        return false;
    }

    public interface BoxSymbolCallback {
        void onConnected(long resultCode);

        void onDisconnected();

        void onConnectError();
    }
}
