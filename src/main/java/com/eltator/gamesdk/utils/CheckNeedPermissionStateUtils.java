/*
 * Checks the permission lists in Constants against the app's current grants and builds the message
 * shown when some are missing. The first two checks have identical bodies and return true as soon
 * as any entry of the general list is not granted. The storage check does the same for the storage
 * list. The message adds one label line for every missing entry of the general list.
 */
package com.eltator.gamesdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CheckNeedPermissionStateUtils {
    /**
     * 是否缺少必要权限
     *
     * @param c
     * @return
     */
    public static boolean checkNeedPermissionState(Activity c) {
        boolean state = false;
        for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
            // Stops at the first missing entry; an empty list yields false.
            if (ContextCompat.checkSelfPermission(c, Constants.PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                state = true;
                break;
            }
        }
        return state;
    }

    /**
     * 是否缺少需要的权限，进行权限检查
     *
     * @param c
     * @return
     */
    public static boolean checkNeedCheckPermissionState(Activity c) {
        boolean state = false;
        for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(c, Constants.PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                state = true;
                break;
            }
        }
        return state;
    }

    /**
     * 是否缺少存储权限
     *
     * @param c
     * @return
     */
    public static boolean checkNeedStoragePermissionState(Context c) {
        boolean state = false;
        for (int i = 0; i < Constants.STORAGE_PERMISSIONS.length; i++) {
            // Same early-exit scan over the storage list; it needs only a Context, not an
            // Activity.
            if (ContextCompat.checkSelfPermission(c, Constants.STORAGE_PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                state = true;
                break;
            }
        }
        return state;
    }

    public static String getNeedPermissionMsg(Activity c) {
        String msg = "当前游戏缺少以下必要权限:";
        for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(c, Constants.PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                // Each missing permission adds one line, so missing phone-state and send-SMS give
                // two lines between the header and the closing instruction.
                msg += "\n" + seletPermissionMsg(Constants.PERMISSIONS[i]);
            }
        }
        msg += "\n" + "请您允许所需要的权限才能正常游戏，请点击【确定】按钮进行权限授权";
        return msg;
    }

    public static String seletPermissionMsg(String permission) {
        String msg = "";
        // A permission outside these five cases gets an empty label, which still adds a blank line
        // to the message.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                msg = "读取储存卡权限";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                msg = "写入储存卡权限";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                msg = "获取手机信息权限";
                break;
            case Manifest.permission.READ_SMS:
                msg = "读取手机短信权限";
                break;
            case Manifest.permission.SEND_SMS:
                msg = "发送手机短信权限";
                break;
        }
        return msg;
    }

}
