package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.fragment.AccountFragment;
import com.eltator.gamesdk.net.model.VipInfoBean;

public class AccountViewModel extends AbsViewModel<AccountFragment> {

    public AccountViewModel(AccountFragment accountFragment) {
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
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadVipInfo(new Contract.GetVipInfoCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onRequestFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onVipInfoSuccess(VipInfoBean vipInfoBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().loadVipInfoSuccess(vipInfoBean);
                }
            }
        });
    }
}
