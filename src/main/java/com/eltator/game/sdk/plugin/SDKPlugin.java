/*
 * Exposes one process-wide SDKPlugin that forwards each PluginListener call to a UI plugin that
 * PluginFactory creates for PLUGIN_TYPE. init() must run before any other instance method; until
 * then mPluginListener is null, and every setter, getter or forwarded call throws
 * NullPointerException. The result listener is stored on the delegate rather than on this object,
 * so the delegate sees the listener set here.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;

import com.eltator.game.sdk.PluginFactory;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * 描述：UI插件  仅提供封装好的门面
 */

public class SDKPlugin extends PluginListener {


    /**
     * The delegate that receives every call. init() sets it once and reuses it afterwards.
     */
    private PluginListener mPluginListener;

    /**
     * The JVM initializes this holder only on the first getInstance(), so the single instance is
     * created lazily and once, without explicit locking.
     */
    private static final class SInstanceHolder {
        static final SDKPlugin sInstance = new SDKPlugin();
    }

    public static SDKPlugin getInstance() {
        return SDKPlugin.SInstanceHolder.sInstance;
    }

    /**
     * A repeat call after success keeps the existing delegate. If the factory yields null, init
     * throws at once with a message, so the problem shows here rather than at the first forwarded
     * call.
     */
    public void init() {

        if (mPluginListener == null) {
            mPluginListener = (PluginListener) PluginFactory.getInstance().createPlugin(PLUGIN_TYPE);
        }

        if (mPluginListener == null) {
            throw new NullPointerException("UI插件反射生成失败");
        }

    }

    public void setPluginResultListener( PluginResultListener pluginResultListener ) {

        // The delegate's protected field can be written here because this class shares its package
        // with PluginListener.
        mPluginListener.pluginResultListener = pluginResultListener;
    }

    public PluginResultListener getPluginResultListener() {

        return mPluginListener.pluginResultListener;
    }

    /**
     * This override and each one below forward the same arguments to the delegate. They widen
     * access from protected to public so callers outside the package can use them.
     */
    @Override
    public void initBeforeEvent(Activity activity, InitBeforeBean initBeforeBean) {

        mPluginListener.initBeforeEvent(activity, initBeforeBean);
    }

    @Override
    public void applyPermission(Activity activity, InitBeforeBean initBeforeBean) {

        mPluginListener.applyPermission(activity, initBeforeBean);

    }

    @Override
    public void showAgreement(Activity activity, InitBeforeBean initBeforeBean) {

        mPluginListener.showAgreement(activity, initBeforeBean);
    }

    @Override
    public void showUpdate(Activity activity, VersionUpdateBean versionUpdateBean) {

        mPluginListener.showUpdate(activity, versionUpdateBean);
    }

    @Override
    public void showAnnouncement(Activity activity, AnnouncementBean announcementBean) {

        mPluginListener.showAnnouncement(activity, announcementBean);
    }

    @Override
    public void sdkDeleteAccount(Activity activity, TwUser eltatorUser, InitBeforeBean initBeforeBean) {
        mPluginListener.sdkDeleteAccount(activity, eltatorUser, initBeforeBean);
    }

    @Override
    public void thirdSDKLoginSuccessHandle(LoginInfoBean loginInfoBean) {

        mPluginListener.thirdSDKLoginSuccessHandle(loginInfoBean);
    }

    @Override
    public void sdkLogin(Activity activity, String responseLogin) {

        mPluginListener.sdkLogin(activity, responseLogin);
    }

    @Override
    public void sdkPay(Activity activity, TWPayParams payParams, TWOrder twOrder) {

        mPluginListener.sdkPay(activity, payParams, twOrder);
    }

    @Override
    public void showErrorDialogTips(Activity activity, String remindMessage) {

        mPluginListener.showErrorDialogTips(activity, remindMessage);
    }


    @Override
    public void showUserCenterDialog(Activity activity) {

        mPluginListener.showUserCenterDialog(activity);
    }

    @Override
    public void initFloatView(Activity activity) {

        mPluginListener.initFloatView(activity);
    }

    @Override
    public void showFloatView(Activity activity) {

        mPluginListener.showFloatView(activity);
    }

    @Override
    public void destroyFloatView(Activity activity) {

        mPluginListener.destroyFloatView(activity);
    }

    @Override
    public void showBindPhoneDialog(Activity activity) {

        mPluginListener.showBindPhoneDialog(activity);
    }

    @Override
    public void showAntiAddictionTips(Activity activity, AntiOauthContent antiOauthContent, String tips) {

        mPluginListener.showAntiAddictionTips(activity, antiOauthContent, tips);
    }

    @Override
    public void showAuthenticationDialog(Activity activity, boolean isSubmit) {

        mPluginListener.showAuthenticationDialog(activity, isSubmit);
    }

    @Override
    public void loginOverdue(Activity activity) {

        mPluginListener.loginOverdue(activity);
    }
}
