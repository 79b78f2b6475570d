/*
 * Drives the forgot-password dialog through four repository calls: checking whether an account has
 * a phone, sending a reset code, verifying the code, and setting the new password. Each call goes
 * through AccessRepository.provide() and forwards the result to the dialog only while isActive
 * reports the dialog present and not destroyed, so results arriving after it is destroyed are
 * dropped. Every failure path ends in the dialog's onErrorCode with the code and message.
 */
package com.eltator.gamesdk.eltator2.com;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.eltator2.ForgetPasswordDialog;

public class ResetPasswordViewModel2 extends AbsViewModel<ForgetPasswordDialog>{

    public ResetPasswordViewModel2(ForgetPasswordDialog view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view != null && view.get() != null && !view.get().isDestroyed();
    }


    public void checkAccountHasPhone2(String account){
        AccessRepository.provide().checkAccountHasPhone(account, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
                if(isActive()){
                    // The bean is forwarded without checking its error code, so onAccountChecked
                    // decides how to read the result.
                    view.get().onAccountChecked(checkAccountHasPhoneBean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if(isActive()){
                    view.get().onErrorCode(errorCode, errorMessage);

                }
            }
        });
    }

    public void sendResetCode(String account) {
        AccessRepository.provide().resetSendCode(account, new Contract.OnCommonCallback() {

            @Override
            public void onRequestSuccess(BaseDataV2 baseData) {
                if( isActive()){
                    // The whole response is forwarded, leaving its error code for onCodeSent to
                    // inspect.
                    view.get().onCodeSent(baseData);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().onErrorCode(errorCode, errorMessage);
                }
            }
        });
    }


    public void verifyResetCode(String account, String code) {
        AccessRepository.provide().resetVerifyCode(account, code, new Contract.OnCommonCallback() {

            @Override
            public void onRequestSuccess(BaseDataV2 baseData) {
                if( isActive()){
                    // As with sending, the response reaches onCodeVerified unchecked, and only
                    // onDataNotAvailable is routed to onErrorCode.
                    view.get().onCodeVerified(baseData);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().onErrorCode(errorCode, errorMessage);
                }
            }

        });
    }

    public void resetPassword3(String account, String password) {
        // The repository takes the password before the account, the reverse of this method's
        // parameter order, so the arguments are swapped on purpose here.
        AccessRepository.provide().resetPassword(password, account, new Contract.OnCommonCallback() {

            @Override
            public void onRequestSuccess(BaseDataV2 baseData) {
                if( isActive()){
                    view.get().onRequestFailed(baseData);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {

                    view.get().onErrorCode(errorCode, errorMessage);
                }
            }

        });
    }

}
