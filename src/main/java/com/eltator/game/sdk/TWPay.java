package com.eltator.game.sdk;

/**
 * 支付插件接口
 */
public interface TWPay {

    boolean isSupportMethod(String methodName);

    void pay(TWPayParams data);
}
