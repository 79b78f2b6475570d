/*
 * Shows a login dialog with an account and password panel, a phone and verification-code panel and
 * a wechat panel, and switches between them through the row of "other" icons. initView binds views
 * by resource name and reads the cached init config to decide which icons appear and whether
 * one-key login is on. On the first onResume, startOneKeyLogin either runs the one-key flow with
 * the root layout hidden or falls back to phone mode; every fallback goes through switchMode,
 * which makes the root visible again. Clicks and one-key callbacks call LoginViewModel, which
 * answers through the public callbacks (onSendCodeSuccess/Fail, onLoginSuccess/Fail,
 * showLoginErrorDialog, loadLoginInfoList). State shared across these calls includes sessionId,
 * the countdown, loginInfoList and the account dropdown.
 */
package com.eltator.gamesdk.eltator2;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.dialog.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.internal.eltator.LoginErrorHandleDialog;
import com.eltator.gamesdk.internal.eltator.TwOneLoginListener;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.eltator1.LoginHistoryPopup;
import com.eltator.gamesdk.eltator2.com.LoginViewModel;
import com.eltator.gamesdk.utils.AgreementTextUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dialog fragment whose clickable views all route to a single onClick. The four mode constants are
 * the values switchMode and the one-key event handler pass around.
 */
