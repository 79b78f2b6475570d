package com.eltator.gamesdk.data.source.access;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.eltator.gamesdk.internal.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Public entry point for account operations. Every AccessDataSource method below hands its
 * arguments and callback unchanged to one AccessService and adds no caching, validation or local
 * state. The observer list is separate: no forwarding method calls notifyAccessObserver, so
 * whoever completes an account change must notify observers itself.
 */
public class AccessRepository implements AccessDataSource {

    /**
     * The constructor is private, so this factory is the only place an AccessRepository is built.
     */
    private static final Singleton<AccessRepository> singleton = new Singleton<AccessRepository>() {
        @Override
        public AccessRepository of() {
            return new AccessRepository();
        }
    };

    /**
     * Returns the instance held by the Singleton helper; observers added through it stay
     * registered on that instance until removed.
     */
    public static AccessRepository provide() {
        return singleton.create();
    }

    /**
     * observers
     */
    private final List<AccessRepositoryObserver> observers;

    /**
     * remote data source instance
     */
    private final AccessDataSource remoteDataSource;

    /**
     * constructor
     */
    private AccessRepository() {
        // The list has no locking, so registration, removal and notification should stay on one
        // thread.
        observers = new ArrayList<>();
        // Final and set only here, so every forwarded call reaches this AccessService for the
        // whole life of the repository.
        remoteDataSource = new AccessService();
    }

