/*
 * No-op ActionCallback implementation whose onAction ignores the code, the message and the extra
 * bundle.
 */
package com.eltator.gamesdk.defaultcallback;

import android.os.Bundle;

import com.eltator.gamesdk.callback.ActionCallback;

public class DefaultActionCallback implements ActionCallback{
    @Override
    public void onAction(int code, String msg, Bundle ext) {
    }
}
