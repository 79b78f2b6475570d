/*
 * Submits an account deletion for DeleteAccountRealNameFragment. It sends the user name, an id,
 * the real name and the identity number to AccessRepository and shows a loading indicator until
 * the reply arrives. Success goes to deleteAccountSuccess and failure goes to requestFail, in both
 * cases only while the fragment is alive.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.usercenter.fragment.DeleteAccountRealNameFragment;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class DeleteAccountRealNameViewModel extends AbsViewModel<DeleteAccountRealNameFragment> {
    public DeleteAccountRealNameViewModel(DeleteAccountRealNameFragment deleteAccountRealNameFragment) {
        super(deleteAccountRealNameFragment);
    }

    public void deleteAccount(String userName, String id, String realName, String idNumber) {
        // Unlike isActive, this line does not guard against a missing view, so the fragment must
        // be attached when deleteAccount is called.
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().deleteAccount(userName, id, realName, idNumber, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().deleteAccountSuccess(data);
                }
            }
        });
    }

    @Override
    protected boolean isActive() {
        // Also checks the reference field itself for null before calling get.
        return view != null && view.get() != null && !view.get().isDestroyed();
    }
}
