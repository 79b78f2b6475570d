/*
 * Reads the app's manifest meta-data and, for each entry whose value is the marker string, loads
 * the class named by the key, creates it through its no-argument constructor and calls onCreate
 * with the given context.
 */
package com.eltator.gamesdk.startup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Set;

/**
 * TW App Startup 内部用：从 manifest 中自动发现所有声明了
 * value="eltator_startup" 的 Initializer 并完成初始化。
 */
public final class AppInitializer {

    /**
     * Set only after the whole loop completes, so a scan that throws partway is repeated in full
     * on the next call.
     */
    private static volatile boolean isDiscovered = false;

    /**
     * Synchronized on the class, so concurrent callers wait and only one scan runs at a time.
     */
    public static synchronized void discoverAndInitialize(Context context) {
        if (isDiscovered) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
            );
            if (appInfo.metaData == null) {
                // Returns without setting isDiscovered, so later calls read the meta-data again.
                return;
            }
            Set<String> keys = appInfo.metaData.keySet();
            // Bundle key order is not defined, so initializers run in no guaranteed order.
            for (String key : keys) {
                Object value = appInfo.metaData.get(key);
                if ("eltator_startup".equals(value)) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Initializer> initializerClass =
                            (Class<? extends Initializer>) Class.forName(key);
                    if (Initializer.class.isAssignableFrom(initializerClass)) {
                        // A class with no usable no-argument constructor throws here, which ends
                        // the loop and skips the initializers after it.
                        Initializer initializer = initializerClass
                                .getDeclaredConstructor()
                                .newInstance();
                        initializer.onCreate(context);
                    }
                }
            }
            isDiscovered = true;
        } catch (Exception ignored) {
            // initializer discovery errors are ignored
        }
    }
}
