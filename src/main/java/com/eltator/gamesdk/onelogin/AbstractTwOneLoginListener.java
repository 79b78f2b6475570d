/*
 * Callback base class whose methods all have empty bodies, so a subclass overrides only the
 * callbacks it needs.
 */
package com.eltator.gamesdk.onelogin;

public abstract class AbstractTwOneLoginListener {

    /**
     * Eight distinct int event codes, 1 to 8; onOperationEvent is the only callback in this class
     * that takes a single int event.
     */
    public static final int EVENT_ACCOUNT_LOGIN = 1;
    public static final int EVENT_REGISTER = 2;
    public static final int EVENT_ORDER_PHONE = 3;
    public static final int EVENT_BACK = 4;
    public static final int EVENT_ClOSE = 5;
    public static final int EVENT_OTHER_ACCOUNT = 6;
    public static final int EVENT_OTHER_WECHAT = 7;
    public static final int EVENT_OTHER_DOUYIN = 8;

    public void onPreGetTokenSuccess(String operatorType, boolean isShowLoading) {

    }

    public void onPreGetTokenFail(int code, String msg) {

    }

    public void onAuthActivityCreate() {

    }

    public void onRequestTokenSuccess(String num, String AppId, String token) {

    }

    public void onRequestTokenFail(final int code, final String msg) {

    }

    public void onOperationEvent(int event) {

    }
}
