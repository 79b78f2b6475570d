package com.eltator.gamesdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * 请求构造器
 */
public abstract class TwHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected boolean isEncrypt;
    protected Activity mActivity;
    protected boolean isShowprogressDia;

    public abstract TwHttpRequestBuilder url(String url);

    public abstract TwHttpRequestBuilder tag(Object tag);

    public abstract TwHttpRequestBuilder params(Map<String, String> params);

    public abstract TwHttpRequestBuilder addDo(String value);

    public abstract TwHttpRequestBuilder addParams(String key, String val);

    public abstract TwHttpRequestBuilder removeParams(String key);

    public abstract TwHttpRequestBuilder addMapParams(Map<String, String> params);

    public abstract TwHttpRequestBuilder headers(Map<String, String> headers);

    public abstract TwHttpRequestBuilder addHeader(String key, String val);

    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity);

    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String msg);

    public abstract RequestCall build();
}
