/*
 * Asks the access repository whether an account has a phone number bound, and passes the answer to
 * the account-verify view. A loading dialog is shown before the request and dismissed in both
 * callbacks. Results reach the view only while the held view reference still resolves.
 */
package com.eltator.gamesdk.internal.eltator.com.proguard;

import android.app.Activity;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.AccountVerifyView;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.widget.LoadingDialog;

public class AccountCheckViewModel extends AbsViewModel<AccountVerifyView> {

    public AccountCheckViewModel(AccountVerifyView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

    public void checkAccount(Activity activity, String account){
        LoadingDialog.show(activity);
        AccessRepository.provide().checkAccountHasPhone(account, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean result) {
                // Dismissed before the activity check so the dialog closes even when the view is
                // already gone.
                LoadingDialog.dismiss();
                if(isActive()){
                    view.get().handleAccountCheck(result);
                }
            }

            @Override
            public void onDataNotAvailable(int httpStatus, String msg) {
                LoadingDialog.dismiss();
                if(isActive()){
                    view.get().showError(httpStatus, msg);
                }
            }
        });
    }
}
