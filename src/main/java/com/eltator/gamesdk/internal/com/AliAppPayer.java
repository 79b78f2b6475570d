package com.eltator.gamesdk.internal.com;

import android.app.Activity;

import com.eltator.gamesdk.internal.pay.TwControlAllPay;

/**
 * 支付宝 App 支付，结果经 {@link TwControlAllPay} 回调并发送 PayResultEvent
 */
public class AliAppPayer {
    private final TwControlAllPay allPay;

    public AliAppPayer(Activity activity) {
        allPay = new TwControlAllPay(activity);
    }

    public void pay(String appInfo) {
        allPay.alipay(appInfo);
    }
}
