/*
 * Handles phone-code login for a weakly held view in three steps. It checks whether an account has
 * a bound phone, sends a login code to a phone, and checks that code to log in. The bound-phone
 * check goes through the access repository and shows a loading dialog while it runs. The send and
 * check steps post encrypted requests directly over HTTP. Each result reaches the view only if the
 * view is still referenced, and checkLoginPhoneCode needs a session id from the caller along with
 * the phone and code.
 */
package com.eltator.gamesdk.internal.eltator.com.com;

import android.app.Activity;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.com.PhoneCodeLoginView;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.widget.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * 手机号验证登录中的验证手机号
 */

public class PhoneCheckPresenter {

    WeakReference<PhoneCodeLoginView> viewRef;

    public PhoneCheckPresenter(PhoneCodeLoginView phoneCheckView) {
        this.viewRef = new WeakReference<>(phoneCheckView);
    }

    public void checkPhoneBound(Activity act, String bindAccountName) {
        // Shown before the request and dismissed in both callbacks, so it closes even when the
        // view is gone.
        LoadingDialog.show(act);
        AccessRepository.provide().checkAccountHasPhone(bindAccountName, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean bean) {
                LoadingDialog.dismiss();
                if (viewRef.get() != null) {
                    viewRef.get().onCheckPhone(bean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg) {
                LoadingDialog.dismiss();
                if (viewRef.get() != null) {
                    viewRef.get().onCheckPhoneError(errorCode, errorMsg);
                }
            }
        });
    }

    public void clearPending(String phone) {
    }

    public void sendLoginPhoneCode(String phone) {
        // Encrypted POST carrying only the phone. The view receives onSendCode with either the
        // data or an error message, never both.
        TwHttpUtils.getInstance().postV2()
                .url("https://sdkapi.gamesdk.example/v2022/get_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
            @Override
            protected void onError(int errorCode, String errorMsg, String path, String submitData) {
                if (viewRef.get() != null) {
                    viewRef.get().onSendCode(null, errorMsg);
                }
            }

            @Override
            protected void onNext(BaseDataV2 baseDataV2) {
                if (viewRef.get() != null) {
                    // A response can arrive through onNext and still carry a nonzero error code.
                    // That code becomes an error message; code 12 with message "m" gives "错误码：12
                    // m".
                    if (baseDataV2.getErrorCode() == 0) {
                        viewRef.get().onSendCode(baseDataV2, null);
                    } else {
                        viewRef.get().onSendCode(null, "错误码：" + baseDataV2.getErrorCode() + "  " + baseDataV2.getErrorMessage());
                    }

                }
            }
        });
    }

    public void checkLoginPhoneCode(String phone, String phoneCode, String sessionId) {

        // Posts the phone, code and session id encrypted, parses the response as login info and
        // sorts it with handleLoginResult.
        TwHttpUtils.getInstance().postV2()
                .url("https://sdkapi.gamesdk.example/v2022/check_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .addParams("code", phoneCode)
                .addParams("sessionid", sessionId)
                .build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            protected void onNext(LoginInfoBean loginInfoBean) {
                handleLoginResult(loginInfoBean);
            }

            @Override
            protected void onError(int errorCode, String errorMsg, String path, String submitData) {
                if (viewRef.get() != null) {
                    viewRef.get().onLoginError(errorCode, errorMsg);
                }
            }

            // Error code 0 logs in. The code treated as a wrong verification code goes to
            // onLoginError, the same method that onError uses for request failures. Every other
            // nonzero code opens the auth error dialog instead.
            protected void handleLoginResult(LoginInfoBean loginInfoBean) {
                if (viewRef.get() != null) {
                    if (loginInfoBean.getErrorCode() == 0) {
                        viewRef.get().onLoginSuccess(loginInfoBean);
                    } else if (loginInfoBean.getErrorCode() == 30030004) {
                        // 该错误码按验证码错误处理
                        viewRef.get().onLoginError(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage());
                    } else {
                        viewRef.get().showAuthErrorDialog(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage());
                    }
                }
            }
        });
    }
}
