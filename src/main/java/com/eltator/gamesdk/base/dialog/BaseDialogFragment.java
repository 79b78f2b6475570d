/*
 * Common base for the SDK's dialog fragments. It builds the dialog, styles its window as
 * borderless full-screen, inflates a layout named by the subclass and hands the view to initView.
 * onStart sizes the window from the screen's shorter side and hides the system bars. show and
 * dismiss check whether the FragmentManager has already saved its state and, if so, use state-loss
 * commits, so calls after onSaveInstanceState do not throw. A set of layout listeners sends
 * analytics action keys, with or without JSON parameters, once the fragment becomes visible.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 完成dialogfragment通用功能
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set in onAttach and used by onCreateView for resource lookups, so it is valid only after
     * attachment.
     */
    public Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new WeakDialog(getActivity(), getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // Custom window animations from the named style resource are applied only on
                // Android 10 (API 29) and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.setWindowAnimations(TwUtils.addRInfo(mContext, "style", "eltator_sec_dialog_animations"));
                }
                //去除弹窗默认背景
                window.setBackgroundDrawable(new ColorDrawable(0));
                //沉浸式全屏，针对刘海屏
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // On API 29 and up, the window may also draw past the system bar limits and into
                // the short-edge display cutout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
                    windowLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(windowLayoutParams);
                }
            }
            //去除弹窗 dialogFragment 默认的标题头
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The layout name from getLayoutId() is turned into an id by TwUtils.addRInfo. With a
        // non-null container, the layout is attached to it and the container is returned instead
        // of the layout root, and that returned view is what initView receives.
        View view = inflater.inflate(TwUtils.addRInfo(mContext, "layout",  getLayoutId()), container);
        initView(view);
        return view;
    }

    /**
     * The resource name, not the id, of the layout to inflate; it is looked up at runtime under
     * the type layout.
     */
    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, the fragment switches to non-dialog mode, so DialogFragment does not try
        // to set content on a missing dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        // Any exception from the superclass, which puts the view into the dialog and restores the
        // dialog's state, is printed and swallowed.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置宽度
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the activity's default display size; getActivity() must be non-null here, as it is
        // while the fragment is started.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (getDialog() != null && getDialog().getWindow() != null){
            // Width is 90% and height 70% of the shorter screen side, so a 1920x1080 landscape
            // screen gives a 972x756 window, and a 1080x1920 portrait screen gives the same size.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.9),
                        (int) (dm.heightPixels * 0.7));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9),
                        (int) (dm.widthPixels * 0.7));
            }
            //去除弹窗默认最底部的虚拟操作栏
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
        }
    }

    public void show(Activity activity, String tag) {
        if (!activity.isFinishing()) {
            show(activity.getFragmentManager(), tag);
        }
    }

    /**
     * 防止由于show执行在fragment状态保存之后导致的crash
     *
     * @param manager
     * @param tag
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        //同 tag 的弹窗已在显示时不再重复显示
        Fragment fragment = manager.findFragmentByTag(tag);
        // Only an existing fragment with this tag that is both added and visible blocks the show;
        // one that is added but hidden does not.
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            return;
        }

        //状态已保存时直接的show操作执行会造成崩溃
        if (isStateSaved(manager)) {
            // After state is saved, a normal commit throws IllegalStateException, so the fragment
            // is added with a state-loss commit instead.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // Same state check as show: after state is saved, dismissal goes through
        // dismissAllowingStateLoss.
        if (isStateSaved(getFragmentManager())) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    /**
     * The flag is ignored; this overload behaves exactly like dismiss().
     */
    public void dismiss(boolean converAll) {
        dismiss();
    }

    /**
     * 检查 FragmentManager 是否已保存状态
     *
     * @param fragmentManager
     * @return
     */
    private boolean isStateSaved(FragmentManager fragmentManager) {
        // Defaults to true, so a null manager, or a field lookup or access that fails, counts as
        // already saved and leads to the state-loss paths.
        boolean isStateSaved = true;
        try {
            if (fragmentManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // API 26 and above expose isStateSaved() publicly; earlier levels read the
                    // private mStateSaved field of the manager's runtime class by reflection.
                    isStateSaved = fragmentManager.isStateSaved();
                } else {
                    //反射获取 FragmentManager 对象的mStateSaved属性
                    Field field = fragmentManager.getClass().getDeclaredField("mStateSaved");
                    field.setAccessible(true);
                    isStateSaved = field.getBoolean(fragmentManager);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isStateSaved;
    }

    /**
     * 页面显示完毕上报
     *
     * @param action 行为 key
     */
    protected void addViewInflateFinishReport(final View view, final String... action) {
        // Registers a listener that defaults to interval reporting; each call adds a new listener,
        // so calling twice on one view reports each key twice.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view, action));
    }

    /**
     * 页面显示完毕上报
     *
     * @param isReportNow true 表示立即上报，false 表示间隔时间上报
     * @param action      上报的键值
     */
    protected void addViewInflateFinishReport(final View view, final boolean isReportNow, final String... action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view, isReportNow, action));
    }

    /**
     * Variant for one action key plus a JSON parameter object that is passed along with the
     * report; interval reporting is the default.
     */
    protected void addViewInflateFinishReport(final View view, final String action, final JSONObject paramsJsObj) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListenerWithExt(view, action, paramsJsObj));
    }

    protected void addViewInflateFinishReport(final View view, final boolean isReportNow, final String action, final JSONObject paramsJsObj) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListenerWithExt(view, isReportNow, action, paramsJsObj));
    }

    /**
     * Runs on every global layout pass but reports only once the fragment is visible. From API 16
     * it reports and then unregisters itself; below that, mIsReport stops repeat reports because
     * the listener cannot be removed.
     */
    private class ViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        boolean mIsReport;
        View mView;
        String[] mAction;
        boolean mReportNow = false;//默认间隔上报

        ViewGlobalLayoutListener(View view, boolean isReportNow, String... action) {
            mView = view;
            mAction = action;
            mReportNow = isReportNow;
        }

        ViewGlobalLayoutListener(View view, String... action) {
            mView = view;
            mAction = action;
        }

        @Override
        public void onGlobalLayout() {
            // isVisible() belongs to the enclosing dialog fragment, so passes while it is hidden
            // or not yet added report nothing.
            if (isVisible()) {// 当界面展示后 再走上报
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    for (String action : mAction) {
                        // 立即上报
                        if (mReportNow) {
                            LogReportUtils.getDefault().onReport(action, null);
                        } else {
                            // 间隔上报
                            LogReportUtils.getDefault().onIntervalReport(action);
                        }
                    }
                    if (mView != null) {
                        mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } else {
                    if (!mIsReport) {
                        for (String action : mAction) {
                            if (mReportNow) {
                                LogReportUtils.getDefault().onReport(action, null);
                            } else {
                                LogReportUtils.getDefault().onIntervalReport(action);
                            }
                        }
                    }
                }
                mIsReport = true;
            }
        }
    }

    /**
     * Same visibility and report-once logic as ViewGlobalLayoutListener, for a single key with its
     * JSON parameters; for example, it calls onIntervalReport(mAction, mParamsJsObj) unless it was
     * created with isReportNow true.
     */
    private class ViewGlobalLayoutListenerWithExt implements ViewTreeObserver.OnGlobalLayoutListener {

        boolean mIsReport;
        View mView;
        String mAction;
        JSONObject mParamsJsObj;
        boolean mReportNow = false;//默认间隔上报

        public ViewGlobalLayoutListenerWithExt(View view, boolean isReportNow, String action, JSONObject paramJsObj) {
            mView = view;
            mReportNow = isReportNow;
            mAction = action;
            mParamsJsObj = paramJsObj;
        }

        public ViewGlobalLayoutListenerWithExt(View view, String action, JSONObject paramsJsObj) {
            mView = view;
            mAction = action;
            mParamsJsObj = paramsJsObj;
        }

        @Override
        public void onGlobalLayout() {
            if (isVisible()) {// 当界面展示后 再走上报
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (mReportNow) {
                        LogReportUtils.getDefault().onReport(mAction, mParamsJsObj);
                    } else {
                        LogReportUtils.getDefault().onIntervalReport(mAction, mParamsJsObj);
                    }
                    if (mView != null) {
                        mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } else {
                    if (!mIsReport) {
                        if (mReportNow) {
                            LogReportUtils.getDefault().onReport(mAction, mParamsJsObj);
                        } else {
                            LogReportUtils.getDefault().onIntervalReport(mAction, mParamsJsObj);
                        }
                    }
                }
                mIsReport = true;
            }
        }
    }
}
