/*
 * Account-and-password login panel. It inflates its layout, fills the fields from the last saved
 * login and routes each click. The login button checks the input and the agreement, runs
 * verification when the SDK asks for it, then hands the trimmed credentials to
 * AccountLoginViewModel. The arrow opens a dropdown of saved accounts, and forgot-password posts a
 * LoginEvent on EventBus. After a successful login, onLogin stores the auto-login flags and starts
 * the float view service.
 */
package com.eltator.gamesdk.internal.user.view.login;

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
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.internal.user.model.login.AccountLoginViewModel;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.popwindows.AccountPopupWindow;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import de.greenrobot.event.EventBus;

import java.util.List;

public class AccountLoginView extends LoginFrameLayout implements View.OnClickListener {
    /**
     * Kept as a field so the dropdown callbacks can dismiss the popup that created them.
     */
    AccountPopupWindow accountPopupWindow;
    private EditText accountEv;
    private CustomEditText pwdCev;
    private CheckBox pwdStateSelectorCb;
    private TextView forgetPwdBtn;
    private Button loginBtn;
    /**
     * Saved logins from the caller; it may be null or empty, and the prefill, the dropdown and its
     * delete callback all read it.
     */
    private List<LoginInfo> loginInfoList;
    private ImageView moreChooseImg;
    private AccountLoginViewModel accountLoginViewModel;
    private PercentRelativeLayout accountRelativeLayoutV1;
    /**
     * Credentials of the account last filled in from the saved list or picked in the dropdown.
     */
    private Access access;
    private RelativeLayout mRelativeLayoutAcceptAgreement;
    private CheckBox userAgreeCb;
    private TextView mTextViewAgreementText;
    private View mView;

    /**
     * The list is assigned before initView, because initView reads it for the prefill.
     */
    public AccountLoginView(Activity context, List<LoginInfo> loginInfoList) {
        super(context);
        this.loginInfoList = loginInfoList;
        initView(context);
    }

