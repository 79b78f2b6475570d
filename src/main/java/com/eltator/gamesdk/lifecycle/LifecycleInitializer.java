package com.eltator.gamesdk.lifecycle;

import android.content.Context;

import com.eltator.gamesdk.eventlistener.TwLifecycleListener;
import com.eltator.gamesdk.startup.Initializer;

/**
 * 启动时把 SDK 的生命周期观察者注册到 {@link FrameworkLifecycleProxy}
 */
public class LifecycleInitializer implements Initializer {

    @Override
    public void onCreate(Context context) {
        FrameworkLifecycleProxy.getObservers().add(new TwLifecycleListener());
    }
}
