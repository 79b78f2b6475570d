/*
 * Connects a PayDialog to the shared PaymentRepository to start a wap payment and to poll an
 * order's status. Each request switches the dialog's loading indicator on. Its callback switches
 * the indicator off and routes the outcome to one of the dialog's handlers. Callbacks do nothing
 * once isActive reports the dialog gone or destroyed, so late responses never reach a dead view.
 */
package com.eltator.gamesdk.internal.pay.model;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.internal.pay.dialog.PayDialog;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;

public class PayDialogViewModel extends AbsViewModel<PayDialog>{
    public PayDialogViewModel(PayDialog payDialog) {
        super(payDialog);
    }

    /**
     * True only while the held dialog exists and is not destroyed.
     */
    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     *  查询订单订单
     * @param orderCode
     * @param isShowLoading
     */
    public void queryOrderStatus(final String orderCode, final boolean isShowLoading) {
        // With isShowLoading false the indicator is forced off here, and the callbacks leave it
        // untouched.
        view.get().setLoadingIndicator(isShowLoading);

        PaymentRepository.provide().query(orderCode, new Contract.QueryCallback() {
            @Override
            public void onResultLoaded(QueryOrderResultBean queryOrderResultBean) {
                if(isActive()) {
                    if (isShowLoading) {
                        view.get().setLoadingIndicator(false);
                    }
                    // Paid means a non-null data block whose isSuccess is true; anything else is
                    // treated as unpaid and reported with code -1 and a fixed message.
                    if(queryOrderResultBean.getData() != null && queryOrderResultBean.getData().isSuccess()) {
                        view.get().queryOrderPaySuccess(queryOrderResultBean);
                    }else {
                        view.get().queryOrderPayFail(-1, "尚未支付", orderCode);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if(isActive()) {
                    if (isShowLoading) {
                        view.get().setLoadingIndicator(false);
                    }
                    // Repository failures keep their own code and message and are passed on
                    // together with the order code.
                    view.get().queryOrderPayFail(code, msg, orderCode);
                }
            }
        });
    }

    /**
     *  发起支付
     * @param coupon
     * @param productId
     * @param twPayParams
     */
    public void requestPay(String coupon, String productId, final String payType, final TWPayParams twPayParams) {
        view.get().setLoadingIndicator(true);

        // payType is echoed back to requestPaySuccess, so the dialog knows which channel the
        // returned recharge data belongs to.
        PaymentRepository.provide().requestWapPayment(coupon, productId, payType,twPayParams, new Contract.GetPayCallBack() {
            @Override
            public void onPayInfoResult(RechargeWebJavaBean rechargeWebJavaBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestPaySuccess(payType, rechargeWebJavaBean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().payFailDeal(code, msg);
                }
            }
        });
    }
}
