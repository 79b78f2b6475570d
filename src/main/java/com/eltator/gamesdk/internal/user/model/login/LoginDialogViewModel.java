/*
 * Looks up saved accounts that match the text typed into the login dialog. It passes the matching
 * user list, or null, to the dialog's filterAccountSuccess.
 */
package com.eltator.gamesdk.internal.user.model.login;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.LoginDialog;
import com.eltator.gamesdk.net.model.AccountFilterBean;

public class LoginDialogViewModel extends AbsViewModel<LoginDialog> {
    public LoginDialogViewModel(LoginDialog view) {
        super(view);
    }

    public void filterAccountList(String input) {
        AccessRepository.provide().filterAccountList(input, new Contract.OnAccountFilterCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()){
                    // A failed lookup and an unusable reply both end in null, so the dialog has
                    // only one empty case to handle.
                    view.get().filterAccountSuccess(null);
                }
            }

            @Override
            public void onFilterSuccess(AccountFilterBean accountFilterBean) {
                if (isActive()){
                    // Only an error code of 0 with non-null data and a non-null user list counts
                    // as a result. For example, error code 0 with data present but no user list
                    // still sends null.
                    if (accountFilterBean.getErrorCode() == 0 && accountFilterBean.getData() != null && accountFilterBean.getData().getUserList() != null) {
                        view.get().filterAccountSuccess(accountFilterBean.getData().getUserList());
                    } else {
                        view.get().filterAccountSuccess(null);
                    }
                }
            }
        });
    }

    @Override
    protected boolean isActive() {
        // Same liveness rule as the authentication dialog: the holder is present, the dialog is
        // present, and it is not destroyed.
        return view!=null&&view.get() != null&&!view.get().isDestroyed();
    }
}
