/*
 * Holds the logic behind the login dialog: it reads agreement links from cached pre-init JSON,
 * sends and checks phone codes, logs in with an account and password or with a token, filters
 * saved accounts, and picks saved logins whose user name looks like a phone number. Requests go
 * either straight through TwHttpUtils or through AccessRepository, and each callback reports to
 * the dialog only while isActive says it is still present and not destroyed. Agreement names and
 * URLs are two parallel lists filled together by loadAgreements and exposed through their getters.
 */
package com.eltator.gamesdk.eltator2.com;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.eltator2.LoginDialog2;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginViewModel extends AbsViewModel<LoginDialog2> {

    /**
     * Parallel to agreementUrls: index i of both lists describes the same agreement. Both start
     * empty and stay empty until loadAgreements finds cached keywords.
     */
    private List<String> agreementNames = new ArrayList<>();

    private List<String> agreementUrls = new ArrayList<>();

    public LoginViewModel(LoginDialog2 view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Callbacks arrive after network work finishes, so every one checks this before calling
        // into the dialog, dropping results once the view is gone or destroyed.
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

    public void loadAgreements(Context context){
        // When the cached string is empty, or it has no user-once detail or keyword list, nothing
        // is cleared and both lists keep their earlier contents.
        String saveData = (String) SPUtils.get(context, "initbeforebean数据", "");
        if (!TextUtils.isEmpty(saveData)) {
            InitBeforeBean bean = JsonUtils.fromJson(saveData, InitBeforeBean.class);
            if (bean != null && bean.getData() != null) {
                InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetail = bean.getData().getUserOnceDetail();
                if (userOnceDetail != null && userOnceDetail.getKeyword() != null) {
                    List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keyword = userOnceDetail.getKeyword();
                    // Both lists are cleared together before refilling, so repeated calls add no
                    // duplicates and the indexes stay aligned.
                    agreementNames.clear();
                    agreementUrls.clear();
                    for (int i = 0; i < keyword.size(); i++) {
                        // A name containing 服务 gets one fixed display name and one containing 隐私
                        // another; because of the check order, a name containing both becomes the
                        // service agreement. Every keyword adds exactly one name and one URL, so
                        // three keywords yield three entries in each list.
                        if (keyword.get(i).getName().contains("服务")) {
                            agreementNames.add("用户服务协议");
                        }else if (keyword.get(i).getName().contains("隐私")){
                            agreementNames.add("隐私政策");
                        }else {
                            agreementNames.add(keyword.get(i).getName());
                        }
                        agreementUrls.add(keyword.get(i).getUrl());
                    }
                }
            }
        }
    }

    /**
     * Returns the field itself, not a copy, so a later loadAgreements call changes the list a
     * caller already holds.
     */
    public List<String> getAgreementNames() {
        return agreementNames;
    }

    public List<String> getAgreementUrls() {
        return agreementUrls;
    }

    public void sendLoginPhoneCode(String phone){
        // Parameters are sent with setEncrypt(true). A transport error and a response with a
        // nonzero error code both end in onSendCodeFail; only error code 0 reaches
        // onSendCodeSuccess.
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/get_login_phone_code").setEncrypt(true)
                .addParams("phone", phone).build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {

                    @Override
                    protected void onError(int errorCode, String errorMessage, String exception, String fullUrl) {
                        if (isActive()) {
                            view.get().onSendCodeFail(errorCode, errorMessage);
                        }
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseData) {
                        if (isActive()) {
                            if(baseData.getErrorCode() == 0){
                                view.get().onSendCodeSuccess(baseData);
                            }else{
                                view.get().onSendCodeFail(baseData.getErrorCode(),baseData.getErrorMessage());
                            }
                        }
                    }

                });

    }


    /**
     * The sessionId argument is sent as the sessionid parameter alongside phone and code.
     */
    public void checkLoginPhoneCode(String phone, String code, String sessionId){
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/check_login_phone_code").setEncrypt(true)
                .addParams("phone", phone).addParams("code", code).addParams("sessionid",sessionId)
                .build().execute(new BaseCallback(LoginInfoBean.class) {

                    @Override
                    protected void onNext(BaseDataV2 baseData) {
                        handleLoginResult((LoginInfoBean) baseData);

                    }

                    @Override
                    protected void onError(int errorCode, String errorMessage, String exception, String fullUrl) {
                        if (isActive()) {
                            view.get().onLoginFail(errorCode, errorMessage);
                        }

                    }

                    protected void handleLoginResult(LoginInfoBean bean) {
                        if (isActive()) {
                            if(bean.getErrorCode() == 0){
                                // Passes true here, as loginByAccount2 does, while
                                // loginByOnceLogin2 passes false; the flag's meaning is decided by
                                // the dialog.
                                view.get().onLoginSuccess(bean,true);
                            }else{
                                view.get().onLoginFail(bean.getErrorCode(),bean.getErrorMessage());
                            }
                        }
                    }

                });

    }

    public void loginByOnceLogin2(String token,String  sessionId, String type ){
        // A success callback still checks the error code: only 0 completes the login, any other
        // code goes to onLoginFail with the bean's code and message.
        AccessRepository.provide().loginByOnceLogin(token, sessionId, type, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (isActive()) {
                    if(loginInfoBean.getErrorCode() == 0){
                        view.get().onLoginSuccess(loginInfoBean,false);
                    }else{
                        view.get().onLoginFail(loginInfoBean.getErrorCode(),loginInfoBean.getErrorMessage());
                    }
                }
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage, String url, String exception) {
                if (isActive()) {
                    view.get().onLoginFail(errorCode, errorMessage);
                }
            }
        });
    }


    public void loginByAccount2( String account, String password) {
        AccessRepository.provide().loginByAccount(account, password, new Contract.LoginCallback() {

            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (isActive()) {
                    // Error code 30050020 with data present shows the dialog payload from the data
                    // instead of completing login; every other result, whatever its error code,
                    // goes to onLoginSuccess with true, unlike the phone and token paths which
                    // test for 0.
                    if(loginInfoBean.getErrorCode() == 30050020 && loginInfoBean.getData()!=null){
                        view.get().showLoginErrorDialog(loginInfoBean.getData().getDialog());

                    }else{
                        view.get().onLoginSuccess(loginInfoBean,true);
                    }
                }
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage, String url, String exception) {
                // The failure is reported through LogReportUtils before the isActive check, so it
                // is logged even when the dialog is already gone.
                LogReportUtils.getDefault().onLoginErrorReport(1,errorCode,errorMessage,url,exception);
                if (isActive()) {
                    view.get().onLoginFail(errorCode, errorMessage);
                }
            }
        });
    }

    public void filterAccounts(String account){
        AccessRepository.provide().filterAccountList(account, new Contract.OnAccountFilterCallback() {
            @Override
            public void onFilterSuccess(AccountFilterBean accountFilterBean) {
                if (isActive()) {
                    // A nonzero code, missing data, a missing user list, or a data failure all
                    // give loadLoginInfoList(null), so the view handles every empty case through
                    // one call.
                    if(accountFilterBean.getErrorCode() == 0 &&
                       accountFilterBean.getData()!=null && accountFilterBean.getData().getUserList() != null){
                        view.get().loadLoginInfoList(accountFilterBean.getData().getUserList());
                    }else{
                        view.get().loadLoginInfoList(null);
                    }
                }
            }
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().loadLoginInfoList(null);
                }
            }
        });
    }





    public List<LoginInfo>  getPhoneLoginInfos(Activity activity){
        // Keeps the stored order of the inner login infos and keeps only those whose getU value
        // passes isPhoneNumber.
        List<LoginInfo> innerLoginInfos = LoginInfoUtils.getInnerLoginInfo(activity.getApplication());
        List<LoginInfo> phoneLoginInfos = new ArrayList<>();
        for (int i=0; i<innerLoginInfos.size(); i++){
            if(isPhoneNumber(innerLoginInfos.get(i).getU())){
                phoneLoginInfos.add(innerLoginInfos.get(i));
            }
        }
        return phoneLoginInfos;
    }

    public LoginInfo getLastPhoneLoginInfo(Activity activity){
        List<LoginInfo> phoneLoginInfos = getPhoneLoginInfos(activity);
        LoginInfo loginInfo;
        if(phoneLoginInfos.size() > 0){
            // Takes the last element of the filtered list; with no match, an empty LoginInfo is
            // returned rather than null, so callers get an object either way.
            loginInfo = phoneLoginInfos.get(phoneLoginInfos.size()-1);
        }else{
            loginInfo = new LoginInfo();
        }
        return loginInfo;
    }


    private boolean isPhoneNumber(String phoneNumber) {
        boolean result = false;
        if(TextUtils.isEmpty(phoneNumber)){
            return result;
        }
        // 11 digits: a leading 1, then a digit from 2 to 9
        String reg = "[1][23456789]\\d{9}";
        // String.matches must fit the whole string: 13912345678 passes, 10912345678 fails on the
        // second digit, and a value with a leading +86 fails because of the extra characters.
        if (phoneNumber.matches(reg)) {
            result = true;
        }
        return result;
    }


}