    /**
     * Checked shows the password as plain text and unchecked masks it; the cursor is then put back
     * at the end of the text.
     */
    private void initPwdStateSelectorCb() {
        pwdStateSelectorCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdCev.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdCev.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pwdCev.setSelection(pwdCev.length());
            }
        });
    }

    /**
     * When the SDK needs verification, login runs only from verifySuccessfully; a failed check
     * does nothing, so the user stays on this panel and can tap again.
     */
    private void initVerification() {
        if (TwConnectSDK.getInstance().isNeedVerification()) {
            new VerificationCodeManager(getActivityReference(), new VerificationCodeManager.VerifyAfterListern() {
                @Override
                public void verificationFailed() {

                }

                @Override
                public void verifySuccessfully() {
                    login();
                }
            }).initLoad();
        } else {
            login();
        }
    }

    private void initView(Context context) {
        // Each view is found by passing a resource type and name to TwUtils.addRInfo.
        mView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_login_account"), this);
        pwdStateSelectorCb = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_cb_pwd_hide_show"));
        pwdCev = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ev_pwd"));
        accountEv = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ev"));
        loginBtn = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_btn"));
        loginBtn.setOnClickListener(this);
        accountRelativeLayoutV1 = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ll_v1"));
        moreChooseImg = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_more"));
        moreChooseImg.setOnClickListener(this);
        forgetPwdBtn = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_tv_reset_pwd"));
        forgetPwdBtn.setOnClickListener(this);
        // Created in initView, before any click can reach onClick, so login() always finds it set.
        accountLoginViewModel = new AccountLoginViewModel(this);
        mRelativeLayoutAcceptAgreement = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        mRelativeLayoutAcceptAgreement.setOnClickListener(this);
        userAgreeCb = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        mTextViewAgreementText = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        UserGuidanceUtils.handlerAgreementOnUserGuidance(getContext(), mTextViewAgreementText);
        // The prefill runs only for a non-empty list; it fills both fields from the entry
        // LoginInfoUtils returns as the last login and copies it into access.
        if (loginInfoList != null && loginInfoList.size() > 0) {
            LoginInfo loginInfo = LoginInfoUtils.getLastLoginInfo(TWSDK.getInstance().getApplication(), loginInfoList);
            inputInfo(loginInfo.getU(), loginInfo.getP());
            access = new Access();
            access.setPassword(loginInfo.getP());
            access.setUserName(loginInfo.getU());
        }
        initPwdStateSelectorCb();
    }

    /**
     * Sets both fields, then moves each cursor to the end of its text; inputInfo("", "") clears
     * the panel.
     */
    private synchronized void inputInfo(String u, String p) {
        accountEv.setText(u);
        pwdCev.setText(p);
        accountEv.setSelection(accountEv.getText().length());
        pwdCev.setSelection(pwdCev.getText().length());
    }

    private void login() {
        // The third argument is false and the text reads "logging in"; this method does not close
        // the dialog.
        TwLoadingDialog.showDialogForLoading(getActivityReference(), "登陆中...", false);
        // Both values are trimmed, so spaces typed around the account or password never reach the
        // view model.
        accountLoginViewModel.login(accountEv.getText().toString().trim(), pwdCev.getText().toString().trim());
    }

    protected void clickLoginMore() {
        // Without saved logins the arrow does nothing.
        if (loginInfoList == null || loginInfoList.size() <= 0) {
            return;
        }
        // The popup is as wide as the account row and 2.5 times as tall, cast to int: a 60px row
        // gives a 150px popup. The current account text is passed so the popup knows the entry now
        // shown.
        accountPopupWindow = new AccountPopupWindow(getContext(), loginInfoList, new AccountPopupWindow.AccountPopupWindowCallback() {
            @Override
            public void onDelItem(String uname) {
                // After a delete, an empty list closes the popup and clears both fields. If the
                // deleted name is the account now shown, the first remaining entry takes its
                // place. Otherwise the fields stay as they are.
                if (loginInfoList.size() == 0) {
                    accountPopupWindow.dismiss();
                    inputInfo("", "");
                } else if (uname.equals(accountEv.getText().toString().trim())) {
                    //当前选中需要删除
                    LoginInfo loginInfo = loginInfoList.get(0);
                    inputInfo(loginInfo.getU(), loginInfo.getP());
                }
            }

            @Override
            public void onSelected(String u, String p) {
                TwLogUtils.i(u);
                accountPopupWindow.dismiss();
                inputInfo(u, p);
                // A pick replaces access as well as the text in both fields.
                access = new Access(u, p);
            }
        }, accountEv.getText().toString(), accountRelativeLayoutV1.getWidth(), (int) (accountRelativeLayoutV1.getHeight() * 2.5));
        accountPopupWindow.showAsDropDown(accountRelativeLayoutV1);
    }

    @Override
    public void onClick(final View view) {
        if (loginBtn == view) {
            // Checks run in order: both fields non-empty, then the agreement box ticked, then
            // verification and login.
            if (TextUtils.isEmpty(pwdCev.getText()) || TextUtils.isEmpty(accountEv.getText())) {
                ToastUtils.toastShow(getContext(), "请确认账号或密码不为空~");
                return;
            }
            if (!userAgreeCb.isChecked()) {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                return;
            }
            initVerification();
        } else if (moreChooseImg == view) {
            clickLoginMore();//选择自动登录账号
        } else if (view == forgetPwdBtn) {
            if (TextUtils.isEmpty(accountEv.getText())) {
                ToastUtils.toastShow(getContext(), "账号为空~");
                return;
            }
            // Forgot-password needs a non-empty account, which is posted with code 16 to the
            // default EventBus for a subscriber to act on.
            LoginEvent loginEvent = new LoginEvent(accountEv.getText().toString(), 16);
            EventBus.getDefault().post(loginEvent);
        } else if (view == mRelativeLayoutAcceptAgreement) {
            // Tapping anywhere on the agreement row toggles the checkbox.
            userAgreeCb.setChecked(!userAgreeCb.isChecked());
        }
    }

    @Override
    public void onLogin(LoginInfoBean loginInfoBean) {
        // The parent's handling runs first. The extra steps need an activity, and
        // loginInfoBean.getData() must not be null.
        super.onLogin(loginInfoBean);
        if (getActivityReference() != null) {
            // Both flags are stored as true in SPUtils before the float view service starts with
            // the returned name, password and account flags.
            SPUtils.put(getActivityReference(), "isautologin", true);
            SPUtils.put(getActivityReference(), "savepsd", true);
            TwLoginControl.getInstance().startFloatViewService(getActivityReference(), loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true, "1",
                    loginInfoBean.getData().getCancelResetLogin(), loginInfoBean.getData().getCancelResetMsg(), loginInfoBean.getData().isAdult());
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Only logs the aggregated visibility after the parent's handling.
        TwLogUtils.i("onVisibilityAggregated:" + isVisible);
    }
}
