/*
 * Submits the new password with the verification code and reports the outcome through a single
 * view method.
 */
package com.eltator.gamesdk.internal.user.model.password;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordView;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class ResetPasswordViewModel extends AbsViewModel<ResetPasswordView> {
    public interface IResetPassword {
        void onReset(BaseDataV2 baseData, String s);
    }

    public ResetPasswordViewModel(ResetPasswordView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

    public void reset(String phoneNumber, String verifyCode, String pass) {
        AccessRepository.provide().resetPassword(pass, verifyCode, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseData) {
                // onReset carries either data or a message, never both: success passes the data
                // with a null message.
                if (isActive())
                    view.get().onReset(baseData, null);
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                // Failure passes null data and a text built from the code, e.g. code 1001 with msg
                // "expired" gives "错误码：1001  expired".
                if (isActive())
                    view.get().onReset(null, "错误码：" + code + "  " + msg);
            }
        });
    }
}
