/*
 * Starts one-tap carrier login the first time this view becomes visible and drives the surrounding
 * login dialog while the carrier's auth screen is open. requestOneLogin reads the cached init
 * config to decide whether registration is hidden, installs a listener on the shared
 * TwOneLoginManager helper, then asks it for a token. A received token goes to OnceLoginViewModel,
 * and onLoginSuccess or onLoginFail handles the outcome. While the auth screen is showing, the
 * dialog tagged "logindialog" is shrunk to 70% of its size. It is restored when the user switches
 * mode or goes back, and that choice is posted as a LoginEvent on EventBus.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.internal.eltator.com.com.OnceLoginViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 认证登录的view
 */

public class OneLoginView extends FrameLayout {

    /**
     * Built with this view; submitLogin hands each received token to it.
     */
    private OnceLoginViewModel oneLoginHelper;
    /**
     * The Activity is held weakly; the constructor and the requestToken calls dereference it
     * through get().
     */
    private WeakReference<Activity> activityRef;
    private FragmentManager fragmentManager;
    /**
     * Becomes true only when the cached config has regHidden == 1; it is passed to every
     * requestToken call.
     */
    private  boolean regHidden = false;//注册按钮是否隐藏
    /**
     * Original dialog window size, captured on the first shrink; 0 means not yet captured. Both
     * scale animations multiply these values.
     */
    private int dialogHeight, dialogWidth;

    /**
     * Passed unchanged to every requestToken call.
     */
    private boolean requestFlag = false;

    /**
     * Guard so repeated visibility changes start at most one request per attachment; cleared on
     * detach.
     */
    private boolean oneLoginRequested = false;


    /**
     * The FragmentManager is fetched here so listener callbacks can later find the dialog by tag
     * without touching the activity reference.
     */
    public OneLoginView(@NonNull Activity context,boolean requestFlag) {
        super(context);
        this.requestFlag = requestFlag;
        activityRef = new WeakReference<>(context);
        fragmentManager = activityRef.get().getFragmentManager();
        inflate(context, TwUtils.addRInfo("layout", "eltator_view_phone_one_login"), this);
        oneLoginHelper = new OnceLoginViewModel(this);
    }


    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        TwLogUtils.i("onVisibilityAggregated:" + isVisible);
        // Example: first shown → request; hidden and shown again → nothing; detached and
        // reattached, then shown → a new request.
        if (isVisible && !oneLoginRequested) {
            oneLoginRequested = true;
            requestOneLogin();

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the guard lets a reattached view request again.
        oneLoginRequested = false;
    }



