/*
 * Fetches VIP rights for a fragment through the business repository and reports the result back to
 * that fragment. loadVipRights turns the fragment's loading indicator on, and the repository
 * callback turns it off and hands over either the rights bean or the error code and message. Both
 * callbacks check isActive first, so a fragment that is gone or destroyed by the time the answer
 * arrives is not touched.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.fragment.VipMemberFragment;
import com.eltator.gamesdk.net.model.VipRightsBean;

/**
 *@function:vip会员中心
 */
public class VipMemberViewModel extends AbsViewModel<VipMemberFragment> {
    public VipMemberViewModel(VipMemberFragment vipMemberFragment) {
        super(vipMemberFragment);
    }

    @Override
    protected boolean isActive() {
        // The answer comes back after the request was started, so the fragment reference must
        // still resolve and the fragment must not be destroyed before it is used.
        return view.get() != null && !view.get().isDestroyed();
    }

    public void loadVipRights(){
        // The indicator is switched on here and is switched off only inside an active callback, on
        // both the success path and the failure path.
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadVipRights(new Contract.GetVipRightsCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, message);
                }
            }

            @Override
            public void onVipRights(VipRightsBean vipRightsBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().loadVipRightsSuccess(vipRightsBean);
                }
            }
        });
    }
}
