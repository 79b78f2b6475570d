package com.eltator.gamesdk.net.model;

/**
 * 旧版接口的返回：ret 为 1 表示成功
 */
public class BaseData {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
