/*
 * Login agreement prompt in which setText supplies the content, keywords and URLs. initView
 * colours the first occurrence of each keyword and links it to TwCommonWebActivity. Agreeing only
 * notifies the listener and leaves closing to it, while disagreeing dismisses. onStart makes the
 * window non-focusable, fixes its width from a dimension resource and lets its height wrap.
 */
package com.eltator.gamesdk.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class TwVerifyAgreementLoginDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTextViewText;
    private String mContent;
    private List<String> mKeywords;
    private List<String> mUrls;
    private Button mButtonAgree;
    private TextView mTextViewDisagree;
    private OnButtonResultListener mOnButtonResultListener;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_verify_agreement_login";
    }

    @Override
    public void initView(View rootView) {
        mTextViewText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_text"));
        mButtonAgree = (Button) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_agree"));
        mTextViewDisagree = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_disagree"));
        mButtonAgree.setOnClickListener(this);
        mTextViewDisagree.setOnClickListener(this);
        // Requires setText to have run, since mContent, mKeywords and mUrls are read here without
        // null checks.
        spanStringFormat();
    }

    /**
     * 设置内容
     */
    public void setText(String content, List<String> keywords, List<String> urls) {
        // Only stores the values. Formatting happens in initView, so calling this after the view
        // exists does not change the displayed text.
        mContent = content;
        mKeywords = keywords;
        mUrls = urls;
    }

    /**
     * Each keyword that is found gets a ClickableSpan and a ForegroundColorSpan over the same
     * range. Keywords missing from the content are skipped, and mUrls is read at the same index
     * when a link is tapped.
     */
    private void spanStringFormat() {
        SpannableString mSpannableString = new SpannableString(mContent);
        for (int i = 0; i < mKeywords.size(); i++) {
            int firstcharindex = mContent.indexOf(mKeywords.get(i));
            if (firstcharindex != -1) {
                int lastcharindex = firstcharindex + mKeywords.get(i).length();
                final int finalI = i;
                mSpannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", mUrls.get(finalI)));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Keeps the theme link colour and removes the underline. The
                        // ForegroundColorSpan added next sets the colour actually shown.
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);    //设置是否有下划线
                    }
                }, firstcharindex, lastcharindex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The colour resource is read as a string and passed to Color.parseColor, so it
                // must resolve to a form that parser accepts, such as "#RRGGBB".
                int color = TwUtils.addRInfo(getActivity(), "color", "eltator_forget_password");
                mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor(getActivity().getResources().getString(color))), firstcharindex, lastcharindex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mTextViewText.setText(mSpannableString);
        mTextViewText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        // Does not dismiss; closing the dialog is left to the listener.
        if (view == mButtonAgree) {
            if (mOnButtonResultListener != null) {
                mOnButtonResultListener.onAgree();
            }
        } else if (view == mTextViewDisagree) {
            dismiss();
        }
    }

    public void setOnButtonResultListener(OnButtonResultListener onButtonResultListener) {
        mOnButtonResultListener = onButtonResultListener;
    }

    public interface OnButtonResultListener {
        void onAgree();
    }

    @Override
    public void onStart() {
        super.onStart();
        // FLAG_NOT_FOCUSABLE keeps this window from taking input focus.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (null != getDialog() && null != getDialog().getWindow()) {
            //dialog适配后固定宽度为330dp,高度自适应不使用百分比
            int dimen = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_330");
            // getDimension converts the dp resource to pixels for the current density.
            int width = (int) getActivity().getResources().getDimension(dimen);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
