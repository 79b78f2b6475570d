package com.eltator.gamesdk.dialog;

import android.app.Activity;

import com.eltator.gamesdk.net.model.AntiOauthContent;

/**
 * 防沉迷提示弹窗，同 TwAntiOauthNoticeDialog（show(Activity, AntiOauthContent, String) 继承而来）
 */
public class AntiAddictionTipsDialog extends TwAntiOauthNoticeDialog {

    public static void showDialog(Activity context, AntiOauthContent antiOauthContent, String msg) {
        show(context, antiOauthContent, msg);
    }
}
