/*
 * Shows a non-cancelable update prompt whose tip text, download URL and behavior come from
 * fragment arguments keyed by the constants below. Confirming either opens the URL in a browser
 * and adds a tips dialog, or starts the download service and, for some update types, adds a
 * download-progress dialog. Update type "3" hides the close icon and keeps this prompt open after
 * the browser is launched. Arguments must be set before the view is built, since every handler
 * reads them directly.
 */
package com.eltator.gamesdk.dialog;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 版本更新的弹框
 */

public class VersionUpdateDialog extends BaseDialogFragment {


    private TextView eltator_tv_version_upgrade;
    private TextView eltator_tv_confirm;
    private ImageView eltator_iv_close_dia;

    /**
     * These are argument keys. UPDATETYPE values "2" and "3" bring up the download dialog, and "3"
     * also hides the close icon.
     */
    public static final String UPDATETYPE = "UpdateType";
    public static final String VERSIONNAME = "versionName";
    public static final String UPDATETIP = "UpdateTip";
    public static final String DOWNLOADPATH = "downloadPath";
    public static String DOWNLOADTYPE = "downloadType";


    @Override
    public String getLayoutId() {
        // The layout is resolved by resource name, the same way the ids in initView are looked up.
        return "eltator_dialog_version_update";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside taps cannot dismiss the prompt. Only the close icon or a
        // confirm path closes it.
        setCancelable(false);
        eltator_tv_version_upgrade = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_version_upgrade"));
        eltator_tv_version_upgrade.setText(getArguments().getString(UPDATETIP));
        eltator_tv_confirm = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));
        eltator_tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If an argument is missing, getString returns null and the equals call throws.
                // The catch prints the error and leaves the prompt showing.
                try {
                    // 下载类型 "1" 跳转浏览器更新，其余在游戏内下载
                    if (getArguments().getString(DOWNLOADTYPE).equals("1")) {
                        openBrowser();
                        // With update type "3" the prompt stays up after the browser opens, so
                        // this button never closes it.
                        if (!getArguments().getString(UPDATETYPE).equals("3")) {
                            dismissAllowingStateLoss();
                        }
                    } else {
                        // The in-game path always dismisses, type "3" included, because
                        // startDownLoad shows its own dialog for that type.
                        startDownLoad();
                        dismissAllowingStateLoss();
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        });
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // For type "3" the close icon is hidden, which leaves confirm as the only control.
        if (getArguments().getString(UPDATETYPE).equals("3")) {
            eltator_iv_close_dia.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The window is sized as a square at 85% of the shorter screen side. For 1920x1080
            // landscape that is 0.85 * 1080 = 918 pixels each way.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85), (int) (dm.heightPixels * 0.85));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85), (int) (dm.widthPixels * 0.85));
            }
        }
    }

    /**
     * 跳转到浏览器，检查更新
     */
    private void openBrowser() {
        try {
            Intent updateApp = new Intent();
            updateApp.setAction("android.intent.action.VIEW");
            // DOWNLOADPATH holds the URL to view. If no activity can handle it, startActivity
            // throws and the tips dialog is skipped.
            Uri uri = Uri.parse(getArguments().getString(DOWNLOADPATH));
            updateApp.setData(uri);
            getActivity().startActivity(updateApp);
            TwDownloadTipsDialog detailsDialog = new TwDownloadTipsDialog();
            // The instance is new, so the guard passes and the tips dialog is added under the tag
            // "tipsDialog". commitAllowingStateLoss avoids a throw when state is already saved.
            if (!detailsDialog.isAdded() && !detailsDialog.isVisible() && !detailsDialog.isRemoving()) {
                getFragmentManager().beginTransaction().add(detailsDialog, "tipsDialog").commitAllowingStateLoss();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public void startDownLoad() {
        String type = getArguments().getString(UPDATETYPE);
        // Only types "2" and "3" show the progress dialog, which carries the same tip text as this
        // prompt.
        if (type != null && (type.equals("2") || type.equals("3"))) {
            DownLoadDialog detailsDialog = new DownLoadDialog();
            detailsDialog.setTextHint(getArguments().getString(UPDATETIP));
            if (!detailsDialog.isAdded() && !detailsDialog.isVisible() && !detailsDialog.isRemoving()) {
                getFragmentManager().beginTransaction().add(detailsDialog, "downLoadDialog").commitAllowingStateLoss();
            }
        }
        // The service starts for every type. It receives the download URL as the task id and the
        // update type as the task type.
        Intent intent = new Intent(mContext, TwDownLoadService.class);
        intent.putExtra("downloadTaskId", getArguments().getString(DOWNLOADPATH));
        intent.putExtra("downloadTaskType", getArguments().getString(UPDATETYPE));
        mContext.startService(intent);
    }
}
