/*
 * Sends and checks an SMS verification code for VerifyPhoneView through BusinessRepository,
 * passing a handle id and an auth code and no extra map. No loading indicator is shown. On reply
 * the view gets sendCodeSuccess with the data, verifyCodeSuccess with nothing, or requestFail with
 * the error.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.view.VerifyPhoneView;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class VerifyPhoneViewModel extends AbsViewModel<VerifyPhoneView> {
    public VerifyPhoneViewModel(VerifyPhoneView verifyPhoneView) {
        super(verifyPhoneView);
    }

    @Override
    protected boolean isActive() {
        // Only a released reference makes this inactive; there is no destroyed check, so a view
        // that is still referenced receives callbacks.
        return view.get() != null;
    }

    public void sendSMS(String handleId, String authCode) {
        BusinessRepository.provide().sendVerifyCode(handleId, authCode, null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().requestFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().sendCodeSuccess(data);
                }
            }
        });
    }

    /**
     * Takes the same two arguments in the same order as sendSMS, but the success payload is
     * dropped before it reaches the view.
     */
    public void verifyCode(String handleId, String authCode) {
        BusinessRepository.provide().checkVerifyCode(handleId, authCode, null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().requestFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().verifyCodeSuccess();
                }
            }
        });
    }
}
