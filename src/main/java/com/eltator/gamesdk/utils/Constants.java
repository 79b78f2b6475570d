package com.eltator.gamesdk.utils;

import android.Manifest;

/**
 * SDK 全局常量与状态
 */
public class Constants {
    /** 支付结果是否已回调 */
    public static boolean ISPAYCALLBACK = false;
    /** 支付弹窗是否正在展示 */
    public static boolean TWPAYDIALOGSHOWING = false;

    /** 游戏必要权限 */
    public static String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** 存储权限 */
    public static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
