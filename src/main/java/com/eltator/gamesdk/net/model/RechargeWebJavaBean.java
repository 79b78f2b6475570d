package com.eltator.gamesdk.net.model;

public class RechargeWebJavaBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String payUrl;
        private String qrCode;
        private String appInfo;

        public String getPayUrl() {
            return payUrl;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getAppInfo() {
            return appInfo;
        }
    }
}
