package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;

/**
 * Creates orders and reads the pay switch. OrderService sends each call as an encrypted POST, and
 * OrderRepository forwards to it.
 */
interface OrderDataSource {
    void loadOrder(String userId, String userName, TWPayParams params, Contract.LoadOrderCallback callback);

    void loadOrderByChannel(String userId, String userName, String openId, TWPayParams params, Contract.LoadOrderCallback callback);


    /**
     * 检查支付开关
     *
     * @param channel_id 渠道分配的ID
     * @param site_id    app的site
     * @param user_name  账号
     * @param callback   回调
     */
    void loadPaySwitch(String channel_id, String site_id, String user_name, Contract.loadPaySwitchCallBack callback);

}
