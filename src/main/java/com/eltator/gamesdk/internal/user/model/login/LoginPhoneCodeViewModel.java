/*
 * Drives phone-number login by SMS code in three steps: checking whether a phone number belongs to
 * an account, requesting a code, and submitting the phone number, code and code id to log in.
 * checkAccount goes through the access repository behind a shared loading dialog. sendCode and
 * checkAndLogin post encrypted requests directly through TwHttpUtils, and checkAndLogin sends its
 * codeId as the sessionid parameter. Every result goes to a weakly held PhoneLoginCodeView and is
 * dropped once that view has been collected.
 */
package com.eltator.gamesdk.internal.user.model.login;

import android.app.Activity;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginCodeView;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.lang.ref.WeakReference;

public class LoginPhoneCodeViewModel {

    WeakReference<PhoneLoginCodeView> reference;

    public LoginPhoneCodeViewModel(PhoneLoginCodeView view) {
        this.reference = new WeakReference<>(view);
    }


    public void checkAccount(Activity context, String phone) {
        // The loading dialog is opened on the given activity and closed by a static cancel call in
        // both callbacks. The close happens before the view check, so the dialog closes even when
        // the view is gone.
        TwLoadingDialog.showDialogForLoading(context);
        AccessRepository.provide().checkAccountHasPhone(phone, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean bean) {
                TwLoadingDialog.cancelDialogForLoading();
                if (reference.get() != null) {
                    reference.get().checkAccountSuccess(bean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                TwLoadingDialog.cancelDialogForLoading();
                if (reference.get() != null) {
                    reference.get().requestFail(errorCode, message);
                }
            }
        });
    }

    public void checkAccount(String phone) {

    }

    /**
     * 校验
     *
     * @param phone
     * @param code
     * @param codeId
     */
    public void checkAndLogin(String phone, String code, String codeId) {
        // Posts directly rather than through the repository, with encryption switched on and the
        // code id sent under the name sessionid.
        TwHttpUtils.getInstance()
                .postV2()
                .url("http://sdkapi.sdk-service.example/v2022/check_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("sessionid", codeId)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    protected void onError(int code, String message, String phone, String codeId) {
                        if (reference.get() != null) {
                            reference.get().onFail(code, message);
                        }
                    }

                    @Override
                    protected void onNext(LoginInfoBean data) {
                        if (reference.get() != null) {
                            // An error code of 0 means success. Otherwise the single code 30030004
                            // goes to onFail, the same path as transport errors, and every other
                            // code goes to onFailShowOnUi, so the view handles these two groups of
                            // errors separately.
                            if (data.getErrorCode() == 0) {
                                reference.get().onLogin(data);
                            } else {
                                if (data.getErrorCode() == 30030004) {
                                    reference.get().onFail(data.getErrorCode(), data.getErrorMessage());
                                } else {
                                    reference.get().onFailShowOnUi(data.getErrorCode(), data.getErrorMessage());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 发送验证码
     *
     * @param account
     */
    public void sendCode(String account) {
        TwHttpUtils.getInstance()
                .postV2()
                .url("http://sdkapi.sdk-service.example/v2022/get_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", account)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int code, String message, String phone, String codeId) {

                        if (reference.get() != null) {
                            reference.get().onCodeSent(null, message);
                        }
                    }

                    @Override
                    protected void onNext(BaseDataV2 data) {
                        if (reference.get() != null) {
                            if (data.getErrorCode() == 0) {
                                reference.get().onCodeSent(data, null);
                            } else {
                                // A server-side rejection goes down the same null-data path. The
                                // message is built from the label, the code and the server text,
                                // so code 1001 with text X gives "错误码：1001  X".
                                reference.get().onCodeSent(null, "错误码：" + data.getErrorCode() + "  " + data.getErrorMessage());
                            }
                        }

                    }
                });
    }

}
