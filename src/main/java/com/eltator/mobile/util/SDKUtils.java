package com.eltator.mobile.util;

import android.app.Activity;

import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.utils.JsonUtils;

/**
 * H5 壳缓存的登录用户
 */
public class SDKUtils {
    /** 登录成功后缓存的用户信息 */
    public static final String USER_KEY = "game_usr_info";

    public static TwUser loadUsrFromCache(Activity activity) {
        return JsonUtils.fromJson((String) H5SPUtils.get(activity, USER_KEY, ""), TwUser.class);
    }
}
