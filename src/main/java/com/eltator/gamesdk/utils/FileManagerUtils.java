package com.eltator.gamesdk.utils;

import android.app.Activity;

/**
 * 本地广告位、渠道位的清理
 */
public class FileManagerUtils {

    public static void delLocalAgentId(Activity activity) {
        SPUtils.remove(activity, CommonFunctionUtils.LOCAL_AGENT_ID);
    }

    public static void delLocalSiteId(Activity activity) {
        SPUtils.remove(activity, CommonFunctionUtils.LOCAL_SITE_ID);
    }
}
