/*
 * Sends a player's real name and ID card number to the access repository for real-name
 * verification and reports the result to the bound AuthenticationDialog. The dialog's loading
 * indicator is shown before the request and cleared in each callback, but only while isActive
 * still finds the dialog alive.
 */
package com.eltator.gamesdk.internal.user.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.AuthenticationDialog;
import com.eltator.gamesdk.net.model.FcmBean;

/**
 * des:实名认证的ViewModel
 */

public class AuthenticationViewModel extends AbsViewModel<AuthenticationDialog> {

    public AuthenticationViewModel(AuthenticationDialog view) {
        super(view);
    }

    /**
     * 提交实名信息
     *
     * @param cardid
     * @param realName
     */
    public void confirmInfo(String cardid, String realName) {
        view.get().setLoadingIndicator(true);
        // accountFcm takes the name first and the card number second, the reverse of this method's
        // own parameter order.
        AccessRepository.provide().accountFcm(realName, cardid, new Contract.OnFcmCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    // A failure gives a null bean with the message, and success below gives the
                    // bean with an empty message, so the null bean marks the failed case.
                    view.get().onConfirmed(null, message);
                }
            }

            @Override
            public void onFcmSuccess(FcmBean fcmBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onConfirmed(fcmBean, "");
                }
            }
        });
    }

    @Override
    protected boolean isActive() {
        // True only when the holder exists, still yields a dialog, and that dialog is not
        // destroyed, so replies that arrive after the dialog closes are dropped.
        return view!=null&&view.get() != null&&!view.get().isDestroyed();
    }
}
