package com.eltator.mobile.util;

import android.content.Context;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * 按名称查找资源，同 {@link TwUtils#addRInfo(Context, String, String)}
 */
public class ResourceUtils {

    public static int addRInfo(Context context, String type, String name) {
        return TwUtils.addRInfo(context, type, name);
    }
}
