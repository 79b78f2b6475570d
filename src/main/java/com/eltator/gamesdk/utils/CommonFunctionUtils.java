package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 广告位（agent_id）、渠道位（site_id）与应用安装检测
 */
public class CommonFunctionUtils {
    static final String LOCAL_AGENT_ID = "local_agent_id";
    static final String LOCAL_SITE_ID = "local_site_id";

    public static String getAgentId(Activity activity) {
        return getLocalId(activity, LOCAL_AGENT_ID, "ELTATOR_AGENTID");
    }

    public static String getSiteId(Activity activity) {
        return getLocalId(activity, LOCAL_SITE_ID, "ELTATOR_SITEID");
    }

    /**
     * 优先取本地保存的值，本地没有时取包内 meta-data 并保存到本地
     */
    private static String getLocalId(Activity activity, String localKey, String metaKey) {
        String id = (String) SPUtils.get(activity, localKey, "");
        if (TextUtils.isEmpty(id)) {
            Object value = FromMateDataUtils.getObjectFromMateData(activity, metaKey);
            id = value == null ? "" : value.toString();
            if (!TextUtils.isEmpty(id)) {
                SPUtils.put(activity, localKey, id);
            }
        }
        return id;
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
