/*
 * Base for report SDKs that own a Reporters list. addReport appends a reporter, and each IReport
 * hook hands its arguments to that list, which calls every registered reporter in turn. The three
 * launcher hooks are the exception: they do nothing here. Because the list is private, a subclass
 * override of those hooks cannot reach these reporters through it. A reporter added late receives
 * only the calls made after it was added.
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

public abstract class AbstractReportSDK implements IReport {
    /**
     * This is the only state, and every hook shares it. Because it is assigned in the constructor
     * and final, it is never null once construction finishes.
     */
    private final Reporters reporters;

    public AbstractReportSDK() {
        reporters = new Reporters();
    }

    /**
     * Appends rather than replaces. The same reporter added twice receives each event twice. A
     * null reporter is accepted here but causes a NullPointerException at the next dispatch.
     */
    public void addReport(IReport report) {
        if (reporters != null) {
            reporters.setReport(report);
        }
    }


    /**
     * sdk初始化上报
     */
    @Override
    public void initLogReport(final Context context) {
        // Reporters are called in the order they were added. If one throws, the reporters after it
        // miss this call and the exception propagates back to the caller.
        if (reporters != null)
            reporters.initLogReport(context);
    }

    /**
     * 创建时上报
     */
    @Override
    public void onCreateReport(Context context, Bundle savedInstanceState) {
        if (reporters != null)
            reporters.onCreateReport(context, savedInstanceState);
    }

    /**
     * The launcher hooks are not forwarded, so no registered reporter's onLauncherCreateReport,
     * onLauncherNewIntentReport or onLauncherResumeReport runs through this class.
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
        if (reporters != null)
            reporters.onResumeReport();
    }

    @Override
    public void onPauseReport() {
        if (reporters != null)
            reporters.onPauseReport();
    }


    @Override
    public void onStopReport() {
        if (reporters != null)
            reporters.onStopReport();
    }

    @Override
    public void onRestartReport() {
        if (reporters != null)
            reporters.onRestartReport();
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reporters != null)
            reporters.onConfigurationChangedReport(newConfig);
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        if (reporters != null)
            reporters.onSaveInstanceStateReport(outState);
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        if (reporters != null)
            reporters.onNewIntentReport(intent);
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        if (reporters != null)
            reporters.onActivityResultReport(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        if (reporters != null)
            reporters.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyReport() {
        if (reporters != null)
            reporters.onDestroyReport();
    }

    @Override
    public void onRegisterReport(String uname, String userid) {
        if (reporters != null)
            reporters.onRegisterReport(uname, userid);
    }

    @Override
    public void onLoginResult(String uname, String userid) {
        if (reporters != null)
            reporters.onLoginResult(uname, userid);
    }

    @Override
    public void onRetainedReport(String uname, String userid) {
        if (reporters != null)
            reporters.onRetainedReport(uname, userid);
    }

    /**
     * The same TWPayParams object goes to each reporter. This class does not copy it.
     */
    @Override
    public void onOrderReport(TWPayParams payParams) {
        if (reporters != null)
            reporters.onOrderReport(payParams);
    }

    @Override
    public void onPayReport(TWPayParams twPayParams, String payChannel, boolean is_success) {
        if (reporters != null)
            reporters.onPayReport(twPayParams, payChannel, is_success);
    }

    @Override
    public void onRegisterErrorReport(int ret, String msg) {
        if (reporters != null)
            reporters.onRegisterErrorReport(ret, msg);
    }


    @Override
    public void submitExtendData(Activity activity, TWUserExtraData mTwUserExtraData) {
        if (reporters != null)
            reporters.submitExtendData(activity, mTwUserExtraData);
    }


    @Override
    public void onLogoutResult() {
        if (reporters != null)
            reporters.onLogoutResult();
    }

    @Override
    public void onExitResult() {
        if (reporters != null)
            reporters.onExitResult();
    }

    @Override
    public void simulationReport() {
        if (reporters != null)
            reporters.simulationReport();
    }

    /**
     * The action and its JSONObject go to each reporter as received, null included.
     */
    @Override
    public void onReport(String action, JSONObject paramsJsObj) {
        if (reporters != null)
            reporters.onReport(action, paramsJsObj);
    }

    @Override
    public void onIntervalReport(String action, JSONObject paramsJsObj) {
        if (reporters != null)
            reporters.onIntervalReport(action, paramsJsObj);
    }

}
