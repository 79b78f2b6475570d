/*
 * Account-and-password login panel that inflates its layout by resource name, prefills the most
 * recent saved login and routes every click through onClick. A login click checks that both fields
 * are filled and makes the user accept the agreement, through a blocking dialog if the box is
 * unticked. It then runs an optional passport check and hands the trimmed account and password to
 * AccountLoginPresenter behind a loading dialog. onLoginSuccess and showErrorDialog handle the
 * outcome. A history popup can swap the filled account, and the reset-password link posts a
 * LoginEvent on the default EventBus.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.app.Activity;
import android.content.Context;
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

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.dialog.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.internal.eltator.LoginErrorHandleDialog;
import com.eltator.gamesdk.internal.eltator.PassportVerifier;
import com.eltator.gamesdk.internal.eltator.com.com.AccountLoginPresenter;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.eltator1.LoginHistoryPopup;
import com.eltator.gamesdk.utils.AgreementTextUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import de.greenrobot.event.EventBus;

import java.util.List;

public class AccountLoginView2 extends BaseLoginView implements View.OnClickListener {

    /**
     * Saved logins used for the prefill and the history popup; the same list object is handed to
     * the popup, and its delete callback reads this list's size afterwards.
     */
    private List<LoginInfo> loginInfoList;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private CheckBox showPasswordCheckBox;
    private ImageView moreButton;
    private CustomEditText passwordEdit;
    private EditText accountEdit;
    private Button loginButton;
    private PercentRelativeLayout accountLayout;
    private TextView resetPasswordText;

    /**
     * Rebuilt each time the dropdown opens; its own callbacks dismiss it through this field.
     */
    LoginHistoryPopup accountDropdown;
    private AccountLoginPresenter presenter;
    private View rootView;
    private RelativeLayout agreementLayout;
    //最后一次登录的Access
    private Access lastAccess;

    /**
     * The list is stored before initViews because initViews reads it to prefill the fields.
     */
    public AccountLoginView2(Activity activity, List<LoginInfo> loginInfoList2) {
        super(activity);
        loginInfoList = loginInfoList2;
        initViews(activity);
    }

    private void initViews(Context context) {
        // Every layout and id is resolved by name through TwUtils.addRInfo on the application
        // context; inflating with this as root attaches the layout to this view.
        rootView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_login_account"), this);
        showPasswordCheckBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_cb_pwd_hide_show"));
        passwordEdit = (CustomEditText) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ev_pwd"));
        accountEdit = (EditText) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ev"));
        loginButton = (Button) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_btn"));
        loginButton.setOnClickListener(this);
        accountLayout = (PercentRelativeLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ll_v1"));

        moreButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_more"));
        moreButton.setOnClickListener(this);

        resetPasswordText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_tv_reset_pwd"));
        resetPasswordText.setOnClickListener(this);

        presenter = new AccountLoginPresenter(this);

        agreementLayout = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        agreementLayout.setOnClickListener(this);
        agreeCheckBox = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        agreementText = rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        AgreementTextUtils.setAgreementText(getContext(), agreementText);
        // Prefill only happens when history exists; the entry chosen by LoginInfoUtils fills both
        // fields and also becomes lastAccess.
        if (loginInfoList != null && loginInfoList.size() > 0) {
            LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(TWSDK.getInstance().getApplication(), loginInfoList);
            fillAccount(lastLoginInfo.getU(), lastLoginInfo.getP());
            lastAccess = new Access();
            lastAccess.setPassword(lastLoginInfo.getP());
            lastAccess.setUserName(lastLoginInfo.getU());
        }

        bindPasswordToggle();
    }

    private void bindPasswordToggle() {
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, unchecked masks it.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the password after the display mode changes.
                passwordEdit.setSelection(passwordEdit.length());
            }
        });

    }

    /**
     * 填充帐号密码
     */
    private synchronized void fillAccount(String acount, String psd) {
        accountEdit.setText(acount);
        passwordEdit.setText(psd);
        // Cursors go to the end of each filled field; with empty strings they sit at 0.
        accountEdit.setSelection(accountEdit.getText().length());
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    @Override
    public void onClick(View view) {
        if (loginButton == view) {
            // Either field being empty stops the login with a toast before the agreement is looked
            // at.
            if (TextUtils.isEmpty(passwordEdit.getText()) || TextUtils.isEmpty(accountEdit.getText())) {
                ToastUtils.toastShow(getContext(), "请确认账号或密码不为空~");
                return;
            }
            boolean agreementCheck = agreeCheckBox.isChecked();
            if (!agreementCheck) {
                // The dialog cannot be cancelled and only an agree callback is set, so login
                // resumes only from onAgree, which also ticks the box so the next click skips the
                // dialog.
                TwVerifyAgreementLoginDialog dialog = new TwVerifyAgreementLoginDialog();
                dialog.setText("为保障您的合法权益，请阅读并同意用户服务协议和隐私政策", agreementNames, agreementUrls);
                dialog.setCancelable(false);
                dialog.setOnButtonResultListener(new TwVerifyAgreementLoginDialog.OnButtonResultListener() {
                    @Override
                    public void onAgree() {
                        dialog.dismiss();
                        agreeCheckBox.setChecked(true);
                        attemptLogin();
                    }
                });
                dialog.show(getActivityReference().getFragmentManager(), "TwVerifyAgreementLoginDialog");
            } else {
                attemptLogin();
            }
        } else if (moreButton == view) {
            showAccountDropdown();
        } else if (view == resetPasswordText) {
            // The account text is posted untrimmed, together with the value 16, for whatever
            // listens for LoginEvent.
            if (TextUtils.isEmpty(accountEdit.getText())) {
                ToastUtils.toastShow(getContext(), "账号为空~");
            } else {
                LoginEvent event = new LoginEvent(accountEdit.getText().toString(), 16);
                EventBus.getDefault().post(event);
            }
        } else if (view == agreementLayout) {
            // A tap anywhere on the agreement row flips the checkbox.
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        TwLogUtils.i("onVisibilityAggregated:" + isVisible);
    }

    protected void showAccountDropdown() {
        // Does nothing when there is no saved login.
        if (loginInfoList != null && loginInfoList.size() > 0) {
            // The popup gets the current account text and a size taken from the account row: its
            // width, and 2.5 times its height truncated to int, so a 45 px row gives a 112 px
            // popup.
            accountDropdown = new LoginHistoryPopup(getContext(), loginInfoList, new LoginHistoryPopup.AccountSelectListener() {
                @Override
                public void onAccountSelected(String user, String pwd) {
                    TwLogUtils.i(user);
                    accountDropdown.dismiss();
                    fillAccount(user, pwd);
                    lastAccess = new Access(user, pwd);
                }

                @Override
                public void onAccountDeleted(String user) {
                    // If the shared list is empty when a deletion is reported, the popup closes
                    // and both fields are cleared; otherwise the fields change only when the
                    // deleted user is the one shown, and then take the first remaining entry.
                    if (loginInfoList.size() == 0) {
                        accountDropdown.dismiss();
                        fillAccount("", "");
                    } else {
                        if (user.equals(accountEdit.getText().toString().trim())) {
                            LoginInfo loginInfo = loginInfoList.get(0);
                            fillAccount(loginInfo.getU(), loginInfo.getP());
                        }
                    }
                }
            }, accountEdit.getText().toString(), accountLayout.getWidth(), (int) (accountLayout.getHeight() * 2.5));
            accountDropdown.showAsDropDown(accountLayout);
        }
    }


    @Override
    public void onLoginSuccess(LoginInfoBean result) {
        // The base handling runs first; the flags and success screen follow only while an activity
        // reference exists.
        super.onLoginSuccess(result);
        if(getActivityReference() != null){
            // Both preferences are set to true on every successful account login.
            SPUtils.put(getActivityReference(), "isautologin", true);
            SPUtils.put(getActivityReference(), "savepsd", true);
            LoginController.getInstance().showLoginSuccess(getActivityReference(), result.getData().getUname(), result.getData().getPwd(), true, "1", result.getData().getCancelResetLogin(), result.getData().getCancelResetMsg(), result.getData().isFcm());
        }
    }

    public void showErrorDialog(LoginInfoBean.Data.Dialog dialog) {
        // Closes the loading dialog opened by doLogin before showing the error dialog, which gets
        // the trimmed account and password plus the server's dialog data.
        LoadingDialog.dismiss();
        LoginErrorHandleDialog dlg = new LoginErrorHandleDialog();
        dlg.setAccountInfo(accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), dialog);
        dlg.show(getActivityReference(), "LoginErrorHandleDialog");
    }

    private void attemptLogin() {
        // When the SDK requires verification, doLogin runs only after the passport check is
        // confirmed; cancelling leaves the panel as it is with no request sent.
        boolean needVerification = TwConnectSDK.getInstance().isNeedVerification();
        if (needVerification) {
            PassportVerifier verifier = new PassportVerifier(getActivityReference(), new PassportVerifier.VerificationCallback() {
                @Override
                public void onConfirm() {
                    doLogin();
                }

                @Override
                public void onCancel() {

                }
            });
            verifier.showPassportCheck();
        } else {
            doLogin();
        }
    }

    private void doLogin() {
        // The loading dialog is shown before the request and is not cancellable (false);
        // showErrorDialog is one place that dismisses it.
        LoadingDialog.show(getActivityReference(), "登陆中...", false);
        presenter.loginWithAccount(accountEdit.getText().toString().trim(),
                passwordEdit.getText().toString().trim());
    }
}
