/*
 * Second step of phone login: it looks up the phone bound to the entered number, sends a code, and
 * logs in once six characters are typed. initView asks LoginPhoneCodeViewModel to check the
 * account. checkAccountSuccess or requestFail then masks a phone for display and sends the first
 * code. onCodeSent keeps the session id that checkAndLogin needs and starts the resend countdown.
 * Success is handled in onLogin, and onFailShowOnUi also posts a back event.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.widget.CodeEditView;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.internal.user.model.login.LoginPhoneCodeViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import de.greenrobot.event.EventBus;

/*****
 *
 * 手机号验证码登录
 */
public class PhoneLoginCodeView extends LoginFrameLayout implements View.OnClickListener {

    private CountDownTimerButton phoneCodeBtn;
    private CodeEditView codeEv;
    private TextView phoneNumberTv;
    private View mView;
    private LoginPhoneCodeViewModel phoneLoginModel;
    /**
     * Value given by the creator and used for the account check, every code send and the login;
     * mRealBindPhone only feeds the masked display.
     */
    private String phone;
    private String mRealBindPhone;
    /**
     * Session id from the last successful code send; null until then, and passed with the code to
     * checkAndLogin.
     */
    private String session;

    public PhoneLoginCodeView(Activity context, String phone) {
        super(context);
        this.phone = phone;
        initView(context);
    }

    private void initView(Activity context) {
        mView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_login_phone_code"), this);
        phoneCodeBtn = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_code_btn_send"));
        phoneCodeBtn.setOnClickListener(this);
        phoneNumberTv = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_tv"));

        codeEv = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_ev_code"));
        codeEv.setOnInputEndCallBack(new CodeEditView.inputEndListener() {
            @Override
            public void input(String txt) {

            }

            @Override
            public void afterTextChanged(String txt) {
                // Login starts as soon as the field holds six characters, with no button. For
                // example, typing the sixth digit of 123456 shows the loading dialog and sends
                // phone, code and session.
                if (txt.length() == 6) {
                    TwLogUtils.w("code input complete");
                    TwLoadingDialog.showDialogForLoading(getActivityReference(), "登陆中...", false);
                    phoneLoginModel.checkAndLogin(phone, codeEv.getText(), session);
                }

            }

        });
        phoneLoginModel = new LoginPhoneCodeViewModel(this);

        // Fully masked placeholder shown until the account check answers.
        phoneNumberTv.setText("***********");
        phoneLoginModel.checkAccount(context, phone);

    }

    /**
     * Displays the bound phone from the response when one is present, otherwise the entered
     * number. Both branches then send the code to phone, the entered value, not the bound one.
     */
    public void checkAccountSuccess(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
        if (checkAccountHasPhoneBean.getData() != null && !TextUtils.isEmpty(checkAccountHasPhoneBean.getData().getPhone())) {
            mRealBindPhone = checkAccountHasPhoneBean.getData().getPhone();
            // Keeps the first three and last four digits of an 11-digit run, so 13812345678
            // becomes 138****5678; a value without such a run is shown unchanged.
            String lastPhone = mRealBindPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phoneNumberTv.setText(lastPhone);
            phoneLoginModel.sendCode(phone);

        } else {
            mRealBindPhone = phone;
            String lastPhone = mRealBindPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phoneNumberTv.setText(lastPhone);
            phoneLoginModel.sendCode(phone);
        }
    }

    @Override
    public void onClick(View v) {
        // Resend path; the countdown restarts only when onCodeSent reports success.
        if (v == phoneCodeBtn) {
            phoneLoginModel.sendCode(phone);
        }
    }

    /**
     * A non-empty message means the send did not succeed, so it is shown and the session and timer
     * stay as they were.
     */
    public void onCodeSent(BaseDataV2 baseDataV2, String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.toastShow(mView.getContext(), message);
            return;
        }
        session = baseDataV2.getSessionId();
        phoneCodeBtn.startTimer();
    }

    /**
     * After the shared failure dialog, posts a LoginEvent with code 19 for the subscriber to leave
     * this step.
     */
    @Override
    public void onFailShowOnUi(int errCode, String errMsg) {
        super.onFailShowOnUi(errCode, errMsg);
        EventBus.getDefault().post(new LoginEvent("back", 19));
    }

    /**
     * The float view service starts whenever data is present, while registration is reported only
     * when the returned reg flag equals 1, with the name and uid.
     */
    @Override
    public void onLogin(LoginInfoBean loginInfoBean) {
        super.onLogin(loginInfoBean);
        if (loginInfoBean.getData() != null) {
            TwLoginControl.getInstance().startFloatViewService(getActivityReference(),
                    loginInfoBean.getData().getUname(),
                    loginInfoBean.getData().getPwd(),
                    true,
                    "1",
                    loginInfoBean.getData().getCancelResetLogin(),
                    loginInfoBean.getData().getCancelResetMsg(),
                    loginInfoBean.getData().isAdult());

            if (loginInfoBean.getData().getReg() == 1) {
                LogReportUtils.getDefault().onRegisterReport(
                        loginInfoBean.getData().getUname(),
                        "" + loginInfoBean.getData().getUid()
                );
            }
        }


    }

    /**
     * When the bound-phone check fails, falls back to the entered number and still sends a code,
     * so the step can go on.
     */
    public void requestFail(int errCode, String errMsg) {

        LogUtil.e("查询账号是否绑定手机异常 " + errCode + "  " + errMsg);
        mRealBindPhone = phone;
        String lastPhone = mRealBindPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        phoneNumberTv.setText(lastPhone);
        phoneLoginModel.sendCode(phone);
    }
}
