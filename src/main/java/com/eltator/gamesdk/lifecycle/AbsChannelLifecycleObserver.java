/*
 * Gives channel observers empty defaults for the framework callbacks it overrides, so a subclass
 * overrides only the events it needs. It reports itself enabled and lets SDK initialisation
 * continue at once.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.eltator.gamesdk.internal.annotation.UnSafe;
import com.eltator.gamesdk.model.bo.Intention;

/**
 * 渠道行为回调抽象类
 */
@Keep
public abstract class AbsChannelLifecycleObserver implements FrameworkLifecycleObserver {

    /**
     * Returning true keeps subclasses enabled, so FrameworkLifecycleProxy forwards events to them;
     * a subclass overrides this to stop receiving them.
     */
    @Override
    public boolean onSelf() {
        return true;
    }

    @Override
    public void attachBaseContext(Context context) {
    }

    @Override
    public void onApp(Application context) {
    }

    /**
     * Not calling next would stall the proxy's interception chain, so the default passes control
     * on straight away; the null check allows a caller to pass no continuation.
     */
    @Override
    public void onInterceptInit(Activity context, Runnable next) {
        if (next != null) {
            next.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] strings, int[] resultCodes) {

    }

    /**
     * 注册回调
     *
     * @param param 信息
     */
    @UnSafe
    @Override
    public void onRegister(Intention param) {

    }

    /**
     * 登陆回调
     *
     * @param loginParam 登陆参数
     */
    @Override
    public void onLogin(Intention loginParam) {

    }


    /**
     * 下单回调
     *
     * @param checkoutParam 参数
     */
    @Override
    public void onCheckout(Intention checkoutParam) {

    }

    /**
     * 支付回调
     *
     * @param payParam 支付参数
     */
    @Override
    public void onPurchase(Intention payParam) {

    }

    /**
     * 其他通知回调
     *
     * @param params 参数
     */
    @Override
    public void onIntent(Intention params) {
    }
}
