package com.eltator.mobile.util;

import android.content.Context;

import com.eltator.gamesdk.utils.SPUtils;

/**
 * H5 壳的本地存储，同 {@link SPUtils}
 */
public class H5SPUtils {

    public static Object get(Context context, String key, Object defaultObject) {
        return SPUtils.get(context, key, defaultObject);
    }

    public static void put(Context context, String key, Object object) {
        SPUtils.put(context, key, object);
    }

    public static void remove(Context context, String key) {
        SPUtils.remove(context, key);
    }
}
