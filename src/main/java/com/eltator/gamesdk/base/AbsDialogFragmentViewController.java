/*
 * Base for dialog fragments that work with a view model. onCreate gets the model from the
 * subclass's provide(). onDestroy cancels any loading dialog, sets the destroyed flag and then
 * calls the model's onDestroyed. Subclasses switch one cancelable loading dialog on and off
 * through setLoadingIndicator and show messages through showToast, and both use the hosting
 * activity.
 */
package com.eltator.gamesdk.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;

public abstract class AbsDialogFragmentViewController<T extends AbsViewModel> extends BaseDialogFragment {
    private Dialog loadingDialog;
    protected T viewModel;
    private boolean isDestroyed;

    protected abstract T provide();

    /**
     * Opens a loading dialog only while the fragment is added to an activity that exists and is
     * not finishing, and only if none is already showing, so repeated true calls keep a single
     * dialog.
     */
    private void showDialogForLoading(String msg, boolean cancelable) {
        if (this.isAdded() && getActivity() !=  null && !getActivity().isFinishing() && (loadingDialog == null || !loadingDialog.isShowing())) {
            this.loadingDialog = TwLoadingDialog.showDialogForLoading(getActivity(), msg, cancelable);
        }
    }

    /**
     * When the activity is already finishing, the dialog is neither cancelled nor cleared, so the
     * field keeps its reference.
     */
    private void cancelLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() &&  getActivity() !=  null && !getActivity().isFinishing()) {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = provide();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
}
