package com.eltator.gamesdk.base.dialog;

/**
 * 自定义布局弹窗基类，通用功能同 BaseDialogFragment
 */
public abstract class BaseCustomDialogFragment extends BaseDialogFragment {

    private static TwCommomDialog sDefault;

    /**
     * 默认的通用提示弹窗（单例），点击按钮时可再次取得同一个弹窗关闭
     */
    public static TwCommomDialog getDefault() {
        if (sDefault == null) {
            sDefault = new TwCommomDialog();
        }
        return sDefault;
    }
}
