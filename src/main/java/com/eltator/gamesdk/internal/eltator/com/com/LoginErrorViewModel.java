/*
 * Drives the login error dialog's verification steps: sending a phone code, and retrying the
 * account login with extra proof. Both retry variants build a map of extra request fields and pass
 * it to loginWithParams, which calls the repository's login with the account, the password and
 * that map. Each callback first checks that the dialog exists and is not destroyed, then reports
 * send or verify success or error back to it. sendVerifyCode does not depend on the login calls,
 * and the session id for loginWithPhoneCode comes from the caller.
 */
package com.eltator.gamesdk.internal.eltator.com.com;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.LoginErrorHandleDialog;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.util.HashMap;

/**
 * 登录错误的弹框
 */

public class LoginErrorViewModel extends AbsViewModel<LoginErrorHandleDialog> {


    public LoginErrorViewModel(LoginErrorHandleDialog dialog) {
        super(dialog);
    }

    @Override
    protected boolean isActive() {
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

    public void sendVerifyCode(String phone) {
        AccessRepository.provide().loginErrorSendVerifyCode(phone, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                if (!isActive()) {
                    return;
                }
                view.get().onSendCodeSuccess(data);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg) {
                if (!isActive()) {
                    return;
                }
                view.get().onSendCodeError(errorCode, errorMsg);
            }
        });
    }

    public void loginWithPhoneCode(String account, String password, String phoneCode, String sessionId) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The key names go into the request unchanged, so renaming a key changes what is sent.
        hashMap.put("phone_code", phoneCode);
        hashMap.put("sessionid", sessionId);
        loginWithParams(account, password, hashMap);
    }

    public void loginWithIdCard(String userName, String password, String idCard) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Only the single id-card field is added; account and password travel as normal login
        // arguments.
        hashMap.put("last_id_card", idCard);
        loginWithParams(userName, password, hashMap);
    }

    /**
     * Public, so callers can send other extra fields. On success the dialog gets the full login
     * result. On failure it gets only the code and message; the path and submitted data are
     * dropped.
     */
    public void loginWithParams(String account, String password, HashMap<String, String> hashMap) {
        AccessRepository.provide().loginByAccount(account, password, hashMap, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (!isActive()) {
                    return;
                }
                view.get().onVerifySuccess(loginInfoBean);
            }

            @Override
            public void onLoginFail(int errorCode, String errorMsg, String path, String submitData) {
                if (!isActive()) {
                    return;
                }
                view.get().onVerifyError(errorCode, errorMsg);
            }
        });

    }
}
