/*
 * Drives the account-upgrade screen. Each public method turns on the fragment's loading indicator,
 * fires one asynchronous repository request, and routes the reply back to the fragment.
 * sendVerifyCode and verifyCode go through BusinessRepository with the same fixed type string,
 * while accountUpgrade goes through AccessRepository. The fragment moves on through onCodeResult,
 * showStepTwo or onUpgradeSuccess. Every callback first checks isActive, so a fragment that was
 * released or destroyed while the request was in flight receives nothing.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountUpgradeFragment2;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class AccountUpgradeModel extends AbsViewModel<AccountUpgradeFragment2> {
    public AccountUpgradeModel(AccountUpgradeFragment2 accountUpgradeFragment) {
        super(accountUpgradeFragment);
    }

    @Override
    protected boolean isActive() {
        // The view reference may be cleared, or the fragment destroyed, before a network reply
        // arrives; both cases count as inactive, so the callbacks skip touching the UI.
        return view.get() != null && !view.get().isDestroyed();
    }

    public void accountUpgrade(String account, String password, String repassword, String code) {
        // Dereferenced without an isActive check, so the fragment must still be held when this is
        // called.
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().accountUpgrade(account, password, repassword, code, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(errorCode, message);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onUpgradeSuccess(data);
                }
            }
        });
    }

    /**
     * 获取验证码接口
     */
    public void sendVerifyCode(String phone) {
        view.get().setLoadingIndicator(true);
        // The same "5" is passed to checkVerifyCode in verifyCode, so a code sent here is checked
        // under the same type; null means no extra parameters are sent.
        BusinessRepository.provide().sendVerifyCode(phone, "5", null, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onCodeResult(data);
                }
            }
        });
    }

    /**
     * 校验验证码接口
     */
    public void verifyCode(String phone) {
        view.get().setLoadingIndicator(true);
        // On success the fragment advances to its second step through showStepTwo rather than
        // receiving a plain result.
        BusinessRepository.provide().checkVerifyCode(phone, "5", null, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showStepTwo(data);
                }
            }
        });
    }
}
