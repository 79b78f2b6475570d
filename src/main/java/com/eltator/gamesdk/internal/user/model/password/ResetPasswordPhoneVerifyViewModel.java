/*
 * Drives the SMS step of a password reset. requestVerifyCode asks AccessRepository to send a code
 * to a phone, and VerifyCode submits the phone with the code the user entered. Each success goes
 * to its own view method, both failures share onError, and every callback is dropped once the view
 * is gone.
 */
package com.eltator.gamesdk.internal.user.model.password;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordPhoneVerifyView;
import com.eltator.gamesdk.net.model.BaseDataV2;

/**
 * 重置密码
 */
public class ResetPasswordPhoneVerifyViewModel extends AbsViewModel<ResetPasswordPhoneVerifyView> {

    /**
     * Lists the three results the view is given below: a verified code, a sent code, and an error
     * with its code and message.
     */
    public interface IResetPasswordPhoneVerify {
        void onCodVerified(BaseDataV2 baseData);

        void onCodeSent(BaseDataV2 baseData);

        void onError(int code, String msg);
    }

    public ResetPasswordPhoneVerifyViewModel(ResetPasswordPhoneVerifyView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

    //校验验证码
    public void VerifyCode(String phone, String code) {
        // No loading dialog is shown here, unlike the account check, so the view has to give its
        // own feedback while the request runs.
        AccessRepository.provide().resetVerifyCode(phone, code, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseData) {
                if (isActive())
                    view.get().onCodVerified(baseData);
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive())
                    view.get().onError(code, msg);
            }
        });
    }


    //请求发送短信验证
    public void requestVerifyCode(String phone) {
        AccessRepository.provide().resetSendCode(phone, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseData) {
                if (isActive())
                    view.get().onCodeSent(baseData);
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive())
                    view.get().onError(code, msg);
            }
        });
    }
}
