/*
 * Measures this LinearLayout as a square whose side is the smaller of the screen width and height,
 * ignoring the parent's constraints.
 */
package com.eltator.gamesdk.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.eltator.gamesdk.utils.TwUtils;

public class TwLoginBaseView_tencent extends LinearLayout {

    public TwLoginBaseView_tencent(Context context) {
        super(context);
    }

    public TwLoginBaseView_tencent(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TwLoginBaseView_tencent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Required so the children get measured; only this view's own dimension is replaced
        // afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // In portrait, e.g. 720x1280, the else branch sets 720x720; equal width and height also
        // land there.
        if (TwUtils.getScreenWidth(getContext()) > TwUtils.getScreenHeight(getContext())) {
            setMeasuredDimension(TwUtils.getScreenHeight(getContext()), TwUtils.getScreenHeight(getContext()));
        } else {
            setMeasuredDimension(TwUtils.getScreenWidth(getContext()), TwUtils.getScreenWidth(getContext()));

        }
    }
}
