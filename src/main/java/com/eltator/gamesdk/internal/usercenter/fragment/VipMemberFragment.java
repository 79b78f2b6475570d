/*
 * Shows the user's VIP level and a grid of VIP rights. Level data comes from a serialized
 * VipInfoBean in the arguments under KEY_VIP_INFO_BEAN and fills the level label, progress bar and
 * upgrade text. Rights are requested through the view model each time the view is created. They
 * arrive through loadVipRightsSuccess, which swaps them into the grid adapter, or a failure
 * reaches requestFail, which toasts the code and message. Tapping a right shows its description in
 * one shared popup, and tapping the rule text opens the rule link in a web page fragment in the
 * same container. The root view is cached in mView, so it is inflated and wired once per fragment
 * instance.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.internal.usercenter.adapter.VipRightsGridAdapter;
import com.eltator.gamesdk.internal.usercenter.eltator.ChildPageWebViewFragment2;
import com.eltator.gamesdk.internal.usercenter.model.VipMemberViewModel;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;

public class VipMemberFragment extends AbsFragmentController<VipMemberViewModel> implements View.OnClickListener {
    public final static String KEY_VIP_INFO_BEAN = "VipInfoBean";

    private GridView mGridView;
    private ImageView mImageViewBack;
    /**
     * Created lazily on the first item tap and reused for every later tap.
     */
    private PopupWindow mPopupWindowVipRights;
    private VipRightsGridAdapter mVipRightsGridAdapter;
    private ProgressBar mProgressVip;
    private TextView mTextViewProgress;
    private TextView mTextViewVipRule;
    private TextView mTextViewCurrentVip;
    /**
     * Cached root; later onCreateView calls return this same view and skip the lookups.
     */
    private View mView;
    private VipInfoBean mVipInfoBean;

    private void initGridView() {
        // The grid starts empty and is filled when loadVipRightsSuccess supplies data.
        mVipRightsGridAdapter = new VipRightsGridAdapter(getActivity(), new ArrayList<VipRightsBean.Data>());
        mGridView.setAdapter(mVipRightsGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                LogUtil.e("position = " + position);
                // A tap while the popup is showing only closes it; it does not show that item's
                // text.
                if (mPopupWindowVipRights != null && mPopupWindowVipRights.isShowing()) {
                    mPopupWindowVipRights.dismiss();
                } else {
                    // The grid position indexes straight into the adapter's data list, so the two
                    // must stay in the same order.
                    showPopupWindowRightsExplain(view, position,
                            mVipRightsGridAdapter.getData().get(position).getDesc());
                }
            }
        });
    }

    private void initView() {
        // getArguments() is used without a null check, so the fragment must be given an arguments
        // Bundle; a missing bean or missing data only leaves the labels unset.
        VipInfoBean vipInfoBean = (VipInfoBean) getArguments().getSerializable(KEY_VIP_INFO_BEAN);
        mVipInfoBean = vipInfoBean;
        if (mVipInfoBean != null && mVipInfoBean.getData() != null) {
            mTextViewCurrentVip.setText("当前等级" + mVipInfoBean.getData().getVipName());
            // The bar value is scaled by 100 and truncated, e.g. 0.357 becomes 35.
            mProgressVip.setProgress((int) (mVipInfoBean.getData().getBar() * 100));
            mTextViewProgress.setText("还差" + mVipInfoBean.getData().getVipUpNeed() +
                    "成长值可升级到" + mVipInfoBean.getData().getVipNextLevel());
        }
    }

    /**
     * 显示VIP特权
     */
    public void loadVipRightsSuccess(VipRightsBean vipRights) {
        // Null data leaves the current grid items in place.
        if (vipRights.getData() != null) {
            mVipRightsGridAdapter.setData(vipRights.getData());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        } else if (v == mTextViewVipRule) {
            if (mVipInfoBean != null && mVipInfoBean.getData() != null) {
                String vipDesc = mVipInfoBean.getData().getVipDesc();
                if (!TextUtils.isEmpty(vipDesc)) {
                    // The web fragment replaces this one in this fragment's parent container and
                    // is added to the back stack, so pressing back returns here.
                    // commitAllowingStateLoss lets the commit run even after state has been saved.
                    ViewGroup viewGroup = (ViewGroup) getView().getParent();
                    ChildPageWebViewFragment2 childPageWebViewFragment = new ChildPageWebViewFragment2();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", vipDesc);
                    bundle.putString("title", "VIP规则");
                    childPageWebViewFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(viewGroup.getId(), childPageWebViewFragment)
                            .addToBackStack("ChildPageWebViewFragment").commitAllowingStateLoss();
                } else {
                    // An empty link shows a toast instead of navigating; with no bean data the tap
                    // does nothing.
                    ToastUtils.toastShow(getActivity(), "VIP权益链接没配置");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call.
        if (mView == null) {
            mView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_vip_member"), container, false);
            mImageViewBack = (ImageView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
            mTextViewCurrentVip = (TextView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_vip"));
            mTextViewProgress = (TextView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_progress"));
            mTextViewVipRule = (TextView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_vip_rule"));
            mProgressVip = (ProgressBar) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_vip"));
            mGridView = (GridView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_grid_view_vip_rights"));
            mImageViewBack.setOnClickListener(this);
            mTextViewVipRule.setOnClickListener(this);
            initGridView();
        }
        // These run on every call: the labels are refilled from the arguments and the rights are
        // requested again.
        initView();
        viewModel.loadVipRights();
        return mView;
    }

    @Override
    protected VipMemberViewModel provide() {
        return new VipMemberViewModel(this);
    }

    public void requestFail(int code, String msg) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + "  " + msg);
    }

    /**
     * VIP权益说明
     */
    public void showPopupWindowRightsExplain(View view, int position, String explain) {
        if (mPopupWindowVipRights == null) {
            View popupView = LayoutInflater.from(getActivity()).inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_layout_vip_rights_explain"), null);
            // The width is half the grid's width measured at the first show, and later shows reuse
            // it.
            mPopupWindowVipRights = new PopupWindow(mGridView.getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindowVipRights.setContentView(popupView);
            mPopupWindowVipRights.setTouchable(true);
            mPopupWindowVipRights.setFocusable(true);
            mPopupWindowVipRights.setOutsideTouchable(true);
            mPopupWindowVipRights.setClippingEnabled(true);
            mPopupWindowVipRights.setBackgroundDrawable(new ColorDrawable());
        }

        TextView textViewExplain = mPopupWindowVipRights.getContentView()
                .findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_explain"));
        textViewExplain.setText(explain);

        // Items 0 to 3 drop the popup just below the item. From item 4 on it is raised by 2.4 item
        // heights, e.g. an item 100 px tall gives a y offset of -240 px, which places it above the
        // item.
        if (position > 3) {
            mPopupWindowVipRights.showAsDropDown(view, 0, (int) (-view.getHeight() * 2.4));
        } else {
            mPopupWindowVipRights.showAsDropDown(view, 0, 0);
        }
    }
}
