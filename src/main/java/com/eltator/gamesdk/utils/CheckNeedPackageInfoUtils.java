/*
 * Reports which required assets and activities the host app lacks. It starts from a list of
 * expected names, each ending in a semicolon, and deletes each one found among the app's root
 * assets or declared activities. Whatever remains is missing, and an empty string means nothing is
 * missing.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;

public class CheckNeedPackageInfoUtils {
    public static String checkNeedAssets(Context c) {
        String sdkAssets = "supplierconfig.json;";
        try {
            String[] leaf = c.getAssets().list("");//遍历根目录下所有文件
            if (leaf != null) {
                for (String fname : leaf) {
                    // contains also matches substrings, but replace removes only an exact "name;"
                    // entry, so a partial match leaves the list unchanged.
                    if (sdkAssets.contains(fname)) {
                        sdkAssets = sdkAssets.replace(fname + ";", "");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sdkAssets;
    }

    public static String checkNeedActivity(Context c) {
        String Activity = "com.eltator.gamesdk.activity.TwWebReActivity;com.eltator.gamesdk.activity.TwCommonWebActivity;";
        try {
            PackageManager pm = c.getPackageManager();
            // Only activities declared in the app's own manifest count; if the package lookup
            // fails, the full list is returned.
            PackageInfo pi = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = pi.activities;
            for (ActivityInfo aInfo : activities) {
                if (Activity.contains(aInfo.name))
                    Activity = Activity.replace(aInfo.name + ";", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Activity;
    }

    public static String checkNeedService(Context c) {
        return null;
    }

    public static String checkNeedProvider(Context c) {
        return null;
    }
}