    private void requestOneLogin() {

        try {
            // An empty default means no cached config, so regHidden keeps its current value.
            String jsonData = (String) SPUtils.get(activityRef.get(), "INITLOGINDATA", "");
            if (!TextUtils.isEmpty(jsonData)) {
                InitBean initBean = JsonUtils.fromJson(jsonData, InitBean.class);
                if (null != initBean){
                    // A null data or uiConfig throws here and is caught below, leaving regHidden
                    // unchanged.
                    if(initBean.getData().getUiConfig().getRegHidden() == 1){
                        regHidden = true;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Installed before the first requestToken so that the helper's callbacks reach this
        // instance.
        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new AbstractTwOneLoginListener() {
            @Override
            public void onAuthActivityCreate() {
                // No shrink happens if the login dialog is not currently attached under this tag.
                BaseDialogFragment dialogFragment = (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
                if (null != dialogFragment) {
                    shrinkDialog(dialogFragment);
                }
            }

            @Override
            public void onPreGetTokenSuccess(String operator, boolean isNeedAuth) {
                LogUtil.e("预取号成功 = " + operator + " 是否需要拉起授权 = " + isNeedAuth);
                // A second token request is made only when the pre-fetch reports that
                // authorisation is needed.
                if (isNeedAuth) {
                    TwOneLoginManager.getInstance().getHelper().requestToken(activityRef.get(), BaseService.XIEYIHTML,regHidden,requestFlag);
                }
            }

            @Override
            public void onPreGetTokenFail(int errorCode, String errorMsg) {
                LogUtil.e("预取号失败");
            }

            @Override
            public void onRequestTokenSuccess(String loginToken, String loginName, String biz) {
                submitLogin(loginToken, loginName, biz);
            }

            @Override
            public void onRequestTokenFail(int errorCode, String errorMsg) {
                super.onRequestTokenFail(errorCode, errorMsg);
            }

            @Override
            public void onOperationEvent(int event) {
                Log.i("ONEONE", "onOperationEvent = " + event);

                // Codes 1–4 restore the dialog, then post 12 (account login), 13 (register), 11
                // (phone login) or 19 (back). Code 5 posts dismiss (1) without restoring.
                if (event == 1) {//切换方式  登录
                    restoreDialog();
                    EventBus.getDefault().post(new LoginEvent("account login", 12));
                } else if (event == 2) {//切换方式 注册
                    restoreDialog();
                    EventBus.getDefault().post(new LoginEvent("account register", 13));
                } else if (event == 3) {//其他手机登录
                    restoreDialog();
                    EventBus.getDefault().post(new LoginEvent("phone login", 11));
                } else if (event == 4) {//点击返回
                    restoreDialog();

                    EventBus.getDefault().post(new LoginEvent("back", 19));
                } else if (event == 5) {
                    EventBus.getDefault().post(new LoginEvent("dismiss", 1));

                }
            }
        });
        // Initial request; it uses regHidden as read just above.
        TwOneLoginManager.getInstance().getHelper().requestToken(activityRef.get(), BaseService.XIEYIHTML,regHidden,requestFlag);
    }


    private void submitLogin(String loginToken, String loginName, String biz) {
        // Shown on the SDK context and dismissed by onLoginSuccess or onLoginFail.
        LoadingDialog.show(TWSDK.getInstance().getContext(), "登陆中...", true);
        oneLoginHelper.loginWithOnceToken(loginToken, loginName, biz);
    }


    /**
     * 一键登录 接口 登录成功
     *
     * @param tw_signBean
     */
    public void onLoginSuccess(LoginInfoBean tw_signBean) {
        LoadingDialog.dismiss();

        // Stores the returned name and password, then enables auto-login and password saving for
        // later launches.
        LoginInfoUtils.addLoginInfoToSDCard(getContext(), tw_signBean.getData().getUname(), tw_signBean.getData().getPwd(), true);
        SPUtils.put(getContext(), "isautologin", true);

        SPUtils.put(getContext(), "savepsd", true);

        // The session is stored before showLoginSuccess so that later steps can read it.
        TwBaseInfo.gSessionObj.setInfoBean(getContext(), tw_signBean);


        // TwBaseInfo.gContext is cast to Activity, so it must hold one at this point.
        LoginController.getInstance().showLoginSuccess((Activity) TwBaseInfo.gContext, tw_signBean.getData().getUname(), tw_signBean.getData().getPwd(),
                true, "1", tw_signBean.getData().getCancelResetLogin(),
                tw_signBean.getData().getCancelResetMsg(),
                tw_signBean.getData().isFcm());
    }


    /**
     * 一键登录 接口 登录失败
     *
     * @param message 错误信息
     */
    public void onLoginFail(int errorCode, String message, String result, String logReportData) {
        LoadingDialog.dismiss();
        // Posts the same dismiss code as operation event 5, closing the login flow before the
        // toast.
        EventBus.getDefault().post(new LoginEvent("dismiss", 1));
        ToastUtils.toastShow(getContext(), message);

        // The first argument, 1, tags this report as coming from one-tap login.
        LogReportUtils.getDefault().onLoginErrorReport(1, errorCode, message, result, logReportData);
    }


    /**
     * 缩小Dialog
     * @param dialogFragment
     */
    private void shrinkDialog(final BaseDialogFragment dialogFragment) {
        android.view.WindowManager.LayoutParams layoutParams =
                dialogFragment.getDialog().getWindow().getAttributes();
        // The size is captured only once, so a repeated shrink scales from the original size and
        // not from an already shrunk one.
        if (dialogWidth == 0 || dialogHeight == 0) {
            dialogWidth = layoutParams.width;
            dialogHeight = layoutParams.height;
        }
        // Example: a 1000×600 window animates down to 700×420.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.7f);
        animateDialog(dialogFragment, valueAnimator);
    }

    /**
     * 恢复原始比例的dialog
     */
    private void restoreDialog() {

        final BaseDialogFragment dialogFragment = (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
        if (null != dialogFragment) {
            // Scales back from 0.7 to 1.0 of the cached original size.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.7f, 1.0f);
            animateDialog(dialogFragment, valueAnimator);
        }
    }

    private void animateDialog(final BaseDialogFragment dialogFragment, ValueAnimator valueAnimator) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is turned into a float by parsing its string form.
                float scale = Float.valueOf("" + animation.getAnimatedValue());
                // Products are truncated to int; for example, 600 × 0.7 = 420.
                dialogFragment.getDialog().getWindow().setLayout((int) (dialogWidth * scale), (int) (dialogHeight * scale));
            }
        });
        valueAnimator.setTarget(dialogFragment);
        // 10 ms, so the resize appears nearly instant.
        valueAnimator.setDuration(10);
        valueAnimator.start();
    }


}
