package com.eltator.game.sdk;

/**
 * 用户插件接口
 */
public interface TWUser {

    boolean isSupportMethod(String methodName);

    void login();

    void loginCustom(String customData);

    void switchLogin();

    boolean showAccountCenter();

    void logout();

    void submitExtraData(TWUserExtraData extraData);

    void exit();

    void realNameRegister();

    void queryAntiAddiction();

    void postGiftCode(String code);

    void startGameCenter(String data);

    void showAgreementDialog();
}
