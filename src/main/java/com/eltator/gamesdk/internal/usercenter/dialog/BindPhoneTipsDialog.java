/*
 * Shows a prompt to bind a phone, filled from a CheckBindPhoneBean.Data.DataTips passed in the
 * arguments under KEY_CHECK_BIND_PHONE_DATA. initView reads that object to set the message, the
 * bind button and whether the dialog can be closed. onClick either just dismisses, or dismisses
 * and opens the home menu dialog with a bind phone jump.
 */
package com.eltator.gamesdk.internal.usercenter.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.utils.TwUtils;

public class BindPhoneTipsDialog extends AbsDialogFragmentViewController implements View.OnClickListener {

    private ImageView mImageViewClose;
    private TextView mTextViewContent;
    private TextView mTextViewBindPhone;
    private CheckBindPhoneBean.Data.DataTips mData;

    /**
     * The arguments key under which the caller stores the serializable tips object before the
     * dialog is shown.
     */
    public static final String KEY_CHECK_BIND_PHONE_DATA = "check_bind_phone";

    @Override
    public String getLayoutId() {
        return "eltator_dialog_bind_phnoe_tips";
    }

    @Override
    public void initView(View view) {
        mImageViewClose = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close"));
        mTextViewContent = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_content"));
        mTextViewBindPhone = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_bind_phone"));

        mImageViewClose.setOnClickListener(this);
        mTextViewBindPhone.setOnClickListener(this);

        // getArguments() must not be null here. A missing entry leaves mData null, and the views
        // keep their layout defaults.
        mData = (CheckBindPhoneBean.Data.DataTips) getArguments().getSerializable(KEY_CHECK_BIND_PHONE_DATA);
        if (mData != null) {
            mTextViewContent.setText(mData.getMsge());
            // The button text and visibility change only when the tips carry a non-empty bind
            // label.
            if (mData.getButton() != null && !TextUtils.isEmpty(mData.getButton().getBindPhone())) {
                mTextViewBindPhone.setText(mData.getButton().getBindPhone());
                mTextViewBindPhone.setVisibility(View.VISIBLE);
            }
            // A value of 1 hides the close icon and stops back presses and outside touches from
            // closing the dialog.
            if (mData.getClLabel() == 1) {
                mImageViewClose.setVisibility(View.GONE);
                setCancelable(false);
            }
        }
    }

    @Override
    protected AbsViewModel provide() {
        // No view model is used; the dialog works only from its arguments.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewClose) {
            dismiss();
        } else if (v == mTextViewBindPhone) {
            dismiss();
            // The new dialog receives child_jump set to bind_phone in its arguments, and it is
            // shown after this one is dismissed.
            TwHomeMenuDialogFragment dialogFragment = new TwHomeMenuDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("child_jump", "bind_phone");
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getActivity(), "HomeMenuDialogFragment");
        }
    }
}
