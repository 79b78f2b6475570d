package com.eltator.gamesdk.widget;

/**
 * 旧版加载弹窗，逻辑同 base.dialog.TwLoadingDialog
 */
public class TwLoadingDialog extends com.eltator.gamesdk.base.dialog.TwLoadingDialog {
}
