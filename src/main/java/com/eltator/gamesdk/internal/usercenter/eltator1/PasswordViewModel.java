/*
 * Guides ModifyPasswordFragment2 through a password change: send a verification code, check it,
 * then submit the code with the new password and its confirmation. Every step turns the loading
 * indicator on first and off in either callback, and reports failures through the fragment's
 * onError. The successful steps call onCodeSent, showModifyForm and onModifySuccess with no
 * arguments, so response data is never passed on; only failures carry a code and message.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.ModifyPasswordFragment2;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class PasswordViewModel extends AbsViewModel<ModifyPasswordFragment2> {
    public PasswordViewModel(ModifyPasswordFragment2 view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }


    /**
     * Passes the literal use case "2", the same value checkVerifyCode4 uses, with no extra
     * parameter map.
     */
    public void sendVerifyCode4(String phone) {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().sendVerifyCode(phone, "2", null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 data) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().onCodeSent();
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().onError(code, msg);
                }
            }
        });
    }

    /**
     * A passing check only reveals the modify form; the caller has to supply the same code again
     * to modifyPassword2.
     */
    public void checkVerifyCode4(String verifyCode) {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().checkVerifyCode(verifyCode, "2", null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 data) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().showModifyForm();
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().onError(code, msg);
                }
            }
        });
    }

    /**
     * No comparison of pwd and confirmPwd happens in this method; both are forwarded as given,
     * together with the code.
     */
    public void modifyPassword2(String verifyCode, String pwd, String confirmPwd) {
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().modifyPassword(verifyCode, pwd, confirmPwd, new com.eltator.gamesdk.data.source.access.Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().onModifySuccess();
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if(isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onError(code, msg);
                }
            }
        });
    }
}
