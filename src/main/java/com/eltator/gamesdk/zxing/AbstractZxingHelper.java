package com.eltator.gamesdk.zxing;

/**
 * 扫码登录，由扫码模块 com.journeyapps.barcodescanner.custom.TWZxingHelper 实现
 */
public abstract class AbstractZxingHelper {

    public abstract void startQRScan(IQRScanLoginSuccessListener listener);
}
