/*
 * Runs a quick-registration panel. On construction it inflates its layout, binds the inputs and
 * asks RegisterPresenter for a random account, which onRandomAccountLoaded copies into the fields.
 * Tapping register checks that both fields are filled and that the agreement is accepted, using a
 * blocking dialog if it is not. It may then run a passport check before showing a loading dialog
 * and calling register2. The result methods onRegisterSuccess, onLoginError and
 * showAuthErrorDialog each dismiss that loading dialog first. On success it stores auto-login
 * flags and the session id, posts a LoginEvent and logs in again with the typed password.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.dialog.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.ControlCenter;
import com.eltator.gamesdk.internal.eltator.PassportVerifier;
import com.eltator.gamesdk.internal.eltator.com.com.RegisterPresenter;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.AgreementTextUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import de.greenrobot.event.EventBus;

/**
 * 快速注册的view
 */

public class RegisterView2 extends BaseLoginView implements View.OnClickListener {

    private EditText accountInput;
    private CheckBox pwdToggle;
    private CustomEditText passwordInput;
    private Button registerButton;
    private ImageView refreshButton;
    /**
     * Package-private, unlike the other fields. Created in initViews and used for both the
     * random-account load and the register call.
     */
    RegisterPresenter registerPresenter;
    private CheckBox agreeCheck;
    private TextView agreementText;
    private RelativeLayout agreementRow;
    private View rootView;

