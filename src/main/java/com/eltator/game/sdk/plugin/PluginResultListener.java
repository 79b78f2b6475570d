package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPayParams;

/**
 * UI 插件处理结果的回调
 */
public interface PluginResultListener {

    /** 协议与权限流程完成 */
    void onAgreementAndPermissionSuccess();

    /** 登录成功，loginJson 为回调给游戏的登录信息 */
    void onLoginSuccess(String loginJson, String loginType);

    /** 支付结果：10 成功，11 失败，33 取消 */
    void onResult(int code, String msg);

    /** 支付成功后删除本地缓存的订单 */
    void deleteDatabaseOrder(TWPayParams payParams);

    /** 支付结果未知时，重新查询订单 */
    void checkOrderResult(int orderIdHash, String payParamsJson);

    void onLogout();

    /** 实名认证成功 */
    void onRealNameSuccess(int status, int age);

    /** 刷新登录信息 */
    void onUpdateLoginInfo();

    void onDeleteAccountSuccess();
}
