package com.eltator.gamesdk.logreport;

import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.landebex.boom.BoomRequest;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Boom 日志的网络请求：把参数逐个作为表单字段加密提交到 host + path
 */
public class TwBoomRequest implements BoomRequest {

    @Override
    public void onRequest(String host, String path, JSONObject params, final BoomRequestCallBack callBack) {
        PostFormV2Builder builder = TwHttpUtils.getInstance().postV2();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.addParams(key, params.opt(key).toString());
        }
        builder.url(host + path).setEncrypt(true).build().execute(new CommomCallBack() {
            @Override
            public void onSucceed(String response, String url, TwHttpRequest request) {
                try {
                    callBack.onResponse(new JSONObject(response));
                } catch (JSONException e) {
                    callBack.onError(-306, "数据解析失败, url = " + url);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onError(code, msg);
            }
        });
    }
}
