/*
 * Completes one-tap phone login by passing the token, openId and operator to the repository's
 * once-login call. The result goes to a PhoneOnceLoginView held by the base view model.
 */
package com.eltator.gamesdk.internal.user.model.login;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.PhoneOnceLoginView;
import com.eltator.gamesdk.net.model.LoginInfoBean;

public class PhoneOneLoginViewModel extends AbsViewModel<PhoneOnceLoginView> {

    public PhoneOneLoginViewModel(PhoneOnceLoginView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Active only means the view is still referenced; unlike the dialog view models, there is
        // no destroyed check.
        return view.get()!=null;
    }

    public void oneLogin(String token, String openId, String operator) {

        AccessRepository.provide().loginByOnceLogin(token, openId, operator, new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int errorCode, String message, String userName, String password) {
                if (isActive()){
                    // The error code is added in front of the message shown to the player, and the
                    // username and password from the failure callback are passed on unchanged.
                    view.get().requestFail(errorCode, "错误码:" + errorCode + "  " + message, userName, password);
                }
            }

            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (isActive()){
                    view.get().loginSuccess(loginInfoBean);
                }
            }
        });
    }
}
