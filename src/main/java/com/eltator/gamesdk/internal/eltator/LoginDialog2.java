/*
 * Hosts the SDK login dialog, which shows one login page at a time inside controlLayout and
 * records each shown page on viewStack so back navigation can return to earlier pages. initView
 * reads the cached init JSON to set the register and one-login flags and the customer-service URL,
 * then sends stored account names to AccountFilterViewModel. updateAccountList takes a filtered
 * account list and picks the first page. Later page changes arrive as LoginEvent posts, which
 * handleLoginEvent maps by code to a show method; most show methods end in pushView. The title
 * bar's back button walks viewStack through goBack, and the menu button opens the service URL in
 * TwCommonWebActivity.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.com.com.AccountFilterViewModel;
import com.eltator.gamesdk.internal.eltator.proguard.StackUtils;
import com.eltator.gamesdk.internal.eltator.proguard.ViewStack2;
import com.eltator.gamesdk.internal.eltator.proguard.ViewStack2.StackEntry;
import com.eltator.gamesdk.internal.eltator.eltator.com.AccountLoginView2;
import com.eltator.gamesdk.internal.eltator.eltator.com.FastLoginView2;
import com.eltator.gamesdk.internal.eltator.eltator.com.OneLoginView;
import com.eltator.gamesdk.internal.eltator.eltator.com.PhoneCodeLoginView;
import com.eltator.gamesdk.internal.eltator.eltator.com.PhoneLoginView2;
import com.eltator.gamesdk.internal.eltator.eltator.com.RegisterView2;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.AccountVerifyView;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.CustomerServiceView;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.PhoneVerifyView;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.ResetPasswordView2;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TitleBar;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * desc    : 此页面包括： 登录页
 * </pre>
 */
public class LoginDialog2 extends AbsDialogFragmentViewController implements View.OnClickListener {

    private final String loginTitle = "手机登录";

    /**
     * Spinner shown until updateAccountList runs, which hides it and makes loginView visible.
     */
    private ProgressBar loadingBar;
    private RelativeLayout loginView;
    private TitleBar titleBar;
    private ImageView backButton;
    private ImageView menuButton;
    private LinearLayout controlLayout;
    /**
     * Set to true in initView when uiConfig regHidden equals 1.
     */
    private boolean registerHidden = false;
    /**
     * True only when the init data sets onceLoginStatus to 1 and the host metadata has a non-empty
     * ELTATOR_ONELOGIN_APPID; otherwise showOneLoginOrPhone falls back to phone login.
     */
    private boolean oneLoginEnabled = false;
    /**
     * Customer-service page opened by the menu button; stays null if the init JSON is empty,
     * unparsable or lacks the customer data.
     */
    private String serviceUrl;
    private String initJson;

    /**
     * History of pushed pages, one StackEntry per page named by the view's simple class name;
     * created in initView and set to null in onDestroyView, so stack methods may only run between
     * those two calls.
     */
    ViewStack2 viewStack;

    private int pendingIndex = -1;


    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    /**
     * Accounts offered for quick login, rebuilt on each updateAccountList call; handed to
     * FastLoginView2 and AccountLoginView2, and read by switchView to tell whether any account
     * exists.
     */
    private List<LoginInfo> accountList = new ArrayList<>();

    /**
     * The base class obtains its view model here; createViewModel is protected, so a subclass can
     * supply another AccountFilterViewModel.
     */
    @Override
    protected AbsViewModel provide() {
        return createViewModel();
    }


