/*
 * Logs in with a one-time token, an app transaction id and a signature, then passes the result to
 * the view. A success forwards the login info as is. A failure puts the code in front of the
 * message before calling onLoginFail, so code 500 with message "x" arrives as "错误码:500  x".
 * isActive here only checks that the view is still referenced.
 */
package com.eltator.gamesdk.internal.eltator.com.com;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.com.OneLoginView;
import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * 登录业务Vm，负责处理登录的具体业务逻辑
 */

public class OnceLoginViewModel extends AbsViewModel<OneLoginView> {
    public OnceLoginViewModel(OneLoginView oneLoginView) {
        super(oneLoginView);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

    public void loginWithOnceToken(String token, String appTxId, String sign) {
        AccessRepository.provide().loginByOnceLogin(token, appTxId, sign, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (isActive()) {
                    view.get().onLoginSuccess(loginInfoBean);
                }
            }

            @Override
            public void onLoginFail(int errorCode, String errorMsg, String path, String submitData) {
                if (isActive()) {
                    view.get().onLoginFail(errorCode, "错误码:" + errorCode + "  " + errorMsg, path, submitData);
                }
            }
        });
    }
}
