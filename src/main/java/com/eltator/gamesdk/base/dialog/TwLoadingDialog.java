package com.eltator.gamesdk.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * 加载中弹窗（布局 eltator_dialog_loading，样式 tw_CustomDialog）
 */
public class TwLoadingDialog {

    private static Dialog mLoadingDialog;

    public static Dialog showDialogForLoading(Context context) {
        return showDialogForLoading(context, "加载中...", true);
    }

    public static Dialog showDialogForLoading(Context context, String msg, boolean cancelable) {
        cancelDialogForLoading();
        View loadingView = LayoutInflater.from(context).inflate(TwUtils.addRInfo(context, "layout", "eltator_dialog_loading"), null);
        TextView tv = (TextView) loadingView.findViewById(TwUtils.addRInfo(context, "id", "tv_loadview_msg"));
        tv.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        mLoadingDialog = new WeakDialog(context, TwUtils.addRInfo(context, "style", "tw_CustomDialog"));
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }
}
