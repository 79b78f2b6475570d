package com.eltator.gamesdk.versionupdates;

import android.text.TextUtils;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * 版本更新管理：服务端下发了更新时弹出更新提示（SDKPlugin.showUpdate -> UpdateDialog）
 */
public class VersionUpdateManager {

    private static VersionUpdateManager instance;

    public static synchronized VersionUpdateManager getInstance() {
        if (instance == null) {
            instance = new VersionUpdateManager();
        }
        return instance;
    }

    public void handleUpdate(VersionUpdateBean versionUpdateBean) {
        if (versionUpdateBean.getData() == null) {
            return;
        }
        // 更新类型为空或 0 时没有新版本
        String updateType = versionUpdateBean.getData().getUpdateType();
        if (TextUtils.isEmpty(updateType) || "0".equals(updateType)) {
            return;
        }
        SDKPlugin.getInstance().showUpdate(TwConnectSDK.getInstance().getActivity(), versionUpdateBean);
    }
}
