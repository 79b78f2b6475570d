/*
 * Checks whether an account has a bound phone before a password reset. checkAccount shows a
 * loading dialog and asks AccessRepository. On either outcome it closes the dialog, then passes
 * the bean, or the error code and message, to the view, but only while the view is still present.
 */
package com.eltator.gamesdk.internal.user.model.password;

import android.app.Activity;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordAccountVerifyView;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.widget.TwLoadingDialog;

public class ResetPasswordAccountVerifyViewModel extends AbsViewModel<ResetPasswordAccountVerifyView> {

    public ResetPasswordAccountVerifyViewModel(ResetPasswordAccountVerifyView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

    public void checkAccount(Activity activity, String account) {
        TwLoadingDialog.showDialogForLoading(activity);
        AccessRepository.provide().checkAccountHasPhone(account, new Contract.OnCheckAccountHasPhone() {

            @Override
            public void onCheckResult(CheckAccountHasPhoneBean accountHasPhoneBean) {
                // The dialog is closed before the isActive check, so it still closes when the view
                // is gone and the result is dropped.
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive())
                    view.get().checkAccountSuccess(accountHasPhoneBean);
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive())
                    view.get().requestFail(code, msg);
            }
        });
    }
}
