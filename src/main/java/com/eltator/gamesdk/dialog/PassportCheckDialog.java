package com.eltator.gamesdk.dialog;

import com.eltator.gamesdk.internal.eltator.PassportVerifier;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;

/**
 * 登录前的点字校验弹框，见 {@link VerificationDialog}
 */
public class PassportCheckDialog extends VerificationDialog {

    public void setCallback(final PassportVerifier.VerificationCallback callback) {
        setVerifyAfterListern(new VerificationCodeManager.VerifyAfterListern() {
            @Override
            public void verifySuccessfully() {
                callback.onConfirm();
            }

            @Override
            public void verificationFailed() {
                callback.onCancel();
            }
        });
    }

    public void setPassportCheckStr(String passportCheckStr) {
        setBaseText(passportCheckStr);
    }
}
