/*
 * Declares the set of reporting hooks that every reporter shares: Android lifecycle callbacks for
 * the launcher and for native pages, account events, order and payment results, extended user
 * data, and generic named events with JSON parameters. LogReportUtils, AbstractReportSDK,
 * Reporters and AbstractReporter all implement it. Because they share one type, a call made on the
 * outer facade can be passed unchanged, one layer at a time, down to every registered reporter.
 */
package com.eltator.gamesdk.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;

import org.json.JSONObject;

/**
 * Every method is abstract. A new method must be implemented in Reporters and LogReportUtils for
 * them to compile, and it reaches registered reporters only where those classes forward it. A
 * no-op body added in AbstractReporter keeps its subclasses compiling.
 */
public interface IReport {
    /**
     * sdk初始化上报
     */
    void initLogReport(Context context);

    /**
     * 创建时上报
     */
    void onCreateReport(Context context, Bundle savedInstanceState);

    /**
     * 创建时上报
     */
    void onLauncherCreateReport(Activity activity);

    /**
     * 重新启动时上报
     */
    void onLauncherNewIntentReport(Intent newIntent);

    /**
     * 恢复时上报
     */
    void onLauncherResumeReport(Activity activity);


    /**
     * native 页面恢复时上报
     */
    void onResumeReport();

    /**
     * native 页面暂停时上报
     */
    void onPauseReport();

    /**
     * native 页面停止时上报
     */
    void onStopReport();

    /**
     * native 页面重新启动时上报
     */
    void onRestartReport();

    /**
     * native 页面配置发生变化时上报
     */
    void onConfigurationChangedReport(Configuration newConfig);

    /**
     * native 页面保存实例时上报
     */
    void onSaveInstanceStateReport(Bundle outState);

    /**
     * native 页面重启启动页面时上报
     */
    void onNewIntentReport(Intent intent);

    /**
     * native 页面返回时上报
     */
    void onActivityResultReport(int requestCode, int resultCode, Intent data);

    /**
     * native 请求权限时上报
     */
    void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults);

    /**
     * native 页面销毁时上报
     */
    void onDestroyReport();


    /**
     * Reports a successful registration with a user name and id. The failure case goes through
     * onRegisterErrorReport instead.
     */
    void onRegisterReport(String uname, String userid);

    /**
     * 登录成功或自动登录成功后统计
     */
    void onLoginResult(String uname, String userid);

    /**
     * 留存用户统计
     */
    void onRetainedReport(String uname, String userid);

    /**
     * 下单上报
     */
    void onOrderReport(TWPayParams twPayParams);

    /**
     * 支付结果上报
     */
    void onPayReport(TWPayParams twPayParams, String payChannel, boolean is_success);

    /**
     * 注册错误监控
     */
    void onRegisterErrorReport(int ret, String msg);

    /**
     * 数据上传接口
     */
    void submitExtendData(Activity activity, TWUserExtraData mTwUserExtraData);

    /**
     * 注销
     */
    void onLogoutResult();

    /**
     * 退出
     */
    void onExitResult();

    /**
     * Takes no arguments and returns nothing. Each shown implementation either does nothing or
     * forwards the call unchanged.
     */
    void simulationReport();

    /**
     * 事件上报
     */
    void onReport(String action, JSONObject paramsJsObj);


    /**
     * 间隔上报
     */
    void onIntervalReport(String action, JSONObject paramsJsObj);

}
