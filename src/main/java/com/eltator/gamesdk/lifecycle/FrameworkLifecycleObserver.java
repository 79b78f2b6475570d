package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.eltator.gamesdk.model.bo.Intention;

/**
 * SDK 生命周期与业务行为的观察者
 */
public interface FrameworkLifecycleObserver {

    /** 是否处理回调 */
    boolean onSelf();

    void attachBaseContext(Context context);

    void onApp(Application application);

    void onCreate();

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onConfigurationChanged(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /** 初始化拦截，处理完后调用 next 继续 */
    void onInterceptInit(Activity activity, Runnable next);

    void onInit(Activity activity);

    void onRequestLogin(Activity activity);

    void onLogin(Intention intention);

    void onRegister(Intention intention);

    void onGameAction(Intention intention);

    /** 下单 */
    void onCheckout(Intention intention);

    void onRequestPurchase(Activity activity, Intention intention);

    /** 支付 */
    void onPurchase(Intention intention);

    void onLogout(Activity activity);

    void onExit(Activity activity);

    void onIntent(Intention intention);
}
