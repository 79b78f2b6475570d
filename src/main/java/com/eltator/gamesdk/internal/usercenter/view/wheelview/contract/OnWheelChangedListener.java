package com.eltator.gamesdk.internal.usercenter.view.wheelview.contract;

import com.eltator.gamesdk.internal.usercenter.view.wheelview.widget.WheelView;

/**
 * 滚轮滑动监听
 */
public interface OnWheelChangedListener {

    void onWheelScrolled(WheelView wheelView, int offset);

    void onWheelSelected(WheelView wheelView, int position);

    void onWheelScrollStateChanged(WheelView wheelView, int state);

    void onWheelLoopFinished(WheelView wheelView);
}