    @Override
    public void onClick(View v) {

        if (v == backButton) {
            goBack();
        } else if (v == menuButton) {
            // serviceUrl is passed unchanged as the url extra, even when it is null.
            Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
            intent.putExtra("url", serviceUrl);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Only goBack synchronizes on this, so its pop and the following peek run as one step.
     */
    final Object lock = new Object();

    /**
     * 返回上一个页面，见 {@link ViewStack}
     */
    private void goBack() {
        synchronized (lock) {
            if (!viewStack.isEmpty()) {
                // The current page is popped and the one below is redisplayed through switchView,
                // which does not push, so the stack shrinks by one. With a single entry the pop
                // empties the stack and nothing is redisplayed, leaving the current view on
                // screen. Back is hidden once only the root page remains.
                viewStack.pop();
                if (!viewStack.isEmpty()) {
                    StackEntry<View> pair = viewStack.peek();
                    switchView(pair.getValue(), pair.getName());
                    if (viewStack.getTopIndex() <= 0) {
                        titleBar.setBackVisible(false);
                    }
                }
            }

        }

    }

    /**
     * Redisplays a page already on the stack without pushing it; the title bar gets menu on and
     * close off, and the menu button is made visible only for the account and phone login pages.
     */
    private void switchView(View view, String viewName) {
        titleBar.setMenuVisible(true).setCloseVisible(false);
        this.controlLayout.removeAllViews();

        // Returning to phone login with no saved account makes it the sole stack entry, so back
        // has nothing older to return to. Example: after goBack from [OneLoginView,
        // PhoneLoginView2, PhoneCodeLoginView] the peeked PhoneLoginView2 sits at index 1, so the
        // stack becomes [PhoneLoginView2] and goBack then sees top index 0 and hides back.
        if (view instanceof PhoneLoginView2 && (null == accountList || accountList.size() == 0) && viewStack.getTopIndex() > 0) {
            viewStack.resetTo(-1);
            StackEntry<View> stackEntry = new StackEntry<>(view.getClass().getSimpleName(), view);
            stackEntry.setName(view.getClass().getSimpleName());

            this.viewStack.push(stackEntry);
        }
        this.controlLayout.addView(view, createLayoutParams());
        if (viewName.equals(AccountLoginView2.class.getSimpleName()) || viewName.equals(PhoneLoginView2.class.getSimpleName())) {


            menuButton.setVisibility(View.VISIBLE);
        } else {


            menuButton.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the account names saved on external storage to the view model as a JSON array such as
     * [{"uname":"a","pwd":""}], with every password left blank. Any exception, including one from
     * filterAccounts, is only printed.
     */
    private void sendAccountsToViewModel() {
        List<LoginInfo> userInfoList = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < userInfoList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("uname", userInfoList.get(i).getU());
                object.put("pwd", "");
                jsonArray.put(object);
            }
            String jsonData = jsonArray.toString();
            ((AccountFilterViewModel) viewModel).filterAccounts(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateAccountList(List<LoginInfo> accountList1) {
        loadingBar.setVisibility(View.GONE);
        loginView.setVisibility(View.VISIBLE);

        // First pass: every inner-storage account, walked from last to first so entries near the
        // end of the stored list come first, skipping any already present by equals.
        accountList = new ArrayList<>();
        List<LoginInfo> userInfoList = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());
        for (int i = userInfoList.size() - 1; i > -1; i--) {
            if (!accountList.contains(userInfoList.get(i))) {
                accountList.add(userInfoList.get(i));
            }
        }
        // Second pass, skipped when accountList1 is null: external-storage accounts, again last to
        // first, added only if absent so far, present in accountList1 and holding a non-empty
        // getP.
        if (accountList1 != null) {
            List<LoginInfo> userInfoList2 = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());

            for (int i = userInfoList2.size() - 1; i > -1; i--) {
                if (!accountList.contains(userInfoList2.get(i)) && accountList1.contains(userInfoList2.get(i)) && !TextUtils.isEmpty(userInfoList2.get(i).getP())) {
                    accountList.add(userInfoList2.get(i));
                }
            }
        }

        // With at least one account the quick-login selector is shown; with none, one-login or
        // phone login.
        if (accountList.size() > 0) {

            showAccountSelector();

        } else { //判断是否开启一键登录
            showOneLoginOrPhone();

        }
    }


    private void showAccountList() {
        AccountLoginView2 login;
        // Reuses an AccountLoginView2 already on the stack (findEntryByName removes it and
        // everything above it), otherwise builds a new one from accountList.
        StackEntry<FrameLayout> pair = findEntryByName(viewStack, AccountLoginView2.class.getSimpleName());
        if (null != pair) {
            login = (AccountLoginView2) pair.getValue();
        } else {
            login = new AccountLoginView2(mContext, accountList);

        }
        // Attaches a report with id 30 to this view before it is pushed.
        addViewInflateFinishReport(login, new String[]{"30"});
        pushView(login);

    }

    private void showOneLoginOrPhone() {
        //判断是否开启一键登录
        if (oneLoginEnabled) {
            // A second OneLoginView is never stacked: if one is already on viewStack, phone login
            // is shown instead.
            if (StackUtils.indexOfName(viewStack, OneLoginView.class.getSimpleName()) == -1) {
                //进行一键登录预取号
                TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new TwOneLoginListener() {
                    @Override
                    public void onPreGetTokenSuccess(String yourLoginToken, boolean temp) {
                        super.onPreGetTokenSuccess(yourLoginToken, temp);
                        LogUtil.i("onPreGetTokenSuccess");

                        showOneLogin();


                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onPreGetTokenFail(int yourLoginCode, String yourLoginMsg) {
                        super.onPreGetTokenFail(yourLoginCode, yourLoginMsg);
                        LogUtil.i("onPreGetTokenFail");
                        showPhoneLogin();
                        LoadingDialog.dismissLoading();
                    }
                });
                // A token fetched earlier lets the one-login page open at once; otherwise a
                // loading dialog covers the wait and the listener above picks the next page.
                if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
                    LogUtil.i("isPreGetTokenSuccess");
                    showOneLogin();


                } else {
                    LogUtil.i("preGetToken");
                    LoadingDialog.showLoading(getActivity());
                    TwOneLoginManager.getInstance().getHelper().preGetToken();
                }
            } else {
                showPhoneLogin();

            }
        } else {
            showPhoneLogin();

        }
    }

    private void showPhoneLogin() {
        // Report id 70 is sent on every call, including when an existing page is reused.
        LogReportUtils.getDefault().onIntervalReport("70");
        // An existing PhoneLoginView2 is taken off the stack together with every page above it and
        // then pushed again, so it ends up on top exactly once.
        StackEntry<FrameLayout> pair1 = findEntryByName(viewStack, PhoneLoginView2.class.getSimpleName());
        PhoneLoginView2 login1;
        if (null != pair1) {
            login1 = (PhoneLoginView2) pair1.getValue();

        } else {
            login1 = new PhoneLoginView2(mContext);

        }
        pushView(login1);


    }


    private void showOneLogin() {

        // The flag passed is whether any page is already on the stack, that is, a top index above
        // -1.
        pushView(new OneLoginView(mContext, viewStack.getTopIndex() > -1));//一键登录

    }

    private void showExtraView() {
        // Always builds a new RegisterView2, unlike the login pages, and attaches report id 20
        // before pushing.
        RegisterView2 register = new RegisterView2(mContext);
        addViewInflateFinishReport(register, new String[]{"20"});
        pushView(register);

    }

    private void showAccountSelector() {
        pushView(new FastLoginView2(mContext, accountList));
    }

    private void showStringPage(String html) {
        pushView(new AccountVerifyView(mContext, html));
    }

    private void showAccountPhoneView(String account, String phone) {
        pushView(new PhoneVerifyView(mContext, account, phone));
    }

    private void showMessage(String message) {
        // A null or empty message pushes nothing.
        if (!TextUtils.isEmpty(message)) {
            pushView(new ResetPasswordView2(mContext, message));
        }
    }

    private void showSmsCode(String phone) {
        pushView(new PhoneCodeLoginView(mContext, phone));
    }

    private void showWarningTip() {
        pushView(new CustomerServiceView(mContext));
        // Pushes the customer-service page, then turns the title bar into a close-only bar titled
        // 温馨提示. A click on the title hides the bar, brings back back and menu, hides close and
        // pops this page with goBack.
        titleBar.setTitleBarVisible(true).setBackVisible(false).setMenuVisible(false).setCloseVisible(true).setTitle("温馨提示").setOnTitleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.setTitleBarVisible(false).setBackVisible(true).setMenuVisible(true).setCloseVisible(false);

                goBack();
            }
        });

    }


    /**
     * 应对本地前缓存的已有的V
     */
    private StackEntry<FrameLayout> findEntryByName(ViewStack2 viewStack, String name) {
        // When the name is found, the stack is reset to that index and the entry popped, so the
        // entry and every entry above it leave the stack and the caller pushes the returned view
        // back on top. Example: [FastLoginView2, AccountLoginView2, RegisterView2] searched for
        // AccountLoginView2 leaves [FastLoginView2] and returns the AccountLoginView2 entry. A
        // miss returns null and leaves the stack untouched.
        int i = StackUtils.indexOfName(viewStack, name);

        if (i != -1) {
            viewStack.resetTo(i);
            return viewStack.pop();
        }
        return null;
    }

    private void pushView(View View) {
        // Replaces the content area with the view and records it under its simple class name,
        // which is what findEntryByName and StackUtils.indexOfName later search for. Back becomes
        // visible only when more than one entry is on the stack (top index above 0).
        this.controlLayout.removeAllViews();
        this.controlLayout.addView(View, 0, createLayoutParams());
        StackEntry<View> stackEntry = new StackEntry<>(View.getClass().getSimpleName(), View);
        stackEntry.setName(View.getClass().getSimpleName());
        viewStack.push(stackEntry);
        titleBar.setBackVisible(viewStack.getTopIndex() > 0);


    }


    private LinearLayout.LayoutParams createLayoutParams() {
        // Full width with height wrapping the page; used by both pushView and switchView.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Report id 40 is sent each time the dialog is dismissed, after the base class has handled
        // the dismissal.
        LogReportUtils.getDefault().onIntervalReport("40");
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws once
        // the host activity has saved its state; handleLoginEvent dismisses from event callbacks,
        // which may arrive at such a time.
        super.dismissAllowingStateLoss();
    }

    /**
     * EventBus calls this on the main thread for each posted LoginEvent while the dialog is
     * registered, between initView and onDestroyView.
     */
    public void onEventMainThread(final LoginEvent userActionEvent) {
        handleLoginEvent(userActionEvent);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_login";
    }

    @Override
    public void initView(View view) {


        // Outside touches no longer cancel the dialog; the window animation is set only when the
        // style resolves to a positive id, and any failure here is only printed.
        if (getDialog() != null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);


                int myStyle = TwUtils.addRInfo("style", "eltator_one_login_dialog_anim");
                if (myStyle > 0) {
                    getDialog().getWindow().getAttributes().windowAnimations = myStyle;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Login events can arrive from this point on; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        loginView = (RelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_login_view"));
        loadingBar = (ProgressBar) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_loading"));
        titleBar = new TitleBar(view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_titlebar")));
        controlLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_linearlayout_logincontrol"));
        backButton = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_back"));
        menuButton = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_meun"));
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        menuButton.setImageResource(TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_server"));
        viewStack = new ViewStack2(15);

        // The flags stay false when the cached init JSON is empty, unparsable or missing nested
        // data; an exception from a null nested object is caught and printed.
        initJson = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        try {
            if (!TextUtils.isEmpty(initJson)) {
                InitBean initBean = JsonUtils.fromJson(initJson, InitBean.class);
                if (null != initBean) {
                    if (initBean.getData().getUiConfig().getRegHidden() == 1) {
                        registerHidden = true;
                    }
                    if (initBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus() == 1) {
                        if (TWSDK.getInstance().getMetaData() != null && !TextUtils.isEmpty(TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID"))) {
                            oneLoginEnabled = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        TwLogUtils.w("xieyi = " + BaseService.XIEYIHTML);
        //元数据开启了自动登录，就把它写进SP中
        if (TWHttpUtils.getBooleanFromMateData(getActivity(), "ELTATOR_CHECK_AUTO_LOGIN")) {
            SPUtils.put(getActivity(), "isautologin", true);
        }

        // oneLoginEnabled is already set when the filter request goes out, and updateAccountList
        // reads it through showOneLoginOrPhone.
        sendAccountsToViewModel();

        try {

            // The init JSON is read and parsed a second time for the customer-service URL; a
            // failure here leaves serviceUrl null without touching the flags set above.
            String json = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
            LogUtil.e("init json = " + json);
            InitBean bean = JsonUtils.fromJson(json, InitBean.class);
            if (bean != null) {
                serviceUrl = bean.getData().getCustomer().getOnkf();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void handleActivity(Activity activity) {

    }

    public int dpToPx(float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (null != controlLayout) {
                controlLayout.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TwLoginDialog onDestroyView:" + e.getMessage());
        }
        // Clearing the one-login listener stops pre-fetch callbacks from pushing pages into this
        // destroyed view.
        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(null);

        EventBus.getDefault().unregister(this);
        // From here viewStack is null, so nothing may navigate until initView runs again.
        viewStack = null;
    }


    protected AccountFilterViewModel createViewModel() {
        return new AccountFilterViewModel(this);
    }


    private void handleLoginEvent(LoginEvent event) {
        // Codes map to pages: 1 dismisses, 2 toasts then shows phone login, 11 one-login or phone,
        // 15 SMS code for the phone in msg, 12 account login, 13 register, 16 a page built from
        // msg, 17 phone verification from msg JSON, 18 reset password, 19 back, 20 the warning
        // tip, 21 one-login or phone from an empty stack; any other code is only logged.
        TwLogUtils.i(event.getMsg() + "," + event.getCode());

        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {

            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            showPhoneLogin();

        } else if (event.getCode() == 11) {
            showOneLoginOrPhone();

        } else if (event.getCode() == 15) {

            showSmsCode(event.getMsg());
            titleBar.setMenuVisible(false).setCloseVisible(true).setTitle("请填写手机短信验证码");
        } else if (event.getCode() == 12) {
            showAccountList();

        } else if (event.getCode() == 13) {
            showExtraView();
        } else if (event.getCode() == 16) {
            showStringPage(event.getMsg());
        } else if (event.getCode() == 17) {
            try {
                // msg must be a JSON object; a missing account or phone becomes an empty string
                // through optString, and a parse error shows no new page.
                JSONObject jsonObject = new JSONObject(event.getMsg());
                String account = jsonObject.optString("account");
                String phone = jsonObject.optString("phone");
                showAccountPhoneView(account, phone);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (event.getCode() == 18) {
            controlLayout.removeAllViews();
            showMessage(event.getMsg());


        } else if (event.getCode() == 19) {

            goBack();

        } else if (event.getCode() == 20) {
            showWarningTip();

        } else if (event.getCode() == 21) {
            // Emptying the stack first makes the next page the root, so back stays hidden.
            viewStack.resetTo(-1);
            showOneLoginOrPhone();

        } else {
            TwLogUtils.i(event.getMsg() + "," + event.getCode());
        }


        // Runs after the page switch and overrides any menu visibility switchView set: visible
        // only for codes 12 and 11, hidden for every other code, unknown ones included.
        if (event.getCode() == 12 || event.getCode() == 11) {

            menuButton.setVisibility(View.VISIBLE);
        } else {

            menuButton.setVisibility(View.GONE);
        }


    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            // The ratios are read from string resources as text; a missing resource or a
            // non-numeric value is swallowed by the catch and the dialog keeps its default size.
            float widthRadio = Float.parseFloat(getResources().getString(TwUtils.addRInfo(getActivity(), "string", "eltator_login_dialog_w_radio")));
            float heightRadio = Float.parseFloat(getResources().getString(TwUtils.addRInfo(getActivity(), "string", "eltator_login_dialog_h_radio")));
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Both dimensions scale the shorter screen side, so the dialog keeps its size in
                // either orientation. Example: a 2400x1080 landscape screen with ratios 0.9 and
                // 0.8 gives 972x864 pixels.
                if (dm.widthPixels > dm.heightPixels) {
                    getDialog().getWindow().setLayout((int) (widthRadio * dm.heightPixels), (int) (heightRadio * dm.heightPixels));
                } else {
                    getDialog().getWindow().setLayout((int) (widthRadio * dm.widthPixels), (int) (heightRadio * dm.widthPixels));
                }

            }
        } catch (Throwable e) {
        }

    }
}
