package com.eltator.gamesdk.internal.usercenter.view;

import android.app.Activity;

import com.eltator.gamesdk.net.model.BaseDataV2;

/**
 * 换绑手机第一步：验证原手机号（同 VerifyCodeView，保留旧版回调名）
 */
public class VerifyPhoneView extends VerifyCodeView {

    public VerifyPhoneView(Activity activity) {
        super(activity);
    }

    public void requestFail(int code, String msg) {
        showError(code, msg);
    }

    public void sendCodeSuccess(BaseDataV2 data) {
        onSendCodeResult(data);
    }

    public void verifyCodeSuccess() {
        onCheckSuccess();
    }
}
