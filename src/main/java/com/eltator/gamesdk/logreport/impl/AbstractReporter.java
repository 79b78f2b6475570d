/*
 * Gives every IReport method an empty body. A concrete reporter can extend this class and override
 * only the events it handles, and any call it does not override is ignored.
 */
package com.eltator.gamesdk.logreport.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.logreport.IReport;

import org.json.JSONObject;

/**
 * Declared abstract even though it has no abstract methods, so it cannot be instantiated itself.
 * LogReportUtils loads reporters reflectively, and that needs a concrete subclass with a
 * no-argument constructor.
 */
public abstract class AbstractReporter implements IReport {
    /**
     * Public string constant that every subclass inherits and can reference directly.
     */
    public static final String  TAG_REPORT = "eltator_media_report";

    /**
     * sdk初始化上报
     */
    @Override
    public void initLogReport(Context context) {
    }

    /**
     * 创建时上报
     */
    @Override
    public void onCreateReport(Context context, Bundle savedInstanceState) {
    }

    /**
     * A subclass receives launcher hooks only if its dispatcher forwards them. Reporters forwards
     * all three, while AbstractReportSDK leaves them empty.
     */
    @Override
    public void onLauncherCreateReport(Activity activity) {

    }

    @Override
    public void onLauncherNewIntentReport(Intent newIntent) {

    }

    @Override
    public void onLauncherResumeReport(Activity activity) {

    }


    @Override
    public void onResumeReport() {
    }

    @Override
    public void onPauseReport() {
    }

    @Override
    public void onStopReport() {

    }

    @Override
    public void onRestartReport() {

    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {

    }

    @Override
    public void onNewIntentReport(Intent intent) {

    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * native 页面销毁时上报
     */
    @Override
    public void onDestroyReport() {
    }


    @Override
    public void onRegisterReport(String uname, String userid) {

    }

    /**
     * 登录成功或自动登录成功后统计
     */
    @Override
    public void onLoginResult(String uname, String userid) {

    }

    @Override
    public void onRetainedReport(String uname, String userid) {

    }

    /**
     * By default, order events are ignored. An override receives the same TWPayParams instance
     * that the other reporters receive.
     */
    @Override
    public void onOrderReport(TWPayParams mPayParams) {

    }

    @Override
    public void onPayReport(TWPayParams twPayParams, String payChannel, boolean is_success) {

    }

    @Override
    public void onRegisterErrorReport(int ret, String msg) {

    }

    @Override
    public void submitExtendData(Activity activity, TWUserExtraData mTwUserExtraData) {

    }



    @Override
    public void onLogoutResult() {

    }

    @Override
    public void onExitResult() {

    }

    @Override
    public void simulationReport() {

    }


    @Override
    public void onReport(String action, JSONObject paramsJsObj) {

    }


    /**
     * By default, the call is ignored. An override can receive a null paramsJsObj, because
     * LogReportUtils.onIntervalReport(String) sends one.
     */
    @Override
    public void onIntervalReport(String action, JSONObject paramsJsObj) {

    }

}