    public RegisterView2(@NonNull Activity context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated layout to this view. Layout and view ids
        // are resolved at runtime by resource name through TwUtils.addRInfo rather than through
        // compiled R constants.
        rootView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(),"layout", "eltator_view_register"), this);
        pwdToggle = (CheckBox) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_register_cb_pwd_hide_show"));
        passwordInput = (CustomEditText) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(),"id", "eltator_account_register_password"));
        accountInput = (EditText) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_register_ev"));
        registerButton = (Button) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_register_btn"));
        registerButton.setOnClickListener(this);
        refreshButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_register_refresh"));
        refreshButton.setOnClickListener(this);
        // The account and password inputs are already bound at this point, so a random-account
        // result delivered to onRandomAccountLoaded has views to write into.
        registerPresenter = new RegisterPresenter(this);
        registerPresenter.loadRandomAccount2();

        agreementRow = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        agreementRow.setOnClickListener(this);
        agreeCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));

        agreementText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        AgreementTextUtils.bind(getContext(), agreementText);
        bindPasswordToggle();

    }


    /**
     * Checked shows the password as plain text; unchecked masks it again.
     */
    private void bindPasswordToggle() {
        pwdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the caret back at the end of the text after the transformation method is
                // swapped.
                passwordInput.setSelection(passwordInput.length());
            }
        });
    }

    /**
     * Tells the three click sources apart by comparing view references.
     */
    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            // TextUtils.isEmpty rejects null or zero-length text only, so a value made only of
            // spaces still passes.
            if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(passwordInput.getText())) {
                ToastUtils.toastShow(getContext(),"账号或密码为空");
                return;
            }
            // 判断是否已勾选协议
            if (!agreeCheck.isChecked()) {

                // The dialog cannot be dismissed by back or an outside tap. Only onAgree is
                // handled: it ticks the checkbox and submits, so nothing is sent until the user
                // agrees.
                final TwVerifyAgreementLoginDialog twVerifyAgreementLoginDialog = new TwVerifyAgreementLoginDialog();
                twVerifyAgreementLoginDialog.setText("为保障您的合法权益，请阅读并同意用户服务协议和隐私政策",agreementNames, agreementUrls);

                twVerifyAgreementLoginDialog.setCancelable(false);

                twVerifyAgreementLoginDialog.setOnButtonResultListener(new TwVerifyAgreementLoginDialog.OnButtonResultListener() {
                    @Override
                    public void onAgree() {
                        twVerifyAgreementLoginDialog.dismiss();
                        agreeCheck.setChecked(true);
                        submitRegister();
                    }
                });

                twVerifyAgreementLoginDialog.show(getActivityReference().getFragmentManager(), "TwVerifyAgreementLoginDialog");


            } else {
                submitRegister();
            }

        } else if (refreshButton == v) {
            // Requests a new random account, which replaces both fields when it arrives.
            registerPresenter.loadRandomAccount2();
        } else if (v == agreementRow) {
            // Makes the whole agreement row toggle the checkbox, not just the box itself.
            agreeCheck.setChecked(!agreeCheck.isChecked());

        }
    }

    private void submitRegister() {
        // When the SDK requires verification, the request waits until onConfirm runs. The empty
        // onCancel means a cancelled check sends nothing and shows no loading dialog.
        if(TwConnectSDK.getInstance().isNeedVerification()){
            PassportVerifier validateHelper = new PassportVerifier((Activity) getContext(), new  PassportVerifier.VerificationCallback() {
                @Override
                public void onConfirm() {
                    com.eltator.gamesdk.widget.LoadingDialog.show((Activity)getContext(), "请求中...", false);
                    // The fields are read when verification is confirmed, so edits made while the
                    // check was open are what gets sent.
                    registerPresenter.register2(accountInput.getText().toString(), passwordInput.getText().toString());
                }

                @Override
                public void onCancel() {

                }
            });

            validateHelper.showPassportCheck();
        }else {
            com.eltator.gamesdk.widget.LoadingDialog.show((Activity)getContext(), "请求中...", false);
            registerPresenter.register2(accountInput.getText().toString(), passwordInput.getText().toString());
        }


    }

    public  void onRandomAccountLoaded(FastRegisterBean bean) {
        // A result with null data leaves whatever is in the fields unchanged.
        if (bean.getData() != null) {
            accountInput.setText(bean.getData().getUname());
            passwordInput.setText(bean.getData().getPwd());
        }
    }

    public void onRegisterSuccess(RegisterBean bean) {
        com.eltator.gamesdk.widget.LoadingDialog.dismiss();
        // 注册完自动登录
        SPUtils.put(getContext(), "isautologin", true);
        SPUtils.put(getContext(), "savepsd", true);
        SPUtils.put(getContext(), "sessionid", bean.getSessionId());
        LogReportUtils.getDefault().onRegisterReport(bean.getData().getUname(), bean.getData().getUid());
        EventBus.getDefault().post(new LoginEvent("", 1));

        // The account name comes from the response, but the password comes from the input field,
        // because only the field holds the password the user submitted.
        ControlCenter.getInstance().relogin(getContext(), bean.getData().getUname(), passwordInput.getText().toString(), true, "1");
    }

    @Override
    public void onLoginError(int type, String msg) {
        // Only the message is shown; the type argument is ignored.
        com.eltator.gamesdk.widget.LoadingDialog.dismiss();
        ToastUtils.toastShow(getContext(),msg);
    }

    @Override
    public void showAuthErrorDialog(int errorCode,String errorMsg) {
        com.eltator.gamesdk.widget.LoadingDialog.dismiss();
        // The loading dialog is dismissed before this check, so it still closes even when the
        // activity is missing or finishing and no error dialog can be shown.
        if (getActivityReference() == null || getActivityReference().isFinishing()) {
            return;
        }

        // Puts the error code and then errorMsg on their own lines after the fixed notice. For
        // example, code 1001 with message "busy" yields a third line "错误码：1001" followed by a line
        // "busy".
        String content = "亲爱的玩家，您好！注册异常，如有需要请联系客服\n错误码："+errorCode+"\n"+errorMsg;

        final TwCommomDialog commonDialog = new TwCommomDialog();
        commonDialog.setContent(content)
                .setDiaCancelable(true)
                .setShowOneBtn(true)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A dismiss failure is printed instead of being thrown out of the click
                        // handler.
                        try {
                            commonDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .show(getActivityReference().getFragmentManager(), "onAuthResult");
    }
}
