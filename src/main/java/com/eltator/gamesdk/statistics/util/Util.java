package com.eltator.gamesdk.statistics.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * 设备标识与网络状态
 */
public class Util {
    /** 缓存的设备标识，权限变化后置空重新获取 */
    private static String sUUID = "";

    public static String getDeviceParams(Activity activity) {
        if (TextUtils.isEmpty(sUUID)) {
            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            sUUID = MD5.getMD5String(TwBaseInfo.gOAId + androidId + activity.getPackageName());
        }
        return sUUID;
    }

    public static void setUUID(String uuid) {
        sUUID = uuid;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
