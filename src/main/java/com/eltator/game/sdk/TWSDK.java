package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltator.dynamicloader.loader.DexLoader;
import com.eltator.gamesdk.callback.ActionCallback;
import com.eltator.gamesdk.defaultcallback.DefaultActionCallback;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.logreport.TwBoomRequest;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.startup.AppInitializer;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.landebex.boom.Boom;

/**
 * SDK 全局信息：Application、当前 Activity、meta-data、登录用户，并把结果回调给游戏
 */
public class TWSDK {
    /** 回调码（支付沿用 10 成功、11 失败、33 取消） */
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAIL = 2;
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_LOGOUT = 8;
    public static final int CODE_PAY_SUCCESS = 10;
    public static final int CODE_PAY_FAIL = 11;
    public static final int CODE_PAY_CANCEL = 33;
    public static final int CODE_REAL_NAME = 40;
    public static final int CODE_DELETE_ACCOUNT = 41;

    private static final TWSDK instance = new TWSDK();

    private Application application;
    private Activity context;
    private Bundle metaData;
    private TwUser user;
    private ActionCallback callback = new DefaultActionCallback();

    public static TWSDK getInstance() {
        return instance;
    }

    /**
     * 读取配置并初始化日志、补丁 dex、启动组件与生命周期观察者
     */
    public void init(Activity activity, ActionCallback callback) {
        this.context = activity;
        this.application = activity.getApplication();
        this.callback = callback;
        TwBaseInfo.gContext = activity;
        try {
            metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TwBaseInfo.gAppId = TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APPID");
        TwBaseInfo.gAppKey = TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APPKEY");
        TwBaseInfo.gChannelId = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_CHANNELID") + "";
        TwBaseInfo.gWXAppId = TWHttpUtils.getStringFromMateData(activity, "ELTATOR_WX_APPID");

        Boom.init(application, new TwBoomRequest());
        DexLoader.loadDexs(application);
        AppInitializer.discoverAndInitialize(application);
        FrameworkLifecycleProxy.of().onApp(application);
        LogReportUtils.getDefault().initLogReport(application);
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public TwUser getUser() {
        return user;
    }

    public void setUser(TwUser user) {
        this.user = user;
    }

    /**
     * 回调结果给游戏
     */
    public void onResult(int code, String msg) {
        onResult(code, msg, new Bundle());
    }

    public void onResult(int code, String msg, Bundle ext) {
        callback.onAction(code, msg, ext);
    }
}
