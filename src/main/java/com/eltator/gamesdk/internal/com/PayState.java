package com.eltator.gamesdk.internal.com;

/**
 * 当前支付订单的金额与订单号（支付界面写入，支付后绑定手机检查读取）
 */
public class PayState {
    public static float price;
    public static String orderId;
}
