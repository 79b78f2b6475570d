/*
 * Submits a new password for a reset, authorised by a token, and reports the outcome through one
 * view callback. Success passes the server data with a null error; failure passes null data with a
 * text built from the code and the description.
 */
package com.eltator.gamesdk.internal.eltator.com.proguard;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class ResetPasswordViewModel2 extends AbsViewModel<ResetPasswordViewModel2.ResetPasswordView2> {

    public interface ResetPasswordView2{
        void onResetResult(BaseDataV2 result, String error);
    }

    public ResetPasswordViewModel2(ResetPasswordView2 view) {
        super(view);
    }

    public void resetPassword2(String account, String password, String token){
        AccessRepository.provide().resetPassword(token, password, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                if(isActive()){
                    view.get().onResetResult(baseDataV2, null);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String desc) {
                if(isActive()){
                    // For code 500 and desc "timeout" the text reads "错误码：500  timeout", with two
                    // spaces before the description.
                    view.get().onResetResult(null, "错误码："+code+"  "+desc);
                }
            }
        });
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }
}
