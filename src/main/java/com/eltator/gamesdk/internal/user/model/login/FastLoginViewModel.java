/*
 * Logs in again with the username and password stored in an Access record, using the same
 * account-login call, and sends success or failure to a weakly held FastLoginView.
 */
package com.eltator.gamesdk.internal.user.model.login;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.FastLoginView;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.lang.ref.WeakReference;

public class FastLoginViewModel {
    WeakReference<FastLoginView> reference;

    public FastLoginViewModel(FastLoginView view) {
        this.reference = new WeakReference<>(view);
    }

    public void login(Access access) {
        // Unlike the account login screen, failures here are not sent to the log report, and both
        // results are silently dropped once the view has been collected.
        AccessRepository.provide().loginByAccount(access.getUserName(), access.getPassword(), new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int errorCode, String message, String userName, String password) {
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
