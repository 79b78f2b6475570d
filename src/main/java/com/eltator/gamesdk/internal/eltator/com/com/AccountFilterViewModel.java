/*
 * Asks the repository for the accounts matching a typed name and pushes the list to the login
 * dialog. Any unusable answer is reported as updateAccountList(null): a nonzero error code,
 * missing data, a missing user list or a request failure. The dialog therefore has a single case
 * for nothing to show. Callbacks are ignored once the dialog is gone or destroyed.
 */
package com.eltator.gamesdk.internal.eltator.com.com;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.LoginDialog2;
import com.eltator.gamesdk.net.model.AccountFilterBean;

/**
 * 账号校验
 */

public class AccountFilterViewModel extends AbsViewModel<LoginDialog2> {
    public AccountFilterViewModel(LoginDialog2 loginDialog) {
        super(loginDialog);
    }

    @Override
    protected boolean isActive() {
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

    public void filterAccounts(String filterAccountName) {
        AccessRepository.provide().filterAccountList(filterAccountName, new Contract.OnAccountFilterCallback() {
            @Override
            public void onFilterSuccess(AccountFilterBean filterBean) {
                if (!isActive()) {
                    return;
                }
                // All three checks must pass; for example, error code 0 with a null user list
                // still sends null.
                if (filterBean.getErrorCode() == 0 && filterBean.getData() != null && filterBean.getData().getUserList() != null) {
                    view.get().updateAccountList(filterBean.getData().getUserList());
                } else {
                    view.get().updateAccountList(null);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg) {
                if (!isActive()) {
                    return;
                }
                view.get().updateAccountList(null);

            }
        });
    }
}
