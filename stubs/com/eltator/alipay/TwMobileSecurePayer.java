package com.eltator.alipay;

import android.app.Activity;

import com.eltator.alipay.callback.AlipayResultCallBack;

/**
 * Stand-in for the Eltator Alipay wrapper around the Alipay SDK (com.alipay.sdk, not on Maven Central).
 * Without the Alipay SDK no payment can be made here: every call answers payFail, never paySuccess.
 * Whether an order is paid is decided only by the server's order state.
 */
public class TwMobileSecurePayer {

    public void pay(String payInfo, Activity activity, AlipayResultCallBack callBack) {
        callBack.payFail(-1, payInfo, "Alipay SDK not available");
    }
}
