/*
 * Shows a full-screen transparent popup that greets the saved account with a logging-in message,
 * then closes it by itself about two seconds later unless the user taps the switch button first. A
 * java.util.Timer ticks on a background thread and only posts messages to a main-looper Handler,
 * which does the countdown and all UI work on the main thread. A timeout ends in
 * dismissListener.onConfirm and a button tap ends in onCancel; both paths call stopTimer first so
 * no further ticks are scheduled. A listener registered after an outcome has happened is not told
 * about it.
 */
package com.eltator.gamesdk.eltator1;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.dialog.com.DualActionCallback;
import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 帐号切换视图
 */
public class AccountLoadingPopup extends PopupWindow implements View.OnClickListener {

    private View rootView;
    private final Activity activity;
    private final boolean autoDismiss = true;
    private String accountName = "";
    /**
     * Lowered by 1000 on each tick and reset to 2000 by every startTimer call.
     */
    private long remainingMillis = 2000;// 2S 倒计时

    private Button switchButton;
    private TextView loadingText;

    private DualActionCallback dismissListener;
    private Timer timer;

    public AccountLoadingPopup(Activity context) {
        super(context);
        activity = context;
        initView();
    }

    public void setListener(DualActionCallback dualActionCallback){
        dismissListener = dualActionCallback;
    }

    /**
     * The task fires at 0, 1000 and 2000 ms, taking remainingMillis from 2000 to 1000, then 0,
     * then -1000. Only the third tick is below zero, so the popup closes after about two seconds;
     * the strict < 0 test is what adds that third tick.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            remainingMillis -= 1000;
            Log.i("startTimer", "startTimer" + remainingMillis);
            if (remainingMillis < 0) {

                // 时间到
                stopTimer();

                // Dismisses only while the popup is still showing, but the listener is notified
                // either way.
                if (activity != null && isShowing()) {
                    dismiss();
                }

                if (dismissListener != null) {
                    dismissListener.onConfirm();
                }
            }

        }
    };

    /**
     * Cancels the task and the timer and nulls both, so the next startTimer builds fresh ones; a
     * cancelled java.util.Timer cannot schedule again.
     */
    private void stopTimer() {
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("eltator", "stopTimer:" + e.getMessage());
        }
    }

    private void initView() {

        // 加载布局文件
        rootView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_pop_swiaccountloading"), null, false);

        switchButton = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_btn_swi_account"));
        switchButton.setVisibility(View.VISIBLE);
        switchButton.setOnClickListener(this);

        loadingText = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_loading_text"));

        // 设置布局为弹出窗口的内容视图
        setFocusable(false);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(rootView);

        setOutsideTouchable(false);

        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        // A show call while the popup is visible neither re-reads the account nor starts a second
        // timer.
        if (!isShowing()) {
            // 每次显示时问候当前保存的账号
            accountName = TwUtils.getStringKeyForValue(activity, "eltator_account");
            loadingText.setText("亲爱的" + accountName + "，登陆中");
            // Anchored to the decor view at top center, offset downward by 10dp converted to
            // pixels.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(activity, 10.0F));
            startTimer();
        }
    }

    private TimerTask timerTask;

    public void startTimer() {
        remainingMillis = 2000; // 每次显示重新倒计时
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // A zero delay with a 1000 ms period makes the first tick arrive immediately.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        // 关闭当前loadingView
        stopTimer();

        if (dismissListener != null) {
            dismissListener.onCancel();
        }
        dismiss();
    }
}
