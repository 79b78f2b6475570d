/*
 * Shows a tip dialog whose single confirm text closes it with dismissAllowingStateLoss.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

public class TwDownloadTipsDialog extends BaseDialogFragment{
    private TextView eltator_tv_confirm;
    @Override
    public String getLayoutId() {
        return "eltator_dialog_download_tips";
    }

    @Override
    public void initView(View view) {
        eltator_tv_confirm = view.findViewById(TwUtils.addRInfo("id","eltator_tv_confirm"));
        eltator_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allowing state loss lets the tap close the dialog even after the host activity
                // has saved its state, where a plain dismiss could throw.
                dismissAllowingStateLoss();
            }
        });
    }
}
