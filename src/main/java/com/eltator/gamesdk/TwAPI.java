package com.eltator.gamesdk;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.callback.ActionCallback;

/**
 * 游戏接入 SDK 的接口，结果通过 {@link ActionCallback} 回调，code 见 {@link TWSDK}
 */
public class TwAPI {
    private static final TwAPI instance = new TwAPI();

    public static TwAPI getInstance() {
        return instance;
    }

    /** 初始化 SDK，完成后回调 {@link TWSDK#CODE_INIT_SUCCESS} */
    public void init(Activity activity, ActionCallback callback) {
        TWSDK.getInstance().init(activity, callback);
        TwConnectSDK.getInstance().init(activity);
    }

    /** 登录，成功后回调 {@link TWSDK#CODE_LOGIN_SUCCESS} */
    public void login(Activity activity) {
        TwConnectSDK.getInstance().login(activity);
    }

    /** 登出（切换账号），完成后回调 {@link TWSDK#CODE_LOGOUT} */
    public void logout(Activity activity) {
        TwConnectSDK.getInstance().sdkLogout(activity);
    }

    /** 支付，结果回调 10 成功、11 失败、33 取消 */
    public void payV2(Activity activity, TWPayParams payParams) {
        TwConnectSDK.getInstance().pay(activity, payParams);
    }

    /** 注销账号，成功后回调 {@link TWSDK#CODE_DELETE_ACCOUNT} 与 {@link TWSDK#CODE_LOGOUT} */
    public void deleteAccount(Activity activity) {
        TwConnectSDK.getInstance().deleteAccount(activity);
    }

    /** 上报角色数据 */
    public void submitExtendData(Activity activity, TWUserExtraData extraData) {
        TwConnectSDK.getInstance().submitExtendData(activity, extraData);
    }
}
