/*
 * Runs a one-tap phone-number login inside a FrameLayout. Each time the view becomes visible, it
 * reads the cached init config to decide whether registration is hidden, installs a listener on
 * the shared one-login helper and requests a token. The listener's callbacks shrink the hosting
 * "logindialog" fragment to 70% when the auth screen opens and restore it when the user picks
 * another route. That choice is posted as a LoginEvent on EventBus. A received token is passed to
 * PhoneOneLoginViewModel behind a loading dialog, and loginSuccess and requestFail are the public
 * completion paths that close that dialog.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.internal.user.model.login.PhoneOneLoginViewModel;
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
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class PhoneOnceLoginView extends FrameLayout {

    /**
     * Full-size dialog window dimensions, captured on the first narrow while either is 0; both
     * animations multiply them by the animated factor, so 800x600 at 0.7 becomes 560x420.
     */
    private int dialogWidth;
    private int dialogHeight;
    private WeakReference<Activity> weakReference;
    private FragmentManager manager;
    private PhoneOneLoginViewModel mOneLoginViewModel;

    /**
     * Set to true only when the cached config's uiConfig regHidden equals 1; nothing here sets it
     * back, and it is passed to every requestToken call.
     */
    private boolean regHidden = false;
    /**
     * Given by the caller and forwarded unchanged to requestToken.
     */
    private boolean showBack = false;


    public PhoneOnceLoginView(Activity activity, boolean showBack) {
        super(activity);
        this.showBack = showBack;
        this.weakReference = new WeakReference<>(activity);
        manager = weakReference.get().getFragmentManager();
        inflate(activity, TwUtils.addRInfo("layout", "eltator_view_phone_one_login"), this);
        mOneLoginViewModel = new PhoneOneLoginViewModel(this);
    }


    /**
     * On each animation frame, sets the dialog window to the stored base size times the current
     * animated factor.
     */
    private void dialogAnimation(final BaseDialogFragment dialog, ValueAnimator anim) {

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                String v = animation.getAnimatedValue() + "";
                float process = Float.valueOf(v);
                dialog.getDialog().getWindow().setLayout((int) (dialogWidth * process), (int) (dialogHeight * process));
            }
        });
        anim.setTarget(dialog);
        anim.setDuration(10);
        anim.start();
    }


    private void initView() {
        try {
            // The init response is cached as JSON under INITLOGINDATA; when it is empty, regHidden
            // keeps its current value.
            String initloginDataSession = (String) SPUtils.get(weakReference.get(), "INITLOGINDATA", "");
            if (!TextUtils.isEmpty(initloginDataSession)) {
                InitBean initBean = JsonUtils.fromJson(initloginDataSession, InitBean.class);
                if (initBean != null && initBean.getData().getUiConfig().getRegHidden() == 1) {
                    regHidden = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView runs on every visible transition, so this listener is replaced each time with
        // one bound to this view's dialog and flags.
        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new AbstractTwOneLoginListener() {
            @Override
            public void onRequestTokenFail(int code, String msg) {
                super.onRequestTokenFail(code, msg);
            }

            @Override
            public void onAuthActivityCreate() {
                final BaseDialogFragment dialogFragment = (BaseDialogFragment) manager.findFragmentByTag("logindialog");
                if (dialogFragment != null) {
                    // Shrinks the login dialog while the carrier auth screen is shown, so that the
                    // two do not compete for the screen.
                    narrow(dialogFragment);
                }
            }

            @Override
            public void onOperationEvent(int event) {
                // Codes 1 to 4 first restore the dialog to full size and then post the matching
                // LoginEvent (12, 13, 11, 19); code 5 only posts a dismiss with code 1; any other
                // value is ignored.
                if (event == 1) {
                    reset();
                    EventBus.getDefault().post(new LoginEvent("account login", 12));
                } else if (event == 2) {
                    reset();
                    EventBus.getDefault().post(new LoginEvent("account register", 13));
                } else if (event == 3) {
                    reset();
                    EventBus.getDefault().post(new LoginEvent("phone login", 11));
                } else if (event == 4) {
                    reset();
                    EventBus.getDefault().post(new LoginEvent("back", 19));
                } else if (event == 5) {
                    //EventBus 关闭窗口
                    EventBus.getDefault().post(new LoginEvent("dismiss", 1));

                }

            }

            @Override
            public void onRequestTokenSuccess(String token, String operatorToken, String operatorType) {
                postLogin(token,operatorToken,operatorType);
            }

            @Override
            public void onPreGetTokenSuccess(String operatorType, boolean isSuccessful) {
                LogUtil.e("预取号成功 = " + operatorType + " 是否需要拉起授权 = " + isSuccessful);
                // A successful pre-fetch that asks for authorization triggers another requestToken
                // with the same arguments.
                if (isSuccessful){
                    TwOneLoginManager.getInstance().getHelper().requestToken(weakReference.get(), BaseService.XIEYIHTML,regHidden,showBack);
                }
            }

            @Override
            public void onPreGetTokenFail(int code, String s) {
                LogUtil.e("预取号失败");

            }
        });
        // Starts the token request as soon as the listener is installed.
        TwOneLoginManager.getInstance().getHelper().requestToken(weakReference.get(), BaseService.XIEYIHTML,regHidden,showBack);
    }

    private void narrow(final BaseDialogFragment dialogFragment) {
        WindowManager.LayoutParams layoutParams = dialogFragment.getDialog().getWindow().getAttributes();
        // Size is captured only while unset, so a second narrow does not record the already-shrunk
        // size as the base.
        if (dialogWidth == 0 || dialogHeight == 0) {
            dialogWidth = layoutParams.width;
            dialogHeight = layoutParams.height;
        }
        // Animates the factor from 1 down to 0.7; reset runs the reverse.
        ValueAnimator anim = ValueAnimator.ofFloat(1, 0.7f);
        dialogAnimation(dialogFragment, anim);
    }

    private void postLogin(String token,String operatorToken, String operatorType){
        // The loading dialog is shown on the SDK's global context and stays up until loginSuccess
        // or requestFail cancels it.
        TwLoadingDialog.showDialogForLoading(TWSDK.getInstance().getContext(), "登陆中...", true);
        mOneLoginViewModel.oneLogin(token,operatorToken,operatorType);
    }


    private void reset(){
        final BaseDialogFragment dialogFragment = (BaseDialogFragment) manager.findFragmentByTag("logindialog");
        if (dialogFragment != null) {
            ValueAnimator anim = ValueAnimator.ofFloat(0.7f, 1);
            dialogAnimation(dialogFragment, anim);
        }
    }

    public void loginSuccess(LoginInfoBean loginInfoBean) {
        TwLoadingDialog.cancelDialogForLoading();
        // Stores the login info in the global session first, then starts the float view service
        // with the returned name, password, cancel-reset fields and adult flag.
        TwBaseInfo.gSessionObj.setInfoBean(getContext(), loginInfoBean);
        TwLoginControl.getInstance().startFloatViewService((Activity) TwBaseInfo.gContext, loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true,"1",loginInfoBean.getData().getCancelResetLogin(),loginInfoBean.getData().getCancelResetMsg(), loginInfoBean.getData().isAdult());
    }



    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        TwLogUtils.i("onVisibilityAggregated:" + isVisible);
        // Only a change to visible starts the flow; hiding the view does nothing here.
        if (isVisible) {
            initView();
        }
    }

    public void requestFail(int errCode, String errorMsg, String moudleName, String requestUrl) {
        TwLoadingDialog.cancelDialogForLoading();
        // A failed login closes the login window via a dismiss event (code 1), shows the message,
        // and reports the error with type 1.
        EventBus.getDefault().post(new LoginEvent("dismiss", 1));
        ToastUtils.toastShow(getContext(), errorMsg);
        LogReportUtils.getDefault().onLoginErrorReport(1, errCode, errorMsg, moudleName, requestUrl);
    }
}
