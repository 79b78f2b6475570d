/*
 * Acts as the process-wide facade for log reporting. getDefault lazily builds one instance, and
 * its constructor creates a LogReportSDK, then registers with it whichever optional reporter
 * classes can be loaded by name. Each IReport call is then passed straight to that LogReportSDK. A
 * few entry points sit outside IReport: a login-error event sent directly through Boom, a
 * pay-error hook, and a one-argument interval report that supplies null parameters.
 */
package com.eltator.gamesdk.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.landebex.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.internal.annotation.Removal;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwCrashHandlerInfoUtils;

import org.json.JSONObject;

@Removal
public class LogReportUtils implements IReport {
    /**
     * Created once in the constructor and never reassigned. Every forwarding method therefore
     * reaches the same object and the reporters registered on it.
     */
    private final LogReportSDK reportSDK;
    /**
     * Holds the instance built on the first getDefault call. The constructor is public, so callers
     * can still create separate instances, each of which repeats the reflective registration.
     */
    private static LogReportUtils defaultInstance;

    /**
     * The outer null test skips locking once an instance exists. The inner test, repeated while
     * holding the class lock, stops a second thread that also saw null from building another
     * instance.
     */
    public static LogReportUtils getDefault() {
        if (defaultInstance == null) {
            synchronized (LogReportUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new LogReportUtils();
                }
            }
        }
        return defaultInstance;
    }


    public LogReportUtils() {
        reportSDK = new LogReportSDK();

        // 通过反射加载可选的上报实现，不存在的类直接跳过
        String[] maybeReports = new String[]{
                "com.eltator.logreport.sdk.MediaChannel",
                "com.eltator.logreport.sdk.BusReporter"
        };
        // Names are tried in array order. If a class is absent, has no usable no-argument
        // constructor, fails while constructing, or is not an IReport, the resulting Exception is
        // swallowed and the class is skipped. Only loadable reporters are added. Errors such as
        // linkage failures are not Exceptions, so they are not caught here.
        for (String reportClassName : maybeReports) {
            try {
                Class<?> reportClass = Class.forName(reportClassName);
                IReport iReport = (IReport) reportClass.newInstance();
                reportSDK.addReport(iReport);
            } catch (Exception e) {
                /** Ignore exception */
            }
        }
    }

    @Override
    public void onOrderReport(TWPayParams mPayParams) {
        // Every forwarding method in this class has this shape: it guards the call with a null
        // check and passes the arguments through untouched, nulls included.
        if (reportSDK != null) {
            reportSDK.onOrderReport(mPayParams);
        }
    }


    @Override
    public void initLogReport(final Context context) {
        if (reportSDK != null)
            reportSDK.initLogReport(context);
    }

    /**
     * 创建时上报
     */
    @Override
    public void onCreateReport(Context context, Bundle savedInstanceState) {
        // The log line under the tag eltator is written first, so the call is visible even if a
        // later step throws.
        Log.i("eltator", "LogReportSDK onCreateReport");

        // Crash information is read only when a value is found under ELTATOR_CHANNELID. Without
        // that value, the method goes straight to forwarding.
        Object eltator_channelid = TWHttpUtils.getObjectFromMateData(context, "ELTATOR_CHANNELID");
        if (eltator_channelid != null) {
            String errorReport = TwCrashHandlerInfoUtils.getCrashHandlerInfo(context);
            // TextUtils.isEmpty treats null as empty, so a null crash report is skipped rather
            // than dereferenced.
            if (!TextUtils.isEmpty(errorReport) && errorReport.contains("at")) {
                errorReport.replace("\tat ", "\t \nat ");
            }
        }

        // Forwarding happens whether or not crash information was found or read.
        if (reportSDK != null)
            reportSDK.onCreateReport(context, savedInstanceState);

    }

    @Override
    public void onResumeReport() {
        if (reportSDK != null)
            reportSDK.onResumeReport();
    }

    @Override
    public void onPauseReport() {
        if (reportSDK != null)
            reportSDK.onPauseReport();
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        if (reportSDK != null)
            reportSDK.onNewIntentReport(intent);
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        if (reportSDK != null)
            reportSDK.onActivityResultReport(requestCode, resultCode, data);
    }

    @Override
    public void onStopReport() {
        if (reportSDK != null)
            reportSDK.onStopReport();
    }

    /**
     * native 页面销毁时上报
     */
    @Override
    public void onDestroyReport() {
        if (reportSDK != null)
            reportSDK.onDestroyReport();
    }

    @Override
    public void onRestartReport() {
        if (reportSDK != null)
            reportSDK.onRestartReport();
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reportSDK != null)
            reportSDK.onConfigurationChangedReport(newConfig);
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        if (reportSDK != null)
            reportSDK.onSaveInstanceStateReport(outState);
    }

    @Override
    public void onLauncherCreateReport(Activity activity) {
        if (reportSDK != null)
            reportSDK.onLauncherCreateReport(activity);
    }

    @Override
    public void onLauncherNewIntentReport(Intent newIntent) {
        if (reportSDK != null)
            reportSDK.onLauncherNewIntentReport(newIntent);
    }

    @Override
    public void onLauncherResumeReport(Activity activity) {
        if (reportSDK != null)
            reportSDK.onLauncherResumeReport(activity);
    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        if (reportSDK != null)
            reportSDK.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
    }

    @Override
    public void onRegisterReport(String uname, String userid) {
        if (reportSDK != null)
            reportSDK.onRegisterReport(uname, userid);
    }


    @Override
    public void onRegisterErrorReport(int ret, String msg) {
        if (reportSDK != null)
            reportSDK.onRegisterErrorReport(ret, msg);
    }

    /**
     * 登录成功或自动登录成功后统计
     */
    @Override
    public void onLoginResult(String uname, String userid) {
        if (reportSDK != null)
            reportSDK.onLoginResult(uname, userid);
    }

    @Override
    public void onRetainedReport(String uname, String userid) {
        if (reportSDK != null)
            reportSDK.onRetainedReport(uname, userid);
    }

    @Override
    public void onPayReport(TWPayParams twPayParams, String payChannel, boolean is_success) {
        if (reportSDK != null)
            reportSDK.onPayReport(twPayParams, payChannel, is_success);
    }

    public void doPayErrorReport(String msg, String url, String mParameters) {
        if (reportSDK == null)
            return;
    }

    public void onLoginErrorReport(int type, int ret, String msg, String url, String mParameters) {
        // Sends a "login" event with status false directly through Boom, bypassing reportSDK and
        // its reporters. The message joins ret and msg with a comma: ret 1001 and msg "timeout"
        // give "1001,timeout".
        Boom.create("login").status(false).message(ret + "," + msg).endEvent();
    }


    @Override
    public void submitExtendData(Activity activity, TWUserExtraData mTwUserExtraData) {
        if (reportSDK != null)
            reportSDK.submitExtendData(activity, mTwUserExtraData);
    }


    @Override
    public void onLogoutResult() {
        if (reportSDK != null)
            reportSDK.onLogoutResult();
    }

    @Override
    public void onExitResult() {
        if (reportSDK != null)
            reportSDK.onExitResult();
    }

    @Override
    public void simulationReport() {
        if (reportSDK != null)
            reportSDK.simulationReport();
    }

    @Override
    public void onReport(String action, JSONObject paramsJsObj) {
        // paramsJsObj is handed on as the same object, not copied here.
        if (reportSDK != null)
            reportSDK.onReport(action, paramsJsObj);
    }

    @Override
    public void onIntervalReport(String action, JSONObject paramsJsObj) {
        if (reportSDK != null)
            reportSDK.onIntervalReport(action, paramsJsObj);
    }

    public void onIntervalReport(String action) {

        // Passes null as paramsJsObj, so whatever receives this interval report gets no parameter
        // object.
        onIntervalReport(action, null);
    }


}
