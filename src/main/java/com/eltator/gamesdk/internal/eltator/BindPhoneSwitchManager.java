/*
 * Keeps one lazily created instance that caches the server's bind-phone switch flags. fetchSwitch
 * posts the session id, stores the returned BindPhoneSwitchBean, and then calls getSwitchValue for
 * the requested type. getSwitchValue opens the bind-phone dialog through SDKPlugin when that flag
 * is non-zero. Other callers can read the cached bean, or call getSwitchValue directly with the
 * same dialog side effect.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.BindPhoneSwitchBean;
import com.eltator.gamesdk.status.TwBaseInfo;

public class BindPhoneSwitchManager {
    // 定义switch变量的常量
    public static final int TYPE_AFTER_LOGIN = 1;
    public static final int TYPE_BEFORE_RECHARGE = 2;
    public static final int TYPE_AFTER_RECHARGE = 3;
    public static final int TYPE_RESET = 4; // 用于重置switch变量为0

    private static BindPhoneSwitchManager instance;
    private BindPhoneSwitchBean switchBean;

    /**
     * The double-checked lock makes concurrent first calls share one instance.
     */
    public static BindPhoneSwitchManager getInstance() {
        if (instance == null) {
            synchronized (BindPhoneSwitchManager.class) {
                if (instance == null) {
                    instance = new BindPhoneSwitchManager();
                }
            }
        }
        return instance;
    }

    public BindPhoneSwitchBean getSwitchBean() {
        return switchBean;
    }

    /**
     * 接口请求
     *
     * @param activity 上下文
     * @param type     状态 1登陆后 2支付前 3支付后 4重置
     */
    public void fetchSwitch(final Activity activity, final int type) {
        // A null activity sends no request.
        if (activity == null)
            return;

        // 检查是否需要重置switch变量
        if (type == TYPE_RESET && switchBean != null) {
            // This zeroes only the cached copy. On success the response replaces it, and
            // getSwitchValue with type 4 matches no case, returns 0 and opens no dialog. On error
            // the zeroed bean stays cached.
            switchBean.getData().setAfter_login(0);
            switchBean.getData().setBefore_recharge(0);
            switchBean.getData().setAfter_recharge(0);
        }

        // A session object must already exist here.
        String phpsessid = TwBaseInfo.gSessionObj.getSessionid();

        TwHttpUtils.getInstance().post()
                .url("https://apisdk.example/" + "bindPhoneSwitch.php")
                .addDo("bindPhoneSwitch")
                .addParams("phpsessid", phpsessid)
                .build()
                .execute(new Callback(BindPhoneSwitchBean.class) {

                    @Override
                    protected void onNext(BaseData bean) {
                        // The Callback was built with BindPhoneSwitchBean.class, so this cast
                        // matches the parsed type.
                        setSwitchBean((BindPhoneSwitchBean) bean);
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        // Errors are only logged, and the cached bean is left unchanged.
                        Log.e("examplesdk", "initBindPhoneSwitch---" + errorMsg);
                    }


                    /**
                     * 保存开关数据并检查是否需要弹出绑定手机窗口
                     *
                     * @param switchBean
                     */
                    protected void setSwitchBean(BindPhoneSwitchBean switchBean) {
                        // 保存数据
                        BindPhoneSwitchManager.this.switchBean = switchBean;
                        // 根据 type 的值执行相应的操作
                        BindPhoneSwitchManager.this.getSwitchValue(activity, type);
                    }
                });
    }

    /**
     * Returns 0 and shows nothing while no bean is cached. For example, with a cached after_login
     * of 1, type 1 returns 1 and opens the dialog.
     */
    public int getSwitchValue(Activity activity, int type) {
        int switchValue = 0;
        if (switchBean != null) {
            // 根据请求的 type 返回相应的 switch 值
            switch (type) {
                case TYPE_AFTER_LOGIN:
                    switchValue = switchBean.getData().getAfter_login();
                    break;
                case TYPE_BEFORE_RECHARGE:
                    switchValue = switchBean.getData().getBefore_recharge();
                    break;
                case TYPE_AFTER_RECHARGE:
                    switchValue = switchBean.getData().getAfter_recharge();
                    break;
            }
            // 如果开关值不为零，打开绑定手机窗口
            showBindPhoneDialogIfNeeded(activity, switchValue);
        }
        return switchValue;
    }

    /**
     * 如果开关值不为零，打开绑定手机窗口。
     * @param activity  上下文
     * @param switchValue 开关值
     */
    private void showBindPhoneDialogIfNeeded(Activity activity, int switchValue) {
        if (switchValue != 0) {
            SDKPlugin.getInstance().showBindPhoneDialog(activity);
        }
    }
}
