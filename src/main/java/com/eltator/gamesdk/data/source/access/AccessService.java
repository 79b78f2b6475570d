/*
 * Implements the account data source by turning each call into one encrypted form POST through
 * TwHttpUtils.getInstance().postV2(), then routing the reply back to the caller's Contract
 * callback. Each request-issuing method follows the same steps: turn on encryption, set the URL,
 * add form fields, build, and execute with an anonymous BaseCallback typed to the expected bean. A
 * failure that BaseCallback reports through onError goes straight to the caller's failure method.
 * A parsed reply is split on getErrorCode(): zero is success, anything else becomes a failure
 * carrying the server's code and message, with account login and account filtering as the
 * exceptions. The only shared state read is the session held by TwBaseInfo.gSessionObj.
 */
package com.eltator.gamesdk.data.source.access;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds no fields, so one instance can serve any number of calls, and each method's request and
 * reply handling stand alone. The class is final and package-private, so only code in this package
 * can create or reach it.
 */
final class AccessService implements AccessDataSource{

    /**
     * Asks the server for a generated account and sends no form fields. A reply with error code 0
     * is handed whole to onRandomAccessLoaded. A nonzero code and a BaseCallback failure both end
     * in onDataNotAvailable with a code and message, so the caller sees a single failure path.
     */
    @Override
    public void loadRandomAccount(@NonNull final Contract.GetAccessCallback callback) {
        // The class token given to BaseCallback sets the type that onNext receives, so the token
        // and the onNext parameter type must be changed together.
        TwHttpUtils.getInstance().postV2().setEncrypt(true)
                .url("http://gameapi.example/v2022/fast_register")
                .build().execute(new BaseCallback<FastRegisterBean>(FastRegisterBean.class) {
            // Only the code and message are forwarded; the url and body that BaseCallback supplies
            // are dropped for this callback type.
            @Override
            protected void onError(int errorCode, String errorMsg, String url, String body) {
                callback.onDataNotAvailable(errorCode, errorMsg);
            }

            @Override
            protected void onNext(FastRegisterBean fastRegisterBean) {
                // Example: a reply whose getErrorCode() is 0 calls onRandomAccessLoaded, while a
                // reply carrying code 1001 calls onDataNotAvailable(1001, its message).
                if (fastRegisterBean.getErrorCode() == 0){
                    callback.onRandomAccessLoaded(fastRegisterBean);
                }else {
                    callback.onDataNotAvailable(fastRegisterBean.getErrorCode(), fastRegisterBean.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void loadDeviceAccount(@NonNull Contract.GetDeviceAccountCallback callback) {

    }

    /**
     * Registers a new account from userName and pwd. email is always sent empty and server_id is
     * always "1", so callers cannot set either field. On code 0 the full RegisterBean goes to
     * onRegistered; every other outcome goes to onDataNotAvailable.
     */
    @Override
    public void register(String userName, String pwd, @NonNull final Contract.RegisterCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/register")
                .addParams("uname", userName)
                .addParams("pwd", pwd)
                .addParams("email", "")
                .addParams("server_id", "1")
                .build().execute(new BaseCallback<RegisterBean>(RegisterBean.class) {

            @Override
            protected void onError(int errorCode, String errorMsg, String url, String body) {
                callback.onDataNotAvailable(errorCode, errorMsg);
            }

            @Override
            protected void onNext(RegisterBean registerBean) {
                // A RegisterBean is only treated as a success when its code is exactly 0; any
                // other value, negative included, is reported as a failure.
                if (registerBean.getErrorCode() == 0){
                    callback.onRegistered(registerBean);
                }else {
                    callback.onDataNotAvailable(registerBean.getErrorCode(), registerBean.getErrorMessage());
                }
            }
        });
    }

    /**
     * Logs in with a phone number and a verification code, sent as phone and code. Unlike the
     * account-password login, only error code 0 counts as success here.
     */
    @Override
    public void loginByPhone(String phone, String verifyCode, @NonNull final Contract.LoginCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/check_login_phone_code")
                .addParams("phone", phone)
                .addParams("code", verifyCode)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    // Failures from BaseCallback pass url and body through to onLoginFail
                    // unchanged. Server refusals in onNext pass empty strings in those two slots
                    // instead, so an empty url marks a server-side refusal.
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onLoginFail(errorCode, errorMsg, url, body);
                    }

                    @Override
                    protected void onNext(LoginInfoBean loginInfoBean) {
                        // LoginInfoBean is the reply type shared by every login path in this
                        // class, so the same onLoginSuccess handler receives phone, account,
                        // WeChat, once-login and session-info results alike.
                        if (loginInfoBean.getErrorCode() == 0){
                            callback.onLoginSuccess(loginInfoBean);
                        }else {
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                        }
                    }
                });
    }


    /**
     * Password login. pwd must not be null, because its length is read to choose the type field.
     * Example: a 32-character pwd sends type=2, while an 8-character pwd sends type=1. r_p is
     * always sent as "1".
     */
    @Override
    public void loginByAccount(String userName, String pwd, final Contract.LoginCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/login")
                .addParams("uname", userName)
                .addParams("pwd", pwd)
                // type 2 for a 32-character password, 1 otherwise
                .addParams("type", String.valueOf(pwd.length() == 32 ? 2 : 1))
                .addParams("r_p", "1")
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onLoginFail(errorCode, errorMsg, url, body);
                    }

                    // Both accepted codes reach onLoginSuccess with the same bean. A caller that
                    // must tell them apart has to read getErrorCode() from that bean itself.
                    @Override
                    protected void onNext(LoginInfoBean loginInfoBean) {
                        // 30050020 is also treated as a successful login
                        if (loginInfoBean.getErrorCode() == 0 || loginInfoBean.getErrorCode() == 30050020){
                            callback.onLoginSuccess(loginInfoBean);
                        }else {
                            // Refusals with any code other than the two accepted ones go to
                            // onLoginFail with empty url and body, matching the other login
                            // methods.
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                        }
                    }
                });
    }

