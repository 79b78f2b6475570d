/*
 * Shows a passport check dialog when the cached init data enables it. showPassportCheck reads the
 * INITLOGINDATA JSON from shared preferences and parses it into InitBean. Only when the passport
 * check flag equals 1 does it post showVerificationDialog to the UI thread. That method reuses a
 * dialog already tagged verificationDialog, and a newly created dialog receives this object's
 * callback and the configured check text.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.dialog.PassportCheckDialog;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * 根据初始化配置显示证件校验对话框
 */
public class PassportVerifier {
    private final Activity activity;
    private final boolean checked = false;
    /**
     * Handed only to a newly created dialog; a dialog reused by tag keeps the callback it already
     * has.
     */
    private final VerificationCallback callback;

    public interface VerificationCallback {
        void onConfirm();
        void onCancel();
    }

    public PassportVerifier(Activity activity, VerificationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 读取缓存的初始化数据，若开启了证件校验则在主线程显示校验对话框
     */
    public void showPassportCheck() {
        if (activity == null) return;
        
        String initloginJson = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        if (TextUtils.isEmpty(initloginJson)) return;

        final InitBean initBean = JsonUtils.fromJson(initloginJson, InitBean.class);

        // A missing or unparseable config, or a flag value other than 1, leaves the dialog hidden
        // without calling the callback.
        if (initBean == null || initBean.getData().getUiConfig().getPassportCheck() != 1) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVerificationDialog(initBean);
            }
        });
    }

    private void showVerificationDialog(InitBean initBean) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        PassportCheckDialog verificationDialog = (PassportCheckDialog) fragmentManager.findFragmentByTag("verificationDialog");
        if (verificationDialog == null) {
            verificationDialog = new PassportCheckDialog();
            verificationDialog.setCallback(callback);
            verificationDialog.setPassportCheckStr(initBean.getData().getUiConfig().getPassportCheckStr());
        }
        // Same add guard as the login dialog: a synchronous commit on N and later, and a commit
        // plus executePendingTransactions before that.
        if (verificationDialog != null && !verificationDialog.isAdded() && !verificationDialog.isVisible() && !verificationDialog.isRemoving()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fragmentManager.beginTransaction().add(verificationDialog, "verificationDialog").commitNowAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().add(verificationDialog, "verificationDialog").commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
    }

}