    /**
     * add observer
     *
     * @param observer the observer, the listener
     */
    public void addAccessObserver(AccessRepositoryObserver observer) {
        // contains() compares with equals(), so registering the same observer twice keeps one
        // entry and it is notified once per change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * remove observer
     *
     * @param observer the observer
     */
    public void removeAccessObserver(AccessRepositoryObserver observer) {
        // Removing an observer that was never added is a no-op.
        observers.remove(observer);
    }

    /**
     * notify observer when account changed
     */
    public void notifyAccessObserver() {
        // onAccessChanged is marked @MainThread, so call this on the main thread. An observer that
        // adds or removes observers from inside onAccessChanged changes the list mid-iteration,
        // and the for-each loop throws ConcurrentModificationException.
        for (AccessRepositoryObserver observer : observers) {
            observer.onAccessChanged();
        }
    }


    /**
     * AccessRepository observer
     */
    public interface AccessRepositoryObserver {
        /**
         * when account changed
         */
        @MainThread
        void onAccessChanged();
    }



    /**
     * load a random account
     *
     * @param callback load callback
     */
    @Override
    public void loadRandomAccount(@NonNull Contract.GetAccessCallback callback) {
        // Pure pass-through, like every override below: the result reaches the caller only through
        // the callback.
        remoteDataSource.loadRandomAccount(callback);
    }


    /**
     * sign up a new account into server
     *
     * @param callback register callback
     */
    @Override
    public void register(String account, String password, @NonNull Contract.RegisterCallback callback) {
        remoteDataSource.register(account, password, callback);
    }

    /**
     * only for phone login
     *
     * @param phone        the phone number
     * @param sign         the verification code
     * @param loginCallback phone login callback
     */
    @Override
    public void loginByPhone(String phone, String sign, @NonNull Contract.LoginCallback loginCallback) {
        remoteDataSource.loginByPhone(phone, sign, loginCallback);
    }


    /**
     * login
     *
     * @param account             the account
     * @param password            the password
     * @param reactiveLoginCallback account login callback
     */
    @Override
    public void loginByAccount(String account, String password, Contract.LoginCallback reactiveLoginCallback) {
        remoteDataSource.loginByAccount(account, password, reactiveLoginCallback);
    }

    /**
     * login
     *
     * @param account             the account
     * @param password            the password
     * @param reactiveLoginCallback account login callback
     */
    @Override
    public void loginByAccount(String account, String password,HashMap<String,String> params, Contract.LoginCallback reactiveLoginCallback) {
        // The params map is passed on as the same instance, not copied.
        remoteDataSource.loginByAccount(account, password,params, reactiveLoginCallback);
    }

    /**
     * wechat program login, only for wechat
     *
     * @param openId             the openId
     * @param loginToken         the loginToken
     * @param reactiveLoginCallback wechat login callback
     */
    @Override
    public void weChatLogin(String openId, String loginToken,Contract.LoginCallback reactiveLoginCallback) {
        remoteDataSource.weChatLogin(openId, loginToken, reactiveLoginCallback);
    }

    /**
     * @param account             the account
     * @param token               the loginToken
     * @param deviceModel         the deviceModel
     * @param reactiveLoginCallback once login callback
     */
    @Override
    public void loginByOnceLogin(String account, String token, String deviceModel,Contract.LoginCallback reactiveLoginCallback) {
        remoteDataSource.loginByOnceLogin(account,token,deviceModel,reactiveLoginCallback);
    }

    /**
     * sdk login
     *
     * @param you_account account
     * @param youtoukenStr login token
     * @param iLoginBackCall   login confirm callback
     */
    @Override
    public void loginConfirm(String you_account, String youtoukenStr, Contract.OnLoginConfirmCallback iLoginBackCall) {
        // Parameter names differ from the interface, but arguments are forwarded in the order
        // received.
        remoteDataSource.loginConfirm(you_account,youtoukenStr,iLoginBackCall);
    }

    /**
     * sdk login,banding account
     *
     * @param useraccount account
     * @param token       login token
     * @param channel     type
     * @param callback login confirm callback
     */
    @Override
    public void loginChannelConfirm(String useraccount, String token,String channel, Contract.OnLoginConfirmCallback callback) {
        remoteDataSource.loginChannelConfirm(useraccount,token,channel,callback);
    }

    /**
     * load the device account
     *
     * @param callback load the device account callback
     */
    @Override
    public void loadDeviceAccount(@NonNull Contract.GetDeviceAccountCallback callback) {
        remoteDataSource.loadDeviceAccount(callback);
    }


    /**
     * @param account  the account
     * @param token    the loginToken
     * @param callback fcm callback
     */
    @Override
    public void accountFcm(String account,String token,Contract.OnFcmCallback callback) {
        remoteDataSource.accountFcm(account,token,callback);
    }

    /**
     * bind mobile
     * @param account  the account
     * @param token    the loginToken
     * @param callback mobile callback
     */
    @Override
    public void bingPhone(String account,String token, Contract.OnBindPhoneCallback callback) {
        remoteDataSource.bingPhone(account,token,callback);
    }

    /**
     * change password
     * @param account  the account
     * @param oldPwd   the old password
     * @param newPwd   the new password
     * @param callback change password callback
     */
    @Override
    public void modifyPassword(String account, String oldPwd, String newPwd, Contract.OnCommonCallback callback) {
        remoteDataSource.modifyPassword(account,oldPwd,newPwd,callback);
    }

    /**
     * accord account get user data
     *
     * @param account    the account
     * @param callback   login callback
     */
    @Override
    public void loadLoginInfoData(String account, Contract.LoginCallback callback) {
        remoteDataSource.loadLoginInfoData(account, callback);
    }

    /**
     * accord account, update user info to server;
     *
     * @param account    account
     * @param password   password
     * @param phone      phone
     * @param captcha    captcha
     * @param callback   upgrade callback
     */
    @Override
    public void accountUpgrade(String account, String password, String phone, String captcha,
                               Contract.OnCommonCallback callback) {
        remoteDataSource.accountUpgrade(account, password, phone, captcha, callback);
    }

    /**
     * check account bind
     *
     * @param account    account
     * @param callback   check account has phone
     */
    @Override
    public void checkAccountHasPhone(String account, Contract.OnCheckAccountHasPhone callback) {
        remoteDataSource.checkAccountHasPhone(account, callback);
    }

    /**
     * reset password
     *
     * @param phone phone
     * @param credential credential
     * @param callback reset password callback
     */
    @Override
    public void resetPassword(String phone, String credential, Contract.OnCommonCallback callback) {
        remoteDataSource.resetPassword(phone, credential, callback);
    }

    /**
     * reset send sms code
     *
     * @param phone phone
     * @param callback resetSendCode callback
     */
    @Override
    public void resetSendCode(String phone, Contract.OnCommonCallback callback) {
        remoteDataSource.resetSendCode(phone, callback);
    }

    /**
     * reset verify sms code
     *
     * @param phone phone
     * @param captcha code
     * @param callback resetVerifyCode callback
     */
    @Override
    public void resetVerifyCode(String phone, String captcha, Contract.OnCommonCallback callback) {
        remoteDataSource.resetVerifyCode(phone, captcha, callback);
    }

    /**
     * delete account
     *
     * @param phone phone
     * @param credential credential
     * @param callback deleteAccount callback
     */
    @Override
    public void deleteAccount(String phone, String credential, Contract.OnCommonCallback callback) {
        remoteDataSource.deleteAccount(phone, credential, callback);
    }

    /**
     * delete account
     *
     * @param phone phone number
     * @param credential credential
     * @param sign verify sign
     * @param id verify id
     * @param callback deleteAccount callback
     */
    @Override
    public void deleteAccount(String phone, String credential,String sign, String id,
                              Contract.OnCommonCallback callback) {
        remoteDataSource.deleteAccount(phone, credential, sign, id, callback);
    }

    /**
     * filter account list(suggest)
     *
     * @param account account
     * @param callback callback
     */
    @Override
    public void filterAccountList(String account, Contract.OnAccountFilterCallback callback) {
        remoteDataSource.filterAccountList(account, callback);
    }

    /**
     * send verify code after a login error
     *
     * @param phone phone number
     * @param callback callback
     */
    @Override
    public void loginErrorSendVerifyCode(String phone, Contract.OnCommonCallback callback) {
        remoteDataSource.loginErrorSendVerifyCode(phone, callback);
    }

    /**
     * Forwards the token as given; the outcome arrives only through the callback.
     */
    @Override
    public void sdkLogout(String token, Contract.OnCommonCallback callback) {
        remoteDataSource.sdkLogout(token, callback);
    }
}
