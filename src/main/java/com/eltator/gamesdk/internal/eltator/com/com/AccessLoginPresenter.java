/*
 * Logs in with a saved account's stored user name and password and sends the repository's answer
 * to a weakly held fast-login view. A success whose error code matches the dialog code and carries
 * data shows that data's dialog instead of completing the login. Any other success goes to
 * onLoginSuccess, and a failure shows the auth error dialog with its code and message. If the view
 * has been collected, the result is dropped.
 */
package com.eltator.gamesdk.internal.eltator.com.com;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.com.FastLoginView2;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.lang.ref.WeakReference;

/**
 * 使用已保存的账号登录
 */

public class AccessLoginPresenter {
    /**
     * Held weakly so that a pending request does not keep the view alive.
     */
    WeakReference<FastLoginView2> viewRef;

    public AccessLoginPresenter(FastLoginView2 fastLoginView3) {
        viewRef = new WeakReference<>(fastLoginView3);
    }

    public void loginWithAccess(Access access) {
        AccessRepository.provide().loginByAccount(access.getUserName(), access.getPassword(), new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (viewRef.get() != null) {
                    // 该错误码带有需要展示的弹框
                    if (loginInfoBean.getErrorCode() == 30050020 && loginInfoBean.getData() != null) {
                        viewRef.get().showLoginErrorDialog(loginInfoBean.getData().getDialog());
                    } else {
                        viewRef.get().onLoginSuccess(loginInfoBean);
                    }

                }
            }

            @Override
            public void onLoginFail(int errorCode, String errorMsg, String path, String upData) {
                if (viewRef.get() != null) {
                    viewRef.get().showAuthErrorDialog(errorCode, errorMsg);
                }
            }
        });
    }

}
