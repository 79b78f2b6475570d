/*
 * Sends order-related requests to the SDK server and turns each reply into calls on the caller's
 * callback. Each method builds an encrypted POST through TwHttpUtils, adds form parameters taken
 * from the user fields and TWPayParams, and parses the response into a model class through a
 * BaseCallback. A reply with error code 0 goes to the success method and a reply with any other
 * code goes to a failure method. An error reported through onError goes to onDataNotAvailable with
 * its code and message.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.utils.LogUtil;

final class OrderService implements OrderDataSource {


    @Override
    public void loadOrder(String userId, String userName, TWPayParams params, Contract.LoadOrderCallback callback) {
        // The whole request is wrapped so that any exception thrown while it is built or
        // submitted, such as one caused by a null params, is only logged with the "getOrder::"
        // prefix. In that case the callback receives nothing.
        try {
            // userId is sent as both openid and user_id. The price and coin count become text
            // through string concatenation, so the server receives the toString form of each
            // value.
            TwHttpUtils.getInstance()
                    .postV2()
                    .url("https://sdkapi.gamesdk.example/v2022/pay/create")
                    .setEncrypt(true)
                    .addParams("openid", userId)
                    .addParams("user_id", userId)
                    .addParams("user_name", userName)
                    .addParams("server_id", params.getServerId())
                    .addParams("server_name", params.getServerName())
                    .addParams("role_id", params.getRoleId())
                    .addParams("role_name", params.getRoleName())
                    .addParams("money", "" + params.getPrice())
                    .addParams("pay_gold", "" + params.getCoinNum())
                    .addParams("product_id", params.getProductId())
                    .addParams("product_name", params.getProductName())
                    .addParams("product_desc", params.getProductDesc())
                    .addParams("cp_order_id", params.getOrderID())
                    .addParams("ext", params.getExtension())
                    .build()
                    .execute(new BaseCallback<GetOrderResult>(GetOrderResult.class) {
                        @Override
                        protected void onNext(GetOrderResult bean) {
                            // A non-zero error code still delivers the whole parsed bean through
                            // onGetOrderFailData, so the caller gets the full response rather than
                            // just a code and message.
                            if (bean.getErrorCode() == 0) {
                                callback.onGetOrderSuccess(bean);
                            } else {
                                callback.onGetOrderFailData(bean);
                            }
                        }

                        @Override
                        protected void onError(int code, String msg, String userId, String userName) {
                            callback.onDataNotAvailable(code, msg);
                        }
                    });
        } catch (Exception e) {
            LogUtil.e("getOrder::" + e.getMessage());
        }
    }

    /**
     * SY 获取订单
     */
    @Override
    public void loadOrderByChannel(String userId, String userName, String openId, TWPayParams params, Contract.LoadOrderCallback callback) {
        // Uses the same request shape and the same "getOrder::" exception logging as loadOrder,
        // but posts to the channel order path and passes openId separately from userId instead of
        // reusing it.
        try {
            TwHttpUtils.getInstance()
                    .postV2()
                    .url("https://sdkapi.gamesdk.example/v2022/ly/sy_make_order")
                    .setEncrypt(true)
                    .addParams("user_id", userId)
                    .addParams("user_name", userName)
                    .addParams("openid", openId)
                    .addParams("server_id", params.getServerId())
                    .addParams("server_name", params.getServerName())
                    .addParams("role_id", params.getRoleId())
                    .addParams("role_name", params.getRoleName())
                    .addParams("money", "" + params.getPrice())
                    .addParams("pay_gold", "" + params.getCoinNum())
                    .addParams("product_id", params.getProductId())
                    .addParams("product_name", params.getProductName())
                    .addParams("product_desc", params.getProductDesc())
                    .addParams("cp_order_id", params.getOrderID())
                    .addParams("ext", params.getExtension())
                    .build()
                    .execute(new BaseCallback<GetOrderResult>(GetOrderResult.class) {
                        @Override
                        protected void onNext(GetOrderResult bean) {
                            if (bean.getErrorCode() == 0) {
                                callback.onGetOrderSuccess(bean);
                            } else {
                                callback.onGetOrderFailData(bean);
                            }
                        }

                        @Override
                        protected void onError(int code, String msg, String userId, String userName) {
                            callback.onDataNotAvailable(code, msg);
                        }
                    });
        } catch (Exception e) {
            LogUtil.e("getOrder::" + e.getMessage());
        }
    }


    // 检查支付开关
    @Override
    public void loadPaySwitch(String channel_id, String site_id, String user_name, Contract.loadPaySwitchCallBack callBack) {
        // Unlike the two order methods, this request is not wrapped in a try block, so an
        // exception raised while building it reaches the caller.
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.gamesdk.example/v2022/ly/pay_switch")
                .setEncrypt(true)
                .addParams("channel_id", channel_id)
                .addParams("site_id", site_id)
                .addParams("user_name", user_name)
                .build()
                .execute(new BaseCallback<SwitchPlatformBean>(SwitchPlatformBean.class) {
                    @Override
                    protected void onNext(SwitchPlatformBean data) {
                        if (data.getErrorCode() == 0) {
                            callBack.onPaySwitch(data);
                        } else {
                            // A non-zero code is reported through onDataNotAvailable with the
                            // server's code and message, the same method used for onError
                            // failures, so the method alone does not separate a server refusal
                            // from a failed request.
                            callBack.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage());
                        }
                    }

                    @Override
                    protected void onError(int code, String msg, String userId, String userName) {
                        callBack.onDataNotAvailable(code, msg);
                    }
                });
    }
}
