/*
 * Reads typed values from the app's manifest meta-data. Each method fetches the bundle afresh and
 * uses its own fallback for a missing bundle or a failed lookup.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TWHttpUtils {
    public static int getIntFromMateData(Context c, String key) {
        // The result is -1 when there is no meta-data bundle, 0 when the key is missing or not an
        // int, and 1000 when the lookup throws.
        int douId = -1;
        PackageManager pm = c.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                douId = appInfo.metaData.getInt(key, 0);
            }
        } catch (Exception e) {
            douId = 1000;
        }
        return douId;
    }

    public static String getStringFromMateData(Context c, String key) {
        // Any stored type is turned into text, so an int 42 gives "42"; an empty string means
        // missing, and "1000" means the lookup threw.
        String douId = "";
        PackageManager pm = c.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object data = appInfo.metaData.get(key);
                if (data != null) {
                    douId = String.valueOf(data);
                }
            }
        } catch (Exception e) {
            douId = "1000";
        }
        return douId;
    }

    public static boolean getBooleanFromMateData(Context c, String key) {
        boolean result = false;
        boolean douId = false;
        PackageManager pm = c.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                douId = appInfo.metaData.getBoolean(key, false);
            }
            // Every failure path yields false, so a missing key and an explicit false look the
            // same.
            result = douId;
        } catch (Exception e) {

        }
        return result;
    }

    public static Object getObjectFromMateData(Context c, String key) {
        PackageManager pm = c.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // Returns the raw stored value, which is null when the key is absent.
                return appInfo.metaData.get(key);
            }
        } catch (Exception e) {

        }
        return false;
    }
}
