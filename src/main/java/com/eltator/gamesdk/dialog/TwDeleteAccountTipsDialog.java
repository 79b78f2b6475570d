/*
 * Asks the user to confirm account deletion with two buttons. Agree runs the listener's onAgree,
 * if one is set, and then dismisses; not agree only dismisses.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

public class TwDeleteAccountTipsDialog extends BaseDialogFragment implements View.OnClickListener{


    private TextView mTextViewNotAgree;
    private TextView mTextViewAgree;

    private OnButtonClickListener mButtonClickListener;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_delete_account_tips";
    }

    @Override
    public void initView(View view) {
        mTextViewNotAgree = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_delete_account_tv_not_agree"));
        mTextViewAgree = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_delete_account_tv_agree"));
        mTextViewNotAgree.setOnClickListener(this);
        mTextViewAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTextViewAgree){
            // The listener runs before dismissing; with none set, agree just closes the dialog.
            if (mButtonClickListener != null){
                mButtonClickListener.onAgree();
            }
            dismiss();
        }else if (v == mTextViewNotAgree){
            dismiss();
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener){
        mButtonClickListener = listener;
    }

    /**
     * Set through setOnButtonClickListener; only the agree button reaches it.
     */
    public interface OnButtonClickListener{
        void onAgree();
    }
}
