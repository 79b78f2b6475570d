package com.eltator.gamesdk.webview.cache;

import android.content.Context;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * H5 游戏资源缓存初始化
 */
public class WebViewCacheUtils {

    public static void init(Context context) {
        WebViewCacheInterceptorInst.getInstance().init(context);
    }
}
