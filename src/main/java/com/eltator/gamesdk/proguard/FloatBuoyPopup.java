/*
 * Shows a draggable floating button as a popup over a host activity; a tap opens either a web page
 * or a home menu dialog. attachTo builds and shows the popup, then starts a 100 ms timer, may
 * register a flip sensor, and asks for a remote icon. Touch events move the popup by raw screen
 * deltas and snap it to the nearer side on release. After about three idle seconds the timer
 * switches the button to a smaller edge icon, and the next press restores it. Visibility is shared
 * by init config, the sensor callback and the show/hide methods, and release undoes the popup,
 * timer, sensor and EventBus setup.
 */
package com.eltator.gamesdk.proguard;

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
import com.eltator.gamesdk.dialog.AntiAddictionTipsDialog;
import com.bumptech.glide.Glide;
import com.eltator.gamesdk.internal.eltator.AuthenticationDialog2;
import com.eltator.gamesdk.internal.usercenter.proguard.HomeMenuDialog;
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

/**
 * Acts as the button's touch listener, so onTouch sees each gesture first; returning true there
 * keeps the view's click listener from firing.
 */
public class FloatBuoyPopup extends PopupWindow implements View.OnTouchListener {

    private Activity activity;
    private View floatView;
    private View rootView;


    private ImageButton floatButton;

    /**
     * Raw screen coordinates at ACTION_DOWN, used both for the drag delta and for the click
     * threshold on ACTION_UP.
     */
    private int downX;
    private int downY;
    /**
     * Last position passed to update during a drag; currentY becomes savedY when the finger lifts.
     */
    private int currentX;
    private int currentY;
    /**
     * Anchor position: savedX is 0 on the left side or the real screen width on the right side, so
     * right-side x values subtract the view width before use.
     */
    private int savedY = 0;
    private int savedX = 0;
    private boolean ignoreClick;
    /**
     * True while the button sits on the right side; the timer, drag and press handlers then
     * measure the view to keep its right edge at the screen edge.
     */
    private boolean rightAligned = false;

    /**
     * The timer ticks every 100 ms; tickCount counts ticks since the last start and iconRefreshDue
     * marks that the edge icon is about to be shown.
     */
    private Timer timer;
    private TimerTask timerTask;
    private int tickCount;
    private GameEventBean eventBean;
    private boolean iconRefreshDue = false;

    /**
     * Set when cached init config has showBuoy 0; showIfAllowed and hideIfAllowed then leave
     * visibility alone.
     */
    private boolean buoyHidden;
    /**
     * A mode of 1 sends taps to the web activity with mixSdkUrl instead of the home menu.
     */
    private int mixSdkMode;
    private String mixSdkUrl;

    /**
     * Created on first getInstance call and then reused.
     */
    private static FloatBuoyPopup instance;

    /**
     * Serializes authentication event handling so two events cannot both pass the dialog-tag
     * check.
     */
    final Object lock = new Object();
    /**
     * Empty means the bundled drawables are used; loadIcon sets it, and the timer and press
     * handler read it.
     */
    private String iconUrl = "";

    public FloatBuoyPopup() {
        super();
    }

    public static FloatBuoyPopup getInstance() {
        if (instance == null) {
            instance = new FloatBuoyPopup();
        }
        return instance;
    }

    /**
     * activity must be set first because every later step reads it; createFloatView also shows the
     * popup, and the timer starts after that because its task posts to floatButton.
     */
    public void attachTo(Activity activity) {
        this.activity = activity;
        LogUtil.e("悬浮球创建");
        createFloatView();
        startTimer();
        applySensorHide(false);
        loadIcon();
    }


