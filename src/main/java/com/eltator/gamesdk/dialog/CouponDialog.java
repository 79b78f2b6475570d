package com.eltator.gamesdk.dialog;

/**
 * 支付界面选择代金券，即 {@link TwCouponDialog}
 */
public class CouponDialog extends TwCouponDialog {

    public interface CouponDialogListener {
        void onVoucherSelected(String code, float price);

        void onVoucherCleared();
    }

    public void setCouponListener(final CouponDialogListener listener) {
        setCouponCallback(new CouponCallback() {
            @Override
            public void onCancel() {
                listener.onVoucherCleared();
            }

            @Override
            public void onSelected(String code, float money) {
                listener.onVoucherSelected(code, money);
            }
        });
    }
}
