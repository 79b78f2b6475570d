package com.eltator.mobile.util;

import android.content.Context;

import com.eltator.gamesdk.utils.TWHttpUtils;

/**
 * 读取 manifest meta-data，同 {@link TWHttpUtils}
 */
public class MateDataUtils {

    public static boolean getBooleanFromMateData(Context context, String key) {
        return TWHttpUtils.getBooleanFromMateData(context, key);
    }
}
