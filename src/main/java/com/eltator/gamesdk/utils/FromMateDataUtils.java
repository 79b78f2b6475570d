/*
 * Looks up one value in the app's manifest meta-data, returning null when the key is absent or
 * when the lookup throws, including when the app has no meta-data bundle.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FromMateDataUtils {
    public static Object getObjectFromMateData(Context c, String key) {
        Object d = null;
        try {
            PackageManager pm = c.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            d = appInfo.metaData.get(key);
        } catch (Exception e) {

        }
        return d;
    }
}
