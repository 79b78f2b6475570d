package com.eltator.gamesdk.net.model;

import java.util.List;

public class PersonalCenterConfig extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private UiConfig hdConfig;
        private List<UiConfig> uiConfigList;

        public UiConfig getHdConfig() {
            return hdConfig;
        }

        public List<UiConfig> getUiConfigList() {
            return uiConfigList;
        }

        public void setUiConfigList(List<UiConfig> uiConfigList) {
            this.uiConfigList = uiConfigList;
        }

        public static class UiConfig {
            private String label;
            private String icon;
            private String url;
            private String thirdTips;
            private int isThird;
            private boolean activity;

            public String getLabel() {
                return label;
            }

            public String getIcon() {
                return icon;
            }

            public String getUrl() {
                return url;
            }

            public String getThirdTips() {
                return thirdTips;
            }

            public int getIsThird() {
                return isThird;
            }

            public boolean isActivity() {
                return activity;
            }

            public void setActivity(boolean activity) {
                this.activity = activity;
            }
        }
    }
}
