package com.eltator.gamesdk.internal.usercenter.view.wheelview.proguard;

import com.eltator.gamesdk.internal.usercenter.view.wheelview.contract.OnWheelChangedListener;
import com.eltator.gamesdk.internal.usercenter.view.wheelview.widget.WheelView;

/**
 * 滚轮滑动监听的另一套方法名，转接到 OnWheelChangedListener
 */
public interface WheelChangeListener extends OnWheelChangedListener {

    void onScrollStart(WheelView view, int position);

    void onValueChanged(WheelView view, int position);

    void onScrollEnd(WheelView view, int position);

    void onScrollFinished(WheelView view);

    @Override
    default void onWheelScrolled(WheelView wheelView, int offset) {
    }

    @Override
    default void onWheelSelected(WheelView wheelView, int position) {
        onValueChanged(wheelView, position);
    }

    @Override
    default void onWheelScrollStateChanged(WheelView wheelView, int state) {
        if (state == WheelView.SCROLL_STATE_DRAGGING) {
            onScrollStart(wheelView, wheelView.getCurrentPosition());
        } else if (state == WheelView.SCROLL_STATE_IDLE) {
            onScrollEnd(wheelView, wheelView.getCurrentPosition());
        }
    }

    @Override
    default void onWheelLoopFinished(WheelView wheelView) {
        onScrollFinished(wheelView);
    }
}
