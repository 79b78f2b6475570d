/*
 * Shows a prompt asking the user to bind a phone, built from tips data passed in the arguments
 * under BIND_PHONE_ARG_KEY. initView fills the message, shows the bind button only when the tips
 * give it a label, and makes the dialog mandatory when clLabel is 1. Pressing bind closes this
 * prompt and opens HomeMenuDialog with a child jump of "bind_phone", which that dialog forwards to
 * its account page.
 */
package com.eltator.gamesdk.internal.usercenter.proguard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 绑定手机提示弹窗
 */
public class BindPhoneTipsDialog extends AbsDialogFragmentViewController implements View.OnClickListener {


    /**
     * Argument key under which callers put a serializable CheckBindPhoneBean.Data.DataTips before
     * showing the dialog.
     */
    public static final String BIND_PHONE_ARG_KEY = "check_bind_phone";

    private ImageView closeView;
    private TextView  contentView;
    private TextView  bindPhoneView;

    private CheckBindPhoneBean.Data.DataTips tipsData;

    @Override
    protected AbsViewModel provide() {
        // There is no view model: the dialog only displays what it was given and opens another
        // dialog.
        return null;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_bind_phnoe_tips";
    }

    @Override
    public void initView(View view) {
        closeView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close"));
        contentView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_content"));
        bindPhoneView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_bind_phone"));

        closeView.setOnClickListener(this);
        bindPhoneView.setOnClickListener(this);

        // The arguments are expected to be set. When no tips are stored under the key, every view
        // keeps its layout defaults.
        tipsData = (CheckBindPhoneBean.Data.DataTips) getArguments().getSerializable(BIND_PHONE_ARG_KEY);
        if (tipsData != null) {
            contentView.setText(tipsData.getMsge());
            // The button becomes visible only when its label is non-empty; otherwise it keeps the
            // visibility set in the layout.
            if (tipsData.getButton() != null && !TextUtils.isEmpty(tipsData.getButton().getBindPhone())) {
                bindPhoneView.setText(tipsData.getButton().getBindPhone());
                bindPhoneView.setVisibility(View.VISIBLE);
            }
            // clLabel为1时只能绑定，隐藏关闭按钮，且按物理返回键不能取消弹窗
            if (tipsData.getClLabel() == 1){
                closeView.setVisibility(View.GONE);
                setCancelable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            dismiss();
        } else if (v == bindPhoneView) {
            // This dialog is dismissed before the menu opens, so the two are never shown together.
            dismiss();
            HomeMenuDialog homeMenuDialog = new HomeMenuDialog();
            Bundle bundle = new Bundle();
            // HomeMenuDialog passes this value to AccountFragment2 as its "jump" argument.
            bundle.putString(HomeMenuDialog.CHILD_JUMP_KEY, "bind_phone");
            homeMenuDialog.setArguments(bundle);
            homeMenuDialog.show(getActivity(), "HomeMenuDialogFragment");

        }
    }
}
