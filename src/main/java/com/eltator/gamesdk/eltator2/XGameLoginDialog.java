package com.eltator.gamesdk.eltator2;

/**
 * XGame 登录弹框（布局 layout_dialog_xgame_login），见 {@link LoginDialog2}
 */
public class XGameLoginDialog extends LoginDialog2 {
}
