/*
 * Performs payment requests against the SDK server and routes each parsed reply to the caller's
 * Contract callback. The web payment and order-state methods post encrypted form data through
 * TwHttpUtils and treat error code 0 as success. Any other code is sent, together with the server
 * message, to onDataNotAvailable. The channel lookup instead uses a base-URL request named by an
 * addDo action and a CallBackAdapter. The class has no fields, so no state is kept between calls.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.model.RetPayTypeBean;

final class PaymentService implements PaymentDataSource {


    @Override
    public void loadPayChannel(Contract.GetPayChannelCallback callback) {
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("retPayType")
                .build().execute(new CallBackAdapter<RetPayTypeBean>(RetPayTypeBean.class) {
                    @Override
                    protected void onNext(RetPayTypeBean bean) {
                        callback.onPayChannelLoaded(bean);
                    }

                    @Override
                    protected void onError(int code, String data) {
                        // The adapter's own onError runs before the caller is notified, so
                        // whatever it does with the code and data happens first.
                        super.onError(code, data);
                        callback.onDataNotAvailable(code, data);
                    }
                });
    }

    @Override
    public void loadMarquee(Contract.GetMarqueeCallback callback) {

    }

    @Override
    public void requestWapPayment(String openId, String userName, String pay_type, TWPayParams params, Contract.GetPayCallBack callback) {
        // openId fills both openid and user_id. order_id comes from params.getOrderID(), the same
        // getter whose value the order requests send as cp_order_id. The voucher code and the
        // is_hb flag are both sent as text.
        TwHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.gamesdk.example/v2022/pay/update_channel")
                .setEncrypt(true)
                .addParams("openid", openId)
                .addParams("user_id", openId)
                .addParams("user_name", userName)
                .addParams("order_id", params.getOrderID())
                .addParams("pay_type", pay_type)
                .addParams("server_id", params.getServerId())
                .addParams("server_name", params.getServerName())
                .addParams("role_id", params.getRoleId())
                .addParams("role_name", params.getRoleName())
                .addParams("money", "" + params.getPrice())
                .addParams("pay_gold", "" + params.getCoinNum())
                .addParams("product_id", params.getProductId())
                .addParams("product_name", params.getProductName())
                .addParams("product_desc", params.getProductDesc())
                .addParams("ext", params.getExtension())
                .addParams("code", params.getVoucherCode())
                .addParams("is_hb", params.isHb() + "")
                .build()
                .execute(new BaseCallback<RechargeWebJavaBean>(RechargeWebJavaBean.class) {
                    @Override
                    protected void onNext(RechargeWebJavaBean data) {
                        // A server error code and an onError failure both end in
                        // onDataNotAvailable, so the caller gets a single failure path with a code
                        // and message either way.
                        if (data.getErrorCode() == 0) {
                            callback.onPayInfoResult(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage());
                        }
                    }

                    @Override
                    protected void onError(int code, String msg, String userId, String userName) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    @Override
    public void query(String orderId, Contract.QueryCallback callback) {
        // Only the order id is sent; the parsed QueryOrderResultBean is handed to onResultLoaded
        // when its error code is 0.
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.gamesdk.example/v2022/order/get_order_state")
                .setEncrypt(true)
                .addParams("order_id", orderId)
                .build().execute(new BaseCallback<QueryOrderResultBean>(QueryOrderResultBean.class) {
                    @Override
                    protected void onNext(QueryOrderResultBean data) {
                        if (data.getErrorCode() == 0) {
                            callback.onResultLoaded(data);
                        } else {
                            callback.onDataNotAvailable(data.getErrorCode(), data.getErrorMessage());
                        }
                    }

                    @Override
                    protected void onError(int code, String msg, String userId, String userName) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

}
