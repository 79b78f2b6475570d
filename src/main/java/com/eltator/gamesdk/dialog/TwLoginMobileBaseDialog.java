/*
 * Shows the SMS code login dialog, whose container holds one PhoneNumLoginView. It registers with
 * EventBus when the view is created. A LoginEvent with code 1 closes it, and code 2 replaces the
 * container's content with a fresh phone login view. onStart sizes the window to a square based on
 * the shorter screen side and blocks closing by outside touches.
 */
package com.eltator.gamesdk.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.eltator.PhoneNumLoginView;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

public class TwLoginMobileBaseDialog extends BaseDialogFragment implements View.OnClickListener{
    private LinearLayout mBaseChildView;

    @Override
    public String getLayoutId() {
        return "eltator_login_mobile";
    }

    @Override
    public void initView(View view) {
        // Paired with unregister calls in both dismiss and onDestroy.
        EventBus.getDefault().register(this);
        mBaseChildView = (LinearLayout)view.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_logincontrol"));
        showSendVerificationCode();
    }


    @Override
    public void onClick(View v) {

    }
    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            // Clearing first keeps a single phone login view in the container instead of adding a
            // second one.
            mBaseChildView.removeAllViews();
            PhoneNumLoginView loginByPhoneNunView = new PhoneNumLoginView(mContext);
            mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
        }
    }


    /**
     * 手机验证码登录界面
     */
    private void showSendVerificationCode() {
        PhoneNumLoginView sendVerificationCodeView = new PhoneNumLoginView(mContext);
        mBaseChildView.addView(sendVerificationCodeView, getChildViewParams());
    }



    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**固定dialog的大小*/
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (null != getDialog() && null != getDialog().getWindow()) {
            // Uses the shorter side for both dimensions. For example, 1920x1080 landscape gives
            // 1080 × 0.8 = 864, so the window is 864×864 and cannot run past the screen height.
            if (dm.widthPixels > dm.heightPixels) {////根据屏幕的宽高调整dialog的大小 来保证横屏的时候不会横向超出设置的布局大小
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.8), (int) (dm.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.8));
            }
        }
        // Runs on every start, after the window size is set. Unlike the size call, it does not
        // check getDialog for null.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
