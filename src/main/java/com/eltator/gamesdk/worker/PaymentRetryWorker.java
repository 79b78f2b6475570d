/*
 * Runs a background looper thread that re-queries payment results for stored orders whose result
 * could not be confirmed, up to five queries per order, five seconds apart. Each order is keyed by
 * the hash of its order id, which serves as the message what code for its retries. A per-key
 * counter in failCounts, touched only on the looper thread, tracks the attempts. A confirmed
 * result or the final failure reports the outcome, deletes the order from the local database and
 * schedules the next stored pay-fail order, so orders are worked through one at a time. Messages
 * are dropped until onLooperPrepared creates the handler, so start must run first.
 */
package com.eltator.gamesdk.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络失败时的支付结果查询处理类.
 * <pre>
 *  -1. 如果查询成功,则立刻回调支付成功并上报
 *  -2. 如果查询失败达到最大次数,则上报支付失败
 *  -3. 如果查询失败,间隔5秒继续发起查询
 * </pre>
 */
public final class PaymentRetryWorker extends HandlerThread
    implements Handler.Callback {


    /**
     * 间隔5秒钟
     */
    public static final long RETRY_DELAY_MS = 5000;

    /**
     * 重置失败计数
     */
    private final int MSG_REMOVE_COUNT = 1;

    /**
     * 上报支付结果
     */
    private final int MSG_QUERY_ORDER = 2;

    /**
     * 最大查询次数
     */
    private final int MAX_RETRY_COUNT = 5;


    /**
     * 支付流程失败的处理Handler
     */
    private Handler handler;

    /**
     * 记录每个订单查询失败的次数
     */
    private HashMap<String, AtomicInteger> failCounts;

    /**
     * The flag is set only after super.start returns without throwing, so a second start call that
     * throws leaves it unchanged.
     */
    private volatile boolean running = false;

    @Override
    public synchronized void start() {
        try {
            // Exceptions, such as the one from starting the thread twice, are swallowed silently.
            super.start();
            running = true;
            LogUtil.e("TwWorker start");
        } catch (Exception ignored) {

        }
    }

    public boolean isRunning() {
        return running;
    }

    public PaymentRetryWorker(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The handler and the map are built on the worker thread once its looper exists. Before
        // that, every send method finds a null handler and does nothing.
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
        if (failCounts == null) {
            failCounts = new HashMap<>();
        }
    }

    @Override
    public boolean quit() {
        // Both quit methods return false without stopping the looper, so calling them never ends
        // the thread.
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_REMOVE_COUNT:
                // The key is the order hash carried in arg1, which matches the
                // String.valueOf(what) key used in the default branch.
                failCounts.remove(String.valueOf(msg.arg1));
                break;
            case MSG_QUERY_ORDER:
                try {
                    // The obj is the stored pay-params JSON. The channel comes from the raw JSON
                    // and the rest from the parsed params, and the result is always reported as a
                    // success.
                    String payChannel = new JSONObject(msg.obj.toString()).optString("paymentChannel");
                    final TWPayParams params = JsonUtils.fromJson(msg.obj.toString(), TWPayParams.class);
                    if (params != null) {
                        reportPayResult(params, payChannel, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Any other what code is an order hash sent by sendDelayedMessage.
            default:
                if (msg.obj == null) {
                    break;
                }
                final String id = String.valueOf(msg.what);
                final String data = msg.obj.toString();
                AtomicInteger count = failCounts.get(id);
                // The first message for an order stores 1 and queries with failCount 1. Each
                // failed query reposts, giving 2, 3, 4 and then 5, at which point retryPayQuery
                // reports failure instead of reposting.
                if (count == null) {
                    failCounts.put(id, new AtomicInteger(1));
                    retryPayQuery(data, 1);
                } else {
                    int current = count.incrementAndGet();
                    // A count past five, from a further message for the same key, clears the
                    // counter without querying.
                    if (current > MAX_RETRY_COUNT) {
                        removeFailCount(msg.what);
                    } else {
                        retryPayQuery(data,count.get());
                    }
                }

        }
        return true;
    }

    /**
     * 发起支付结果的上报
     */
    public void reportFailedOrder() {
        LogUtil.e("\u67e5\u8be2... (\u5a92\u4f53\u5931\u8d25\u8ba2\u5355)");
        // Only the first order flagged as report-failed is picked up, and its result is reported
        // as success after the five-second delay.
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(TwConnectSDK.getInstance().getActivity());
        if (order != null) {
            LogUtil.e("\u67e5\u5230\u6709\u5a92\u4f53\u5931\u8d25\u8ba2\u5355\uff0c\u53d1\u8d77\u4e0a\u62a5");
            sendQueryMessage(order.getOrderId().hashCode(), order.getPayParams(), RETRY_DELAY_MS);
        }
    }

    /**
     * 延迟一定时间发起支付结果上报
     *
     * @param what 订单
     * @param obj  数据对象
     */
    private void sendQueryMessage(int what, String obj, long delay) {
        if (handler != null) {
            // This cancels a pending retry for the same order hash. The new message itself is
            // posted under MSG_QUERY_ORDER with the hash in arg1.
            handler.removeMessages(what);
            final Message message = Message.obtain(handler);
            message.what = MSG_QUERY_ORDER;
            message.arg1 = what;
            message.obj = obj;
            handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * 延迟一定时间发起订单查询
     *
     * @param what 订单
     * @param obj  数据对象
     */
    public void sendDelayedMessage(int what, String obj, long delay) {
        if (handler != null) {
            // Removing first keeps at most one pending retry per order hash. A new call replaces
            // the earlier one and restarts its delay.
            handler.removeMessages(what);
            final Message message = Message.obtain(handler);
            message.what = what;
            message.obj = obj;
            handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * 清理失败计数
     *
     * @param what 订单
     */
    private void removeFailCount(int what) {
        if (handler != null) {
            // Any queued retry for the order is dropped before its counter is cleared, so no retry
            // is left behind after the reset.
            handler.removeMessages(what);
            final Message message = Message.obtain(handler);
            message.what = MSG_REMOVE_COUNT;
            message.arg1 = what;
            message.sendToTarget();
        }
    }
    /**
     * 处理支付结果查询任务
     *
     * @param data 待查询订单
     * @param failCount 失败计数
     */
    private void retryPayQuery(final String data,final int failCount) {
        JSONObject jsonObject = null;
        try {
            // Unparseable JSON is printed and the query is skipped, so this message leads to no
            // further retries.
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            final TWPayParams params = JsonUtils.fromJson(data, TWPayParams.class);
            if (params != null) {
                final String payChannel = jsonObject.optString("paymentChannel");
                // The logged attempt number is failCount + 1, one higher than the counter value.
                LogUtil.e("\u7b2c" + (failCount + 1) + " \u6b21\u5931\u8d25\u67e5\u8be2, \u8ba2\u5355id: " + params.getOrderID());
                PaymentRepository.provide().query(params.getOrderID(), new Contract.QueryCallback() {
                    @Override
                    public void onResultLoaded(QueryOrderResultBean bean) {
                        // On a confirmed payment, it shows the server message as a toast, signals
                        // success code 10 and reports the result. It then clears the counter and
                        // deletes the order, which also schedules the next stored order.
                        if (bean.getData().isSuccess()){
                            ToastUtils.toastShow(TWSDK.getInstance().getApplication(),bean.getErrorMessage());
                            TWSDK.getInstance().onResult(10,"pay success");
                            reportPayResult(params, payChannel, true);
                            removeFailCount(params.getOrderID().hashCode());
                            deleteOrder(params);
                        } else{
                            // The fifth failed query reports failure and deletes the order.
                            // Earlier failures repost the same JSON after five seconds.
                            if (failCount == MAX_RETRY_COUNT){
                                reportPayResult(params, payChannel, false);
                                deleteOrder(params);
                            }else {
                                sendDelayedMessage(params.getOrderID().hashCode(), data, RETRY_DELAY_MS);
                            }
                        }
                    }
                    @Override
                    public void onDataNotAvailable(int code, String msg) {
                        // Unavailable data counts as a failed attempt, the same as an unpaid
                        // result.
                        if (failCount == MAX_RETRY_COUNT){
                            reportPayResult(params, payChannel, false);
                            deleteOrder(params);
                        }else {
                            sendDelayedMessage(params.getOrderID().hashCode(), data, RETRY_DELAY_MS);
                        }
                    }
                });
            }
        }
    }

    public void deleteOrder(TWPayParams params) {
        LogUtil.e("OrderDbUtils---\u5220\u9664\u8ba2\u5355\u4fe1\u606f:" + params.getOrderID());
        // Deleting before querying keeps the just-finished order from being picked again as the
        // first pay-fail order.
        OrderDbUtils.getDefault().delOrderInfo(TWSDK.getInstance().getApplication(), params.getOrderID());
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(TWSDK.getInstance().getApplication());
        if (order != null) {
            sendDelayedMessage(order.getOrderId().hashCode(), order.getPayParams(), RETRY_DELAY_MS);
        }
    }

    private void reportPayResult(TWPayParams twPayParams, String payChannel, boolean isSuccess) {
        // Without a logged-in user the result is only logged and not reported.
        if (TWSDK.getInstance().getUser() != null) {
            LogReportUtils.getDefault().onPayReport(twPayParams, payChannel, isSuccess);
            LogUtil.e("setCheckout is " + isSuccess);
        } else {
            LogUtil.e("TWSDK.getInstance().getUser() == null not onPayReport");
        }
    }
}
