/*
 * Fetches membership information for the account fragment. loadVipInfo turns on the loading
 * indicator and asks BusinessRepository for the data. On reply it turns the indicator off and
 * hands either the VipInfoBean or the error to the fragment. Replies are dropped when the fragment
 * has been released or destroyed.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountFragment2;
import com.eltator.gamesdk.net.model.VipInfoBean;

public class AccountViewModel extends AbsViewModel<AccountFragment2> {

    public AccountViewModel(AccountFragment2 accountFragment) {
        super(accountFragment);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     * 加载会员信息
     */
    public void loadVipInfo() {
        // Called without an isActive check, so the fragment must be attached at call time.
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadVipInfo(new Contract.GetVipInfoCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(errorCode, errorMessage);
                }
            }

            @Override
            public void onVipInfoSuccess(VipInfoBean vipInfoBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().setVipInfo(vipInfoBean);
                }
            }
        });
    }
}
