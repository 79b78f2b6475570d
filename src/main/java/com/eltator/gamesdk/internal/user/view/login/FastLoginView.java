/*
 * Shows a saved account for one-tap login, lets the player swap or delete saved accounts in a
 * drop-down, and logs in with the stored username and password. initView builds the layout. When a
 * saved-account list was passed in, it selects the last-used entry through setCurrentShowAccount,
 * which also rebuilds the Access credentials that login sends. A tap on the login button first
 * requires the agreement checkbox, then goes through initVerification, which either runs a
 * VerificationCodeManager check or calls login directly. login shows a loading dialog and hands
 * Access to FastLoginViewModel; onLogin and the inherited failure handlers close that dialog.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.internal.user.model.login.FastLoginViewModel;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.popwindows.AccountPopupWindow;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import de.greenrobot.event.EventBus;

import java.util.List;

/*****
 *
 * 账号快速登录
 */
public class FastLoginView extends LoginFrameLayout implements View.OnClickListener {

    /**
     * Created in initView with this view as its argument; login passes the current Access to it.
     */
    private FastLoginViewModel fastLoginViewModel;
    private TextView selectedNameTv;
    private Button loginBtn;
    private TextView moreLoginChooseTv;
    private ImageView accountChooseImg;
    private PercentRelativeLayout accountLinearLayoutV1;
    /**
     * Saved accounts, set only by the list constructor, so the other constructors leave it null
     * and preselect no account. The same list object is handed to AccountPopupWindow and read
     * again in onDelItem.
     */
    private List<LoginInfo> mList;
    private View mView;
    /**
     * Username of the entry LoginInfoUtils picks as the last login; setCurrentShowAccount compares
     * against it to decide whether the last-login tip shows.
     */
    private String mLastLoginAccount;
    private TextView mTextViewLastLoginTip;
    private RelativeLayout mRelativeLayoutAcceptAgreement;
    private CheckBox userAgreeCb;
    private TextView mTextViewAgreementText;

    /**
     * Credentials of the account currently shown; null until setCurrentShowAccount runs, and in
     * that case initVerification only logs a warning and sends nothing.
     */
    private Access access;
    private Activity mActivity;


    /**
     * Gate before login. With no Access nothing is sent. When the cached init config asks for a
     * check, login runs only from verifySuccessfully, and a failed check does nothing. Otherwise
     * login runs at once.
     */
    private void initVerification() {
        if (access != null) {
            if (isNeedVerification(getContext())) {
                VerificationCodeManager verificationCodeManager = new VerificationCodeManager(getActivityReference(), new VerificationCodeManager.VerifyAfterListern() {
                    @Override
                    public void verificationFailed() {

                    }

                    @Override
                    public void verifySuccessfully() {
                        //验证成功后 登录
                        login();
                    }
                });
                verificationCodeManager.initLoad();
            } else {
                login();
            }
        } else {
            TwLogUtils.w("account info is null");
        }

    }

    /**
     * Shows the loading dialog, then starts the request with whatever Access holds at this moment;
     * onLogin and the onFail handlers in LoginFrameLayout close the dialog.
     */
    private void login() {
        TwLoadingDialog.showDialogForLoading(getActivityReference(), "登陆中...", false);
        fastLoginViewModel.login(access);
    }


    /**
     * Every constructor calls initView after super so the layout is inflated into this view; all
     * constructors except the list one leave mList null.
     */
    public FastLoginView(Activity context) {
        super(context);
        initView(context);
    }

