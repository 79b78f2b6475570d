package com.eltator.gamesdk.dialog;

/**
 * 版本更新的弹框，同 VersionUpdateDialog
 */
public class UpdateDialog extends VersionUpdateDialog {

    public static final String DOWNLOAD_TYPE_KEY = DOWNLOADTYPE;
}
