/*
 * Backs a password-change screen with three independent requests. sendCode asks for an SMS code,
 * verifyCode checks one, and modifyPassword submits the old password, new password and code to
 * AccessRepository. Each method shows the loading indicator before its request and hides it in the
 * callback. It then reports to the fragment through requestFail or a success method that carries
 * no data. Nothing in this class enforces the order in which the fragment calls them.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.internal.usercenter.fragment.ModifyPasswordFragment;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class ModifyPasswordViewModel extends AbsViewModel<ModifyPasswordFragment> {
    public ModifyPasswordViewModel(ModifyPasswordFragment modifyPasswordFragment) {
        super(modifyPasswordFragment);
    }

    @Override
    protected boolean isActive() {
        // A fragment that is released or destroyed stops receiving callbacks.
        return view.get() != null && !view.get().isDestroyed();
    }

    public void modifyPassword(String oldPassword, String newPassword, String code) {
        view.get().setLoadingIndicator(true);
        // The reply body is ignored on success; only modifyPasswordSuccess is signalled.
        AccessRepository.provide().modifyPassword(oldPassword, newPassword, code, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().modifyPasswordSuccess();
                }
            }
        });
    }

    public void sendCode(String phone) {
        view.get().setLoadingIndicator(true);
        // The type string "2" is shared with verifyCode below, while AccountUpgradeModel passes
        // "5" in this position for its own codes.
        BusinessRepository.provide().sendVerifyCode(phone, "2", null, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().sendCodeSuccess();
                }
            }
        });
    }

    public void verifyCode(String code) {
        view.get().setLoadingIndicator(true);
        // Here the first argument is the code itself, whereas sendCode passes the phone in that
        // position.
        BusinessRepository.provide().checkVerifyCode(code, "2", null, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().verifyCodeSuccess();
                }
            }
        });
    }
}
