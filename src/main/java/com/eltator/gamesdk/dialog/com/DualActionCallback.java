/*
 * Callback pair for a confirm action and a cancel action.
 */
package com.eltator.gamesdk.dialog.com;

/**
 * 确认取消的回调
 */

public interface DualActionCallback {
    void onConfirm();
    void onCancel();
}
