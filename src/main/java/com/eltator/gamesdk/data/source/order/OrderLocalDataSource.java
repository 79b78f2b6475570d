/*
 * Declares a Context-based store for Order records. Entries are written, removed by order id
 * (optionally narrowed by a pay-success flag), and read back either as a full list or as one first
 * match.
 */
package com.eltator.gamesdk.data.source.order;

import android.content.Context;

import com.eltator.gamesdk.sql.dao.Order;

import java.util.List;

interface OrderLocalDataSource {


    void saveOrderInfo(Context context, Order bean);


    void delOrderInfo(Context context, String orderId, int paySucess);


    void delOrderInfo(Context context, String orderId);

    List<Order> queryOrderInfo(Context context);

    Order queryFirstOrderInfoByOrderId(Context context, String orderId, int paySucess);


    Order queryFirstOrderInfoByReportFail(Context context);

    Order queryFirstOrderInfoByPayFail(Context context);
}
