/*
 * Receives SDK framework lifecycle callbacks, and only two of them do work. When the application
 * starts, it sets up one-tap login if the manifest metadata names an app id. When an activity
 * returns a result while the pay dialog flag is set on an eligible channel, it turns the returned
 * intent's extras into a payment outcome. It then notifies the plugin result listener for success
 * or cancel and posts a PayResultEvent on the default EventBus. The other callbacks have empty
 * bodies, apart from onSelf returning true.
 */
package com.eltator.gamesdk.eventlistener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.LogUtil;
import de.greenrobot.event.EventBus;

public class TwLifecycleListener implements FrameworkLifecycleObserver {




    @Override
    public boolean onSelf() {
        return true;
    }


    @Override
    public void onInterceptInit(Activity activity, Runnable next) {

    }

    @Override
    public void onInit(Activity activity) {

    }

    @Override
    public void onRequestLogin(Activity activity) {

    }

    @Override
    public void onRegister(Intention intention) {

    }


    @Override
    public void onLogin(Intention intention) {

    }

    @Override
    public void onGameAction(Intention intention) {

    }

    @Override
    public void onCheckout(Intention intention) {
      
    }

    @Override
    public void onRequestPurchase(Activity activity, Intention intention) {
       
    }

    @Override
    public void onPurchase(Intention intention) {
       
    }

    @Override
    public void onLogout(Activity activity) {
       
    }

    @Override
    public void onExit(Activity activity) {
        
    }

    @Override
    public void onIntent(Intention intention) {
      
    }

    @Override
    public void attachBaseContext(Context base) {
       
    }

    @Override
    public void onApp(Application app) {
        // 配置了一键登录 appid 时初始化一键登录并预取号
        if (TWSDK.getInstance().getMetaData() != null) {
            // Metadata comes from the SDK instance. A missing or empty app id leaves one-tap login
            // uninitialized.
            String oneLoginId = TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID");
            if (!TextUtils.isEmpty(oneLoginId)) {
                // The steps run in a fixed order: the manager is initialized, then its helper is
                // initialized with the application and the id, then a token is pre-fetched.
                TwOneLoginManager.getInstance().init();
                TwOneLoginManager.getInstance().getHelper().init(app, oneLoginId);
                TwOneLoginManager.getInstance().getHelper().preGetToken();
            }
        }
    }

    @Override
    public void onCreate() {
       
    }

    @Override
    public void onStart(Activity activity) {
       
    }

    @Override
    public void onResume(Activity activity) {
      
    }

    @Override
    public void onPause(Activity activity) {
       
    }

    @Override
    public void onStop(Activity activity) {
        
    }

    @Override
    public void onDestroy(Activity activity) {
       
    }


    @Override
    public void onConfigurationChanged(Activity activity) {
       
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded, whatever the activity, request code or result code.
        // The filtering happens inside payActivityResult.
        payActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }


    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("requestCode : " + requestCode);
        LogUtil.e("resultCode : " + resultCode);
        // Nothing happens unless the pay dialog flag is set and either the channel id is "1" or
        // "68" or the channel control reports 1.
        if (Constants.TWPAYDIALOGSHOWING) {
            if (TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68") || ChannelControlManager.getChannleConfigured() == 1) {
                // A null intent is only logged, so no PayResultEvent is posted in that case.
                if (data == null) {
                    LogUtil.i("data == null");
                } else {
                    // The status is read from the "resultCode" extra and falls back to
                    // "pay_result" when that is empty. The integer resultCode argument is logged
                    // but never used to decide the outcome.
                    String respCode = data.getStringExtra("resultCode");
                    LogUtil.i("requestCode : " + requestCode);
                    LogUtil.i("resultCode : " + resultCode);
                    LogUtil.i("respCode : " + respCode);
                    String msg = "";
                    // This is the default event id for a status that matches none of the branches
                    // below. Such a status posts 10033 with an empty message.
                    int EvenId = 10033;
                    if (TextUtils.isEmpty(respCode)) {
                        respCode = data.getStringExtra("pay_result");
                    }
                    // Matching is case-insensitive. For example, "SUCCESS" calls the plugin
                    // listener with 10 and posts event 10.
                    if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                        SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
                        EvenId = 10;
                        msg = "\u652f\u4ed8\u6210\u529f";
                    } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel")
                        || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
                        // This branch is reached for "cancel" in any case, an empty or missing
                        // status, or exactly "NOTPAY". An empty status short-circuits before the
                        // NOTPAY check, so equals is never called on null.
                        SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
                        EvenId = 33;
                        msg = "\u652f\u4ed8\u53d6\u6d88";
                    } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
                        // A "fail" status only posts event 11. Unlike success and cancel, it does
                        // not call the plugin result listener.
                        EvenId = 11;
                        msg = "\u652f\u4ed8\u5931\u8d25";
                    }
                    // An event is posted for every non-null intent, carrying the chosen id and
                    // message.
                    EventBus.getDefault().post(new PayResultEvent(EvenId,msg));
                }
            }
        }
    }


}
