package com.eltator.gamesdk.net.model;

import java.io.Serializable;
import java.util.List;

public class TWOrder implements Serializable {
    private String orderId;
    private List<VoucherBean> voucher;
    private DialogData dialogData;

    public String getOrderId() {
        return orderId;
    }

    public List<VoucherBean> getVoucher() {
        return voucher;
    }

    public DialogData getDialogData() {
        return dialogData;
    }

    public static class DialogData implements Serializable {
        private String playero;
        private Data data;

        public String getPlayero() {
            return playero;
        }

        public Data getData() {
            return data;
        }

        public static class Data implements Serializable {
            private AntiOauthContent button;
            private String msge;

            public AntiOauthContent getButton() {
                return button;
            }

            public String getMsge() {
                return msge;
            }
        }
    }

    public static class VoucherBean implements Serializable {
        private String code;
        private float money;
        private float minOrderMoney;
        private String title;
        private String expiredTime;
        private boolean checked;

        public String getCode() {
            return code;
        }

        public float getMoney() {
            return money;
        }

        public float getMinOrderMoney() {
            return minOrderMoney;
        }

        public String getTitle() {
            return title;
        }

        public String getExpiredTime() {
            return expiredTime;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
