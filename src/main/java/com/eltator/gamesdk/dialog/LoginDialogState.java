package com.eltator.gamesdk.dialog;

import android.app.Activity;

/**
 * 登录弹框状态：注册后自动登录时记为已登录，登录成功展示时清除
 */
public class LoginDialogState {
    public static boolean loggedIn = false;

    public static void clear(Activity activity) {
        loggedIn = false;
    }
}
