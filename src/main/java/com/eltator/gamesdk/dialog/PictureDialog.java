package com.eltator.gamesdk.dialog;

/**
 * 公告图片弹窗，同 TwActivityDialog：show(manager, url) 的 tag 即图片地址，参数 aspect_ratio 为宽高比
 */
public class PictureDialog extends TwActivityDialog {
}
