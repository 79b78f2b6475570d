package com.eltator.game.sdk;

import android.app.Activity;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.PluginListener;

/**
 * 通过反射生成插件
 */
public class PluginFactory {
    private static final PluginFactory instance = new PluginFactory();

    public static PluginFactory getInstance() {
        return instance;
    }

    public Object createPlugin(int type) {
        if (type != PluginListener.PLUGIN_TYPE) {
            return null;
        }
        try {
            return Class.forName("com.eltator.gamesdk.eventlistener.TwPluginListener")
                    .getConstructor(Activity.class)
                    .newInstance(TwConnectSDK.getInstance().getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