    /**
     * Returns without registering unless the device supports the sensor and the SUPPORTSENSOR
     * preference is true. The callback hides the button on isHide and shows it again only when the
     * session has a user name; toHide hides it at once.
     */
    public void applySensorHide(boolean toHide) {
        if (!TurnHideSensorUtils.getInstance().isSupportSensor(activity)) {
            return;
        }
        if (!(boolean) SPUtils.get(activity, SPUtils.SUPPORTSENSOR, false)) {
            return;
        }
        TurnHideSensorUtils.getInstance().registerSensor(new TurnHideSensorUtils.SensorCallback() {
            @Override
            public void onReverseUp(boolean isHide) {
                Log.e("eltator", "isHide:" + isHide);
                if (isHide && floatButton != null) {
                    floatButton.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname()) && floatButton != null) {
                    floatButton.setVisibility(View.VISIBLE);
                }
            }
        });
        TurnHideSensorUtils.getInstance().setHideValue(toHide);
        if (toHide && floatButton != null) {
            floatButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Same two checks as applySensorHide without registering; callers use it to leave visibility
     * to the sensor when it is active.
     */
    private boolean isSensorHideEnabled() {
        if (!TurnHideSensorUtils.getInstance().isSupportSensor(activity)) {
            return false;
        }
        return (boolean) SPUtils.get(activity, SPUtils.SUPPORTSENSOR, false);
    }

    /**
     * Registers for EventBus once, inflates the layout by resource name, wires touch and click,
     * applies cached init config, then shows the popup.
     */
    private void createFloatView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        floatView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_service_floatwindow"), null, false);
        floatButton = (ImageButton) floatView.findViewById(TwUtils.addRInfo(activity, "id", "img_floatwindows"));
        floatButton.setBackgroundResource(TwUtils.addRInfo(activity, "drawable", getIconName()));

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The first child of the decor view is the anchor for showAtLocation; showFloatWindow does
        // nothing while it is null.
        rootView = decorView.getChildAt(0);

        floatButton.setOnTouchListener(this);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport("150");
                if (ignoreClick) {
                    return;
                }

                if (mixSdkMode == 1) {
                    activity.startActivity(new Intent(activity, TwCommonWebActivity.class).putExtra("url", mixSdkUrl));
                } else {
                    HomeMenuDialog homeMenuDialog = new HomeMenuDialog();
                    homeMenuDialog.show(activity, "HomeMenuDialogFragment");
                }
            }
        });
        // If the cached JSON is missing or parses to null, mixSdkMode stays 0 and visibility stays
        // as inflated.
        String infoData = (String) SPUtils.get(activity, "INITLOGINDATA", "");
        InitBean initBean = JsonUtils.fromJson(infoData, InitBean.class);
        if (null != initBean) {
            mixSdkMode = initBean.getData().getUiConfig().getUseMixSdk();
            mixSdkUrl = initBean.getData().getUiConfig().getMixSdkUrl();
            if (initBean.getData().getUiConfig().getShowBuoy() == 0) {
                buoyHidden = true;
                floatButton.setVisibility(View.INVISIBLE);
            } else {
                floatButton.setVisibility(View.VISIBLE);
            }
        }

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(floatView);
        setLayoutInScreen(true);
        // On API 28 and above, a host window drawn into the display cutout also turns off popup
        // clipping so the button can reach that area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if (lp.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    || lp.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS) {
                setClippingEnabled(false);
            }
        }
        showFloatWindow();
    }

    /**
     * On success with a non-empty icon, loads the GIF at 55 dp and clears the background so the
     * bundled drawable does not show behind it. Any other outcome clears iconUrl so later
     * refreshes fall back to drawables.
     */
    private void loadIcon() {
        BusinessRepository.provide().loadPersonalCenterConfig(new Contract.GetPersonalCenterConfigCallback() {
            @Override
            public void onPersonalCenterConfigSuccess(PersonalCenterConfig personalCenterConfig) {
                if (personalCenterConfig.getData() != null && personalCenterConfig.getData().getHdConfig() != null
                        && !TextUtils.isEmpty(personalCenterConfig.getData().getHdConfig().getIcon())) {
                    iconUrl = personalCenterConfig.getData().getHdConfig().getIcon();
                    Glide.with(activity).load(iconUrl).asGif()
                            .override(DisplayUtil.dip2px(activity, 55), DisplayUtil.dip2px(activity, 55))
                            .fitCenter()
                            .into(floatButton);
                    floatButton.setBackground(null);

                } else {
                    iconUrl = "";
                }
            }

            @Override
            public void onDataNotAvailable(int statusCode, String errorMsg) {
                iconUrl = "";
            }
        });
    }


    /**
     * EventBus delivers this on the main thread. It does nothing while a dialog tagged
     * authenticationDialog exists. With no content or an empty name field it shows the
     * anti-addiction tips dialog; otherwise it shows the authentication dialog.
     */
    public void onEventMainThread(AuthenticationEvent authenticationEvent) {
        synchronized (lock) {
            if (activity.getFragmentManager().findFragmentByTag("authenticationDialog") == null) {
                AntiOauthContent antiOauthContent = authenticationEvent.getAntiOauthContent();
                if (antiOauthContent == null || TextUtils.isEmpty(antiOauthContent.getNameFcm())) {
                    AntiAddictionTipsDialog.showDialog(activity, antiOauthContent, authenticationEvent.getMsg());
                } else {
                    AuthenticationDialog2.newInstance("").show(activity.getFragmentManager(), "authenticationDialog");
                }
            }
        }
    }

    /**
     * On API 21 and above, sets PopupWindow's private mLayoutInScreen field by reflection so the
     * popup is laid out against the full screen. Reflection failures are printed and ignored.
     */
    public void setLayoutInScreen(boolean layoutInScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                field.setAccessible(layoutInScreen);
                field.set(this, layoutInScreen);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the flags and replaces any running timer. With no first delay and a 100 ms period,
     * tick 28 runs near 2.7 s and tick 30 near 2.9 s.
     */
    private void startTimer() {
        this.iconRefreshDue = false;
        this.tickCount = 0;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                ++tickCount;
                if (tickCount == 28) {
                    iconRefreshDue = true;
                }
                if (tickCount >= 30) {
                    // TimerTask runs off the UI thread, so the view changes are posted to
                    // floatButton. Right-side example: screen width 1080 and measured width 105
                    // gives x = 975.
                    floatButton.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(iconUrl)) {
                                floatButton.setBackgroundResource(TwUtils.addRInfo("drawable", getLeftIconName()));
                            } else {
                                Glide.with(activity).load(iconUrl).asGif()
                                        .override(DisplayUtil.dip2px(activity, 35), DisplayUtil.dip2px(activity, 35))
                                        .fitCenter()
                                        .into(floatButton);
                            }
                            if (rightAligned) {
                                getContentView().measure(0, 0);
                                update(TwUtils.getRealScreenWidth(activity) - floatButton.getMeasuredWidth(), savedY, -1, -1);
                            }
                        }
                    });
                    // Cancels from inside its own task, so the edge-icon switch happens once per
                    // timer start.
                    stopTimer();
                }
            }
        };
        timer.schedule(timerTask, 0, 100);
    }

    /**
     * Cancels both the timer and the task and zeroes tickCount, so a later startTimer counts from
     * scratch.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        this.tickCount = 0;
    }

    /**
     * Dismisses on the UI thread and ignores any exception from dismiss. The timer stops only when
     * an activity was attached; the sensor and EventBus are released regardless.
     */
    public void release() {
        if (activity != null) {
            if (isShowing()) {
                activity.runOnUiThread(new Runnable() {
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
            this.stopTimer();
        }

        if (TurnHideSensorUtils.getInstance().isSupportSensor(activity)) {
            TurnHideSensorUtils.getInstance().unRegisterSensor();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs only once the anchor exists and the popup is not already showing. FLOATVIEWSTATE
     * metadata picks the start position.
     */
    public void showFloatWindow() {
        Log.i("eltator", "showPop");
        if (rootView != null && !this.isShowing()) {
            String state = TWHttpUtils.getStringFromMateData(activity, "FLOATVIEWSTATE");
            if (state.contains("top")) {
                savedY = 0;
                currentY = savedY;
            } else if (state.contains("bottom")) {
                // Integer division comes first: height 1920 gives 384 * 4 = 1536 for bottom, and
                // the default branch gives 640 * 2 = 1280.
                savedY = TwUtils.getScreenHeight(activity) / 5 * 4;
                currentY = savedY;
            } else {
                savedY = TwUtils.getScreenHeight(activity) / 3 * 2;
                currentY = savedY;
            }

            // Right placement stores the full real width as savedX; the timer and snap later move
            // the view so its right edge meets the screen edge.
            if (state.contains("right")) {
                savedX = TwUtils.getRealScreenWidth(activity);
                rightAligned = true;
            } else {
                savedX = 0;
            }

            showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, savedX, savedY);

            LogUtil.e("悬浮球 showPop");
            LogUtil.e("mScreenX = " + savedX);
            LogUtil.e("mScreenY = " + savedY);
            LogUtil.e("悬浮球是否展示 = " + (floatButton.getVisibility() == View.VISIBLE));
        }
    }

    /**
     * Hides with no sensor or config checks.
     */
    public void hideBuoy() {
        if (floatButton != null) {
            floatButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows only when no user name is set and the sensor is not controlling visibility.
     */
    public void showIfLoggedOut() {
        if (TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname())) {
            if (isSensorHideEnabled()) {
                return;
            }
            if (floatButton != null) {
                floatButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both the sensor setting and buoyHidden block showing.
     */
    public void showIfAllowed() {
        if (floatButton != null) {
            if (isSensorHideEnabled()) {
                return;
            }
            if (buoyHidden) {
                return;
            }
            floatButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same guards as showIfAllowed, so a config-hidden or sensor-driven button is not
     * touched.
     */
    public void hideIfAllowed() {
        if (floatButton != null) {
            if (isSensorHideEnabled()) {
                return;
            }
            if (buoyHidden) {
                return;
            }
            floatButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * gEltatorLogo equal to "1" picks the alternate drawable name; any other value, null included,
     * picks the default.
     */
    public String getIconName() {
        return !"1".equals(TwBaseInfo.gEltatorLogo) ? "eltator_toolbar_normalbtn" : "eltator_toolbar_normalbtn_qudao";
    }

    public String getLeftIconName() {
        return !"1".equals(TwBaseInfo.gEltatorLogo) ? "eltator_toolbar_normalbtn_left" : "eltator_toolbar_normalbtn_left_qudao";
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Stopping the timer keeps the edge icon from replacing the full icon during a
                // drag.
                stopTimer();

                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                if (eventBean != null && eventBean.getData().getEventInfo() != null
                        && !TextUtils.isEmpty(eventBean.getData().getEventInfo().getAddress())) {
                    ignoreClick = false;
                } else if (iconRefreshDue) {
                    if (TextUtils.isEmpty(iconUrl)) {
                        floatButton.setBackgroundResource(TwUtils.addRInfo("drawable", getIconName()));
                    } else {
                        Glide.with(activity).load(iconUrl).asGif()
                                .override(DisplayUtil.dip2px(activity, 55), DisplayUtil.dip2px(activity, 55))
                                .fitCenter()
                                .into(floatButton);
                    }
                    ignoreClick = false;
                    if (rightAligned) {
                        getContentView().measure(0, 0);
                        update(TwUtils.getRealScreenWidth(activity) - floatButton.getMeasuredWidth(), savedY, -1, -1);
                    }
                    return true;
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Example: right side with savedX 1080, view width 105 and a 200 px drag left
                // gives x = 1080 - 200 - 105 = 775.
                currentX = (int) event.getRawX() - downX + savedX;
                if (rightAligned) {
                    currentX -= getContentView().getWidth();
                }
                currentY = (int) event.getRawY() - downY + savedY;
                update(currentX, currentY, -1, -1);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only savedY is kept here; snapToEdge resets savedX, and restarting the timer
                // schedules the next edge-icon switch.
                savedY = currentY;
                startTimer();

                int upX = (int) event.getRawX();
                int upY = (int) event.getRawY();
                // A small movement in both directions counts as a click
                if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                    return false;
                }
                // A real drag snaps to an edge and is consumed, so no click follows.
                snapToEdge();
                return true;
            }
            default:
                break;
        }
        return false;
    }


    public void snapToEdge() {
        // && binds tighter than ||, so isDestroyed is checked only above API 17.
        if (floatView == null || activity == null || activity.isFinishing() || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        int[] location = new int[2];
        getContentView().getLocationOnScreen(location);

        // Compares the popup's on-screen left edge with half the real width. Example: width 1080
        // and left edge 600 is at least 540, so it goes to the right with x = 1080 minus the view
        // width.
        if (location[0] < TwUtils.getRealScreenWidth(activity) >> 1) {
            savedX = 0;
            update(savedX, savedY, -1, -1);
            rightAligned = false;
        } else {
            getContentView().measure(0, 0);
            savedX = TwUtils.getRealScreenWidth(activity);
            update(savedX - getContentView().getWidth(), savedY, -1, -1);
            rightAligned = true;
        }
    }

}
