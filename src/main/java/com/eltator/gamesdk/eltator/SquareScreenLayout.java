/*
 * Lays out children as a LinearLayout but reports a square size whose side is the shorter of the
 * screen width and height from TwUtils, ignoring the parent's measure specs.
 */
package com.eltator.gamesdk.eltator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.eltator.gamesdk.utils.TwUtils;

public class SquareScreenLayout extends LinearLayout {

    public SquareScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareScreenLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get measured here against the parent's specs, not the square set below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 以屏幕较短的一边为边长设为正方形
        if (TwUtils.getScreenWidth(getContext()) > TwUtils.getScreenHeight(getContext())) {
            // A wider screen, e.g. 1920 by 1080, gives 1080 by 1080.
            setMeasuredDimension(TwUtils.getScreenHeight(getContext()),
                    TwUtils.getScreenHeight(getContext()));
        } else {
            // Equal sides also take this branch.
            setMeasuredDimension(TwUtils.getScreenWidth(getContext()),
                    TwUtils.getScreenWidth(getContext()));
        }
    }
}
