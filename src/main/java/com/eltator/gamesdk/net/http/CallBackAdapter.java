package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.utils.LogUtil;

import java.lang.reflect.Type;

/**
 * 旧版接口回调，默认只记录失败
 */
public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Type type) {
        super(type);
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtil.e("CallBackAdapter", "code = " + code + ", msg = " + msg);
    }
}
