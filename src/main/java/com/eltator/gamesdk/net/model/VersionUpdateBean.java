package com.eltator.gamesdk.net.model;

public class VersionUpdateBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String updateType;
        private String updateTip;
        private String downloadPath;
        private String sdkVersionName;
        private String downloadType;

        public String getUpdateType() {
            return updateType;
        }

        public String getUpdateTip() {
            return updateTip;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public String getSdkVersionName() {
            return sdkVersionName;
        }

        public String getDownloadType() {
            return downloadType;
        }
    }
}
