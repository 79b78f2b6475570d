package com.eltator.gamesdk.data.source;

/**
 * 数据获取失败的回调
 */
public interface DataSourceCallback {
    void onDataNotAvailable(int code, String msg);
}
