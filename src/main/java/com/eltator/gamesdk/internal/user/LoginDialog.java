/*
 * Hosts the SDK login flow as a dialog that swaps one login-related view at a time into a single
 * container. Each shown view is recorded on a ViewStack so the title-bar back arrow can return to
 * earlier views. initView reads the cached init JSON to decide registration hiding, one-tap phone
 * login and the customer-service URL, then starts account filtering through the view model, and
 * filterAccountSuccess picks the first view. Later navigation arrives as LoginEvent codes over
 * EventBus, which changeView maps to show methods that mostly go through addView. The stack and
 * the EventBus registration exist only between initView and onDestroyView.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.model.login.LoginDialogViewModel;
import com.eltator.gamesdk.internal.user.stack.ViewStack;
import com.eltator.gamesdk.internal.user.stack.ViewStackWrap;
import com.eltator.gamesdk.internal.user.view.login.AccountLoginView;
import com.eltator.gamesdk.internal.user.view.login.FastLoginView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginCodeView;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginView;
import com.eltator.gamesdk.internal.user.view.login.PhoneOnceLoginView;
import com.eltator.gamesdk.internal.user.view.login.RegisterView;
import com.eltator.gamesdk.internal.user.view.password.ForgetPasswordServiceTipsView;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordAccountVerifyView;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordPhoneVerifyView;
import com.eltator.gamesdk.internal.user.view.password.ResetPasswordView;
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
import com.eltator.gamesdk.utils.TittleBarUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDialog extends AbsDialogFragmentViewController<LoginDialogViewModel> implements View.OnClickListener {
    private final String CDEOLOGIN = "手机登录";

    /**
     * Becomes true only when the cached init config has regHidden equal to 1.
     */
    private boolean regHidden = false;
    /**
     * 仅仅是Dialog的布局
     */
    private RelativeLayout mRelativeLayoutLoginView;
    //总加载条
    private ProgressBar mProgressBarLoading;
    /**
     * 标题
     */
    private TittleBarUtils tittleBarUtils;
    /**
     * 底部布局
     */
    private LinearLayout mBaseChildView = null;
    private ImageView mBack;
    /**
     * 已展示View的栈
     */
    ViewStack viewStack;
    /**
     * 初始化数据
     */
    private String logindata;
    private String mServiceUrl;
    private ImageView mImageViewRightMenuButton;
    /**
     * True only when the init config has a once-login status of 1 and the app metadata carries a
     * non-empty ELTATOR_ONELOGIN_APPID; phoneLoginSelector uses it to choose between one-tap login
     * and number login.
     */
    private boolean mIsOneLogin = false;
    private int mShowType = -1;

    /**
     * Saved accounts for this game. filterAccountSuccess rebuilds it and passes it to the account
     * and fast-login views; when it is empty, showView also re-pushes the phone login view.
     */
    private List<LoginInfo> mCurrentGameLoginInfoList = new ArrayList<>();
    /**
     * Serialises back() so that one call's pop and the peek that follows it are not interleaved
     * with another back call.
     */
    final Object lock = new Object();


    /**
     * 加载布局
     */
    @Override
    public String getLayoutId() {
        return "eltator_dialog_login";
    }

    @Override
    public void initView(View view) {
        // Window setup is skipped when no dialog exists, and any failure inside it, such as a null
        // window, is only logged.
        if (getDialog() != null) {//设置dialog 属性
            try {
                getDialog().setCanceledOnTouchOutside(false);
                //设置动画
                int animId = TwUtils.addRInfo("style", "eltator_one_login_dialog_anim");
                // Only a positive id is applied, so a lookup that yields zero or less leaves the
                // window's default animation.
                if (animId > 0) {
                    getDialog().getWindow().getAttributes().windowAnimations = animId;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Must be registered before any view is shown, because navigation between views arrives as
        // LoginEvent posts handled by onEventMainThread; it is undone in onDestroyView.
        EventBus.getDefault().register(this);
        mRelativeLayoutLoginView = (RelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_login_view"));
        mProgressBarLoading = (ProgressBar) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_loading"));
        tittleBarUtils = new TittleBarUtils(view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_titlebar")));
        mBaseChildView = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_linearlayout_logincontrol"));
        mBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_back"));
        mImageViewRightMenuButton = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_meun"));
        mBack.setOnClickListener(this);
        mImageViewRightMenuButton.setOnClickListener(this);
        mImageViewRightMenuButton.setImageResource(TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_server"));

        // Created here and set to null in onDestroyView, so code that can run after destruction
        // must null-check it, as the one-login callbacks do.
        viewStack = new ViewStack(15);
        // The init JSON is cached in shared preferences under INITLOGINDATA. An empty string skips
        // parsing and leaves regHidden and mIsOneLogin false.
        logindata = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        try {
            if (!TextUtils.isEmpty(logindata)) {
                InitBean mBean = com.eltator.gamesdk.utils.JsonUtils.fromJson(logindata, InitBean.class);
                if (mBean != null && mBean.getData().getUiConfig().getRegHidden() == 1) {
                    regHidden = true;
                }
                // A null anywhere along the getData/getUiConfig chain throws, and the catch below
                // leaves both flags at their defaults.
                if (mBean != null && mBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus() == 1
                        && TWSDK.getInstance().getMetaData() != null
                        && !TextUtils.isEmpty(TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID"))) {
                    mIsOneLogin = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TwLogUtils.w("xieyi = "+BaseService.XIEYIHTML);
        // When the manifest flag ELTATOR_CHECK_AUTO_LOGIN is true, auto-login is forced on in
        // preferences; a false flag leaves the stored value untouched.
        if (TWHttpUtils.getBooleanFromMateData(getActivity(), "ELTATOR_CHECK_AUTO_LOGIN")) {
            SPUtils.put(getActivity(), "isautologin", true);
        }
        // Starts account filtering. filterAccountSuccess is where the loading bar is hidden and
        // the first login view is chosen.
        filterCurrentPackageAccount();
        try {
            // The same cached JSON is parsed a second time for the customer-service URL. If
            // parsing fails, mServiceUrl stays null and the service button passes a null url
            // extra.
            String mInitJson = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
            LogUtil.e("init json = " + mInitJson);
            InitBean mBean = com.eltator.gamesdk.utils.JsonUtils.fromJson(mInitJson, InitBean.class);
            if (mBean != null) {
                mServiceUrl = mBean.getData().getCustomer().getOnkf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAgreement(Activity activity) {
    }

    /**
     * EventBus 回调，修改主页面的View
     *
     * @param event
     */
    public void onEventMainThread(LoginEvent event) {
        // EventBus calls this on the main thread, so changeView can touch views directly.
        changeView(event);
    }


    /**
     * Converts dp to pixels, rounding to nearest: 10 dp at density 2.0 gives 20.0 + 0.5 = 20.5,
     * truncated to 20; 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public int dip2px(float dpValue) {
        final float density = mContext.getResources().getDisplayMetrics().density;
        return (int) ((dpValue * density) + 0.5f);
    }


    /**
     * 根据event的code选中需要改变的view
     *
     * @param event
     */
    private void changeView(LoginEvent event) {
        // Code 1 closes the dialog, 2 toasts and shows number login, 11 runs the login-method
        // selector, 12 shows account login, 13 registration, and 15 the SMS code view for the
        // phone number in the message. Codes 16 to 18 and 20 are the password-reset steps, 19 goes
        // back, and 21 resets the stack index to -1 before running the selector. Any other code is
        // only logged.
        TwLogUtils.i(event.getMsg()+","+event.getCode());
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            showPhoneLoginView();
        } else if (event.getCode() == 11) {
            phoneLoginSelector();
        } else if (event.getCode() == 15) {//展示短信验证码界面
            showPhoneCodeView(event.getMsg());
            tittleBarUtils.imageEnable(false).tittleEnable(true).tittle("请填写手机短信验证码");
        } else if (event.getCode() == 12) {
            showAccountLoginView();
        } else if (event.getCode() == 13) {//展示注册界面
            showRegisterQuickView();
        } else if (event.getCode() == 16) {
            //忘记密码
            showResetPwdAccountVerifyView(event.getMsg());
        } else if (event.getCode() == 17) {
            try {
                JSONObject jsonObject = new JSONObject(event.getMsg());
                // Code 17 expects the message to be a JSON object with account and phone;
                // optString gives empty strings for missing keys, and malformed JSON is logged
                // with no view change.
                showResetPwdPhoneVerifyView(jsonObject.optString("account"), jsonObject.optString("phone"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getCode() == 18) {
            // The container is cleared before showResetPwdView, so an empty code leaves the body
            // blank, because that method then returns without adding a view.
            mBaseChildView.removeAllViews();
            showResetPwdView(event.getMsg());
        } else if (event.getCode() == 19) {
            //退回
            back();
        } else if (event.getCode() == 20) {
            showResetPasswordServiceTipView();
        }else if(event.getCode() == 21){
            viewStack.resetIndex(-1);
            phoneLoginSelector();
        } else {
            TwLogUtils.i(event.getMsg()+","+event.getCode());
        }
        //显示右上角的召唤客服按钮
        if (event.getCode() == 12 ||
                event.getCode() == 11) {
            // This check runs for every code, so the service button ends up visible only after
            // codes 11 and 12 and is hidden after all others, including unknown codes.
            mImageViewRightMenuButton.setVisibility(View.VISIBLE);
        } else {
            mImageViewRightMenuButton.setVisibility(View.GONE);
        }


    }




    /**
     * @param mOldViewClassName
     */
    private void showView(View mCurrentView, String mOldViewClassName) {
        // Redisplays a view that is already on the stack and is used by back(). Unlike addView it
        // does not push a new element. The exception is the phone login view: when no saved
        // accounts exist and the stack is not empty, the index is reset to -1 and that view is
        // pushed again.
        tittleBarUtils.imageEnable(true).tittleEnable(false);
        mBaseChildView.removeAllViews();
        if (mCurrentView instanceof PhoneLoginView) {
            if (mCurrentGameLoginInfoList == null || mCurrentGameLoginInfoList.size() == 0) {
                if (viewStack.len() > 0) {
                    viewStack.resetIndex(-1);
                    String className = mCurrentView.getClass().getSimpleName();
                    ViewStack.Element element = new ViewStack.Element<>(className, mCurrentView);
                    element.setName(mCurrentView.getClass().getSimpleName());
                    viewStack.push(element);
                }
            }
        }
        mBaseChildView.addView(mCurrentView, getChildViewParams());
        // mOldViewClassName is the stack element's name, so the service button shows only when
        // returning to account login or number login.
        if (mOldViewClassName.equals(AccountLoginView.class.getSimpleName()) || mOldViewClassName.equals(PhoneLoginView.class.getSimpleName())) {
            mImageViewRightMenuButton.setVisibility(View.VISIBLE);
        } else {
            mImageViewRightMenuButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mBaseChildView != null) {
                mBaseChildView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TwLoginDialog onDestroyView:" + e.getMessage());
        }
        // Pairs with the register call in initView. Setting viewStack to null makes pending
        // one-login callbacks skip their view changes.
        EventBus.getDefault().unregister(this);
        viewStack = null;
    }

    /**
     * 回退
     */
    private void back() {
        // Pops the current view and redisplays the new top. If the pop empties the stack, nothing
        // is redisplayed and the popped view stays in the container.
        synchronized (lock) {
            if (!viewStack.isEmpty()) {
                viewStack.pop();

                if (!viewStack.isEmpty()) {
                    ViewStack.Element element = viewStack.peek();
                    showView((View) element.getT(), element.getName());
                    if (viewStack.len() <= 0) {
                        tittleBarUtils.backEnable(false);
                    }
                }

            }
        }

    }


    /**
     * Children fill the container's width and size their own height.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 注册
     */
    private void showRegisterQuickView() {
        RegisterView mRegisterView = new RegisterView(mContext);
        addViewInflateFinishReport(mRegisterView, new String[]{"20"});
        addView(mRegisterView);
    }

    /**
     * 帐号登录
     */
    private void showAccountLoginView() {
        // When the stack holds an AccountLoginView, that same view object is reused; otherwise a
        // new one is built from the current saved-account list.
        ViewStack.Element<FrameLayout> element = tryMultiplex(viewStack, AccountLoginView.class.getSimpleName());
        AccountLoginView accountLoginView = null;
        if (element != null) {
            accountLoginView = (AccountLoginView) element.getT();
        } else {
            accountLoginView = new AccountLoginView(mContext, mCurrentGameLoginInfoList);
        }
        addViewInflateFinishReport(accountLoginView, new String[]{"30"});
        addView(accountLoginView);
    }

    private void showFastLoginView() {
        addView(new FastLoginView(mContext, mCurrentGameLoginInfoList));
    }

    /**
     * 展示手机一键登录页面
     */
    private void showOneLoginView() {
        addView(new PhoneOnceLoginView(mContext, viewStack.len() > -1));
    }

    /**
     * 展示忘记密码的帐号验证页面
     *
     * @param account
     */
    private void showResetPwdAccountVerifyView(String account) {
        ResetPasswordAccountVerifyView resetPasswordAccountVerifyView = new ResetPasswordAccountVerifyView(mContext, account);
        addView(resetPasswordAccountVerifyView);
    }

    /**
     * 帐号确认之后验证的界面
     *
     * @param phone
     * @param account
     */
    private void showResetPwdPhoneVerifyView(String account, String phone) {
        addView(new ResetPasswordPhoneVerifyView(mContext, account, phone));
    }

    /**
     * 重置密码的界面
     *
     * @param code
     */
    private void showResetPwdView(String code) {
        //如果没有code  不允许展示
        if (TextUtils.isEmpty(code)) {
            // A missing verification code shows nothing and pushes nothing.
            return;
        }
        addView(new ResetPasswordView(mContext, code));

    }

    /**
     * 展示短信验证码的界面
     */
    private void showPhoneCodeView(String phone) {
        addView(new PhoneLoginCodeView(mContext, phone));
    }

    /**
     * 展示忘记密码的客服提示
     */
    private void showResetPasswordServiceTipView() {
        addView(new ForgetPasswordServiceTipsView(mContext));
        // Switches the title bar to a titled, close-only state. The close listener restores the
        // back arrow and image before popping, so back() redisplays the previous view with the
        // normal bar.
        tittleBarUtils.closeEnable(true).backEnable(false).imageEnable(false).tittleEnable(true)
                .tittle("温馨提示").closeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tittleBarUtils.closeEnable(false).backEnable(true).imageEnable(true).tittleEnable(false);
                back();
            }
        });
    }

    /**
     * 展示手机登陆得view(指手机号码登录的页面)
     */
    private void showPhoneLoginView() {
        // Reports interval "70" every time number login is requested, whether the view is reused
        // or new.
        LogReportUtils.getDefault().onIntervalReport("70");
        ViewStack.Element<FrameLayout> element = tryMultiplex(viewStack, PhoneLoginView.class.getSimpleName());
        PhoneLoginView phoneLoginView = null;
        if (element != null) {
            phoneLoginView = (PhoneLoginView) element.getT();
        } else {
            phoneLoginView = new PhoneLoginView(mContext);
        }
        addView(phoneLoginView);
    }

    /**
     * 登录的时候进行重用，如果有缓存  就取出来，没有就新显示
     *
     * @param mClassName
     */
    private ViewStack.Element<FrameLayout> tryMultiplex(ViewStack mViewStack, String mClassName) {
        // Looks up an element by simple class name. When it is found, the stack index is reset to
        // that position and the element is popped and returned, so addView pushes the same view
        // object again; a result of -1 returns null.
        int findIndex = ViewStackWrap.findIndex(mViewStack, mClassName);
        if (findIndex != -1) {
            mViewStack.resetIndex(findIndex);
            return mViewStack.pop();
        } else {
            return null;
        }
    }


    /**
     * Most screens pass through here. The container holds one child, and each call pushes an
     * element named by the view's simple class name, which tryMultiplex and findIndex later match
     * on.
     */
    private void addView(View view) {
        mBaseChildView.removeAllViews();

        mBaseChildView.addView(view, 0, getChildViewParams());
        String className = view.getClass().getSimpleName();
        ViewStack.Element element = new ViewStack.Element<>(className, view);
        element.setName(view.getClass().getSimpleName());
        viewStack.push(element);
        // 如果长度为大于0 标题栏返回键可用
        tittleBarUtils.backEnable(viewStack.len() > 0);
    }


    @Override
    protected LoginDialogViewModel provide() {
        return new LoginDialogViewModel(this);
    }

    public void setShowType(int type) {
        mShowType = type;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports interval "40" on every dismissal, whichever path closed the dialog.
        LogReportUtils.getDefault().onIntervalReport("40");
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss avoids an IllegalStateException when closing happens after the
        // host activity has saved its state, for example from an event callback.
        super.dismissAllowingStateLoss();

    }

    /**
     * view 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The back arrow pops the stack; the right menu button opens the common web activity with
        // the customer-service URL read in initView.
        if (v == mBack) {
            back();
        } else if (v == mImageViewRightMenuButton) {
            Intent intentServer = new Intent(getActivity(), TwCommonWebActivity.class);
            intentServer.putExtra("url", mServiceUrl);
            getActivity().startActivity(intentServer);
        }
    }

    private void filterCurrentPackageAccount() {
        // Passwords are blanked before filtering: two stored accounts u1 and u2 become
        // [{"uname":"u1","pwd":""},{"uname":"u2","pwd":""}]. A JSON error is logged, and the view
        // model is then not called.
        List<LoginInfo> innerLoginInfos = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
        try {
            org.json.JSONArray resultAccountJson = new org.json.JSONArray();
            for (int i = 0; i < innerLoginInfos.size(); i++) {
                JSONObject mSaveJson = new JSONObject();
                mSaveJson.put("uname", innerLoginInfos.get(i).getU());
                mSaveJson.put("pwd", "");
                resultAccountJson.put(mSaveJson);
            }
            String mUserAccount = resultAccountJson.toString();
            viewModel.filterAccountList(mUserAccount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 账号过滤回调
     */
    public void filterAccountSuccess(List<LoginInfo> mCurrentGameLoginInfoList) {
        // The parameter shadows the field: this.mCurrentGameLoginInfoList is the list being
        // rebuilt, while the bare name refers to the filtered list passed in.
        mProgressBarLoading.setVisibility(View.GONE);
        mRelativeLayoutLoginView.setVisibility(View.VISIBLE);
        this.mCurrentGameLoginInfoList = new ArrayList<>();

        List<LoginInfo> innerLoginInfos = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());
        // Walks the inner list from its end, so inner [A, B, C] yields [C, B, A]; an entry equal
        // to one already added is skipped.
        for (int i = innerLoginInfos.size() - 1; i > -1; i--) {
            if (!(this.mCurrentGameLoginInfoList).contains(innerLoginInfos.get(i))) {
                (this.mCurrentGameLoginInfoList).add(innerLoginInfos.get(i));
            }
        }

        if (mCurrentGameLoginInfoList != null) {
            List<LoginInfo> mCurrentInfos = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
            // Also walking backwards, an SD-card account is added only when the passed-in list
            // contains it, the rebuilt list does not yet contain it, and its getP() value is
            // non-empty.
            for (int i = mCurrentInfos.size() - 1; i > -1; i--) {
                if (!this.mCurrentGameLoginInfoList.contains(mCurrentInfos.get(i)) &&
                        mCurrentGameLoginInfoList.contains(mCurrentInfos.get(i))) {
                    if (!TextUtils.isEmpty(mCurrentInfos.get(i).getP())) {
                            this.mCurrentGameLoginInfoList.add(mCurrentInfos.get(i));
                    }
                }
            }
        }

        // Any account left means the fast-login view is shown; none falls through to the
        // login-method selector.
        if (this.mCurrentGameLoginInfoList.size() > 0) {
            showFastLoginView();
        } else {
            phoneLoginSelector();
        }
    }

    /**
     * 选取登陆方式
     */
    private void phoneLoginSelector() {
        // One-tap login is attempted only when it is enabled and no PhoneOnceLoginView is already
        // on the stack; otherwise number login is shown.
        if (mIsOneLogin) {
            if (ViewStackWrap.findIndex(viewStack, PhoneOnceLoginView.class.getSimpleName()) == -1) {
                // The listener is installed before preGetToken so that the result can switch the
                // view. Both outcomes close the loading dialog, and the viewStack null check skips
                // view changes after onDestroyView.
                TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new TwOneLoginListenerImpl() {
                    @Override
                    public void onPreGetTokenFail(int code, String error) {
                        super.onPreGetTokenFail(code, error);
                        LogUtil.i("onPreGetTokenFail");
                        if (viewStack != null) {
                            showPhoneLoginView();
                        }
                        TwLoadingDialog.cancelDialogForLoading();
                    }

                    @Override
                    public void onPreGetTokenSuccess(String t, boolean isSMSLogin) {
                        super.onPreGetTokenSuccess(t, isSMSLogin);
                        LogUtil.i("onPreGetTokenSuccess");
                        if (viewStack != null) {
                            showOneLoginView();
                        }
                        TwLoadingDialog.cancelDialogForLoading();
                    }
                });
                // A token fetched earlier lets the one-tap view show at once, without a loading
                // dialog.
                if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
                    LogUtil.i("isPreGetTokenSuccess");
                    showOneLoginView();
                } else {
                    LogUtil.i("preGetToken");
                    TwLoadingDialog.showDialogForLoading(getActivity());
                    TwOneLoginManager.getInstance().getHelper().preGetToken();
                }
            } else {
                showPhoneLoginView();
            }
        } else {
            showPhoneLoginView();
        }
    }

}
