/*
 * Drives a PayDialog2 through a wap payment request and an order-status query, both handed to the
 * shared PaymentRepository. Each call switches the dialog's loading indicator on before the
 * request. Its callback then switches the indicator off and forwards the outcome to the dialog.
 * Every callback checks isActive first, so a result that arrives after the dialog is gone or
 * destroyed is dropped.
 */
package com.eltator.gamesdk.internal.com.proguard;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.internal.com.com.PayDialog2;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;

public class WapPayViewModel extends AbsViewModel<PayDialog2> {

    public WapPayViewModel(PayDialog2 dialog2) {
        super(dialog2);
    }

    /**
     * Active means the held view is still present and not destroyed.
     */
    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     * payType is final because the success callback hands it back to the dialog together with the
     * returned recharge data.
     */
    public void requestPay(String coupon, String productId, final String payType, final TWPayParams twPayParams) {
        view.get().setLoadingIndicator(true);

        PaymentRepository.provide().requestWapPayment(coupon, productId, payType,twPayParams, new Contract.GetPayCallBack() {
            @Override
            public void onPayInfoResult(RechargeWebJavaBean rechargeWebJavaBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onPayResponse(payType, rechargeWebJavaBean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onPayFail(code, msg);
                }
            }
        });
    }

    /**
     * isShowLoading decides whether the indicator shows now and whether the callbacks turn it off;
     * with false the indicator is set off at once and then left alone.
     */
    public void queryOrderStatus(final String orderCode, final boolean isShowLoading) {
        view.get().setLoadingIndicator(isShowLoading);
        PaymentRepository.provide().query(orderCode, new Contract.QueryCallback() {
            @Override
            public void onResultLoaded(QueryOrderResultBean queryOrderResultBean) {
                if(isActive()) {
                    if (isShowLoading) {
                        view.get().setLoadingIndicator(false);
                    }
                    // A query counts as paid only when the result carries data whose isSuccess is
                    // true; a missing or unsuccessful data block is reported as code -1 with a
                    // fixed message and the order code.
                    if(queryOrderResultBean.getData() != null && queryOrderResultBean.getData().isSuccess()) {
                        view.get().onOrderQueried(queryOrderResultBean);
                    }else {
                        view.get().onPayQueryResult(-1, "尚未支付", orderCode);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if(isActive()) {
                    if (isShowLoading) {
                        view.get().setLoadingIndicator(false);
                    }
                    view.get().onPayQueryResult(code, msg, orderCode);
                }
            }
        });
    }
}
