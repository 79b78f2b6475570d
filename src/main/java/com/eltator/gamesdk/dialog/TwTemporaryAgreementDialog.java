/*
 * Shows a server-supplied agreement text with two keywords turned into links that open a web page,
 * plus left and right buttons. setData must provide the data before the dialog is shown. initView
 * picks the first-time text, or, once the agreement preference is non-empty, a second text with
 * only one acknowledgement button. Tapping a link starts TwCommonWebActivity with that keyword's
 * URL. Both buttons dismiss before calling the listener, and onStart sizes the window from the
 * shorter screen side.
 */
package com.eltator.gamesdk.dialog;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Arrays;

/**
 * 接口返回数据的 临时协议
 */
public class TwTemporaryAgreementDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTextViewContent;
    private TextView mTextViewLeft;
    private TextView mTextViewRight;
    private InitBeforeBean.DataDTO dataDTO;
    /**
     * Taken from dataDTO. When it is null, initView returns before binding any view or listener.
     */
    private InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetailDTO;
    private OnButtonClickListener mOnButtonClickListener;

    /***
     * 为关键字添加可点击的链接
     */
    private SpannableString getSpannableString(String content, String[] keywords, String[] urls) {
        // Links only the first occurrence of each keyword and skips keywords that are not found.
        // For example, content "Read A and B" with keywords {"A","B"} links offsets 5–6 and 11–12.
        // urls is indexed by keyword position only when a link is tapped, so it needs at least as
        // many entries as keywords. Any exception while building returns null.
        try {
            SpannableString ss = new SpannableString(content);

            for (int j = 0; j < keywords.length; j++) {

                int firstcharindex = content.indexOf(keywords[j]);
                if (firstcharindex < 0) {
                    continue;
                }

                int lastcharindex = firstcharindex + keywords[j].length();

                final int finalJ = j;
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", urls[finalJ]));
                    }
                }, firstcharindex, lastcharindex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return ss;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Links every occurrence by splitting on the keyword with limit -1, which keeps leading and
     * trailing empty pieces, so each gap between pieces is one match. For example, "AxA" split on
     * "A" gives ["", "x", ""], producing spans 0–1 and 2–3. String.split reads the keyword as a
     * regular expression, so the offsets assume each match has the keyword's own length.
     */
    private SpannableString getSpannableStringForAll(String content, String[] keywords, String[] urls) {
        try {
            SpannableString ss = new SpannableString(content);

            for (int j = 0; j < keywords.length; j++) {
                String[] split = content.split(keywords[j], -1);
                LogUtil.e(Arrays.toString(split));
                if (split.length > 1) {
                    int position = 0;

                    for (int k = 0; k < split.length - 1; k++) {
                        // Accumulates to the index just past the k-th match: the length of each
                        // earlier piece plus one keyword length per match.
                        position += split[k].length() + keywords[j].length();
                        int firstcharindex = position - keywords[j].length();
                        int lastcharindex = position;
                        final int finalJ = j;
                        ss.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", urls[finalJ]));
                            }
                        }, firstcharindex, lastcharindex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                }

            }
            return ss;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public String getLayoutId() {
        return "eltator_dialog_temporary_agreement";
    }

    @Override
    public void initView(View rootView) {
        userOnceDetailDTO = dataDTO == null ? null : dataDTO.getUserOnceDetail();
        if (null == userOnceDetailDTO) {
            LogUtil.e("协议数据为 null");
            return;
        }

        mTextViewContent = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_content"));
        mTextViewLeft = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_lift"));
        mTextViewRight = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_right"));
        mTextViewLeft.setOnClickListener(this);
        mTextViewRight.setOnClickListener(this);

        String gameText = "";

        // Only emptiness is tested. Any non-empty stored value selects the second text and the
        // single button.
        String readed = (String) SPUtils.get(getActivity(), "agreement", "");

        if (TextUtils.isEmpty(readed)) {
            gameText = userOnceDetailDTO.getGameText();
        } else {
            gameText = userOnceDetailDTO.getGameText2();
            mTextViewLeft.setVisibility(View.GONE);
            mTextViewRight.setText("我知道了");
        }

        // Only the first two keyword entries are used. A list with fewer than two throws here,
        // after the views are already bound.
        String[] keywords = {userOnceDetailDTO.getKeyword().get(0).getName(), userOnceDetailDTO.getKeyword().get(1).getName()};
        String[] urls = {userOnceDetailDTO.getKeyword().get(0).getUrl(), userOnceDetailDTO.getKeyword().get(1).getUrl()};
        if (TextUtils.isEmpty(gameText)) {
            mTextViewContent.setText("");
        } else {
            // Receives null if span building failed.
            mTextViewContent.setText(getSpannableString(gameText, keywords, urls));
        }
        // Without a LinkMovementMethod, taps on the ClickableSpan ranges would not reach their
        // onClick.
        mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onClick(View view) {
        if (view == mTextViewLeft) {
            dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onLeftButtonClick();
            }
        } else if (view == mTextViewRight) {
            dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onRightButtonClick();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both dimensions come from the shorter side: 80% for width and 83% for height. For
            // example, a 1080×2340 portrait screen gives 864×896 pixels, and the same screen in
            // landscape gives the same size.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.8), (int) (dm.heightPixels * 0.83));

            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.83));
            }
        }
    }


    /**
     * Must be called before the dialog is shown, because initView reads this field.
     */
    public void setData(InitBeforeBean.DataDTO dataDTO) {
        this.dataDTO = dataDTO;
    }


    public void setOnButtonClickListener(OnButtonClickListener mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

}
