/*
 * Callback invoked with no arguments when confirm happens.
 */
package com.eltator.gamesdk.dialog.com;

/**
 * 确定按钮回调
 */

public interface SimpleCallback {
    void onConfirm();
}
