/*
 * Fetches a page of recharge records for RechargeRecordFragment, forwarding the date range, page
 * size, page number and type as strings to BusinessRepository. The fragment receives the
 * PayRecordBean through onLoadRechargeRecordSuccess or the error through onLoadRechargeRecordFail.
 * The loading indicator is cleared in both paths while the fragment is alive.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.fragment.RechargeRecordFragment;
import com.eltator.gamesdk.net.model.PayRecordBean;

public class RechargeRecordViewModel extends AbsViewModel<RechargeRecordFragment> {
    public RechargeRecordViewModel(RechargeRecordFragment rechargeRecordFragment) {
        super(rechargeRecordFragment);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     * All five values are passed through as given, with no parsing or defaults, so this class
     * applies no format checks. Callers must attach the fragment first, because the indicator call
     * is unguarded.
     */
    public void loadRechargeRecord(String startDate, String endData, String pageSize, String page, String type) {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadRechargeRecord(startDate, endData, pageSize, page, type, new Contract.GetRechargeRecordCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onLoadRechargeRecordFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onRechargeRecordLoad(PayRecordBean payRecordBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onLoadRechargeRecordSuccess(payRecordBean);
                }
            }
        });
    }
}
