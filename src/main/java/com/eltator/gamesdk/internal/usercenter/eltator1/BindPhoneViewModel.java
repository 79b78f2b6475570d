/*
 * Runs the phone-binding flow for BindPhoneView: send a code to a phone, check the code, then bind
 * the phone. Each step is a single asynchronous request whose success result, or error code and
 * message, is forwarded to the view. Unlike most view models in this package, it shows no loading
 * indicator and does not check whether the view is destroyed, only whether the reference still
 * returns it. The phone travels in a parameter map for the two code steps but as a direct argument
 * for the bind call.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.view.BindPhoneView;
import com.eltator.gamesdk.net.model.BaseDataV2;

import java.util.HashMap;

public class BindPhoneViewModel extends AbsViewModel<BindPhoneView> {
    public BindPhoneViewModel(BindPhoneView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

    /**
     * Puts the phone under the key "phone" in a fresh map and forwards token and useCase
     * unchanged; the result goes to onSendCodeResult.
     */
    public void sendVerifyCode3(String token, String phone, String useCase) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        BusinessRepository.provide().sendVerifyCode(token, useCase, params, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 data) {
                if(isActive()){
                    view.get().onSendCodeResult(data);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if(isActive()){
                    view.get().showError(code, message);
                }
            }
        });
    }

    /**
     * Uses the same one-entry map shape as sendVerifyCode3, with the caller's useCase; a passing
     * check is reported through onCheckCodeResult.
     */
    public void checkVerifyCode3(String verifyCode, String useCase, String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        BusinessRepository.provide().checkVerifyCode(verifyCode, useCase, params, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 data) {
                if(isActive()){
                    view.get().onCheckCodeResult(data);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if(isActive()){
                    view.get().showError(code, message);
                }
            }
        });
    }

    /**
     * Binds through AccessRepository's bingPhone with the code and phone as plain arguments;
     * success goes to onBindPhoneResult.
     */
    public void bindPhone(String verifyCode, String phone) {
        AccessRepository.provide().bingPhone(verifyCode, phone, new com.eltator.gamesdk.data.source.access.Contract.OnBindPhoneCallback() {
            @Override
            public void onBindPhoneSuccess(BaseDataV2 data) {
                if(isActive()){
                    view.get().onBindPhoneResult(data);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if(isActive()) {
                    view.get().showError(code, message);
                }
            }
        });
    }
}
