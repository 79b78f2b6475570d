package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.eltator.gamesdk.internal.annotation.UnSafe;
import com.eltator.gamesdk.model.bo.Intention;

/**
 * 媒体事件回调抽象类
 */
@Keep
public abstract class AbsMediaLifecycleObserver implements FrameworkLifecycleObserver {

    /**
     * Enabled by default. The proxy calls none of this observer's callbacks while onSelf returns
     * false.
     */
    @Override
    public boolean onSelf() {
        return true;
    }

    /**
     * @param context 上下文
     */
    @Override
    public void attachBaseContext(Context context) {

    }

    /**
     * 拦截 SDK 的初始化以执行一些内容
     *
     * @param context activity
     * @param next    next
     */
    @Override
    public void onInterceptInit(Activity context, Runnable next) {
        // An override must call next, now or later, for init to go past this observer. Calling it
        // twice runs the rest of the chain and the final step twice.
        if (next != null) {
            next.run();
        }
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
     * 请求登陆操作
     *
     * @param context context
     */
    @Override
    public void onRequestLogin(Activity context) {

    }

    /**
     * 上报游戏数据
     *
     * @param gameParam gameParam
     */
    @Override
    public void onGameAction(Intention gameParam) {

    }

    /**
     * 请求支付操作
     *
     * @param context  context
     * @param payParam payParam
     */
    @Override
    public void onRequestPurchase(Activity context, Intention payParam) {

    }

    /**
     * 登出
     */
    @Override
    public void onLogout(Activity context) {
    }

    /**
     * 游戏退出 退出前回调
     *
     * @param context context
     */
    @Override
    public void onExit(Activity context) {
    }

    /**
     * 第三方通过Framework 通信
     */
    @Override
    public void onIntent(Intention intention) {

    }
}
