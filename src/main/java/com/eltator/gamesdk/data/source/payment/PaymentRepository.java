/*
 * Public entry point for payment calls. A lazily created instance forwards each method, with its
 * arguments unchanged, to a PaymentService held in a final field.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;

public final class PaymentRepository implements PaymentDataSource {

    /**
     * Stays null until the first provide() call stores a new repository; after that, provide()
     * returns the stored object.
     */
    private static PaymentRepository repository;

    public static PaymentRepository provide() {
        if (null == repository) {
            repository = new PaymentRepository();
        }
        return repository;
    }

    private final PaymentDataSource dataSource = new PaymentService();

    private PaymentRepository() {
    }

    @Override
    public void loadPayChannel(Contract.GetPayChannelCallback callback) {
        dataSource.loadPayChannel(callback);
    }

    @Override
    public void loadMarquee(Contract.GetMarqueeCallback callback) {
        dataSource.loadMarquee(callback);
    }

    @Override
    public void requestWapPayment(String openId, String userName, String pay_type, TWPayParams params, Contract.GetPayCallBack callback) {
        dataSource.requestWapPayment(openId, userName, pay_type, params, callback);
    }

    @Override
    public void query(String orderId, Contract.QueryCallback callback) {
        dataSource.query(orderId, callback);
    }


}
