/*
 * Logs in with a username and password through the access repository and passes the outcome to an
 * AccountLoginView. The view is held only through a weak reference, so once it has been collected
 * both results are dropped without error.
 */
package com.eltator.gamesdk.internal.user.model.login;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.AccountLoginView;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.lang.ref.WeakReference;

public class AccountLoginViewModel {

    private WeakReference<AccountLoginView> reference;

    public AccountLoginViewModel(AccountLoginView activity) {
        this.reference = new WeakReference<>(activity);
    }

    public void login(String username, String pass) {
        AccessRepository.provide().loginByAccount(username, pass, new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int errorCode, String message, String userName, String password) {
                // The failure is sent to the log report before the view is checked, so it is
                // recorded even when no view is left to show it.
                LogReportUtils.getDefault().onLoginErrorReport(1, errorCode, message, userName, password);
                if (reference.get()!=null){
                    reference.get().onFailShowOnUi(errorCode, message);
                }
            }

            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (reference.get()!=null){
                    reference.get().onLogin(loginInfoBean);
                }
            }
        });
    }

}
