package com.eltator.gamesdk.net.http;

/**
 * 一次请求的参数
 */
public class TwHttpRequest {
    protected ParamsBean paramsBean;
    protected int method;
    /** 请求体（url 编码后的参数） */
    public String mParameters;

    protected TwHttpRequest(ParamsBean paramsBean) {
        this.paramsBean = paramsBean;
        this.mParameters = paramsBean.getmParameters();
    }
}
