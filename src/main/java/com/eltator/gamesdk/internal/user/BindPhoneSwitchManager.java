/*
 * Fetches bind-phone switches for the current session and decides whether to show the bind-phone
 * dialog at a given trigger point. initBindPhoneSwitch posts the session id, caches the response
 * in mBindPhoneSwitchBean, then calls showdialog with the same flag. showdialog maps the flag to
 * one of three switches and asks SDKPlugin to show the dialog when that switch is nonzero.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BindPhoneSwitchBean;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * 绑定手机弹窗的触发点：1.登录后 2.首次充值前 3.首次充值后
 * 4.绑定手机成功后，关闭所有触发点的开关
 */

public class BindPhoneSwitchManager {
    private static BindPhoneSwitchManager defaultInstance;
    public final static int LOGIN = 1;
    public final static int BEFORE_FIRST_PAY = 2;
    public final static int AFTER_FIRST_RECHARGE = 3;
    public final static int BINDPHONESUCC = 4;
    private BindPhoneSwitchBean mBindPhoneSwitchBean;

    public BindPhoneSwitchBean getmBindPhoneSwitchBean() {
        return mBindPhoneSwitchBean;
    }

    public static BindPhoneSwitchManager getDefault() {
        // Double-checked locking makes creation lazy, so the instance is built on the first
        // getDefault call.
        if (defaultInstance == null) {
            synchronized (BindPhoneSwitchManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new BindPhoneSwitchManager();
                }
            }
        }
        return defaultInstance;
    }

    public void initBindPhoneSwitch(Activity activity, final int flag) {
        if (activity == null) {
            return;
        }
        // BINDPHONESUCC zeroes the cached switches at once, so showdialog calls made before the
        // response arrives show nothing.
        if (flag == BINDPHONESUCC) {
            if (mBindPhoneSwitchBean != null) {
                mBindPhoneSwitchBean.getData().setAfter_login(0);
                mBindPhoneSwitchBean.getData().setBefore_recharge(0);
                mBindPhoneSwitchBean.getData().setAfter_recharge(0);
            }
        }
        String phpsessid = TwBaseInfo.gSessionObj.getSessionid();
        TwHttpUtils.getInstance().post().url("https://apisdk.example/bindPhoneSwitch.php")
                .addDo("bindPhoneSwitch")
                .addParams("phpsessid", phpsessid)
                .build()
                .execute(new Callback<BindPhoneSwitchBean>(BindPhoneSwitchBean.class) {
                    @Override
                    protected void onError(int code, String errorMsg) {
                        // On error the previous cached bean is kept and no dialog is shown.
                        Log.e("eltator", "initBindPhoneSwitch---" + errorMsg);
                    }

                    @Override
                    protected void onNext(BindPhoneSwitchBean bean) {
                        mBindPhoneSwitchBean = bean;
                        // With BINDPHONESUCC no case below matches, so the switch stays 0 and
                        // nothing is shown.
                        showdialog(activity, flag);
                    }
                });
    }

    public int showdialog(Activity activity, final int flag) {
        // Returns 0 before any successful fetch, which callers cannot tell apart from a switch
        // that is off.
        if (mBindPhoneSwitchBean == null) {
            return 0;
        }
        int bindPhoneSwitch = 0;
        switch (flag) {
            case LOGIN:
                bindPhoneSwitch = mBindPhoneSwitchBean.getData().getAfter_login();
                break;
            case BEFORE_FIRST_PAY:
                bindPhoneSwitch = mBindPhoneSwitchBean.getData().getBefore_recharge();
                break;

            case AFTER_FIRST_RECHARGE:
                bindPhoneSwitch = mBindPhoneSwitchBean.getData().getAfter_recharge();
                break;
        }
        // For example, flag BEFORE_FIRST_PAY with before_recharge 1 shows the dialog and returns
        // 1. If before_recharge is 0, it returns 0 without showing anything.
        initBindPhoneDialog(activity, bindPhoneSwitch);
        return bindPhoneSwitch;
    }

    private void initBindPhoneDialog(Activity activity, int bindPhoneSwitch) {
        if (bindPhoneSwitch == 0) {
            return;
        }
        SDKPlugin.getInstance().showBindPhoneDialog(activity);
    }
}
