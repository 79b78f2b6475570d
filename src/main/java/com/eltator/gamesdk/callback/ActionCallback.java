package com.eltator.gamesdk.callback;

import android.os.Bundle;

/**
 * SDK 回调给游戏的结果，code 见 {@link com.eltator.game.sdk.TWSDK}
 */
public interface ActionCallback {

    void onAction(int code, String msg, Bundle ext);
}
