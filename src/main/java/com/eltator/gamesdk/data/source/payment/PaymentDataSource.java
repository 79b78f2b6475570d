/*
 * Declares payment operations that report their results only through Contract callbacks;
 * loadPayChannel is marked deprecated.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;

interface PaymentDataSource {

    void loadMarquee(Contract.GetMarqueeCallback getMarqueeCallback);

    @Deprecated(since = "5.0.0")
    void loadPayChannel(Contract.GetPayChannelCallback callback);


    void requestWapPayment(String openId, String userName, String pay_type, TWPayParams params, Contract.GetPayCallBack callback);

    void query(String orderId, Contract.QueryCallback callback);
}
