/*
 * Shows an agreement prompt that can't be cancelled. Its title, message, link phrase and link URL
 * come from setAgreement(), which must be called before the view is built. initView turns each
 * occurrence of the phrase in the message into a link that opens the URL in TwCommonWebActivity.
 * The four values go into the instance state and come back from it, so a recreated dialog keeps
 * them. Agreeing records the choice in preferences; refusing ends the process.
 */
package com.eltator.gamesdk.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Arrays;

public class TwAgreementDialog extends BaseDialogFragment implements View.OnClickListener{
    private TextView mTextViewTitle;
    private TextView mTextViewMessage;
    private TextView mTextViewNotAgree;
    private TextView mTextViewAgree;

    private String mTitle;
    private String mMessage;
    private String mAgreement;
    private String mUrl;

    /**
     * Splits on the phrase and rebuilds each match's offsets from the piece lengths. For example,
     * "read X and X" with phrase "X" splits into ["read ", " and ", ""], which puts spans at 5..6
     * and 11..12. The offsets are right only when the pattern matches text of its own length, i.e.
     * a plain phrase with no regex metacharacters. The -1 limit keeps the trailing empty piece, so
     * a match at the very end still counts. With no match, or on any exception, the message comes
     * back without links.
     */
    private SpannableString getSpannableString(String message,String regex, final String url) {
        SpannableString spannableString = new SpannableString(message);
        try {
            String[] all = message.split(regex, -1);
            Log.e("eltator", Arrays.toString(all));

            if (all.length > 1) {
                int start = 0; // 设置超链接的起始位置
                for (int i = 0; i < all.length - 1; i++) {
                    start = start + all[i].length() + regex.length();
                    spannableString.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", url));
                        }
                    }, start - regex.length(), start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 应用上spannableString 想要显示的内容 起始位置 结束位置 效果种类
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when the fields are still empty, i.e. the system recreated the fragment
        // without a setAgreement() call.
        if (savedInstanceState != null && mMessage == null) {
            mTitle = savedInstanceState.getString("agreement_title");
            mMessage = savedInstanceState.getString("agreement_message");
            mAgreement = savedInstanceState.getString("agreement_regex");
            mUrl = savedInstanceState.getString("agreement_url");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("agreement_title", mTitle);
        outState.putString("agreement_message", mMessage);
        outState.putString("agreement_regex", mAgreement);
        outState.putString("agreement_url", mUrl);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_agreement";
    }

    @Override
    public void initView(View view) {
        // Not cancelable, so back or outside taps can't close it; the user must pick one of the
        // two buttons.
        setCancelable(false);
        mTextViewTitle = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_agreement_tv_title"));
        mTextViewMessage = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_agreement_tv_message"));
        mTextViewNotAgree = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_agreement_tv_not_agree"));
        mTextViewNotAgree.setOnClickListener(this);
        mTextViewAgree = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_agreement_tv_agree"));
        mTextViewAgree.setOnClickListener(this);

        mTextViewTitle.setText(mTitle);


        mTextViewMessage.setText(getSpannableString(mMessage, mAgreement , mUrl));
        mTextViewMessage.setMovementMethod(LinkMovementMethod.getInstance()); // 实现可点击超链接
    }

    public void setAgreement(String title, String message, String regex, String url){
        mTitle = title;
        mMessage = message;
        mAgreement = regex;
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        if (v == mTextViewAgree){
            // Stores "install" under "INSTALL_TREATY" in preferences before closing.
            SPUtils.put(getActivity(), "INSTALL_TREATY", "install");
            dismiss();
        }else if (v == mTextViewNotAgree){
            dismiss();
            // Refusing ends the whole process right after dismissing.
            System.exit(0);
        }
    }
}