    /**
     * Sends the same request as the three-argument loginByAccount, plus every entry of
     * reservedParams as an extra form field. A null or empty map delegates to the three-argument
     * overload, so both paths share the same reply handling, including the extra accepted code.
     */
    @Override
    public void loginByAccount(String userName, String pwd, HashMap<String, String> reservedParams, final Contract.LoginCallback callback) {
        if (reservedParams == null || reservedParams.size() == 0){
            loginByAccount(userName, pwd, callback);
        }else {
            // The fixed login fields are repeated here rather than shared. Any change to the base
            // login form, such as the type rule or r_p, must be made in both overloads to keep
            // them sending the same request.
            PostFormV2Builder builder = TwHttpUtils.getInstance()
                    .postV2()
                    .setEncrypt(true)
                    .url("http://gameapi.example/v2022/login")
                    .addParams("uname", userName)
                    .addParams("pwd", pwd)
                    .addParams("type", String.valueOf(pwd.length() == 32 ? 2 : 1))
                    .addParams("r_p", "1");
            // Each key is looked up again with get(). The extra entries are appended after the
            // fixed fields in the map's iteration order, which HashMap does not define. How a key
            // that repeats a fixed field such as uname is treated depends on PostFormV2Builder.
            Iterator iterator = reservedParams.keySet().iterator();
            while (iterator.hasNext()){
                String key = (String) iterator.next();
                String value = reservedParams.get(key);
                builder.addParams(key, value);
            }
            // build() is called only after the loop, so every reserved entry is already on the
            // form when the request is sent.
            builder.build()
                    .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                        @Override
                        protected void onError(int errorCode, String errorMsg, String url, String body) {
                            callback.onLoginFail(errorCode, errorMsg, url, body);
                        }

                        @Override
                        protected void onNext(LoginInfoBean loginInfoBean) {
                            // These are the same two accepted codes as in the three-argument
                            // overload; keep the two lists matched.
                            if (loginInfoBean.getErrorCode() == 0 || loginInfoBean.getErrorCode() == 30050020){
                                callback.onLoginSuccess(loginInfoBean);
                            }else {
                                callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                            }
                        }
                    });
        }
    }

    /**
     * Exchanges a WeChat app id and authorization code, sent as wx_appid and code, for a login.
     * Only code 0 succeeds, and reply handling otherwise matches loginByPhone.
     */
    @Override
    public void weChatLogin(String wxAppId, String authCode, final Contract.LoginCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/wx_login")
                .addParams("wx_appid", wxAppId)
                .addParams("code", authCode)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onLoginFail(errorCode, errorMsg, url, body);
                    }

                    @Override
                    protected void onNext(LoginInfoBean loginInfoBean) {
                        if (loginInfoBean.getErrorCode() == 0){
                            callback.onLoginSuccess(loginInfoBean);
                        }else {
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                        }
                    }
                });
    }

    /**
     * Sends processId, accessToken and authCode as process_id, token and authcode. Reply handling
     * matches loginByPhone: only code 0 reaches onLoginSuccess.
     */
    @Override
    public void loginByOnceLogin(String processId, String accessToken, String authCode, final Contract.LoginCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .url("http://gameapi.example/v2022/once_login")
                .setEncrypt(true)
                .addParams("process_id", processId)
                .addParams("token", accessToken)
                .addParams("authcode", authCode)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onLoginFail(errorCode, errorMsg, url, body);
                    }

                    @Override
                    protected void onNext(LoginInfoBean loginInfoBean) {
                        if (loginInfoBean.getErrorCode() == 0){
                            callback.onLoginSuccess(loginInfoBean);
                        }else {
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                        }
                    }
                });
    }

    /**
     * Confirms a login by sending the game user name as user_name and the SDK session as
     * sessionid. The reply is a GetTokenResult rather than a LoginInfoBean and is delivered
     * through OnLoginConfirmCallback's own success and failure methods.
     */
    @Override
    public void loginConfirm(String gameUserName, String sdkSession, final Contract.OnLoginConfirmCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/login_confirm")
                .addParams("user_name", gameUserName)
                .addParams("sessionid", sdkSession)
                .build()
                .execute(new BaseCallback<GetTokenResult>(GetTokenResult.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onLoginFail(errorCode, errorMsg, url, body);
                    }

                    @Override
                    protected void onNext(GetTokenResult getTokenResult) {
                        // The token result is passed on only for code 0. Other codes reach
                        // onLoginFail with empty url and body, the same convention the login
                        // methods use.
                        if (getTokenResult.getErrorCode() == 0){
                            callback.onLoginSuccess(getTokenResult);
                        }else {
                            callback.onLoginFail(getTokenResult.getErrorCode(), getTokenResult.getErrorMessage(), "", "");
                        }
                    }
                });
    }

    /**
     * Maps authKey, authToken and authAckData onto the server fields openid, access_token and
     * extension. Reply handling and the callback type are the same as in loginConfirm, so callers
     * can treat both confirm paths alike.
     */
    @Override
    public void loginChannelConfirm(String authKey, String authToken, String authAckData, final Contract.OnLoginConfirmCallback callback) {
         TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/ly/sy_auth")
                .addParams("openid", authKey)
                .addParams("access_token", authToken)
                .addParams("extension", authAckData)
                .build()
                .execute(new BaseCallback<GetTokenResult>(GetTokenResult.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onLoginFail(errorCode, errorMsg, url, body);
                    }

                    @Override
                    protected void onNext(GetTokenResult getTokenResult) {
                        if (getTokenResult.getErrorCode() == 0){
                            callback.onLoginSuccess(getTokenResult);
                        }else {
                            callback.onLoginFail(getTokenResult.getErrorCode(), getTokenResult.getErrorMessage(), "", "");
                        }
                    }
                });
    }

    /**
     * Ends the session named by sessionId. On code 0 the whole BaseDataV2 goes to
     * onRequestSuccess; otherwise the code and message go to onDataNotAvailable.
     */
    @Override
    public void sdkLogout(String sessionId, final Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/log_out")
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onDataNotAvailable(errorCode, errorMsg);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0){
                            callback.onRequestSuccess(baseDataV2);
                        }else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Submits an ID card number and a real name, sent as id_card and truename. Both values are
     * sent as given, with no local checks. An FcmBean with code 0 goes to onFcmSuccess.
     */
    @Override
    public void accountFcm(String idCard, String trueName, final Contract.OnFcmCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/user_fcm")
                .addParams("id_card", idCard)
                .addParams("truename", trueName)
                .build()
                .execute(new BaseCallback<FcmBean>(FcmBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onDataNotAvailable(errorCode, errorMsg);
                    }

                    @Override
                    protected void onNext(FcmBean fcmBean) {
                        if (fcmBean.getErrorCode() == 0){
                            callback.onFcmSuccess(fcmBean);
                        }else {
                            callback.onDataNotAvailable(fcmBean.getErrorCode(), fcmBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Binds phoneNum to gameUserName, sent as phone and username. Code 0 calls onBindPhoneSuccess
     * with the BaseDataV2; any other result calls onDataNotAvailable.
     */
    @Override
    public void bingPhone(String gameUserName, String phoneNum, final Contract.OnBindPhoneCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/bind_phone")
                .addParams("username", gameUserName)
                .addParams("phone", phoneNum)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onDataNotAvailable(errorCode, errorMsg);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0){
                            callback.onBindPhoneSuccess(baseDataV2);
                        }else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Changes a password. oldPassword is optional: when TextUtils.isEmpty reports it null or
     * empty, the password field is left out entirely rather than sent blank. Example: ("u", "",
     * "n") sends only username and new_password, while ("u", "o", "n") also sends password=o.
     */
    @Override
    public void modifyPassword(String gameUserName, String oldPassword, String newPassword, final Contract.OnCommonCallback callback) {
        // The builder is kept in a variable so the optional field can be added before build(). Any
        // field added after build() would not be part of the request.
        PostFormV2Builder formBuilder = TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/change_password")
                .addParams("username", gameUserName)
                .addParams("new_password", newPassword);
        if (!TextUtils.isEmpty(oldPassword)){
            formBuilder.addParams("password", oldPassword);
        }
        formBuilder.build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
            @Override
            protected void onError(int errorCode, String errorMsg, String url, String body) {
                callback.onDataNotAvailable(errorCode, errorMsg);
            }

            @Override
            protected void onNext(BaseDataV2 baseDataV2) {
                if (baseDataV2.getErrorCode() == 0){
                    callback.onRequestSuccess(baseDataV2);
                }else {
                    callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                }
            }
        });
    }

    /**
     * Fetches login info for the current session. The sessionid sent is read from
     * TwBaseInfo.gSessionObj when the call is made, so that object must be non-null and hold the
     * active session before this runs.
     */
    @Override
    public void loadLoginInfoData(String sessionId, final Contract.LoginCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/user_info")
                .addParams("sessionid", TwBaseInfo.gSessionObj.getSessionid())
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onLoginFail(errorCode, errorMsg, url, body);
                    }

                    @Override
                    protected void onNext(LoginInfoBean loginInfoBean) {
                        // Reuses the LoginCallback success path, so a caller receives refreshed
                        // user info through the same onLoginSuccess used after a login.
                        if (loginInfoBean.getErrorCode() == 0){
                            callback.onLoginSuccess(loginInfoBean);
                        }else {
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                        }
                    }
                });
    }

    /**
     * Moves the account named by oldUserName and uid to newUserName and newPassword in a single
     * request. Success delivers only the BaseDataV2 status to onRequestSuccess.
     */
    @Override
    public void accountUpgrade(String oldUserName, String uid, String newUserName, String newPassword, final Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/user/account_up")
                .addParams("user_name", oldUserName)
                .addParams("uid", uid)
                .addParams("new_uname", newUserName)
                .addParams("new_password", newPassword)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onDataNotAvailable(errorCode, errorMsg);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0){
                            callback.onRequestSuccess(baseDataV2);
                        }else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Asks about userName's phone binding. The CheckAccountHasPhoneBean is passed to onCheckResult
     * only when its code is 0; any other code, and any BaseCallback failure, goes to
     * onDataNotAvailable.
     */
    @Override
    public void checkAccountHasPhone(String userName, final Contract.OnCheckAccountHasPhone callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/check_phone")
                .addParams("user_name", userName)
                .build()
                .execute(new BaseCallback<CheckAccountHasPhoneBean>(CheckAccountHasPhoneBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onDataNotAvailable(errorCode, errorMsg);
                    }

                    @Override
                    protected void onNext(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
                        if (checkAccountHasPhoneBean.getErrorCode() == 0){
                            callback.onCheckResult(checkAccountHasPhoneBean);
                        }else {
                            callback.onDataNotAvailable(checkAccountHasPhoneBean.getErrorCode(), checkAccountHasPhoneBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Sets newPassword for the account tied to sessionId, using the common split: code 0 goes to
     * onRequestSuccess, anything else to onDataNotAvailable.
     */
    @Override
    public void resetPassword(String sessionId, String newPassword, final Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/reset_password")
                .addParams("sessionid", sessionId)
                .addParams("new_password", newPassword)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onDataNotAvailable(errorCode, errorMsg);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0){
                            callback.onRequestSuccess(baseDataV2);
                        }else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Requests a password-reset code for userName, sent as the username field. Only the status
     * reply comes back; no code is returned to the caller here.
     */
    @Override
    public void resetSendCode(String userName, final Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/get_reset_password_code")
                .addParams("username", userName)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onDataNotAvailable(errorCode, errorMsg);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0){
                            callback.onRequestSuccess(baseDataV2);
                        }else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Takes the verification code first and sessionId second, the reverse of the argument order in
     * resetPassword, so argument order matters at call sites. Both are sent as code and sessionid.
     */
    @Override
    public void resetVerifyCode(String verifyCode, String sessionId, final Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/reset_password_code_check")
                .addParams("code", verifyCode)
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onDataNotAvailable(errorCode, errorMsg);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0){
                            callback.onRequestSuccess(baseDataV2);
                        }else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * The two deleteAccount overloads post to different URLs. This one sends only uid and
     * sessionid, while the five-argument overload also sends id_card and truename.
     */
    @Override
    public void deleteAccount(String uid, String sessionId, final Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/user/cancel_submit")
                .addParams("uid", uid)
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onDataNotAvailable(errorCode, errorMsg);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0){
                            callback.onRequestSuccess(baseDataV2);
                        }else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Same deletion request as the two-argument overload, plus identity fields id_card and
     * truename, posted to a separate URL. Reply handling is identical.
     */
    @Override
    public void deleteAccount(String uid, String sessionId, String idCard, String trueName, final Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("http://gameapi.example/v2022/user/cancel_submit_v2")
                .addParams("uid", uid)
                .addParams("sessionid", sessionId)
                .addParams("id_card", idCard)
                .addParams("truename", trueName)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onDataNotAvailable(errorCode, errorMsg);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0){
                            callback.onRequestSuccess(baseDataV2);
                        }else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * userList is sent as a single string field, in whatever format the caller builds.
     */
    @Override
    public void filterAccountList(String userList, final Contract.OnAccountFilterCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .url("http://gameapi.example/v2022/search_account")
                .setEncrypt(true)
                .addParams("userList", userList)
                .build()
                .execute(new BaseCallback<AccountFilterBean>(AccountFilterBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onDataNotAvailable(errorCode, errorMsg);
                    }

                    // Every parsed reply goes to onFilterSuccess without checking its error code,
                    // so a nonzero code reaches onFilterSuccess too. Only BaseCallback failures
                    // reach onDataNotAvailable.
                    @Override
                    protected void onNext(AccountFilterBean accountFilterBean) {
                        callback.onFilterSuccess(accountFilterBean);
                    }
                });
    }

    /**
     * Requests a verification code for username with type fixed at "6". Reply handling is the
     * common split between code 0 and failure.
     */
    @Override
    public void loginErrorSendVerifyCode(String username, final Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .url("http://gameapi.example/v2022/get_verify_code")
                .setEncrypt(true)
                .addParams("type", "6")
                .addParams("username", username)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg, String url, String body) {
                        callback.onDataNotAvailable(errorCode, errorMsg);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {
                        if (baseDataV2.getErrorCode() == 0){
                            callback.onRequestSuccess(baseDataV2);
                        }else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }
}
