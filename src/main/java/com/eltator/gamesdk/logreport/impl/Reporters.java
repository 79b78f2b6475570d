/*
 * Holds an ordered list of reporters. It implements each IReport hook by calling the same method
 * with the same arguments on every entry, in the order the entries were added. It is the fan-out
 * point behind AbstractReportSDK, whose addReport feeds setReport. The list has no locking of its
 * own. If a reporter registers another while a dispatch loop is running, the for-each iterator
 * throws ConcurrentModificationException.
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

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The class is public but its constructor is package-private, so only code in this package can
 * create an instance.
 */
public class Reporters implements IReport {

    /**
     * Entries keep insertion order. Duplicates and nulls are kept exactly as they were added.
     */
    private final ArrayList<IReport> reports;

    Reporters() {
        reports = new ArrayList<>();
    }

    /**
     * Appends despite its name, so earlier reporters stay registered. The class offers no way to
     * remove one.
     */
    public void setReport(IReport report) {
        reports.add(report);
    }

    /**
     * sdk初始化上报
     */
    @Override
    public void initLogReport(Context context) {
        // With an empty list, this loop and every loop below do nothing. An exception from one
        // reporter ends the loop, so the reporters after it miss the event.
        for (IReport report : reports) {
            report.initLogReport(context);
        }
    }

    /**
     * 创建时上报
     */
    @Override
    public void onCreateReport(Context context, Bundle savedInstanceState) {

        // savedInstanceState is forwarded as received, null included, with no check.
        for (IReport report : reports) {
            report.onCreateReport(context, savedInstanceState);
        }
    }


    @Override
    public void onResumeReport() {

        for (IReport report : reports) {
            report.onResumeReport();
        }
    }

    @Override
    public void onPauseReport() {
        for (IReport report : reports) {
            report.onPauseReport();
        }
    }


    @Override
    public void onNewIntentReport(Intent intent) {
        for (IReport report : reports) {
            report.onNewIntentReport(intent);
        }
    }

    @Override
    public void onStopReport() {
        for (IReport report : reports) {
            report.onStopReport();
        }
    }

    @Override
    public void onRestartReport() {
        for (IReport report : reports) {
            report.onRestartReport();
        }
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        for (IReport report : reports) {
            report.onConfigurationChangedReport(newConfig);
        }
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        for (IReport report : reports) {
            report.onSaveInstanceStateReport(outState);
        }
    }
    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        for (IReport report : reports) {
            report.onActivityResultReport(requestCode, resultCode, data);
        }
    }

    /**
     * AbstractReportSDK never calls these three launcher loops. They run only when the hook is
     * called on this object directly.
     */
    @Override
    public void onLauncherCreateReport(Activity activity) {
        for (IReport report : reports) {
            report.onLauncherCreateReport(activity);
        }
    }

    @Override
    public void onLauncherNewIntentReport(Intent newIntent) {
        for (IReport report : reports) {
            report.onLauncherNewIntentReport(newIntent);
        }
    }

    @Override
    public void onLauncherResumeReport(Activity activity) {
        for (IReport report : reports) {
            report.onLauncherResumeReport(activity);
        }
    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        for (IReport report : reports) {
            report.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onDestroyReport() {

        for (IReport report : reports) {
            report.onDestroyReport();
        }
    }

    @Override
    public void onRegisterReport(String uname, String userid) {

        for (IReport report : reports) {
            report.onRegisterReport(uname, userid);
        }
    }

    @Override
    public void onLoginResult(String uname, String userid) {
        for (IReport report : reports) {
            report.onLoginResult(uname, userid);
        }
    }


    /**
     * The same TWPayParams reference is passed to each reporter, and nothing is copied.
     */
    @Override
    public void onOrderReport(TWPayParams order) {
        for (IReport report : reports) {
            report.onOrderReport(order);
        }
    }

    @Override
    public void onPayReport(TWPayParams twPayParams, String payChannel, boolean is_success) {
        for (IReport report : reports) {
            report.onPayReport(twPayParams, payChannel, is_success);
        }
    }

    /**
     * Logout and exit are forwarded even if no login was reported earlier. This class tracks no
     * session state.
     */
    @Override
    public void onLogoutResult() {

        for (IReport report : reports) {
            report.onLogoutResult();
        }
    }

    @Override
    public void onExitResult() {

        for (IReport report : reports) {
            report.onExitResult();
        }
    }

    @Override
    public void onRetainedReport(String uname, String userid) {

        for (IReport report : reports) {
            report.onRetainedReport(uname, userid);
        }
    }

    @Override
    public void onRegisterErrorReport(int ret, String msg) {
        for (IReport report : reports) {
            report.onRegisterErrorReport(ret, msg);
        }
    }

    @Override
    public void submitExtendData(Activity activity, TWUserExtraData mTwUserExtraData) {
        for (IReport report : reports) {
            report.submitExtendData(activity, mTwUserExtraData);
        }
    }



    @Override
    public void simulationReport() {
        for (IReport report : reports) {
            report.simulationReport();
        }

    }

    /**
     * For a given action, each reporter receives the same JSONObject reference.
     */
    @Override
    public void onReport(String action, JSONObject paramsJsObj) {
        for (IReport report : reports) {
            report.onReport(action, paramsJsObj);
        }

    }
    @Override
    public void onIntervalReport(String action, JSONObject paramsJsObj) {
        // paramsJsObj can be null, as LogReportUtils.onIntervalReport(String) sends it, and it is
        // handed on without a check.
        for (IReport report : reports) {
            report.onIntervalReport(action, paramsJsObj);
        }

    }
}
