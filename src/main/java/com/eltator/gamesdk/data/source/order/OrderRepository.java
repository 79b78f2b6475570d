/*
 * Public entry point for order requests. One repository instance, obtained through provide(),
 * forwards each call with its arguments and callback unchanged to an OrderService held in a final
 * field.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.internal.Singleton;

public final class OrderRepository implements OrderDataSource {

    /**
     * The anonymous Singleton's of() is the only code that calls the private constructor, so
     * outside callers must go through provide().
     */
    private static final Singleton<OrderRepository> singleton = new Singleton<OrderRepository>() {
        @Override
        public OrderRepository of() {
            return new OrderRepository();
        }
    };

    public static OrderRepository provide() {
        return singleton.create();
    }

    /**
     * Fixed at construction; nothing here lets another OrderDataSource be swapped in.
     */
    private final OrderDataSource dataSource = new OrderService();

    private OrderRepository() {

    }

    @Override
    public void loadOrder(String userId, String userName, TWPayParams params, Contract.LoadOrderCallback callback) {
        dataSource.loadOrder(userId, userName, params, callback);
    }

    /**
     * SY 获取订单
     */
    @Override
    public void loadOrderByChannel(String userId, String userName, String openId, TWPayParams params, Contract.LoadOrderCallback callback) {
        dataSource.loadOrderByChannel(userId, userName, openId, params, callback);
    }


    @Override
    public void loadPaySwitch(String channel_id, String site_id, String user_name, Contract.loadPaySwitchCallBack callBack) {
        dataSource.loadPaySwitch(channel_id, site_id, user_name, callBack);
    }
}
