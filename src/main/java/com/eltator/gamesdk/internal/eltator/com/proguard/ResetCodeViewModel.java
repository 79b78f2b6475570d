/*
 * Runs the two network steps of a password-reset code flow for a phone-verify view: sending a code
 * to an account, then checking the code the user typed. Each step calls the access repository with
 * its own callback. Success or failure is forwarded to the view only if the view reference still
 * resolves; otherwise the result is dropped. No loading dialog is handled here.
 */
package com.eltator.gamesdk.internal.eltator.com.proguard;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.PhoneVerifyView;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class ResetCodeViewModel extends AbsViewModel<PhoneVerifyView> {

    public interface ResetCodeView{
        void onSendCodeSuccess(BaseDataV2 result);
        void onVerifyCodeSuccess(BaseDataV2 result);
        void onError(int code, String msg);
    }

    public ResetCodeViewModel(PhoneVerifyView view) {
        super(view);
    }

    public void sendResetCode(String account){
        AccessRepository.provide().resetSendCode(account, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                if(isActive()){
                    view.get().onSendCodeSuccess(baseDataV2);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String desc) {
                if(isActive()){
                    view.get().onError(code, desc);
                }
            }
        });
    }

    /**
     * Sends the account and the entered code together; a failure goes to the same onError path
     * that sendResetCode uses.
     */
    public void verifyResetCode(String account, String verifyCode){
        AccessRepository.provide().resetVerifyCode(account, verifyCode, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                if(isActive()){
                    view.get().onVerifyCodeSuccess(baseDataV2);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String desc) {
                if(isActive()){
                    view.get().onError(code, desc);
                }
            }
        });
    }

    @Override
    protected boolean isActive() {
        // A cleared view reference turns every callback above into a no-op.
        return view.get() != null;
    }
}
