package com.eltator.gamesdk.net.model;

/**
 * V2 接口的返回：errorCode 为 0 表示成功
 */
public class BaseDataV2 {
    private int errorCode;
    private String errorMessage;
    private String sessionId;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getSessionId() {
        return sessionId;
    }
}
