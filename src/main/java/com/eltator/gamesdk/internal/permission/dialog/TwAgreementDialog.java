/*
 * Shows a user-agreement dialog whose title and body come from an InitBeforeBean set through
 * setInitBeforeBean. initView compares the stored "agreement" preference with "agreement_" plus
 * the bean's update date. When they differ, the first text is shown with accept and refuse
 * buttons. When they match, the second text is shown with only an OK button. Keyword names found
 * in the text become clickable links that open TwCommonWebActivity, and every button press
 * dismisses the dialog.
 */
package com.eltator.gamesdk.internal.permission.dialog;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class TwAgreementDialog extends AbsDialogFragmentViewController implements View.OnClickListener {

    private TextView mTextViewTitle;
    private TextView mTextViewContent;
    private Button mButtonAccept;
    private Button mButtonNoAccept;
    private Button mButtonOK;


    /**
     * Source of the title, both texts, the update date and the keywords; without it initView stops
     * after wiring the buttons and the views keep their layout defaults.
     */
    private InitBeforeBean mInitBeforeBean;

    private OnButtonClickListener mOnButtonClickListener;
    @Override
    public String getLayoutId() {
        return "eltator_dialog_agreement";
    }

    @Override
    public void initView(View view) {
        // View ids are obtained at runtime from TwUtils.addRInfo using the resource type and name.
        mTextViewTitle = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_title"));
        mTextViewContent = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_content"));
        mButtonAccept = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_accept"));
        mButtonNoAccept = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_no_accept"));
        mButtonOK = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));
        mButtonAccept.setOnClickListener(this);
        mButtonNoAccept.setOnClickListener(this);
        mButtonOK.setOnClickListener(this);
        // Listeners are attached before this guard, so the buttons still respond when the bean has
        // no agreement detail.
        if (mInitBeforeBean == null || mInitBeforeBean.getData() == null || mInitBeforeBean.getData().getUserOnceDetail() == null) {
            return;
        }
        mTextViewTitle.setText(mInitBeforeBean.getData().getUserOnceDetail().getGameTitle());
        // PermissionManager.saveAgreementVersion writes this value once the agreement is accepted.
        // For an update date X, a stored "agreement_X" means this version was already accepted.
        String s=(String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), "agreement", "");
        String text;
        // A mismatch, including a fresh install where the default is returned, shows the first
        // text and leaves the accept and refuse buttons as the layout defines them.
        if(!("agreement_"+mInitBeforeBean.getData().getUserOnceDetail().getUpdateDate()).equals(s)) {
            text = mInitBeforeBean.getData().getUserOnceDetail().getGameText();
        }else{
            // Already accepted: the second text is shown, and the accept and refuse buttons give
            // way to OK, which only dismisses and never calls the listener.
            text = mInitBeforeBean.getData().getUserOnceDetail().getGameText2();
            mButtonOK.setVisibility(View.VISIBLE);
            mButtonAccept.setVisibility(View.GONE);
            mButtonNoAccept.setVisibility(View.GONE);
        }
        List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywords = mInitBeforeBean.getData().getUserOnceDetail().getKeyword();
        if (keywords != null) {
            SpannableString ss = getSpannableString(text, keywords);
            mTextViewContent.setText(ss);
            // LinkMovementMethod is required for taps on the ClickableSpans to reach their
            // onClick.
            mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mTextViewContent.setText(text);
        }
    }

    /**
     * Links only the first occurrence of each keyword name, using indexOf. For example, with text
     * "Read the Terms and Terms" and keyword "Terms", the span covers 9 to 14 and the second
     * "Terms" stays plain. Names not found are skipped, and any exception returns null.
     */
    private SpannableString getSpannableString(String text, List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywords) {
        try {
            SpannableString ss = new SpannableString(text);
            for (int i = 0; i < keywords.size(); i++) {
                int start = text.indexOf(keywords.get(i).getName());
                if (start < 0) {
                    continue;
                }
                int end = start + keywords.get(i).getName().length();
                // The loop index is copied into an effectively final local so that the anonymous
                // span can capture it and look up the keyword's URL when clicked.
                int finalI = i;

                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.e("点击 = === "+ " ===");
                        getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", keywords.get(finalI).getUrl()));
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return ss;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected AbsViewModel provide() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference against the fields bound in initView;
        // mOnButtonClickListener must be set before accept or refuse is pressed.
        if (v == mButtonAccept) {
            mOnButtonClickListener.onAgreementAccept();
            dismiss();
        } else if (v == mButtonNoAccept) {
            mOnButtonClickListener.onAgreementRefused();
            dismiss();
        } else if(v == mButtonOK){
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Landscape sizes the window from the display height: 1920x1080 gives 1296x864.
            // Portrait gives a square of 0.9 times the width: 1080x1920 gives 972x972.
            if (metric.widthPixels > metric.heightPixels) { // 横屏模式
                getDialog().getWindow().setLayout((int) (metric.heightPixels * 1.2), (int) (metric.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (metric.widthPixels * 0.9), (int) (metric.widthPixels * 0.9));
            }
        }
    }

    /**
     * initView reads the bean only once, so it takes effect only if set before the view is built.
     */
    public void setInitBeforeBean(InitBeforeBean initBeforeBean) {
        this.mInitBeforeBean = initBeforeBean;
    }

    public void setOnButtonClickListener(OnButtonClickListener OnButtonClickListener) {
        this.mOnButtonClickListener = OnButtonClickListener;
    }

    /**
     * Receives the user's choice from the accept and refuse buttons; the OK button reports
     * nothing.
     */
    public interface OnButtonClickListener {

        void onAgreementAccept();

        void onAgreementRefused();
    }
}
