/*
 * Backs the registration screen. It fetches a randomly generated account for the form and submits
 * the chosen username and password for registration, both through the access repository. Results
 * go to a weakly held RegisterView and are skipped once that view has been collected.
 */
package com.eltator.gamesdk.internal.user.model.login;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.RegisterView;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.RegisterBean;

import java.lang.ref.WeakReference;

/**
 * 注册界面的ViewModel层
 */
public class RegisterViewModel {

    WeakReference<RegisterView> reference;

    public RegisterViewModel(RegisterView view) {
        this.reference = new WeakReference<>(view);
    }

    public void requestRandomAccount(){
        // Only success is forwarded: the FastRegisterBean is handed to loadRandomAccountSuccess as
        // it arrives.
        AccessRepository.provide().loadRandomAccount(new Contract.GetAccessCallback() {
            @Override
            public void onRandomAccessLoaded(FastRegisterBean access) {
                if (reference.get()!=null){
                    reference.get().loadRandomAccountSuccess(access);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {

            }
        });
    }

    /**
     * 注册
     *
     * @param username
     * @param pass
     */
    public void register(String username, String pass) {
        // Success passes the RegisterBean to onRegisterSuccess, and failure passes the error code
        // and message to onFailShowOnUi, a method with the same name as the one the login views
        // use.
        AccessRepository.provide().register(username, pass, new Contract.RegisterCallback() {

            @Override
            public void onRegistered(RegisterBean registerBean) {
                if (reference.get()!=null){
                    reference.get().onRegisterSuccess(registerBean);
                }

            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (reference.get()!=null){
                    reference.get().onFailShowOnUi(errorCode, message);
                }
            }
        });
    }

    public void login() {

    }
}
