package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.DownLoadBean;

import de.greenrobot.event.EventBus;

/**
 * 游戏内下载更新包时的进度弹框（沿用版本更新弹框的布局），进度由 TwDownLoadService 经 EventBus 发来
 */
public class DownLoadDialog extends BaseDialogFragment {

    private TextView eltator_tv_version_upgrade;
    private TextView eltator_tv_confirm;
    private String textHint;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_version_update";
    }

    @Override
    public void initView(View view) {
        setCancelable(false);
        EventBus.getDefault().register(this);
        eltator_tv_version_upgrade = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_version_upgrade"));
        eltator_tv_version_upgrade.setText(textHint);
        eltator_tv_confirm = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_confirm"));
        eltator_tv_confirm.setText("正在下载 0%");
        view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia")).setVisibility(View.GONE);
    }

    public void setTextHint(String textHint) {
        this.textHint = textHint;
    }

    public void onEventMainThread(DownLoadBean downLoadBean) {
        int progress = downLoadBean.getUpdateProgress();
        // 下载完成（100）或失败（-1）时关闭
        if (progress == 100 || progress < 0) {
            dismissAllowingStateLoss();
        } else {
            eltator_tv_confirm.setText("正在下载 " + progress + "%");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
