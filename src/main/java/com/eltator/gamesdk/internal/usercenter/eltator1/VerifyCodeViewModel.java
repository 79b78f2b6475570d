/*
 * Sends and checks verification codes for VerifyCodeView, forwarding the send response or a plain
 * success signal to the view and any failure as a code and message. No loading indicator is
 * touched, and the view counts as active whenever the reference still returns it.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.view.VerifyCodeView;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class VerifyCodeViewModel extends AbsViewModel<VerifyCodeView> {
    public VerifyCodeViewModel(VerifyCodeView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

    /**
     * The token goes in the first argument slot and the phone in the second, with no parameter
     * map.
     */
    public void sendVerifyCode5(String token, String phone) {
        BusinessRepository.provide().sendVerifyCode(token, phone, null, new Contract.GetDataCommonCallBack() {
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
     * Passes token as the second argument; success calls onCheckSuccess without the response data.
     */
    public void checkVerifyCode5(String verifyCode, String token) {
        BusinessRepository.provide().checkVerifyCode(verifyCode, token, null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 data) {
                if(isActive()){
                    view.get().onCheckSuccess();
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
}
