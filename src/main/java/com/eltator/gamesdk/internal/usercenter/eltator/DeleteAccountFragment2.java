/*
 * First step of account deletion: it shows the deletion notice title and text from the cached
 * pre-init data and, depending on the notice type, shows or hides the bottom bar. OK replaces this
 * screen with DeleteAccountRealNameFragment2 in the same container and hands over the success text
 * to display after deletion. Back and cancel pop the back stack. The view model comes from the
 * overridable createViewModel factory.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.eltator1.UserCenterViewModel;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class DeleteAccountFragment2 extends AbsFragmentController implements View.OnClickListener {


    private ImageView backImage;
    private TextView contentTitleView;
    private TextView contentView;
    private RelativeLayout bottomLayout;
    private Button cancelButton;
    private Button okButton;
    /**
     * Success text taken from the logout detail; it stays null when the cached data or its logout
     * detail is missing, and is then forwarded as null.
     */
    private String commitText;

    @Override
    protected AbsViewModel provide() {
        // Delegates to createViewModel so a subclass can supply its own UserCenterViewModel.
        return createViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(),"layout", "eltator_fragment_delete_account"), container, false);
        backImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        contentTitleView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_content_title"));
        contentView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_content"));
        bottomLayout = (RelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_bottom"));
        cancelButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_cancel"));
        okButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));

        backImage.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Reads the pre-init JSON cached under this key; when nothing usable is stored, the title
        // and text keep their layout defaults and the bottom bar keeps its layout visibility.
        String json = (String) SPUtils.get(getActivity(), "initbeforebean数据", "");
        if (!TextUtils.isEmpty(json)){
            InitBeforeBean initBeforeBean = JsonUtils.fromJson(json, InitBeforeBean.class);
            if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getLogoutDetail() != null){
                contentTitleView.setText(initBeforeBean.getData().getLogoutDetail().getGameTitle());
                contentView.setText(initBeforeBean.getData().getLogoutDetail().getGameText());
                commitText = initBeforeBean.getData().getLogoutDetail().getCommitText();
                // Type 1 hides the bottom bar; every other value, including 0, shows it.
                if (initBeforeBean.getData().getLogoutDetail().getType() == 1){
                    bottomLayout.setVisibility(View.GONE);
                }else{
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == backImage || v == cancelButton){//返回和取消按钮点击事件
            getFragmentManager().popBackStack();
        }else if (v == okButton){//注销同意按钮点击事件
            // The parent view's id serves as the container id, so the next screen takes this one's
            // place in whatever container holds it; this requires the parent to have an id.
            ViewGroup viewGroup = (ViewGroup) getView().getParent();
            DeleteAccountRealNameFragment2 deleteAccountRealNameFragment = new DeleteAccountRealNameFragment2();
            Bundle bundle = new Bundle();
            bundle.putString(DeleteAccountRealNameFragment2.DELETE_SUCCESS_TIPS_KEY, commitText);
            deleteAccountRealNameFragment.setArguments(bundle);
            // Adding to the back stack lets back on the next screen return here.
            // commitAllowingStateLoss lets the commit run even after the activity has saved its
            // state, at the cost of losing the transaction if that state is later restored.
            getFragmentManager().beginTransaction().replace(viewGroup.getId(), deleteAccountRealNameFragment).addToBackStack("DeleteAccountRealNameFragment").commitAllowingStateLoss();
        }
    }

    /**
     * Protected factory used by provide(); a subclass may override it.
     */
    protected UserCenterViewModel createViewModel() {
        return new UserCenterViewModel(this);
    }
}
