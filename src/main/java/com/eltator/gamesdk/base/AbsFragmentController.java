/*
 * Base for plain fragments backed by a view model, with the same lifecycle as the dialog version:
 * provide() supplies the model in onCreate, and onDestroy cancels the loading dialog, sets the
 * destroyed flag and notifies the model. The class also sends analytics when a page becomes
 * visible. addViewInflateFinishReport attaches a global layout listener to a view. Once the
 * fragment is visible, each action key is sent through LogReportUtils, either at once or through
 * interval reporting.
 */
package com.eltator.gamesdk.base;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;

public abstract class AbsFragmentController<T extends AbsViewModel> extends Fragment {
    protected T viewModel;
    public static final String ARGUMENTS_JUMP = "jump";
    private boolean isDestroyed;
    private Dialog loadingDialog;

    protected abstract T provide();

    /**
     * Shows at most one loading dialog, and only while the fragment is added and its activity
     * exists and is not finishing.
     */
    private void showDialogForLoading(String msg, boolean cancelable) {
        if (this.isAdded() && getActivity() != null && !getActivity().isFinishing() && (loadingDialog == null || !loadingDialog.isShowing())) {
            this.loadingDialog = TwLoadingDialog.showDialogForLoading(getActivity(), msg, cancelable);
        }
    }

    private void cancelLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            this.loadingDialog.cancel();
            this.loadingDialog = null;
        }
    }

    public void setLoadingIndicator(boolean active) {
        if (active) {
            showDialogForLoading("", true);
        } else {
            cancelLoadingDialog();
        }
    }

    /**
     * 页面显示完毕上报
     *
     * @param action 行为 key
     */
    protected void addViewInflateFinishReport(final View view, final String... action) {
        // Without the boolean, the listener keeps its default of interval reporting rather than
        // immediate reports.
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

    public void setLoadingIndicator(final boolean active, String msg) {
        if (active) {
            showDialogForLoading(msg, true);
        } else {
            cancelLoadingDialog();
        }
    }

    public void showToast(final String message) {
        ToastUtils.toastShow(getActivity(), message);
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = provide();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        cancelLoadingDialog();
        isDestroyed = true;
        if (viewModel != null) {
            viewModel.onDestroyed();
        }
        super.onDestroy();
    }



    /**
     * Reports its action keys once the outer fragment is visible; layout passes before that report
     * nothing, and the listener stays registered.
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
            // isVisible() is the enclosing fragment's state, so a layout pass while the fragment
            // is hidden or detached reports nothing and waits for a later pass.
            if (isVisible()) {// 当界面展示后 再走上报
                // From API 16 the listener removes itself right after reporting, so each key is
                // sent once; removeOnGlobalLayoutListener does not exist below that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // An empty action array sends nothing, but the listener is still removed.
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
                    // Below API 16 the listener cannot be removed, so mIsReport stops later layout
                    // passes from reporting again; for example, a second pass after the first
                    // visible one finds mIsReport true and skips the loop.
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
}
