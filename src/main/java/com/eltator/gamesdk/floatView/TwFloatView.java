/*
 * Shows a draggable floating button as a PopupWindow over a game Activity and opens a web page or
 * a home menu dialog when it is tapped. A single shared instance is started with startFloatView,
 * which binds the Activity, builds the view, places it and starts a shrink timer. Dragging moves
 * the popup, and releasing it snaps it to the nearer side. About three seconds after each release
 * the icon swaps to a smaller version, and the next touch restores it. Its visibility follows
 * lifecycle calls, a server flag and an optional flip sensor, and EventBus authentication events
 * open dialogs on the bound Activity.
 */
package com.eltator.gamesdk.floatView;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.dialog.TwAntiOauthNoticeDialog;
import com.bumptech.glide.Glide;
import com.eltator.gamesdk.internal.user.AuthenticationDialog;
import com.eltator.gamesdk.internal.usercenter.dialog.TwHomeMenuDialogFragment;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.AuthenticationEvent;
import com.eltator.gamesdk.net.model.GameEventBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class TwFloatView extends PopupWindow implements View.OnTouchListener {

    /**
     * The Activity the popup is shown over; it is set only in startFloatView, so every other
     * method assumes that call came first.
     */
    private Activity mContext;
    private static TwFloatView mInstance = null;
    private ImageButton mFloatView;
    private View mParentView, mFloatLayout;

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; drag offsets are measured from them.
     */
    private int lastX, lastY;
    /**
     * Popup position last passed to update during a drag; ACTION_UP copies dy into mScreenY as the
     * new resting height.
     */
    private int dx, dy;
    /**
     * Resting position; mScreenX is 0 on the left side or the full real screen width on the right
     * side.
     */
    private int mScreenY = 0, mScreenX = 0;

    final Object lock = new Object();
    /**
     * mIsFloatSmall becomes true shortly before the timer swaps in the small icon, and the next
     * ACTION_DOWN checks it to restore the normal icon.
     */
    private boolean mIsFloatSmall = false, mIsFloatViewSmall;
    /**
     * True while the button rests on the right edge, so x positions are computed from the screen
     * width minus the view width.
     */
    private boolean isPopInRight = false;

    //缩小延时
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Number of 100 ms timer ticks since the last start; 30 ticks, about three seconds, trigger
     * the shrink.
     */
    private int mCnt;
    /**
     * Remote icon URL from the personal center config; when empty, the bundled drawables named by
     * getFloatNormal and getFloatSmall are used instead.
     */
    private String mIconUrl = "";

    private int mUseMixSdk;
    private String mMixSdkUrl;
    private GameEventBean gameEventBean;

    private boolean isMandatoryHideFloatView; //运营后台控制是否隐藏悬浮球

    /**
     * 初始化悬浮球
     */
    private void initView() {

        // The guard prevents a second EventBus registration when the view is started again on the
        // shared instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mFloatLayout = LayoutInflater.from(mContext).inflate(TwUtils.addRInfo(mContext, "layout", "eltator_service_floatwindow"), null, false);
        mFloatView = (ImageButton) mFloatLayout.findViewById(TwUtils.addRInfo(mContext, "id", "img_floatwindows"));
        mFloatView.setBackgroundResource(TwUtils.addRInfo(mContext, "drawable", getFloatNormal()));
        // The first child of the decor view serves as the anchor for showAtLocation; showPop does
        // nothing while it is null.
        mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);
        mFloatView.setOnTouchListener(this);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport("150");
                if (!mIsFloatViewSmall) {
                    if (mUseMixSdk == 1) {
                        mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class)
                                .putExtra("url", mMixSdkUrl));
                    } else {
                        TwHomeMenuDialogFragment homeMenuDialogFragment = new TwHomeMenuDialogFragment();
                        homeMenuDialogFragment.show(mContext, "HomeMenuDialogFragment");
                    }
                }
            }
        });

        // The cached init response is read from SharedPreferences; if it is absent or unparsable
        // the button stays visible and a tap opens the home menu.
        InitBean initBean = JsonUtils.fromJson((String) SPUtils.get(mContext, "INITLOGINDATA", ""), InitBean.class);
        if (initBean != null) {
            mUseMixSdk = initBean.getData().getUiConfig().getUseMixSdk();
            mMixSdkUrl = initBean.getData().getUiConfig().getMixSdkUrl();
            // A showBuoy value of 0 marks the button as force-hidden, which resumePop and
            // ondismiss respect and will not override.
            if (initBean.getData().getUiConfig().getShowBuoy() == 0) {
                isMandatoryHideFloatView = true;
                mFloatView.setVisibility(View.INVISIBLE);
            } else {
                mFloatView.setVisibility(View.VISIBLE);
            }
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        // Lets the popup be laid out relative to the whole screen so that it can be placed at any
        // x and y.
        setLayoutInScreenEnable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //刘海屏兼容
            WindowManager.LayoutParams attributes = mContext.getWindow().getAttributes();
            // When the Activity window may draw into a display cutout, clipping is turned off so
            // that the popup can also reach that area.
            if (attributes.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    || attributes.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS) {
                setClippingEnabled(false);
            }
        }

        //判断是否显示悬浮球
        showPop();
    }

    private void requestActivityData() {
        BusinessRepository.provide().loadPersonalCenterConfig(new Contract.GetPersonalCenterConfigCallback() {
            @Override
            public void onDataNotAvailable(int resultCode, String msg) {
                mIconUrl = "";
            }

            @Override
            public void onPersonalCenterConfigSuccess(PersonalCenterConfig personalCenterConfig) {
                // Every failure or missing icon resets mIconUrl to empty, which sends the timer
                // and touch code back to the local drawables.
                if (personalCenterConfig.getData() != null && personalCenterConfig.getData().getHdConfig() != null) {
                    if (!TextUtils.isEmpty(personalCenterConfig.getData().getHdConfig().getIcon())) {
                        mIconUrl = personalCenterConfig.getData().getHdConfig().getIcon();
                        Glide.with(mContext)
                                .load(mIconUrl)
                                .asGif()
                                .override(DisplayUtil.dip2px(mContext, 55), DisplayUtil.dip2px(mContext, 55))
                                .fitCenter()
                                .into(mFloatView);
                        // The background drawable is cleared so that it does not show behind the
                        // remote GIF.
                        mFloatView.setBackground(null);
                    } else {
                        mIconUrl = "";
                    }
                } else {
                    mIconUrl = "";
                }

            }
        });
    }

    public String getFloatNormal() {
        String name = "";
        if (!"1".equals(TwBaseInfo.gEltatorLogo)) {
            name = "eltator_toolbar_normalbtn";
        } else {
            name = "eltator_toolbar_normalbtn_qudao";
        }
        return name;
    }

    public String getFloatSmall() {
        String name = "";
        if (!"1".equals(TwBaseInfo.gEltatorLogo)) {
            name = "eltator_toolbar_normalbtn_left";
        } else {
            name = "eltator_toolbar_normalbtn_left_qudao";
        }
        return name;
    }

    /**
     * 是否启用翻转隐藏悬浮球
     */
    private boolean getIsSupportsFloating(){
        boolean b = false;
        if (TurnHideSensorUtils.getInstance().isSupportSensor(mContext)) {
            return (boolean) SPUtils.get(mContext, SPUtils.SUPPORTSENSOR, false);
        }
        return b;
    }

    /**
     * 初始化悬浮球显示规则
     */
    public void initSensor(boolean isHide) {
        if (TurnHideSensorUtils.getInstance().isSupportSensor(mContext)) {
            boolean isSupportSensor = (boolean) SPUtils.get(mContext, SPUtils.SUPPORTSENSOR, false);
            if (isSupportSensor) {
                TurnHideSensorUtils.getInstance().registerSensor(new TurnHideSensorUtils.SensorCallback() {
                    @Override
                    public void onReverseUp(boolean isHide) {
                        Log.e("eltator", "isHide:" + isHide);
                        if (isHide && mFloatView != null) {
                            mFloatView.setVisibility(View.INVISIBLE);
                        } else if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname()) && mFloatView != null) {
                            mFloatView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                TurnHideSensorUtils.getInstance().setHideValue(isHide);
                if (isHide && mFloatView != null) {
                    mFloatView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 开启计时器
     */
    private void startTimer() {
        mIsFloatSmall = false;
        mCnt = 0;

        if (null != mTimer) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                // At tick 28 the button is already flagged small, so a touch in the last 200 ms
                // before the swap still restores the normal icon.
                if (28 == mCnt) {
                    mIsFloatSmall = true;
                }
                if (mCnt >= 30) {
                    // Timer ticks run on a background thread, so the view changes are posted to
                    // the UI thread.
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(mIconUrl)) {
                                mFloatView.setBackgroundResource(TwUtils.addRInfo("drawable", getFloatSmall()));
                            } else {
                                Glide.with(mContext)
                                        .load(mIconUrl)
                                        .asGif()
                                        .override(DisplayUtil.dip2px(mContext, 35), DisplayUtil.dip2px(mContext, 35))
                                        .fitCenter()
                                        .into(mFloatView);
                            }
                            // The small icon is narrower, so on the right side x is recomputed
                            // from the measured width to keep the button flush with the edge.
                            if (isPopInRight) {
                                getContentView().measure(0, 0);
                                update(TwUtils.getRealScreenWidth(mContext) - mFloatView.getMeasuredWidth(), mScreenY, -1, -1);
                            }
                        }
                    });
                    // Cancelling here stops further ticks, so the shrink runs once per countdown.
                    cancelTimer();
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 100);
    }

    /**
     * 停止计时器
     */
    private void cancelTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mCnt = 0;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // DOWN stops the shrink timer and records the start point, MOVE drags the popup, and UP
        // saves the height, restarts the timer and snaps to an edge unless the gesture was a tap.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // For example, on a 1080 px wide screen with a 100 px view resting on the right
                // (mScreenX 1080), a 50 px move to the left gives dx = -50 + 1080 - 100 = 930.
                dx = (int) event.getRawX() - lastX + mScreenX;
                if (isPopInRight) {
                    dx = dx - getContentView().getWidth();
                }
                dy = ((int) event.getRawY() - lastY) + mScreenY;
                update(dx, dy, -1, -1);
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                cancelTimer();
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                // When an event address is present the small state is cleared without restoring
                // the icon; otherwise a shrunk button is first enlarged.
                if (gameEventBean != null && gameEventBean.getData().getEventInfo() != null && !TextUtils.isEmpty(gameEventBean.getData().getEventInfo().getAddress())) {
                    mIsFloatViewSmall = false;
                } else {
                    if (mIsFloatSmall) {
                        if (TextUtils.isEmpty(mIconUrl)) {
                            mFloatView.setBackgroundResource(TwUtils.addRInfo("drawable", getFloatNormal()));
                        } else {
                            Glide.with(mContext)
                                    .load(mIconUrl)
                                    .asGif()
                                    .override(DisplayUtil.dip2px(mContext, 55), DisplayUtil.dip2px(mContext, 55))
                                    .fitCenter()
                                    .into(mFloatView);
                        }
                        mIsFloatViewSmall = false;
                        if (isPopInRight) {
                            getContentView().measure(0, 0);
                            update(TwUtils.getRealScreenWidth(mContext) - mFloatView.getMeasuredWidth(), mScreenY, -1, -1);
                        }
                        // Consuming the DOWN keeps the view's own touch handling from running, so
                        // the touch that restores a shrunk button does not reach the click
                        // listener.
                        return true;
                    }
                }

            }
            break;
            case MotionEvent.ACTION_UP: {
                // dy keeps its previous value if no MOVE came, and showPop seeds it for that
                // reason.
                mScreenY = dy;
                startTimer();
                // Moves under 10 px on both axes count as a tap: returning false leaves the event
                // to the view, so onClick can fire and no snap happens.
                if (Math.abs((int) event.getRawX() - lastX) < 10 && Math.abs((int) event.getRawY() - lastY) < 10) {
                    return false;
                }
                floatViewToGo();
                return true;
            }
        }
        return false;
    }

    /**
     * Snaps the popup to whichever side holds its current x, for example on a 1080 px screen x =
     * 300 is below 540 and goes to x 0, while x = 700 goes to 1080 minus the view width.
     */
    public void floatViewToGo() {
        // Returns without moving the popup once the Activity is finishing or destroyed, or before
        // the view has been built.
        if (mFloatLayout == null || null == mContext || mContext.isFinishing() || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && mContext.isDestroyed())) {
            return;
        }

        int[] location = new int[2];
        getContentView().getLocationOnScreen(location);
        if (location[0] < TwUtils.getRealScreenWidth(mContext) >> 1) {
            mScreenX = 0;
            update(0, mScreenY, -1, -1);
            isPopInRight = false;
        } else {
            getContentView().measure(0, 0);
            mScreenX = TwUtils.getRealScreenWidth(mContext);
            update(mScreenX - getContentView().getWidth(), mScreenY, -1, -1);
            isPopInRight = true;
        }
    }

    public void onDestroyFloatView() {
        if (mContext != null) {
            if (isShowing()) {
                // dismiss is run on the UI thread because this method may be called from another
                // thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            cancelTimer();
        }
        if (TurnHideSensorUtils.getInstance().isSupportSensor(mContext)) {
            TurnHideSensorUtils.getInstance().unRegisterSensor();
        }

        // Pairs with the registration in initView; it runs even when mContext is null.
        EventBus.getDefault().unregister(this);
    }

    public void onPause() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the button only when a user name is in the session and the flip sensor does not
     * control visibility.
     */
    public void onResume() {
        if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname())) {
            if (getIsSupportsFloating()) { return;}
            if (mFloatView != null) {
                mFloatView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * EventBus delivers this handler on the main thread; the fragment tag check stops a second
     * authentication dialog from stacking on the first.
     */
    public void onEventMainThread(AuthenticationEvent event) {

        synchronized (lock) {
            if (mContext.getFragmentManager().findFragmentByTag("authenticationDialog") != null) {
                return;
            }
            AntiOauthContent antiOauthContent = event.getAntiOauthContent();
            // A non-empty name value opens the authentication dialog, and any other content,
            // including null, goes to the notice dialog with the event message.
            if (antiOauthContent != null && !TextUtils.isEmpty(antiOauthContent.getNameFcm())) {
                AuthenticationDialog.newInstance("").show(mContext.getFragmentManager(), "authenticationDialog");
            } else {
                TwAntiOauthNoticeDialog.show(mContext, antiOauthContent, event.getMsg());
            }
        }
    }

    public TwFloatView() {}

    /**
     * Creates the instance on the first call and then always returns that same one, so state such
     * as mContext and the timer is carried over between Activities.
     */
    public static TwFloatView getInstance() {
        if (mInstance == null) {
            mInstance = new TwFloatView();
        }
        return mInstance;
    }

    /**
     * Sets PopupWindow's private mLayoutInScreen field through reflection on API 21 and above, and
     * only prints the error if the field is absent or cannot be accessed.
     */
    public void setLayoutInScreenEnable(boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(enable);
                mLayoutInScreen.set(this, enable);

            } catch (IllegalAccessException | NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    public void showPop() {
        Log.i("eltator", "showPop");
        if (mParentView != null && !isShowing()) {
            // The manifest meta-data value picks the start spot: "top" gives y 0, "bottom" gives
            // 4/5 of the screen height, and anything else gives 2/3, with "right" choosing the
            // right side.
            String state = TWHttpUtils.getStringFromMateData(mContext, "FLOATVIEWSTATE");
            if (state.contains("top")) {
                mScreenY = dy = 0;
            } else if (state.contains("bottom")) {
                // Division runs before multiplication, so for a 1920 px high screen this is 1920 /
                // 5 * 4 = 1536, and the default case is 1920 / 3 * 2 = 1280.
                mScreenY = TwUtils.getScreenHeight(mContext) / 5 * 4;
                dy = mScreenY;
            } else {
                mScreenY = TwUtils.getScreenHeight(mContext) / 3 * 2;
                dy = mScreenY;
            }
            if (state.contains("right")) {
                // The x value is the full screen width and isPopInRight is set, so later drags and
                // snaps subtract the view width from it.
                mScreenX = TwUtils.getRealScreenWidth(mContext);
                isPopInRight = true;
            } else {
                mScreenX = 0;
            }
            showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, mScreenX, mScreenY);
            LogUtil.e("悬浮球 showPop");
            LogUtil.e("mScreenX = " + mScreenX);
            LogUtil.e("mScreenY = " + mScreenY);
            LogUtil.e("悬浮球是否展示 = " + (mFloatView.getVisibility() == View.VISIBLE ? true : false));
        }
    }

    /**
     * 显示悬浮球
     */
    public void resumePop() {
        // Neither this method nor ondismiss changes anything while the flip sensor or the server
        // flag controls visibility.
        if (mFloatView != null && !getIsSupportsFloating() && !isMandatoryHideFloatView) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void ondismiss() {
        if (mFloatView != null && !getIsSupportsFloating() && !isMandatoryHideFloatView) {
            mFloatView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 创建悬浮球
     */
    public void startFloatView(Activity activity) {
        // The order is required: mContext must be set before initView inflates views, the timer
        // posts to the view that initView creates, and the remote icon request replaces the icon
        // last.
        mContext = activity;
        LogUtil.e("悬浮球创建");
        initView();
        startTimer();
        initSensor(false);
        requestActivityData();
    }
}
