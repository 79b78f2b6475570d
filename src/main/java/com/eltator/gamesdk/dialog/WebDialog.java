package com.eltator.gamesdk.dialog;

/**
 * 公告网页弹窗，同 TwActivityDialog：show(manager, url) 的 tag 即公告地址
 */
public class WebDialog extends TwActivityDialog {
}
