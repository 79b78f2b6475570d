package com.eltator.gamesdk.net.http;

/**
 * 网络请求回调（主线程）
 */
public abstract class CommomCallBack {

    /**
     * @param response 返回的字符串
     * @param url      请求地址
     * @param request  本次请求
     */
    public abstract void onSucceed(String response, String url, TwHttpRequest request);

    /**
     * @param code 0 本地异常/网络错误，301、303 读取失败，其余为 HTTP 状态码
     */
    public abstract void onFailure(int code, String msg);
}
