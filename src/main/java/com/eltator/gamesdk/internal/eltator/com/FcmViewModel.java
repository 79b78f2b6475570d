/*
 * Sends the player's authentication details to the access repository and reports the outcome to
 * the dialog held by the base view model. bindFcm turns the dialog's loading indicator on.
 * Whichever callback runs first checks that the dialog still exists and is not destroyed. It then
 * turns the indicator off and passes handleFcmResult either the result with an empty message or
 * null with the error message.
 */
package com.eltator.gamesdk.internal.eltator.com;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.AuthenticationDialog2;
import com.eltator.gamesdk.net.model.FcmBean;

/**
 * 意图认证VM，负责处理玩家的认证逻辑
 */

public class FcmViewModel extends AbsViewModel<AuthenticationDialog2> {

    public FcmViewModel(AuthenticationDialog2 authDialog) {
        super(authDialog);
    }

    /**
     * 调用认证的接口
     */
    public void bindFcm(String fcm_type, String auth_fcm) {
        // The indicator is switched on before the request so that either callback can switch it
        // off. view.get() is not checked here, so the dialog must still be alive when bindFcm is
        // called.
        view.get().setLoadingIndicator(true);
        // The repository takes auth_fcm first and fcm_type second, the reverse of this method's
        // parameter order.
        AccessRepository.provide().accountFcm(auth_fcm, fcm_type, new Contract.OnFcmCallback() {
            @Override
            public void onFcmSuccess(FcmBean fcmBean) {
                // A result can arrive after the dialog has closed, and returning here leaves a
                // destroyed dialog untouched.
                if (!isActive()) {
                    return;
                }
                view.get().setLoadingIndicator(false);
                view.get().handleFcmResult(fcmBean, "");
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg) {
                if (!isActive()) {
                    return;
                }
                view.get().setLoadingIndicator(false);
                view.get().handleFcmResult(null, errorMsg);
            }
        });

    }

    @Override
    protected boolean isActive() {
        return view != null && view.get() != null && !view.get().isDestroyed();
    }
}
