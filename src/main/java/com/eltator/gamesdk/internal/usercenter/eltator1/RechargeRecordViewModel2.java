/*
 * Loads the recharge record list for RechargeRecordFragment2 with caller-chosen filters, then
 * shows the records or the error in the fragment, skipping the reply once the fragment is gone or
 * destroyed.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.RechargeRecordFragment2;
import com.eltator.gamesdk.net.model.PayRecordBean;

public class RechargeRecordViewModel2 extends AbsViewModel<RechargeRecordFragment2> {
    public RechargeRecordViewModel2(RechargeRecordFragment2 view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     * All five filter strings go to the repository unchanged, in the same order and without
     * validation. The loading indicator is set first and is cleared in either callback only while
     * the fragment is active.
     */
    public void loadRechargeRecord2(String type, String sort, String startDate, String endDate, String fastType) {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadRechargeRecord(type, sort, startDate, endDate, fastType, new Contract.GetRechargeRecordCallBack() {
            @Override
            public void onRechargeRecordLoad(PayRecordBean payRecordBean) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().showRecords(payRecordBean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, msg);
                }
            }
        });
    }
}
