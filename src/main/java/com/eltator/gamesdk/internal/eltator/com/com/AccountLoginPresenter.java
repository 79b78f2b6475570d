/*
 * Logs in with a user name and password typed by the player and sends the repository's answer to a
 * weakly held account-login view. A success carrying the dialog error code and data opens the
 * dialog it carries, and any other success counts as a login. A failure is first sent to the log
 * report and then shown as an auth error dialog.
 */
package com.eltator.gamesdk.internal.eltator.com.com;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.com.AccountLoginView2;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.lang.ref.WeakReference;

/**
 * 账号密码登录
 */

public class AccountLoginPresenter {
    /**
     * Weak so that an in-flight request does not keep the view alive.
     */
    private WeakReference<AccountLoginView2> viewRef;

    public AccountLoginPresenter(AccountLoginView2 accountLoginView) {
        viewRef = new WeakReference<>(accountLoginView);
    }

    /**
     * 输入账号和密码来登录
     */
    public void loginWithAccount(String userName, String pwd) {
        AccessRepository.provide().loginByAccount(userName, pwd, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (viewRef.get() != null) {
                    // 该错误码带有需要展示的弹框
                    if (loginInfoBean.getErrorCode() == 30050020 && loginInfoBean.getData() != null) {
                        viewRef.get().showErrorDialog(loginInfoBean.getData().getDialog());
                    } else {
                        viewRef.get().onLoginSuccess(loginInfoBean);
                    }
                }
            }

            @Override
            public void onLoginFail(int errorCode, String errorMsg, String path, String submitData) {
                // The report runs before the view check, so it is sent even if the view has been
                // collected. The leading 1 is passed to the reporter unchanged.
                LogReportUtils.getDefault().onLoginErrorReport(1, errorCode, errorMsg, path, submitData);
                if (viewRef.get() != null) {
                    viewRef.get().showAuthErrorDialog(errorCode, errorMsg);
                }
            }
        });
    }

}