    public FastLoginView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FastLoginView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FastLoginView(Activity context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * mList is assigned before initView because initView reads it to preselect an account.
     */
    public FastLoginView(Activity context, List<LoginInfo> list) {
        super(context);
        mList = list;
        initView(context);
    }

    /**
     * Replaces Access with a new object each time, so login uses the most recently shown account.
     * The tip shows only when username equals mLastLoginAccount: picking the last-used account
     * shows it, and any other account hides it.
     */
    private void setCurrentShowAccount(String username, String password) {
        selectedNameTv.setText(username);
        access = new Access();
        access.setUserName(username);
        access.setPassword(password);
        if (username.equals(mLastLoginAccount)) {
            mTextViewLastLoginTip.setVisibility(VISIBLE);
        } else {
            mTextViewLastLoginTip.setVisibility(GONE);
        }
    }

    /**
     * Kept as a field so the callbacks created in clickLoginMore can dismiss the window they
     * belong to.
     */
    AccountPopupWindow accountPopupWindow;

    /**
     * Opens the saved-account drop-down under the account row, with the row's width and 2.5 times
     * its height, and passes in the currently shown name. For example, a 40 px row gives a 100 px
     * tall window.
     */
    protected void clickLoginMore() {

        TwLogUtils.i(accountLinearLayoutV1.getWidth() + "," + (int) (accountLinearLayoutV1.getHeight() * 3.5));
        accountPopupWindow = new AccountPopupWindow(getContext(), mList, new AccountPopupWindow.AccountPopupWindowCallback() {
            @Override
            public void onDelItem(String username) {

                // When the list is empty after a delete, the window closes and a LoginEvent with
                // code 21 is posted on the default EventBus for its subscriber to handle.
                if (mList.size() == 0) {
                    accountPopupWindow.dismiss();
                    LoginEvent loginEvent = new LoginEvent("clear stack to reopen", 21);
                    EventBus.getDefault().post(loginEvent);
                } else if (username.equals(selectedNameTv.getText().toString().trim())) {
                    // When the deleted account is the one shown, the first remaining entry
                    // replaces it, together with its Access.
                    LoginInfo loginInfo = mList.get(0);
                    setCurrentShowAccount(loginInfo.getU(), loginInfo.getP());
                }

            }

            @Override
            public void onSelected(String u, String p) {
                TwLogUtils.i(u);
                // Closes the window, then shows the picked account and rebuilds Access from its u
                // and p.
                accountPopupWindow.dismiss();
                setCurrentShowAccount(u, p);
            }
        }, selectedNameTv.getText().toString(), accountLinearLayoutV1.getWidth(), (int) (accountLinearLayoutV1.getHeight() * 2.5));

        accountPopupWindow.showAsDropDown(accountLinearLayoutV1);
    }


    public void initView(Context context) {
        mActivity = (Activity) context;

        // The layout and every view id are looked up by resource name through TwUtils.addRInfo
        // against the application context.
        mView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_account_fast_login"), this);

        accountChooseImg = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_more"));
        loginBtn = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_btn"));
        moreLoginChooseTv = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_tv_more_choose"));

        accountLinearLayoutV1 = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_ll_v1"));

        selectedNameTv = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_tv_selected"));

        mTextViewLastLoginTip = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_last_login_tip"));

        mRelativeLayoutAcceptAgreement = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        // All clicks route to onClick, which tells the targets apart by object identity.
        loginBtn.setOnClickListener(this);
        moreLoginChooseTv.setOnClickListener(this);
        accountLinearLayoutV1.setOnClickListener(this);
        mRelativeLayoutAcceptAgreement.setOnClickListener(this);
        userAgreeCb = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));

        mTextViewAgreementText = mView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));

        UserGuidanceUtils.handlerAgreementOnUserGuidance(getContext(),mTextViewAgreementText);

        fastLoginViewModel = new FastLoginViewModel(this);

        // Picks the last-used entry from the passed list and shows it, so Access is ready before
        // the first tap.
        if (mList != null) {
            LoginInfo loginInfo = LoginInfoUtils.getLastLoginInfo(context, mList);
            mLastLoginAccount = loginInfo.getU();
            setCurrentShowAccount(loginInfo.getU(), loginInfo.getP());
        }

    }

    @Override
    public void onClick(View view) {
        // The agreement box must be checked before any login attempt; tapping its row toggles the
        // box.
        if (view == accountLinearLayoutV1 || view == accountChooseImg) {
            clickLoginMore();
        } else if (view == loginBtn) {
            if (!userAgreeCb.isChecked()) {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                return;
            }
            initVerification();
        } else if (view == moreLoginChooseTv) {
            // This view does not switch screens itself; it posts the event and leaves navigation
            // to the EventBus subscriber.
            LoginEvent loginEvent = new LoginEvent("phone login", 11);
            EventBus.getDefault().post(loginEvent);
        } else if (view == mRelativeLayoutAcceptAgreement) {
            userAgreeCb.setChecked(!userAgreeCb.isChecked());
        }
    }

    /**
     * Runs the shared success handling first, which closes the dialog, saves the credentials and
     * stores the session. It then starts the float view service only if the Activity is still
     * reachable through the weak reference.
     */
    @Override
    public void onLogin(LoginInfoBean loginInfoBean) {
        super.onLogin(loginInfoBean);
        if (getActivityReference() != null) {
            TwLoginControl.getInstance().startFloatViewService(getActivityReference(),
                    loginInfoBean.getData().getUname(),
                    loginInfoBean.getData().getPwd(),
                    true,
                    "1",
                    loginInfoBean.getData().getCancelResetLogin(),
                    loginInfoBean.getData().getCancelResetMsg(),
                    loginInfoBean.getData().isAdult());
        }
    }

}
