/*
 * Loads a suggested random account and registers new accounts through the access repository,
 * reporting results to a weakly held registration view. A loaded random account goes to
 * onRandomAccountLoaded and a registration to onRegisterSuccess. A registration failure shows the
 * auth error dialog with its code and message. Each callback does nothing when the view has been
 * collected.
 */
package com.eltator.gamesdk.internal.eltator.com.com;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.com.RegisterView2;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.RegisterBean;

import java.lang.ref.WeakReference;

/**
 * 注册账号
 */

public class RegisterPresenter {

    /**
     * Weak so that a pending request does not keep the view alive.
     */
    WeakReference<RegisterView2> viewRef;


    public RegisterPresenter(RegisterView2 registerView) {
        viewRef = new WeakReference<>(registerView);
    }

    public void loadRandomAccount2() {
        AccessRepository.provide().loadRandomAccount(new Contract.GetAccessCallback() {
            @Override
            public void onRandomAccessLoaded(FastRegisterBean fastRegisterBean) {
                if (viewRef.get() != null) {
                    viewRef.get().onRandomAccountLoaded(fastRegisterBean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg) {

            }
        });
    }

    public void register2(String userName, String pwd) {
        // No checks are made here; the user name and password go to the repository as given.
        AccessRepository.provide().register(userName, pwd, new Contract.RegisterCallback() {

            @Override
            public void onRegistered(RegisterBean info) {
                if (viewRef.get() != null) {
                    viewRef.get().onRegisterSuccess(info);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg) {
                if (viewRef.get() != null) {
                    viewRef.get().showAuthErrorDialog(errorCode, errorMsg);
                }
            }
        });
    }


    public void reset() {
    }
}
