package com.eltator.game.sdk.plugin;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * sdk 业务处理实现接口
 */
public abstract class PluginListener {

    /**
     * Type id passed to PluginFactory.createPlugin when SDKPlugin builds its delegate.
     */
    public static final int PLUGIN_TYPE = 5;

    /**
     * Set and read through SDKPlugin on the delegate instance, not on the facade itself.
     * Subclasses report results through it and must allow for it still being null, since it stays
     * null until setPluginResultListener is called.
     */
    protected PluginResultListener pluginResultListener = null;

    /**
     * 启动前的一些数据请求完毕后的业务处理
     * @param activity 上下文
     * @param initBeforeBean 启动前的配置信息集合
     */
    protected abstract void initBeforeEvent(Activity activity, InitBeforeBean initBeforeBean);



    /**
     * 申请权限操作
     * @param activity 上下文
     */
    protected abstract void applyPermission(Activity activity, InitBeforeBean initBeforeBean);

    /**
     * 游戏隐私协议弹窗
     * @param activity 上下文
     */
    protected abstract void showAgreement(Activity activity, InitBeforeBean initBeforeBean);


    /**
     * 版本更新的回调操作
     * @param activity 上下文
     * @param versionUpdateBean 版本更新需要用到的数据
     */
    protected abstract void showUpdate(Activity activity, VersionUpdateBean versionUpdateBean);


    /**
     * 公告弹窗展示
     * @param activity 上下文
     * @param announcementBean 公告弹窗数据
     */
    protected abstract void showAnnouncement(Activity activity, AnnouncementBean announcementBean);


    /**
     * 注销账号
     * @param activity activity
     */
    protected abstract void sdkDeleteAccount(Activity activity, TwUser eltatorUser, InitBeforeBean initBeforeBean);


    /**
     * 登录成功后的处理
     * @param loginInfoBean 登录的数据
     */
    protected abstract void thirdSDKLoginSuccessHandle(LoginInfoBean loginInfoBean);


    /**
     * 登录
     * @param activity activity
     * @param responseLogin 判断是自己的登录还是切换帐号
     */
    protected abstract void sdkLogin(Activity activity, String responseLogin);


    /**
     * 支付
     * @param activity 上下文
     * @param payParams sdk 支付需要的数据
     * @param twOrder 支付需要的数据
     */
    protected abstract void sdkPay(Activity activity, TWPayParams payParams, TWOrder twOrder);


    /**
     * 异常情况或者做一些必要提醒的弹窗
     * @param activity
     * @param remindMessage
     */
    protected abstract void showErrorDialogTips(Activity activity, String remindMessage);


    /**
     * 个人中心
     * @param activity
     */
    protected abstract void showUserCenterDialog(Activity activity);


    /**
     * 浮点初始化
     * @param activity
     */
    protected abstract void initFloatView(Activity activity);


    /**
     * 展示浮点
     * @param activity
     */
    protected abstract void showFloatView(Activity activity);


    /**
     * 销毁（隐藏）浮点
     * @param activity
     */
    protected abstract void destroyFloatView(Activity activity);


    /**
     *  绑定手机号
     * @param activity
     */
    protected abstract void showBindPhoneDialog(Activity activity);


    /**
     * 防沉迷
     * @param activity
     */
    protected abstract void showAntiAddictionTips(Activity activity, AntiOauthContent antiOauthContent, String tips);

    /**
     * 实名认证弹窗
     * @param activity 界面上下文
     */
    protected abstract void showAuthenticationDialog(Activity activity, boolean isSubmit);

    /**
     * Token  过期或者用户被踢，需要进行的弹窗提示业务
     * @param activity
     */
    protected abstract void loginOverdue(Activity activity);




}
