package com.eltator.gamesdk.zxing;

/**
 * 扫码登录成功回调
 */
public interface IQRScanLoginSuccessListener {

    void onQRScanLoginSuccess();
}
