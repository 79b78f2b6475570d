package com.eltator.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.utils.DisplayUtil;

/**
 * deeplink（os=1&type=1）拉起游戏后显示的返回悬浮按钮，点击回到拉起游戏的应用
 */
public class TwDeeplinkFloat {

    private static TwDeeplinkFloat instance;
    private PopupWindow linkFloat;

    public static TwDeeplinkFloat getInstance() {
        if (instance == null) {
            instance = new TwDeeplinkFloat();
        }
        return instance;
    }

    public void createFloat(final Activity activity) {
        if (linkFloat != null || activity.isFinishing()) {
            return;
        }
        TextView backView = new TextView(activity);
        backView.setText("< 返回");
        backView.setTextColor(Color.WHITE);
        backView.setBackgroundColor(0x99000000);
        int padding = DisplayUtil.dip2px(activity, 8);
        backView.setPadding(padding, padding / 2, padding, padding / 2);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyLinkFloat();
                activity.moveTaskToBack(true);
            }
        });
        linkFloat = new PopupWindow(backView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linkFloat.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, DisplayUtil.dip2px(activity, 80));
    }

    public void destroyLinkFloat() {
        if (linkFloat != null) {
            try {
                linkFloat.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            linkFloat = null;
        }
    }
}
