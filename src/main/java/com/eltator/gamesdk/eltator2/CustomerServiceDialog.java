/*
 * Shows a dialog with a QR image and a text, both filled from init data cached as JSON under the
 * INITLOGINDATA preference key, plus a button that copies gzhAccount to the clipboard and a back
 * image that closes the dialog. initView looks up views by resource name through TwUtils.addRInfo,
 * reads the cached InitBean into four fields and, only when gzhUrl is non-empty, loads the image
 * with Glide and sets the followTips text. onStart then sets the dialog window width from a dimen
 * resource. onClick copies whatever gzhAccount holds after initView.
 */
package com.eltator.gamesdk.eltator2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class CustomerServiceDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout qrLayout;
    private TextView customerText;
    private ImageView backImage;
    private ImageView qrImage;
    private Button copyWxButton;
    private String onlineKf;
    private String gzhAccount;
    private String gzhUrl;
    private String followTips;

    @Override
    public String getLayoutId() {
        // The layout is returned as a resource name rather than an R constant, matching how the
        // views below are looked up by name.
        return "layout_dialog_xgame_gzh_server";
    }

    @Override
    public void initView(View view) {
        // Each id is resolved by name at runtime through TwUtils.addRInfo with type "id", so these
        // names must match id resources in the inflated layout.
        qrLayout = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_qr_customer"));
        customerText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_customer_text"));
        backImage = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_back_customer"));
        qrImage = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_qr_customer"));
        copyWxButton = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_copy_wx"));
        backImage.setOnClickListener(this);
        copyWxButton.setOnClickListener(this);
        // If the stored string is empty, or the parsed bean or its data is null, the four customer
        // fields stay null.
        String saveInitData = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(saveInitData)) {
            InitBean bean = JsonUtils.fromJson(saveInitData, InitBean.class);
            if (bean != null && bean.getData() != null) {
                onlineKf = bean.getData().getCustomer().getOnkf();
                gzhUrl = bean.getData().getCustomer().getGzh_url();
                gzhAccount = bean.getData().getCustomer().getGzh();
                followTips = bean.getData().getCustomer().getFollow_tips();
            }
        }
        // The image and text are set only when gzhUrl is present; otherwise the layout keeps its
        // default contents. DiskCacheStrategy.SOURCE keeps the downloaded source image in Glide's
        // disk cache.
        if (!TextUtils.isEmpty(gzhUrl)) {
            Glide.with(getActivity())
                    .load(gzhUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(qrImage);
            customerText.setText(followTips);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {

            // The width is the tw_dp_330 dimen, looked up by name and converted to pixels by
            // getDimension, while the height wraps the content; this is done in onStart, after the
            // null checks confirm the dialog window exists.
            int addRInfo = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_330");
            int width = (int) getActivity().getResources().getDimension(addRInfo);

            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == copyWxButton) {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip carries the label eltator_gzh and the gzhAccount text, and the toast
            // confirms the copy to the user.
            cm.setPrimaryClip(ClipData.newPlainText("eltator_gzh", gzhAccount));
            ToastUtils.toastShow(getActivity(), "已复制公众号到粘贴板中");
        } else if (v == backImage) {
            dismiss();
        }
    }

}