public class LoginDialog2 extends AbsDialogFragmentViewController
        implements View.OnClickListener {
    /**
     * 账号登录模式
     */
    private final int accountMode = 1000;
    /**
     * 验证码登录模式
     */
    private final int phoneMode = 1001;
    /**
     * 微信登录模式
     */
    private final int wechatMode = 1002;
    /**
     * 抖音登录模式
     */
    private final int douyinMode = 1003;
    /**
     * Seconds shown on the send-code label. The timer's onTick decrements it and onFinish resets
     * it to 60, so it is state shared between the timer and onSendCodeSuccess.
     */
    private int countdownSeconds = 60;
    private LinearLayout rootLayout;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private TextView sendCodeText;
    private Button phoneLoginButton;
    private LinearLayout phoneInputLayout;
    private LinearLayout accountInputLayout;
    private EditText accountEdit;
    private ImageView moreAccountIcon;
    private EditText passwordEdit;
    private TextView forgetPasswordText;
    private CheckBox passwordToggle;
    private Button accountLoginButton;
    private LinearLayout accountContent;
    private LinearLayout phoneContent;
    private LinearLayout wechatContent;
    private ImageView otherPhoneIcon;
    private ImageView otherAccountIcon;
    private ImageView otherWechatIcon;
    private ImageView otherDouyinIcon;
    /**
     * Created once in initView, started on each successful code send, and cancelled and nulled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    private LoginHistoryPopup accountDropdown;
    /**
     * Stays null until loadLoginInfoList runs. switchMode(accountMode) treats null as "not loaded
     * yet", and the dropdown callbacks read it to refill the fields after a deletion.
     */
    private List<LoginInfo> loginInfoList;
    private CheckBox agreementCheck;

    private TextView agreementText;
    /**
     * Comes from the send-code response and is sent back with the phone number and code to
     * checkLoginPhoneCode. It is null if no code was sent in this dialog.
     */
    private String sessionId;
    /**
     * A value of 0 hides the wechat icon. It stays 0 when no cached init config exists.
     */
    private int wxLoginSwitch = 0;
    private int dyLoginSwitch = 0;
    private RelativeLayout agreementLayout;
    /**
     * Set only when the cached config reports once-login status 1 and the app metadata has a
     * non-empty ELTATOR_ONELOGIN_APPID.
     */
    private boolean oneLoginEnabled = false;
    /**
     * Guards onResume so the one-key flow starts only on the first resume and not again when the
     * activity comes back to the foreground.
     */
    private boolean oneKeyLoginStarted = false;

    /**
     * The base class gets the view model through createViewModel, so a subclass can supply a
     * different LoginViewModel.
     */
    @Override
    protected AbsViewModel provide() {
        return createViewModel();
    }


    @Override
    public String getLayoutId() {
        // The layout is identified by resource name rather than by an R constant.
        return "layout_dialog_xgame_login";
    }

    @Override
    public void initView(View rootView) {
        // Every view is found by name through TwUtils.addRInfo with the "id" type, not through
        // compile-time R ids, so each name here must match the layout resource.
        rootLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_root"));
        phoneEdit = (EditText) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_phone"));
        verifyCodeEdit = (EditText) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_verify_code"));
        sendCodeText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_send_code"));
        phoneLoginButton = (Button) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_phone_login"));
        phoneInputLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_phone_input"));
        accountInputLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_account_input"));
        accountEdit = (EditText) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_account"));
        moreAccountIcon = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_more_account"));
        passwordEdit = (EditText) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_password"));
        forgetPasswordText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_forget_password"));
        passwordToggle = (CheckBox) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_cb_pwd_hide_and_show"));
        accountLoginButton = (Button) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_account_login"));
        accountContent = (LinearLayout) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_content_account"));
        phoneContent = (LinearLayout) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_content_phone"));
        wechatContent = (LinearLayout) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_content_wechat"));
        otherPhoneIcon = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_other_phone"));
        otherAccountIcon = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_other_account"));
        otherWechatIcon = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_other_wechat"));
        otherDouyinIcon = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_other_douyin"));
        agreementCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        agreementLayout = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        agreementText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_agreement_text"));
        AgreementTextUtils.setAgreementText(getActivity(), agreementText);

        // All these views share this fragment as listener; onClick tells them apart by reference
        // comparison.
        otherAccountIcon.setOnClickListener(this);
        otherWechatIcon.setOnClickListener(this);
        otherPhoneIcon.setOnClickListener(this);
        otherDouyinIcon.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        accountLoginButton.setOnClickListener(this);
        moreAccountIcon.setOnClickListener(this);
        wechatContent.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);

        // A checked toggle shows the password as plain text; an unchecked toggle masks it.
        passwordToggle.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 明文
                else
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 暗文
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });

        // The duration is computed once, here, from the starting value: 60 * 1000L = 60000 ms,
        // ticking every 1000 ms. Because onTick shows the value before decrementing it, the first
        // tick shows "60 s", the next "59 s", and so on.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeText.setText(countdownSeconds + " s");
                countdownSeconds--;
            }

            @Override
            public void onFinish() {
                // Resets the counter so the next send starts again from 60, and re-enables the
                // label that onClick and onSendCodeSuccess disabled.
                countdownSeconds = 60;
                sendCodeText.setText("获取验证码");
                sendCodeText.setClickable(true);
                sendCodeText.setTextColor(android.graphics.Color.parseColor("#2F2F2F"));
            }
        };


        // Reads the init response cached under INITLOGINDATA. An empty default means no cache,
        // which leaves both switches at 0 and one-key login disabled.
        String string = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(string)) {
            InitBean initBean = JsonUtils.fromJson(string, InitBean.class);
            if (initBean != null && initBean.getData() != null) {
                wxLoginSwitch = initBean.getData().getUiConfig().getSwitchWxLogin();
                dyLoginSwitch = initBean.getData().getUiConfig().getSwitchDyLogin();


                // One-key login needs both the server flag and a configured app id in the app
                // metadata; if either is missing, startOneKeyLogin goes straight to phone mode.
                if (initBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus() == 1 && com.eltator.game.sdk.TWSDK.getInstance().getMetaData() != null && !TextUtils.isEmpty(TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID"))) {
                    oneLoginEnabled = true;
                }
            }
        }

        // Hides the icons now for the initial layout. switchMode applies the same switch checks
        // again on every mode change.
        if (wxLoginSwitch == 0) {
            otherWechatIcon.setVisibility(View.GONE);
        }
        if (dyLoginSwitch == 0) {
            otherDouyinIcon.setVisibility(View.GONE);
        }

        ((LoginViewModel) viewModel).loadAgreements(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Prefills the phone field once the view exists, before onResume decides which panel is
        // shown.
        fillLastLoginInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is set before the call, so a resume that happens while the flow is still
        // running does not start it a second time.
        if (!oneKeyLoginStarted) {
            oneKeyLoginStarted = true;
            startOneKeyLogin();
        }
    }

    /**
     * Registers a listener on the shared one-key helper and then hides the root layout. If a token
     * was already pre-fetched, it requests one right away; otherwise it shows loading and
     * pre-fetches, and the listener requests the token when the pre-fetch succeeds.
     */
    private void startOneKeyLogin() {
        if (oneLoginEnabled) {
            // The helper is a singleton holding this listener until onDestroy clears it, so
            // callbacks can arrive for as long as the fragment lives.
            TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new TwOneLoginListener() {
                @Override
                public void onPreGetTokenSuccess(String code, boolean isUseNetworkData) {
                    super.onPreGetTokenSuccess(code, isUseNetworkData);
                    LoadingDialog.dismissLoading();

                    // Same request as the direct path below, made here once the pre-fetch has
                    // finished.
                    TwOneLoginManager.getInstance().getHelper().requestToken(getActivity(), BaseService.XIEYIHTML, false, false);
                }

                @Override
                public void onPreGetTokenFail(int code, String message) {
                    super.onPreGetTokenFail(code, message);
                    LoadingDialog.dismissLoading();

                    // A pre-fetch failure reveals the dialog in phone mode, so the user can log in
                    // with a code instead.
                    switchMode(phoneMode);
                }

                @Override
                public void onOperationEvent(int event) {
                    super.onOperationEvent(event);
                    // 一键登录页面上的操作事件，切换到对应的登录方式或关闭
                    if (event == 3) {
                        // Each handled event code opens the matching panel in this dialog. Event 5
                        // closes the dialog, and unlisted codes are ignored.
                        switchMode(phoneMode);
                    } else if (event == 7) {
                        switchMode(wechatMode);
                    } else if (event == 6) {
                        switchMode(accountMode);
                    } else if (event == 8) {
                        switchMode(douyinMode);
                    } else if (event == 5) {
                        dismiss();
                    }
                }

                @Override
                public void onRequestTokenSuccess(String requestTokenStr, String saoStr, String other) {
                    super.onRequestTokenSuccess(requestTokenStr, saoStr, other);
                    // The loading shown here is dismissed by onLoginSuccess or onLoginFail once
                    // the view model answers.
                    LoadingDialog.showLoading(getActivity());
                    ((LoginViewModel) viewModel).loginByOnceLogin2(requestTokenStr, saoStr, other);

                }

                @Override
                public void onRequestTokenFail(int code, String message) {
                    super.onRequestTokenFail(code, message);
                    // Shows the failure message and then falls back to phone mode, which also
                    // makes the hidden root visible again.
                    ToastUtils.toastShow(getActivity(), message);
                    switchMode(phoneMode);
                }
            });

            // INVISIBLE rather than GONE keeps the layout's space while the one-key screen is up.
            // switchMode is what sets it back to VISIBLE.
            rootLayout.setVisibility(View.INVISIBLE);
            if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
                TwOneLoginManager.getInstance().getHelper().requestToken(getActivity(), BaseService.XIEYIHTML, false, false);
            } else {
                LoadingDialog.showLoading(getActivity());
                TwOneLoginManager.getInstance().getHelper().preGetToken();
            }
        } else {
            switchMode(phoneMode);
        }
    }


    /**
     * 自动填充上一次登录的手机号
     */
    private void fillLastLoginInfo() {
        LoginInfo lastPhoneLoginInfo = ((LoginViewModel) viewModel)
                .getLastPhoneLoginInfo(getActivity());
        // Fills the phone field from the last phone login stored by the view model and puts the
        // cursor after the number.
        phoneEdit.setText(lastPhoneLoginInfo.getU());
        phoneEdit.setSelection(phoneEdit.getText().length());
    }

    /**
     * Must run after accountInputLayout is laid out, because the popup size comes from its
     * measured size. For example, a 600 × 100 px input gives a 540 × 250 px popup.
     * loadLoginInfoList calls it once the filtered list is ready.
     */
    private void createAccountDropdown() {
        accountDropdown = new LoginHistoryPopup(getActivity(), loginInfoList,
                new LoginHistoryPopup.AccountSelectListener() {
                    @Override
                    public void onAccountDeleted(String deletedAccount) {
                        // After a deletion, an empty list clears the account field; otherwise the
                        // first remaining entry refills both fields.
                        if (LoginDialog2.this.loginInfoList.size() == 0) {
                            accountDropdown.dismiss();
                            accountEdit.getText().clear();
                        } else {
                            accountDropdown.dismiss();
                            LoginInfo loginInfo = LoginDialog2.this.loginInfoList.get(0);
                            accountEdit.setText(loginInfo.getU());
                            accountEdit.setSelection(accountEdit.getText().length());
                            passwordEdit.setText(loginInfo.getP());
                        }
                    }

                    @Override
                    public void onAccountSelected(String account, String password) {
                        accountDropdown.dismiss();
                        accountEdit.setText(account);
                        accountEdit.setSelection(accountEdit.getText().length());
                        passwordEdit.setText(password);
                    }
                }, accountEdit.getText().toString(),
                (int) (accountInputLayout.getWidth() * 0.9),
                (int) (accountInputLayout.getHeight() * 2.5));
    }

    /**
     * 切換登錄模式
     *
     * @param modeId
     */
    private void switchMode(int modeId) {
        // Made visible first, so any route into switchMode reveals a dialog that the one-key flow
        // had hidden.
        rootLayout.setVisibility(View.VISIBLE);
        // Each handled mode shows one content panel and hides the icon for the current mode. The
        // wechat and douyin icons still follow their server switches.
        switch (modeId) {
            case accountMode:
                // Accounts load lazily the first time account mode opens. The result arrives later
                // through loadLoginInfoList.
                if (loginInfoList == null) loadSdCardAccounts();
                accountContent.setVisibility(View.VISIBLE);
                phoneContent.setVisibility(View.GONE);
                wechatContent.setVisibility(View.GONE);
                otherPhoneIcon.setVisibility(View.VISIBLE);
                otherAccountIcon.setVisibility(View.GONE);
                otherWechatIcon.setVisibility(wxLoginSwitch == 0 ? View.GONE : View.VISIBLE);
                otherDouyinIcon.setVisibility(dyLoginSwitch == 0 ? View.GONE : View.VISIBLE);
                break;
            case phoneMode:
                accountContent.setVisibility(View.GONE);
                phoneContent.setVisibility(View.VISIBLE);
                wechatContent.setVisibility(View.GONE);
                otherPhoneIcon.setVisibility(View.GONE);
                otherAccountIcon.setVisibility(View.VISIBLE);
                otherWechatIcon.setVisibility(wxLoginSwitch == 0 ? View.GONE : View.VISIBLE);
                otherDouyinIcon.setVisibility(dyLoginSwitch == 0 ? View.GONE : View.VISIBLE);;
                break;
            case wechatMode:
                accountContent.setVisibility(View.GONE);
                phoneContent.setVisibility(View.GONE);
                wechatContent.setVisibility(View.VISIBLE);
                otherPhoneIcon.setVisibility(View.VISIBLE);
                otherAccountIcon.setVisibility(View.VISIBLE);
                otherWechatIcon.setVisibility(View.GONE);
                otherDouyinIcon.setVisibility(dyLoginSwitch == 0 ? View.GONE : View.VISIBLE);;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == otherAccountIcon) {
            switchMode(accountMode);
        } else if (view == otherWechatIcon) {
            switchMode(wechatMode);
        } else if (view == otherPhoneIcon) {

            // With one-key enabled, the phone icon goes back into the one-key flow, reusing the
            // listener registered by startOneKeyLogin, instead of opening the phone panel.
            if (oneLoginEnabled) {
                if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
                    TwOneLoginManager.getInstance().getHelper().requestToken(getActivity(), BaseService.XIEYIHTML, false, false);
                } else {
                    LoadingDialog.showLoading(getActivity());
                    TwOneLoginManager.getInstance().getHelper().preGetToken();
                }
                rootLayout.setVisibility(View.INVISIBLE);
            } else {
                switchMode(phoneMode);

            }


        } else if (view == otherDouyinIcon) {
            switchMode(douyinMode);
        } else if (view == sendCodeText) {
            // 发送验证码
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
            } else {
                // Disabled so the code cannot be requested twice. onSendCodeSuccess keeps it
                // disabled during the countdown, and onSendCodeFail re-enables it.
                sendCodeText.setClickable(false);
                ((LoginViewModel) viewModel).sendLoginPhoneCode(phoneEdit.getText().toString());
                LoadingDialog.showLoading(getActivity());
            }
        } else if (view == phoneLoginButton) {
            // 手机登录
            if (!agreementCheck.isChecked()) {
                // Passes the tapped view so that, after the user agrees, the same click is
                // replayed and the login continues.
                showAgreementDialog(phoneLoginButton);
            } else if (!TextUtils.isEmpty(phoneEdit.getText().toString())
                    && !TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
                ((LoginViewModel) viewModel).checkLoginPhoneCode(
                        phoneEdit.getText().toString(),
                        verifyCodeEdit.getText().toString(), sessionId);
                LoadingDialog.showLoading(getActivity());
            } else {
                ToastUtils.toastShow(getActivity(), "请输入手机号码和验证码");
            }
        } else if (view == moreAccountIcon) {
            // The dropdown exists only after loadLoginInfoList has run, so taps before that, or
            // with an empty list, do nothing.
            if (accountDropdown != null) {
                // 调用下拉框
                if (loginInfoList != null && loginInfoList.size() > 0) {
                    accountDropdown.showAsDropDown(accountInputLayout,
                            (int) (accountInputLayout.getWidth() * 0.05), 0);
                }
            }
        } else if (view == wechatContent) {
            // 微信登录
            if (!agreementCheck.isChecked()) {
                showAgreementDialog(wechatContent);
            } else {
                // The outcome of this third-party login is not handled in this class.
                TwConnectSDK.getInstance().getThirdLoginHelper("wechat").login(getActivity());
            }
        } else if (view == forgetPasswordText) {
            // 寻回密码

            if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "请先输入账号");
            } else {
                Fragment dialogFragment = getActivity().getFragmentManager()
                        .findFragmentByTag("XGameForgetPasswordDialog");
                // Looks up the dialog by tag so a second tap does not stack a second
                // forget-password dialog on a visible one.
                if (dialogFragment == null || !dialogFragment.isVisible()) {
                    ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog();
                    forgetPasswordDialog.setAccount(accountEdit.getText().toString().trim());
                    forgetPasswordDialog.show(getActivity().getFragmentManager(), "XGameForgetPasswordDialog");
                }
            }
        } else if (view == accountLoginButton) {
            // 账号登录
            if (!agreementCheck.isChecked()) {
                showAgreementDialog(accountLoginButton);
            } else {
                // Loading is shown before the request, and the account and password are trimmed.
                // Success and failure arrive through onLoginSuccess, onLoginFail or
                // showLoginErrorDialog.
                LoadingDialog.showLoading(getActivity());
                ((LoginViewModel) viewModel).loginByAccount2(
                        accountEdit.getText().toString().trim(), passwordEdit
                                .getText().toString().trim());
            }
        } else if (view == agreementLayout) {
            // 协议
            agreementCheck.setChecked(!agreementCheck.isChecked());
        }
    }

    /**
     * 显示协议弹框
     */
    private void showAgreementDialog(View view) {
        // The dialog cannot be cancelled, so it closes only through its own buttons.
        TwVerifyAgreementLoginDialog dialog = new TwVerifyAgreementLoginDialog();
        dialog.setText("为保障您的合法权益，请阅读并同意用户服务协议和隐私政策",
                ((LoginViewModel) viewModel).getAgreementNames(),
                ((LoginViewModel) viewModel).getAgreementUrls());
        dialog.setCancelable(false);
        dialog.setOnButtonResultListener(new TwVerifyAgreementLoginDialog.OnButtonResultListener() {
            @Override
            public void onAgree() {
                dialog.dismiss();
                agreementCheck.setChecked(true);

                // The checkbox is already checked at this point, so replaying the click passes the
                // agreement check and performs the original action.
                onClick(view);
            }
        });
        dialog.show(getActivity().getFragmentManager(), "TwVerifyAgreementLoginDialog");
    }

    /**
     * Override point used by provide. The view model gets this fragment so it can call back the
     * public methods below.
     */
    protected LoginViewModel createViewModel() {
        return new LoginViewModel(this);
    }


    /**
     * Shows the server's message, keeps the session id for the later code check, and starts the
     * countdown on the send-code label.
     */
    public void onSendCodeSuccess(BaseDataV2 dataEntity) {
        LoadingDialog.dismissLoading();
        ToastUtils.toastShow(getActivity(), dataEntity.getErrorMessage());
        sessionId = dataEntity.getSessionId();
        if (countDownTimer != null) {
            sendCodeText.setText(countdownSeconds + " s");
            sendCodeText.setTextColor(android.graphics.Color.parseColor("#FFD700"));
            sendCodeText.setClickable(false);
            // The label has been set to "60 s" and disabled just before; the timer takes it from
            // there until onFinish.
            countDownTimer.start();
        }
    }


    public void onSendCodeFail(int errorCode, String errorMsg) {
        LoadingDialog.dismissLoading();
        ToastUtils.toastShow(getActivity(), "发送验证码失败：[" + errorCode + ":" + errorMsg + "]");
        // Re-enables sending, because no countdown was started.
        sendCodeText.setClickable(true);
    }


    /**
     * If isAccount is true, the credentials are saved through LoginInfoUtils storage; otherwise
     * they go into the eltator_account and eltator_password shared preferences. The session is
     * then stored, and the login-success flow runs. When the response has no data, only the
     * loading is dismissed and the auto-login flag is set.
     */
    public void onLoginSuccess(LoginInfoBean loginInfoBean, boolean isAccount) {

        LoadingDialog.dismissLoading();
        // This flag is written before the data check, so it is set even for a response without
        // data.
        SPUtils.put(getActivity(), "isautologin", true);
        if (loginInfoBean.getData() != null) {
            if (isAccount) {
                LoginInfoUtils.addLoginInfoToSDCard(getActivity(), loginInfoBean.getData().getUname(),
                        loginInfoBean.getData().getPwd(), true);
            } else {
                TwUtils.setSharePreferences(getActivity(), "eltator_account", loginInfoBean.getData().getUname());
                TwUtils.setSharePreferences(getActivity(), "eltator_password", loginInfoBean.getData().getPwd());
                TwUtils.setSharePreferences(getActivity(), "eltator_issave", true);
            }
            // 保存用户信息
            TwBaseInfo.gSessionObj.setInfoBean(getActivity(), loginInfoBean);
            LoginController.getInstance().showLoginSuccess(getActivity(), loginInfoBean.getData().getUname(),
                    loginInfoBean.getData().getPwd(), true, "1", loginInfoBean.getData().getCancelResetLogin(), loginInfoBean.getData().getCancelResetMsg(), loginInfoBean.getData().isFcm());
            // A reg value of 1 also sends a registration report with the user name and uid.
            if (loginInfoBean.getData().getReg() == 1) {
                // 注册上报
                LogReportUtils.getDefault().onRegisterReport(loginInfoBean.getData().getUname(), loginInfoBean.getData().getUid() + "");

            }
        }

    }


    public void onLoginFail(int errorCode, String errorMsg) {
        // A failure during the one-key flow, while the root is hidden, reveals the dialog in phone
        // mode so the user is not left without visible UI.
        if (rootLayout.getVisibility() == View.INVISIBLE) {
            rootLayout.setVisibility(View.VISIBLE);
            switchMode(phoneMode);
        }

        LoadingDialog.dismissLoading();
        String string = "亲爱的玩家，您好！登录异常，如有需要请联系客服\n错误码：" + errorCode + "\n" + errorMsg;
        final TwCommomDialog dialog;
        // Building or showing the dialog can throw, for example while the activity is going away;
        // the same text is then shown as a toast.
        try {
            dialog = new TwCommomDialog();
            dialog.setContent(string)
                    .setDiaCancelable(true)
                    .setShowOneBtn(true)
                    .setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show(getActivity().getFragmentManager(), "onAuthResult");
        } catch (Exception exception) {
            ToastUtils.toastShow(getActivity(), string);
        }

    }


    /**
     * Hands the currently typed and trimmed account and password, along with the server's dialog
     * data, to the error-handling dialog.
     */
    public void showLoginErrorDialog(LoginInfoBean.Data.Dialog dialogData) {

        LoadingDialog.dismissLoading();
        LoginErrorHandleDialog dialog = new LoginErrorHandleDialog();
        dialog.setAccountInfo(accountEdit.getText().toString().trim(), passwordEdit
                .getText().toString().trim(), dialogData);
        dialog.show(getActivity(), "LoginErrorHandleDialog");
    }

    /**
     * 加载本地登录信息
     */
    private void loadSdCardAccounts() {
        // Sends only the stored usernames, each with an empty pwd, to filterAccounts. For example,
        // accounts a and b become [{"uname":"a","pwd":""},{"uname":"b","pwd":""}]. The filtered
        // result comes back through loadLoginInfoList.
        List<LoginInfo> loginInfoFormSDCard = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
        try {
            JSONArray accountsArray = new JSONArray();
            for (int i = 0; i < loginInfoFormSDCard.size(); i++) {
                JSONObject data = new JSONObject();
                data.put("uname", loginInfoFormSDCard.get(i).getU());
                data.put("pwd", "");
                accountsArray.put(data);
            }
            String accountJson = accountsArray.toString();

            // Shown only once the JSON is built. A JSON exception above is just logged, leaving no
            // loading to dismiss.
            LoadingDialog.showLoading(getActivity());
            ((LoginViewModel) viewModel).filterAccounts(accountJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the dropdown list from the inner entries, newest first, then adds stored accounts
     * that the filter returned and that have a non-empty password. For example, inner [x, y],
     * stored [y, z, w] and filter [z] give [y, x, z]. Duplicates are skipped through contains,
     * which relies on LoginInfo equality.
     */
    public void loadLoginInfoList(List<LoginInfo> loginInfoList) {
        LoadingDialog.dismissLoading();

        this.loginInfoList = new ArrayList<>();
        List<LoginInfo> innerLoginInfo = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());
        for (int i = innerLoginInfo.size() - 1; i > -1; i--) {
            if (!this.loginInfoList.contains(innerLoginInfo.get(i))) {
                this.loginInfoList.add(innerLoginInfo.get(i));
            }
        }
        // A null filter result skips the stored accounts entirely, leaving only the inner entries.
        if (loginInfoList != null) {
            List<LoginInfo> localAccounts = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
            for (int i = localAccounts.size() - 1; i >= 0; i--) {

                if (!this.loginInfoList.contains(localAccounts.get(i))) {
                    if (loginInfoList.contains(localAccounts.get(i))) {
                        if (!TextUtils.isEmpty(localAccounts.get(i).getP())) {
                            this.loginInfoList.add(localAccounts.get(i));
                        }
                    }
                }

            }
        }
        // The first entry prefills both fields, so the most recent account is ready to log in.
        if (this.loginInfoList.size() > 0) {
            accountEdit.setText(this.loginInfoList.get(0).getU());
            passwordEdit.setText(this.loginInfoList.get(0).getP());
        }
        // Rebuilds the popup each time so it holds the list just built.
        createAccountDropdown();
    }


    /**
     * Fixes the dialog width to the tw_dp_330 dimension with wrap-content height, and stops
     * touches outside the dialog from closing it.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            int dimen = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_330");
            int width = (int) this.getActivity().getResources().getDimension(dimen);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Detaches the listener from the singleton helper so later one-key callbacks do not reach this
     * destroyed fragment. It also stops the countdown and closes the popup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (accountDropdown != null) {
            accountDropdown.dismiss();
        }
    }
}
