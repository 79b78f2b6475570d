/*
 * Verification-code login for a given phone number. On construction it asks PhoneCheckPresenter
 * whether the account has a bound phone and shows a masked number; the reply, or its failure,
 * triggers sending a code. onSendCode stores the session id from a successful send, and entering a
 * full six-digit code submits it with that id. Success hands off to LoginController and reports a
 * registration for new accounts; an auth error also posts a "back" LoginEvent.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.internal.eltator.com.com.PhoneCheckPresenter;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CodeEditView;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

public class PhoneCodeLoginView extends BaseLoginView implements View.OnClickListener {

    private String phoneNumber;
    private View view;
    private TextView phoneText;
    private CodeEditView codeEdit;
    private CountDownTimerButton sendCodeButton;
    private PhoneCheckPresenter phonePresenter;

    private String phone;
    /**
     * Comes from the latest successful send and is submitted with the code; it is null until the
     * first send succeeds.
     */
    private String sessionId;

    public PhoneCodeLoginView(Activity activityRef, String phoneNumber) {
        super(activityRef);
        this.phoneNumber = phoneNumber;
        initView(activityRef);
    }

    private void initView(Activity activityRef) {
        view = inflate(activityRef, TwUtils.addRInfo(activityRef.getApplicationContext(),
                "layout", "eltator_view_login_phone_code"), this);
        sendCodeButton = view.findViewById(TwUtils.addRInfo(activityRef.getApplicationContext(),
                "id", "eltator_phone_login_code_btn_send"));
        sendCodeButton.setOnClickListener(this);
        phoneText = view.findViewById(TwUtils.addRInfo(activityRef.getApplicationContext(),
                "id", "eltator_phone_login_tv"));
        codeEdit = view.findViewById(TwUtils.addRInfo(activityRef.getApplicationContext(),
                "id", "eltator_phone_login_ev_code"));
        // The callback reads phonePresenter, which is assigned just below; that works because
        // input can only end after the view is built.
        codeEdit.setOnInputEndCallBack(new CodeEditView.CodeInputCallback() {
            @Override
            public void onTextChanged(String s) {

            }

            @Override
            public void onInputEnd(String s) {
                // Only a full six-character entry is submitted; shorter input does nothing, so the
                // user must fill in every digit.
                if (s.length() == 6) {
                    LoadingDialog.showLoading(getActivityReference(), "登陆中...", false);
                    phonePresenter.checkLoginPhoneCode(phoneNumber, codeEdit.getText(), sessionId);
                }
            }
        });
        phonePresenter = new PhoneCheckPresenter(this);
        // Placeholder shown until checkPhoneBound answers through onCheckPhone or
        // onCheckPhoneError.
        phoneText.setText("***********");
        phonePresenter.checkPhoneBound(activityRef,phoneNumber);
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            phonePresenter.sendLoginPhoneCode(phoneNumber);
        }
    }

    public void onCheckPhone(CheckAccountHasPhoneBean accountHasPhoneBean) {
        if (accountHasPhoneBean.getData() != null && !TextUtils.isEmpty(accountHasPhoneBean.getData().getPhone())) {
            phone = accountHasPhoneBean.getData().getPhone();
            // Masks an 11-digit run so only its first 3 and last 4 digits remain; for example,
            // "12345678901" becomes "123****8901". A string without 11 consecutive digits is shown
            // unchanged.
            String newPhoneNumber = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phoneText.setText(newPhoneNumber);
            // Whichever number is displayed, the code is sent to the number this view was created
            // with.
            phonePresenter.sendLoginPhoneCode(phoneNumber);
        } else {
            //没绑定号码 展示目前使用的手机号
            phone = phoneNumber;
            String newPhoneNumber = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phoneText.setText(newPhoneNumber);
            phonePresenter.sendLoginPhoneCode(phoneNumber);
        }
    }

    public void onCheckPhoneError(int code, String msg) {
        LogUtil.e("查询账号是否绑定手机异常 " + code + "  " + msg);
        // A failed bound-phone check does not block login: the passed number is shown and a code
        // is still sent.
        phone = phoneNumber;
        String newPhoneNumber = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        phoneText.setText(newPhoneNumber);
        phonePresenter.sendLoginPhoneCode(phoneNumber);
    }

    @Override
    public void showAuthErrorDialog(int code, String message) {
        super.showAuthErrorDialog(code, message);
        // After the base dialog, code 19 is posted so the flow can step back from this screen.
        LoginEvent data1 = new LoginEvent("back", 19);
        EventBus.getDefault().post(data1);
    }

    public void onSendCode(BaseDataV2 baseData, String msg) {
        // A non-empty message is treated as a failed send and shown as a toast; the session id is
        // stored and the countdown started only on success.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.toastShow(view.getContext(), msg);
        } else {
            sessionId = baseData.getSessionId();
            sendCodeButton.startCountDown();
        }
    }

    @Override
    public void onLoginSuccess(LoginInfoBean data) {
        super.onLoginSuccess(data);
        // The success screen and the registration report need the data block, so a response
        // without it stops after the base handling.
        if (data.getData() != null) {
            LoginController.getInstance().showLoginSuccess(getActivityReference(), data.getData().getUname(), data.getData().getPwd(), true, "1",data.getData().getCancelResetLogin(),data.getData().getCancelResetMsg(), data.getData().isFcm());

            // A reg value of 1 marks a newly created account, which is reported as a registration
            // with its uid turned into a string.
            if (data.getData().getReg() == 1) { // 1新增
                LogReportUtils.getDefault().onRegisterReport(data.getData().getUname(), data.getData().getUid() + "");
            }
        }
    }
}
