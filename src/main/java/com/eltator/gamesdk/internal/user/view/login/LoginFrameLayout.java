/*
 * Base view for the login screens, sharing Activity access, the verification switch and the
 * reactions to login results. The Activity is held only through a weak reference set by the
 * Activity constructor, so getActivityReference can return null once the Activity is gone. onLogin
 * closes the loading dialog, saves the credentials, stores the result in the global session and
 * reports a login event. onFail and onFailShowOnUi close the dialog, report a failed event, and
 * show a toast or a one-button dialog.
 */
package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.landebex.boom.Boom;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public abstract class LoginFrameLayout extends FrameLayout {
    /**
     * Set only by the Activity constructor; the Context constructors leave it null.
     */
    private WeakReference<Activity> activityWeakReference;

    public LoginFrameLayout(Activity context) {
        super(context);
        activityWeakReference = new WeakReference<>(context);
    }

    public LoginFrameLayout(Context context) {
        super(context);
    }

    public LoginFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoginFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Activity getActivityReference() {
        return activityWeakReference.get();
    }

    /**
     * Reads the init response cached as JSON under INITLOGINDATA and returns true only when its
     * passportCheck equals 1. An empty cache or a null parse result gives false.
     */
    public boolean isNeedVerification(Context context) {
        String initData = (String) SPUtils.get(context, "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initData)) {
            InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
            if (initBean != null && initBean.getData().getUiConfig().getPassportCheck() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plain failure path that shows the code and message as a toast. For example, code 1001 with
     * "bad password" shows 错误码：1001 followed by two spaces and the message.
     */
    public void onFail(int errCode, String errMsg) {
        TwLoadingDialog.cancelDialogForLoading();
        String msg = "错误码：" + errCode + "  " + errMsg;
        ToastUtils.toastShow(getContext(), msg);
        Boom.create("login").status(false).message(errCode + "," + errMsg).endEvent();
    }

    /**
     * Reports the failure and closes the dialog before anything else. The dialog needs the
     * Activity's FragmentManager, so it is shown only when an Activity is reachable. A view built
     * without the Activity constructor shows a toast instead, and a collected Activity shows
     * nothing.
     */
    public void onFailShowOnUi(int errCode, String errMsg) {
        Boom.create("login").status(false).message(errCode + "," + errMsg).endEvent();

        TwLoadingDialog.cancelDialogForLoading();
        if (activityWeakReference == null) {
            ToastUtils.toastShow(getContext(), "context not a activity");
            return;
        }
        if (activityWeakReference.get() == null) {
            return;
        }
        String msg = "亲爱的玩家，您好！登录异常，如有需要请联系客服\n错误码：" + errCode + "\n" + errMsg;
        TwCommomDialog.getDefault()
                .setContent(msg)
                .setDiaCancelable(true)
                .setShowOneBtn(true)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An exception from dismiss is only printed, so the button tap cannot
                        // crash.
                        try {
                            TwCommomDialog.getDefault().dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show(activityWeakReference.get().getFragmentManager(), "onAuthResult");
    }

    /**
     * Success path that subclasses call first. It closes the dialog, saves the returned name and
     * password through LoginInfoUtils, and makes the result the current session before reporting
     * success.
     */
    public void onLogin(LoginInfoBean loginInfoBean) {
        TwLoadingDialog.cancelDialogForLoading();
        LoginInfoUtils.addLoginInfoToSDCard(getActivityReference(),
                loginInfoBean.getData().getUname(),
                loginInfoBean.getData().getPwd(),
                true);
        TwBaseInfo.gSessionObj.setInfoBean(getContext(), loginInfoBean);

        Boom.create("login").message(new Gson().toJson(loginInfoBean)).endEvent();
    }
}
