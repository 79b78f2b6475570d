package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.lang.reflect.Type;

/**
 * 旧版接口回调：解析为 {@link BaseData}，ret == 1 为成功
 */
public abstract class Callback<T extends BaseData> extends CommomCallBack {
    private final Type mType;

    public Callback(Type type) {
        mType = type;
    }

    @Override
    public void onSucceed(String response, String url, TwHttpRequest request) {
        T result = null;
        try {
            result = (T) JsonUtils.fromJson(response, mType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            onErrorData(-306, "数据解析失败", response, url);
            onError(-306, "数据解析失败");
        } else if (result.getRet() == 1) {
            onNext(result);
        } else {
            onErrorData(result.getRet(), result.getMsg(), response, url);
            onError(result.getRet(), result.getMsg());
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        onErrorData(code, msg, "", "");
        onError(code, msg);
    }

    protected abstract void onNext(T t);

    protected abstract void onError(int code, String msg);

    /**
     * 失败时的原始数据，子类可用来上报
     */
    public void onErrorData(int code, String msg, String data, String url) {
        LogUtil.e("Callback", "code = " + code + ", msg = " + msg + ", url = " + url + ", data = " + data);
    }
}
