package com.eltator.gamesdk.startup;

import android.content.Context;

/**
 * 启动时自动初始化的组件，在 manifest 中以 meta-data（value="eltator_startup"）声明，
 * 由 {@link AppInitializer} 发现并调用
 */
public interface Initializer {

    void onCreate(Context context);
}
