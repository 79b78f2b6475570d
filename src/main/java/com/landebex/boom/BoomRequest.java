package com.landebex.boom;

import org.json.JSONObject;

/**
 * The transport of Boom, supplied by the host application through {@link Boom#init}
 */
public interface BoomRequest {

    /**
     * post params to host + path, the answer goes back through callBack
     */
    void onRequest(String host, String path, JSONObject params, BoomRequestCallBack callBack);

    interface BoomRequestCallBack {
        void onResponse(JSONObject jsonObject);

        void onError(int code, String error);
    }
}
