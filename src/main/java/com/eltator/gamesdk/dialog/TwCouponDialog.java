/*
 * Lets the user pick one voucher for an order from a list passed in the arguments. initView sets
 * up the title bar and finds the list, and then initData binds the vouchers through a
 * CommonAdapter. A tapped row reports to the CouponCallback and closes the dialog. The callback
 * must be set with setCouponCallback before a row is tapped; without it, taps do nothing.
 */
package com.eltator.gamesdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltator.gamesdk.adapter.CommonAdapter;
import com.eltator.gamesdk.adapter.ViewHolder;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.utils.TittleBarUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

//提交订单界面选择代金券的Dialog
public class TwCouponDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Arguments key for the Serializable list of TWOrder.VoucherBean.
     */
    public static final String BUNDLE_TWORDER_VOUCHER = "BUNDLE_TWORDER_VOUCHER";
    private ImageView mBack;
    private ListView lvCoupon;
    private CommonAdapter commonAdapter;
    private List<TWOrder.VoucherBean> voucherList;
    private CouponCallback couponCallback;

    /**
     * Needs lvCoupon, so it runs only after initView has looked the list up.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            voucherList = (List<TWOrder.VoucherBean>) bundle.getSerializable(BUNDLE_TWORDER_VOUCHER);
        }
        commonAdapter = new CommonAdapter<TWOrder.VoucherBean>(mContext, TwUtils.addRInfo(getActivity(), "layout", "eltator_item_coupon")) {
            @Override
            public void convert(ViewHolder holder, final TWOrder.VoucherBean item, int position, View convertView) {
                // Amounts are cast to int before display, dropping any fraction: 9.9 shows as "9".
                // The minimum order amount is truncated the same way inside the "满…可用" label.
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_coupon_price"), "" + ((int) item.getMoney()));
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_coupon_max_price"), "满" + ((int) item.getMinOrderMoney()) + "可用");
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_title"), item.getTitle());
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_date"), "有效期:" + item.getExpiredTime());

                //设置选中状态图片
                if (item.isChecked() == true) {
                    // The row icon follows the voucher's checked flag, selected or normal round
                    // checkbox.
                    holder.setImageResource(TwUtils.addRInfo(getActivity(), "id", "eltator_item_cb"), TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_checkbox_select_round"));

                } else {
                    holder.setImageResource(TwUtils.addRInfo(getActivity(), "id", "eltator_item_cb"), TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_checkbox_normal_round"));
                }

                //设置点击事件
                holder.setOnClickListener(TwUtils.addRInfo(getActivity(), "id", "eltator_item_ll"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the checked voucher reports onCancel, and tapping any other
                        // reports onSelected with its code and money. The dialog then closes with
                        // state loss allowed, which avoids the exception a plain dismiss throws
                        // after the host state is saved.
                        if (couponCallback != null) {
                            if (item.isChecked()) {
                                couponCallback.onCancel();
                            } else {
                                couponCallback.onSelected(item.getCode(), item.getMoney());
                            }
                            dismissAllowingStateLoss();

                        }
                    }
                });
            }
        };
        lvCoupon.setAdapter(commonAdapter);
        commonAdapter.setDatas(voucherList);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_coupon";
    }

    /**
     * Receives the result: onCancel when the already chosen voucher is tapped again, onSelected
     * with code and amount otherwise.
     */
    public interface CouponCallback {
        void onCancel();

        void onSelected(String code, float money);
    }

    @Override
    public void initView(View view) {
        TittleBarUtils tittleBarUtils = new TittleBarUtils(view);
        tittleBarUtils
                .backEnable(true)
                .tittle("选择代金券")
                .tittleEnable(true)
                .imageEnable(false);
        // Not cancelable, so only the back icon or a row tap closes it.
        setCancelable(false);
        mBack = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_back"));
        mBack.setOnClickListener(this);
        lvCoupon = (ListView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_lv_coupon"));
        initData();
    }


    @Override
    public void onClick(View v) {
        if (v == mBack) {
            this.dismissAllowingStateLoss();
        }
    }

    public void setCouponCallback(CouponCallback couponCallback) {
        this.couponCallback = couponCallback;
    }


}
