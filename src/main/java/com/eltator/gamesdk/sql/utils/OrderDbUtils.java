/*
 * Gives callers one shared entry point for saving, deleting and looking up stored orders. Each
 * method builds a fresh OrderDaoImpl, which reuses the helper singleton, and forwards to it. The
 * is_report_fail flag picks between two sets of rows: 0 for the pay-fail set and the default
 * delete, 1 for the report-fail set. The queryFirst wrappers catch any exception and return null,
 * so a null result can mean either no match or a failure.
 */
package com.eltator.gamesdk.sql.utils;

import static com.eltator.gamesdk.sql.MyDatabaseHelper.ORDER_ID;
import static com.eltator.gamesdk.sql.MyDatabaseHelper.ORDER_IS_REPORT_FAIL;

import android.content.Context;
import android.util.Log;

import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.dao.OrderDaoImpl;

import java.util.List;

public class OrderDbUtils {

    /**
     * volatile so the double-checked null test outside the lock sees a fully constructed instance.
     */
    static volatile OrderDbUtils defaultInstance;
    public static OrderDbUtils getDefault() {
        if (defaultInstance == null) {
            synchronized (OrderDbUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new OrderDbUtils();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 保存订单到数据库
     */
    public void saveOrderInfo(Context context, Order order) {
        OrderDaoImpl orderDao = new OrderDaoImpl(context);
        orderDao.add(order);
        Log.e("eltator","OrderDbUtils---保存订单:"+order.getOrderId());
    }

    /**
     * 删除订单表中 is_report_fail 为 0 的订单
     */
    public void delOrderInfo(Context context, String orderId) {
        // Removes only the flag-0 row for the order; a flag-1 row with the same order id is left
        // in place.
        delOrderInfo(context,orderId,0);
    }

    /**
     * 根据不同状态删除订单表中订单
     */
    public void delOrderInfo(Context context, String orderId,int isReportFail) {
        OrderDaoImpl bookDaoImpl = new OrderDaoImpl(context);
        bookDaoImpl.delete(orderId,isReportFail);
        Log.e("eltator","OrderDbUtils---删除订单:"+orderId);
    }

    public List<Order> queryOrderInfo(Context context) {
        OrderDaoImpl bookDaoImpl = new OrderDaoImpl(context);
        // Unlike the queryFirst wrappers below, exceptions thrown here reach the caller.
        List<Order> orders = bookDaoImpl.query();
        return orders;
    }

    public Order queryFirstOrderInfoByOrderId(Context context,String orderId,int isReportFail) {
        Order order=null;
        try {
            OrderDaoImpl bookDaoImpl = new OrderDaoImpl(context);
           // For example, orderId "A1" with flag 1 returns the first row where order_id is A1 and
           // is_report_fail is 1.
           order= bookDaoImpl.queryFirst(ORDER_ID+"=? and "+ORDER_IS_REPORT_FAIL+"=?", new String[]{orderId,isReportFail+""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    public Order queryFirstOrderInfoByPayFail(Context context) {
        Order order=null;
        try {
            OrderDaoImpl bookDaoImpl = new OrderDaoImpl(context);
           // Matches any order whose flag is 0, without filtering on order id.
           order= bookDaoImpl.queryFirst(ORDER_IS_REPORT_FAIL+"=?", new String[]{0+""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    public Order queryFirstOrderInfoByReportFail(Context context) {
        Order order=null;
        try {
            OrderDaoImpl bookDaoImpl = new OrderDaoImpl(context);
           // Same lookup as above but for rows whose flag is 1.
           order= bookDaoImpl.queryFirst(ORDER_IS_REPORT_FAIL+"=?", new String[]{1+""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }


}
