package com.eltator.gamesdk.widget;

import android.content.Context;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;

/**
 * 加载弹窗，转交 TwLoadingDialog 显示与关闭
 */
public class LoadingDialog {

    public static void show(Context context) {
        TwLoadingDialog.showDialogForLoading(context);
    }

    public static void show(Context context, String msg, boolean cancelable) {
        TwLoadingDialog.showDialogForLoading(context, msg, cancelable);
    }

    public static void showLoading(Context context) {
        TwLoadingDialog.showDialogForLoading(context);
    }

    public static void showLoading(Context context, String msg, boolean cancelable) {
        TwLoadingDialog.showDialogForLoading(context, msg, cancelable);
    }

    public static void dismiss() {
        TwLoadingDialog.cancelDialogForLoading();
    }

    public static void dismissLoading() {
        TwLoadingDialog.cancelDialogForLoading();
    }

    public static void hideLoading() {
        TwLoadingDialog.cancelDialogForLoading();
    }
}
