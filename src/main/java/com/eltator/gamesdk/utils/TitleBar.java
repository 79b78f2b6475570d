package com.eltator.gamesdk.utils;

import android.view.View;

/**
 * 标题栏，与 TittleBarUtils 操作同一组控件
 */
public class TitleBar {

    private final TittleBarUtils tittleBarUtils;

    public TitleBar(View view) {
        tittleBarUtils = new TittleBarUtils(view);
    }

    public TitleBar setTitle(String title) {
        tittleBarUtils.tittle(title);
        return this;
    }

    public TitleBar setTitleBarVisible(boolean visible) {
        tittleBarUtils.tittleEnable(visible);
        return this;
    }

    public TitleBar setBackVisible(boolean visible) {
        tittleBarUtils.backEnable(visible);
        return this;
    }

    public TitleBar setCloseVisible(boolean visible) {
        tittleBarUtils.closeEnable(visible);
        return this;
    }

    // 右侧即关闭按钮
    public TitleBar setRightVisible(boolean visible) {
        return setCloseVisible(visible);
    }

    public TitleBar setMenuVisible(boolean visible) {
        tittleBarUtils.imageEnable(visible);
        return this;
    }

    public TitleBar setLogoVisible(boolean visible) {
        return setMenuVisible(visible);
    }

    public TitleBar setOnTitleClick(View.OnClickListener listener) {
        tittleBarUtils.closeListener(listener);
        return this;
    }
}
