/*
 * Submits an account deletion request with real name, ID number, mobile and verification code for
 * DeleteAccountRealNameFragment2. It shows a loading indicator while the request runs, then a
 * success dialog or an error toast.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.DeleteAccountRealNameFragment2;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class DeleteAccountViewModel extends AbsViewModel<DeleteAccountRealNameFragment2> {
    public DeleteAccountViewModel(DeleteAccountRealNameFragment2 view) {
        super(view);
    }

    /**
     * Also tests the view field itself, returning false instead of dereferencing it when it is
     * null.
     */
    @Override
    protected boolean isActive() {
        return view!=null&& view.get() != null && !view.get().isDestroyed();
    }


    /**
     * The indicator is switched on through view.get() before isActive is consulted, so this must
     * be called while the fragment is present.
     */
    public void deleteAccount2(String realName, String idNumber, String mobile, String verifyCode) {
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().deleteAccount(realName,idNumber, mobile,verifyCode, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().showDeleteSuccessDialog(data);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().showErrorToast(code, msg);
                }
            }
        });
    }
}
