package com.eltator.gamesdk.base.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 通用弹窗，供 DialogFragment 与加载框使用
 */
public class WeakDialog extends Dialog {

    public WeakDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
