package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.okhttp3.EltatorCallBack;
import com.eltator.gamesdk.okhttp3.OkHttpEncryptManger;
import com.eltator.gamesdk.okhttp3.OkHttpManger;

/**
 * 发起请求：加密接口走 {@link OkHttpEncryptManger}，其余走 {@link OkHttpManger}，结果回调到主线程
 */
public class RequestCall {
    private final TwHttpRequest request;

    public RequestCall(TwHttpRequest request) {
        this.request = request;
    }

    /**
     * 只发送，不关心结果
     */
    public void execute() {
        execute(null);
    }

    public void execute(final CommomCallBack callBack) {
        final String url = TwHttpUtils.getInstance().replaceServerUrl(request.paramsBean.getUrl());
        EltatorCallBack eltatorCallBack = new EltatorCallBack() {
            @Override
            public void onResponse(String result) {
                if (callBack != null) {
                    callBack.onSucceed(result, url, request);
                }
            }

            @Override
            public void onFail(Exception result) {
            }

            @Override
            public void onFail(Exception result, int errorCode) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, result.getMessage());
                }
            }

            @Override
            protected void onFailShowOnUi(Exception result, int errorCode) {
            }
        };
        if (request.paramsBean.isEncrypt()) {
            OkHttpEncryptManger.getInstance().postAsynBackString(url, request.method, request.mParameters, eltatorCallBack);
        } else {
            OkHttpManger.getInstance().postAsynBackString(url, request.method, request.mParameters, eltatorCallBack);
        }
    }
}
