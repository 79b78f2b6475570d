/*
 * Drives a three-step account upgrade for AccountUpgradeFragment2: send a verification code, check
 * it, then submit username, password, phone and code. Each request turns the fragment's loading
 * indicator on before the call. Each callback turns it off and forwards either the result or the
 * error code and message, but only while isActive holds. The fragment is fetched through
 * view.get() at every use rather than cached, so a late response is dropped once the reference
 * returns null or the fragment is destroyed.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountUpgradeFragment2;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class AccountUpgradeViewModel extends AbsViewModel<AccountUpgradeFragment2> {
    public AccountUpgradeViewModel(AccountUpgradeFragment2 view) {
        super(view);
    }

    /**
     * Active means the view reference still returns a fragment and that fragment is not destroyed;
     * every callback below checks this before touching the UI.
     */
    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }


    /**
     * Sends a code for the phone with the literal use case "5", the same value checkVerifyCode2
     * passes, and with no extra parameter map. The indicator is set through view.get() before any
     * check, so the fragment must be present when this is called.
     */
    public void sendVerifyCode2(String phone) {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().sendVerifyCode(phone, "5", null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 data) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().onCodeResult(data);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, msg);
                }
            }
        });
    }

    public void checkVerifyCode2(String verifyCode) {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().checkVerifyCode(verifyCode, "5", null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 data) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().showStepTwo(data);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, msg);
                }
            }
        });
    }

    /**
     * Submits the upgrade through AccessRepository rather than BusinessRepository; success hands
     * the response to onUpgradeSuccess, and failure goes to the same showError path as the code
     * steps.
     */
    public void upgradeAccount(String username, String pwd, String phone, String verifyCode) {
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().accountUpgrade(username, pwd, phone, verifyCode, new com.eltator.gamesdk.data.source.access.Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().onUpgradeSuccess(data);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, msg);
                }
            }
        });
    }
}
