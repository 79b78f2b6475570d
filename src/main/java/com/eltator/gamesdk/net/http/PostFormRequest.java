package com.eltator.gamesdk.net.http;

import java.util.List;

/**
 * 表单 POST 请求
 */
public class PostFormRequest extends TwHttpRequest {
    public PostFormRequest(ParamsBean paramsBean, List<FileInput> files) {
        super(paramsBean);
    }

    public PostFormRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }
}
