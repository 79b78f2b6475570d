package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the cachewebviewlib WebView cache (ren.yale.android:cachewebviewlib, not served):
 * keeps a cache folder in the app's cache directory and clears it on request.
 */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();
    private File cacheDir;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "cache_webview");
        cacheDir.mkdirs();
    }

    public void clearCache() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
