/*
 * One-tap login screen that preselects an account from the saved login history and logs in with
 * its stored username and password. initView inflates the layout by resource name and, when a
 * history list was passed, shows the last used account; showAccount rebuilds the Access
 * credentials each time the displayed account changes. Before AccessLoginPresenter receives the
 * credentials, the login button goes through an agreement check and, if the init config asks for
 * it, passport verification. Results come back through the BaseLoginView callbacks; onLoginSuccess
 * here also saves auto-login flags and passes control to LoginController. Other login modes are
 * reached by posting LoginEvent codes on the default EventBus.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.internal.eltator.LoginErrorHandleDialog;
import com.eltator.gamesdk.internal.eltator.PassportVerifier;
import com.eltator.gamesdk.internal.eltator.com.com.AccessLoginPresenter;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.eltator1.LoginHistoryPopup;
import com.eltator.gamesdk.utils.AgreementTextUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import de.greenrobot.event.EventBus;

import java.util.List;

public class FastLoginView2 extends BaseLoginView implements View.OnClickListener {

    /**
     * Stays null unless the list constructor is used; without it no account is preselected and
     * access stays null.
     */
    private List<LoginInfo> loginInfos;
    private View view;
    private TextView selectedAccountText, moreChooseText, lastLoginTip;
    private TextView agreementText;
    private ImageView moreIcon;
    private Button loginButton;
    private PercentRelativeLayout accountLayout;
    private AccessLoginPresenter presenter;
    LoginHistoryPopup accountPopup;
    /**
     * Credentials of the account currently shown; each showAccount call replaces them, and
     * startLogin and showLoginErrorDialog read them.
     */
    private Access access;
    /**
     * Username of the most recent login, used to decide whether the "last login" tip is shown.
     */
    private String lastUserName;
    private Activity activity;
    private CheckBox agreementCheck;
    private RelativeLayout agreementLayout;

    public FastLoginView2(@NonNull Activity activityRef) {
        super(activityRef);
        initView(activityRef);
    }

    public FastLoginView2(@NonNull Activity activityRef, @Nullable AttributeSet attrs) {
        super(activityRef, attrs);
        initView(activityRef);
    }

    public FastLoginView2(@NonNull Activity activityRef, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(activityRef, attrs, defStyleAttr);
        initView(activityRef);
    }

    public FastLoginView2(@NonNull Activity activityRef, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(activityRef, attrs, defStyleAttr, defStyleRes);
        initView(activityRef);
    }

    public FastLoginView2(Activity activityRef, List<LoginInfo> loginInfos){
        super(activityRef);
        this.loginInfos = loginInfos;
        initView(activityRef);

    }

    /**
     * Every view id is looked up by name through TwUtils.addRInfo, so the layout resources must
     * keep these names. The context is cast to Activity, so a non-Activity context fails here.
     */
    public void initView(Context context) {
        this.activity = (Activity) context;
        view = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_account_fast_login"), this);
        moreIcon = view.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_more"));
        loginButton = view.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_btn"));
        moreChooseText = view.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_tv_more_choose"));
        accountLayout = view.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_ll_v1"));
        selectedAccountText = view.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_tv_selected"));
        lastLoginTip = view.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_last_login_tip"));
        agreementLayout = view.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        loginButton.setOnClickListener(this);
        moreChooseText.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);

        agreementCheck = view.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        agreementText = view.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        AgreementTextUtils.setAgreementText(getContext(),agreementText);
        // The presenter is created before the preselected account is shown, so it exists by the
        // time the user can tap login.
        presenter = new AccessLoginPresenter(this);
        // Only a supplied history list gives an initial account; the entry LoginInfoUtils picks as
        // the last one is both shown and remembered as lastUserName.
        if (loginInfos!=null){
            LoginInfo info = LoginInfoUtils.getLastLoginInfo(context, loginInfos);
            lastUserName=info.getU();
            showAccount(info.getU(), info.getP());
        }
    }

    private void showAccount(String account, String password) {
        selectedAccountText.setText(account);
        access = new Access();
        access.setUserName(account);
        access.setPassword(password);
        // The tip is shown only when the displayed account equals the remembered last login;
        // picking another account from the popup hides it, and picking the last one again shows
        // it.
        if (account.equals(lastUserName)) {
            lastLoginTip.setVisibility(VISIBLE);
        } else {
            lastLoginTip.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the stored child views; agreementLayout toggles
        // the checkbox, so the whole row works as its tap target.
        if (v == accountLayout || v == moreIcon) {
            showAccountPopup();
        } else if (v == loginButton) { //登录
            attemptLogin();
        } else if (v == moreChooseText) {
            // Switches to phone login by posting code 11; this view does not carry out the switch
            // itself.
            LoginEvent data = new LoginEvent("phone login", 11);
            EventBus.getDefault().post(data);
        }else if (v == agreementLayout) { //协议
            agreementCheck.setChecked(!agreementCheck.isChecked());
        }
    }

    protected void showAccountPopup() {
        // Logs the layout size with 3.5 times the height, while the popup below is created with
        // 2.5 times the height; for example, a 40 px row gives a 100 px popup.
        TwLogUtils.i(accountLayout.getWidth() + "," + (int) (accountLayout.getHeight() * 3.5));
        LoginHistoryPopup.AccountSelectListener listener = new LoginHistoryPopup.AccountSelectListener() {

            @Override
            public void onAccountDeleted(String deletedAccount) {
                // Checks the shared list after a deletion is reported. When no entries remain, the
                // popup closes and code 21 is posted.
                if (loginInfos.size() == 0) {
                    accountPopup.dismiss();
                    LoginEvent data = new LoginEvent("clear stack to reopen", 21);
                    EventBus.getDefault().post(data);
                    //默认取列表第一个
                } else if (deletedAccount.equals(selectedAccountText.getText().toString().trim())) {
                    LoginInfo info = loginInfos.get(0);
                    showAccount(info.getU(), info.getP());
                }

            }

            @Override
            public void onAccountSelected(String account, String password) {
                TwLogUtils.i(account);
                accountPopup.dismiss();
                showAccount(account, password);
            }
        };
        // The popup gets the shared history list, the listener, the displayed name to mark the
        // current selection, and the row width so it lines up under the account row.
        accountPopup = new LoginHistoryPopup(getContext(), loginInfos, listener,
                selectedAccountText.getText().toString(), accountLayout.getWidth(), (int) (accountLayout.getHeight() * 2.5));
        //显示在账号栏的下方
        accountPopup.showAsDropDown(accountLayout);
    }

    @Override
    public void onLoginSuccess(LoginInfoBean data1) {
        // Base handling runs first: loading is hidden, the login is saved to history, the session
        // is set and the event is reported.
        super.onLoginSuccess(data1);
        // The flags and the success screen are skipped if the Activity has been collected.
        if(getActivityReference()!=null){
            SPUtils.put(getActivityReference(),"isautologin",true);   //是否可以 自动登录 初始化 状态
            SPUtils.put(getActivityReference(),"savepsd",true);   //保存密码初始化状态
            LoginController.getInstance().showLoginSuccess(getActivityReference(), data1.getData().getUname(),
                    data1.getData().getPwd(), true, "1",data1.getData().getCancelResetLogin(),data1.getData().getCancelResetMsg(), data1.getData().isFcm());
        }
    }

    /**
     * Hides loading and opens the error-handling dialog with the credentials just tried; access is
     * set whenever a login was started, so it is present here.
     */
    public void showLoginErrorDialog(LoginInfoBean.Data.Dialog data) {
        LoadingDialog.hideLoading();
        LoginErrorHandleDialog loginErrorHandleDialog = new LoginErrorHandleDialog();
        loginErrorHandleDialog.setAccountInfo(access.getUserName(), access.getPassword(), data);
        loginErrorHandleDialog.show(getActivityReference(), "LoginErrorHandleDialog");
    }

    /**
     * 判断是否开启实名验证
     *
     */

    private void attemptLogin() {
        // The agreement must be ticked first; otherwise no loading is shown and no request is
        // made.
        if (!agreementCheck.isChecked()) {
            ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
            return;
        }
        if (access != null) {
            // With passport checking on, login starts only from the verifier's confirm callback;
            // cancelling leaves the screen as it is and sends no request.
            if (isPassportCheckEnabled(getContext())) {
                new PassportVerifier(getActivityReference(), new PassportVerifier.VerificationCallback() {
                    @Override
                    public void onConfirm() {
                        startLogin();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).showPassportCheck();
            } else {
                startLogin();
            }
        } else {
            // No account was ever shown, for example when the view was built without a history
            // list.
            TwLogUtils.w("account info is null");
        }
    }

    private void startLogin() {
        // The non-cancelable loading dialog stays until one of the result callbacks hides it.
        LoadingDialog.showLoading(getActivityReference(), "登陆中...", false);
        presenter.loginWithAccess(access);
    }
}
