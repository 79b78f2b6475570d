/*
 * Agreement dialog whose title, body and clickable keyword links come from an InitBeforeBean;
 * setInitBean must supply it before the view is built. If the stored "agreement" marker equals
 * "agreement_" plus the bean's update date, it shows the second text with a single OK button.
 * Otherwise it shows the first text with accept and reject buttons, which notify an optional
 * AgreementListener and then dismiss. onStart sizes the window from the screen's dimensions.
 */
package com.eltator.gamesdk.internal.proguard.com;

import android.content.Intent;
import android.support.annotation.NonNull;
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

public class AgreementDialog extends AbsDialogFragmentViewController implements View.OnClickListener {

    private TextView titleTv;
    private TextView contentTv;
    private Button acceptBtn;
    private Button rejectBtn;
    private Button okBtn;

    /**
     * There is no view model; the dialog is driven only by setInitBean and the listener.
     */
    @Override
    protected AbsViewModel provide() {
        return null;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_agreement";
    }

    @Override
    public void initView(View view) {
        titleTv = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_title"));
        contentTv = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_content"));

        acceptBtn = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_accept"));
        rejectBtn = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_no_accept"));
        okBtn = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));
        acceptBtn.setOnClickListener(this);
        rejectBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        // With no bean or detail, the views keep their layout text and the buttons keep their
        // layout visibility.
        if (initBean != null && initBean.getData() != null && initBean.getData().getUserOnceDetail() != null) {
            titleTv.setText(initBean.getData().getUserOnceDetail().getGameTitle());
            Object isShow = SPUtils.get(TwConnectSDK.getInstance().getActivity(), "agreement", "");
            String text = "";
            // A missing marker, or one for another update date, gives the first text with accept
            // and reject. A matching marker gives the second text with only OK visible.
            if (!("agreement_" + initBean.getData().getUserOnceDetail().getUpdateDate()).equals(isShow)) {
                text = initBean.getData().getUserOnceDetail().getGameText();
            } else {
                text = initBean.getData().getUserOnceDetail().getGameText2();
                okBtn.setVisibility(View.VISIBLE);
                acceptBtn.setVisibility(View.GONE);
                rejectBtn.setVisibility(View.GONE);
            }

            List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywordList = initBean.getData().getUserOnceDetail().getKeyword();
            // A null keyword list shows the text plain, with no link handling.
            if (keywordList != null) {
                contentTv.setText(highlightKeywords(text, keywordList));
                contentTv.setMovementMethod(LinkMovementMethod.getInstance());// 必须设置此方法，否则点击无效
            } else {
                contentTv.setText(text);
            }
        }
    }

    /**
     * Makes the first occurrence of each keyword name clickable and skips names that do not appear
     * in the text. For example, "Read the User Terms" with the keyword "User Terms" gets a span
     * from 9 to 19. Any exception makes the method return null.
     */
    private SpannableString highlightKeywords(String content, final List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywordtList) {
        try {
            SpannableString ss = new SpannableString(content);
            for (int i = 0; i < keywordtList.size(); i++) {
                // A final copy of the loop index is captured so the click handler opens the
                // matching keyword's URL.
                final int index = i;
                int startIndex = content.indexOf(keywordtList.get(i).getName());
                if (startIndex < 0) {
                    continue;
                }
                int endIndex = startIndex + keywordtList.get(i).getName().length();

                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        LogUtil.e("点击 = ===  ===");
                        getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", keywordtList.get(index).getUrl()));
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return ss;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private InitBeforeBean initBean;

    public void setInitBean(InitBeforeBean initBean) {
        this.initBean = initBean;
    }

    @Override
    public void onClick(View v) {
        // The listener is optional. Accept and reject notify it and then dismiss; OK only
        // dismisses.
        if (v == acceptBtn) {
            if (listener != null) {
                listener.onAccept();
            }
            dismiss();


        } else if (v == rejectBtn) {
            if (listener != null) {
                listener.onRefuse();
            }
            dismiss();
        } else if (v == okBtn) {
            dismiss();
        }
    }

    /**
     * In landscape the window is 1.2× the screen height wide and 0.8× that height tall, so
     * 1920×1080 gives 1296×864. In portrait it is a square of 0.9× the width, so 1080 wide gives
     * 972×972.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 1.2), (int) (dm.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), (int) (dm.widthPixels * 0.9));
            }
        }
    }

    private AgreementListener listener;

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    /**
     * These callbacks belong to the accept and reject buttons; the OK-only state triggers neither.
     */
    public interface AgreementListener {
        void onAccept();

        void onRefuse();
    }
}
