package com.eltator.gamesdk.data.source.access;

import android.support.annotation.NonNull;

import java.util.HashMap;

interface AccessDataSource {

    /**
     * load a random account
     *
     * @param callback load callback
     */
    void loadRandomAccount(@NonNull Contract.GetAccessCallback callback);

    /**
     * sign up a new account into server
     *
     * @param callback register callback
     */
    void register(String account, String password, @NonNull Contract.RegisterCallback callback);

    /**
     * only for phone login
     *
     * @param phone        the phone number
     * @param sign         the sign number
     * @param loginCallback phone login callback
     */
    void loginByPhone(String phone, String sign, @NonNull Contract.LoginCallback loginCallback);

    /**
     * login
     *
     * @param account             the account
     * @param password            the password
     * @param reactiveLoginCallback account login callback
     */
    void loginByAccount(String account, String password, Contract.LoginCallback reactiveLoginCallback);

    /**
     * Same as the three-argument login plus a map of extra request fields. AccessRepository hands
     * over the caller's own map instance rather than a copy.
     */
    void loginByAccount(String account, String password, HashMap<String,String> params,Contract.LoginCallback reactiveLoginCallback);

    /**
     * wechat program login, only for wechat
     *
     * @param openId             the openId
     * @param loginToken         the loginToken
     * @param reactiveLoginCallback wechat login callback
     */
    void weChatLogin(String openId, String loginToken, Contract.LoginCallback reactiveLoginCallback);

    /**
     * @param account             the account
     * @param token               the loginToken
     * @param deviceModel         the deviceModel
     * @param reactiveLoginCallback once login callback
     */
    void loginByOnceLogin(String account, String token, String deviceModel, Contract.LoginCallback reactiveLoginCallback);

    /**
     * sdk login
     *
     * @param account the account
     * @param token   the loginToken
     * @param callback login confirm callback
     */
    void loginConfirm(String account, String token,Contract.OnLoginConfirmCallback callback);

    /**
     * sdk login,banding account
     *
     * @param account   the account
     * @param channel   type
     * @param token     the loginToken
     * @param callback login confirm callback
     */
    void loginChannelConfirm(String account, String channel, String token,Contract.OnLoginConfirmCallback callback);

    /**
     * load the device account
     *
     * @param callback load the device account callback
     */
    void loadDeviceAccount(@NonNull Contract.GetDeviceAccountCallback callback);

    /**
     * @param account  the account
     * @param token    the loginToken
     * @param callback fcm callback
     */
    void accountFcm(String account,String token,Contract.OnFcmCallback callback);

    /**
     * bind mobile
     *
     * @param account  the account
     * @param token    the loginToken
     * @param callback mobile callback
     */
    void bingPhone(String account,String token,Contract.OnBindPhoneCallback callback);

    /**
     * change password
     *
     * @param account  the account
     * @param oldPwd   the old password
     * @param newPwd   the new password
     * @param callback change password callback
     */
    void modifyPassword(String account,String oldPwd,String newPwd,Contract.OnCommonCallback callback);

    /**
     * get account info data
     *
     * @param account  the account
     * @param callback account callback
     */
    void loadLoginInfoData(String account, Contract.LoginCallback callback);

    /**
     * Upgrade the account to bind
     *
     * @param account bind account
     * @param credential bind password
     * @param phone bind phone
     * @param captcha bind code
     * @param callback account callback
     */
    void accountUpgrade(String account, String credential, String phone, String captcha, Contract.OnCommonCallback callback);

    /**
     * interface that determines whether a binding mobile phone number exists
     *
     * @param account bind account
     * @param iCheckAccountHasPhone bind phone callback
     */
    void checkAccountHasPhone(String account, Contract.OnCheckAccountHasPhone iCheckAccountHasPhone);

    /**
     * reset login password
     *
     * @param phone the phone number
     * @param credential reset password
     * @param callback reset callback
     */
    void resetPassword(String phone, String credential, Contract.OnCommonCallback callback);

    /**
     * reset send code
     *
     * @param phone the phone number
     * @param callback reset send code callback
     */
    void resetSendCode(String phone, Contract.OnCommonCallback callback);

    /**
     * reset verify code
     *
     * @param phone the phone number
     * @param captcha reset verify code
     * @param callback reset verify code callback
     */
    void resetVerifyCode(String phone, String captcha, Contract.OnCommonCallback callback);

    /**
     * delete account
     *
     * @param phone   the phone number
     * @param credential delete password
     * @param deleteAccountCallback delete account callback
     */
    void deleteAccount(String phone, String credential, Contract.OnCommonCallback deleteAccountCallback);

    /**
     * delete account
     * @param phone the phone number
     * @param credential delete password
     * @param sign verify sign
     * @param id verify id
     * @param deleteAccountCallback delete account callback
     */
    void deleteAccount(String phone, String credential, String sign, String id, Contract.OnCommonCallback deleteAccountCallback);

    /**
     * suggested information for account records
     *
     * @param account fuzzy account
     * @param callback filter account callback
     */
    void filterAccountList(String account, Contract.OnAccountFilterCallback callback);

    /**
     * send verify code after a login error
     *
     * @param phone phone number
     * @param callback send verify code callback
     */
    void loginErrorSendVerifyCode(String phone, Contract.OnCommonCallback callback);

    /**
     * Takes only the token and no account, unlike the other token-bearing calls; success or
     * failure is reported through the common callback.
     */
    void sdkLogout(String token, Contract.OnCommonCallback callback);
}
