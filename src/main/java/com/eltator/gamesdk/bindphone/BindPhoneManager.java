/*
 * Process-wide holder of the phone-binding switch data, used at login and recharge points to
 * decide whether to show the bind-phone dialog. checkAndShowBindPhone reads the switch value for a
 * given moment type and, when it is nonzero, asks SDKPlugin to show the dialog. refreshSwitch can
 * set every switch to zero, and it stops when no user token is available.
 */
package com.eltator.gamesdk.bindphone;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.net.model.BindPhoneSwitchBean;

public class BindPhoneManager {

    //开关值： 0未开启，1登录后，2充值前，3充值后 （默认为0）
    public final static int TYPE_AFTER_LOGIN = 1;
    public final static int TYPE_BEFORE_RECHARGE = 2;
    public final static int TYPE_AFTER_RECHARGE = 3;
    /**
     * Not a switch itself: passing it to refreshSwitch sets all three switches to zero, while
     * checkAndShowBindPhone treats it as an unknown type and returns 0.
     */
    public final static int TYPE_ALL = 4;
    private static BindPhoneManager instance;

    /**
     * 手机绑定开关数据
     */
    private BindPhoneSwitchBean bindPhoneSwitch;

    /**
     * Lazy singleton with double-checked locking on the class object.
     */
    public static BindPhoneManager getInstance() {
        if (instance == null) {
            synchronized (BindPhoneManager.class) {
                if (instance == null) {
                    instance = new BindPhoneManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取绑定开关数据
     */
    public BindPhoneSwitchBean getBindPhoneSwitch() {
        return this.bindPhoneSwitch;
    }


    /**
     * @param type 为 TYPE_ALL 时关闭所有开关
     */
    public void refreshSwitch(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        // Zeroing needs existing switch data; with none, TYPE_ALL changes nothing.
        if (type == TYPE_ALL && this.bindPhoneSwitch != null) {
            this.bindPhoneSwitch.getData().setAfter_login(0);
            this.bindPhoneSwitch.getData().setBefore_recharge(0);
            this.bindPhoneSwitch.getData().setAfter_recharge(0);
        }

        //如果用户没登录就不要走这个流程去获取开关了
        if (TWSDK.getInstance().getUser() == null || TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())) {
            return;
        }
        TWSDK.getInstance().getUser().getToken();
    }

    public int checkAndShowBindPhone(Activity activity, int type) {
        // Stays 0 when there is no switch data or the type is not one of the three moments, and 0
        // means no dialog; for example, TYPE_BEFORE_RECHARGE with before_recharge set to 2 shows
        // the dialog and returns 2.
        int showBindPhone = 0;
        if (this.bindPhoneSwitch != null) {
            switch (type) {
                case TYPE_AFTER_LOGIN:
                    showBindPhone = this.bindPhoneSwitch.getData().getAfter_login();
                    break;
                case TYPE_BEFORE_RECHARGE:
                    showBindPhone = this.bindPhoneSwitch.getData().getBefore_recharge();
                    break;
                case TYPE_AFTER_RECHARGE:
                    showBindPhone = this.bindPhoneSwitch.getData().getAfter_recharge();
                    break;
                default:
                    break;
            }
            tryShowBindPhoneDialog(activity, showBindPhone);
        }
        return showBindPhone;
    }


    /**
     * 显示手机绑定弹窗
     */
    private void tryShowBindPhoneDialog(Activity activity, int showBindPhone) {
        if (showBindPhone != 0) {
            SDKPlugin.getInstance().showBindPhoneDialog(activity);
        }
    }


}
