package com.eltator.alipay.callback;

/**
 * Stand-in for the callback of the Eltator Alipay wrapper (com.eltator.alipay, not on Maven Central).
 */
public interface AlipayResultCallBack {

    void payCancel(int code, String payInfo, String payMsg);

    void payFail(int code, String payInfo, String payMsg);

    void paySuccess(int code, String payInfo, String payMsg);
}
