/*
 * Models the Gson-parsed init response: a BaseDataV2 envelope whose data holds six independent
 * sections, the auth, UI, voucher, secure, customer and in-game configs. Gson fills each section
 * from a JSON object, using @SerializedName where the key is snake_case and the field name itself
 * otherwise. Any section or key the server leaves out stays at the Java default: null for objects
 * and strings, 0 for ints. A caller chaining getData().getUiConfig() must therefore check each
 * step. Nothing here validates ranges or derives values; the getters return what was parsed or
 * last set.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

public class InitBean extends BaseDataV2 {

    /**
     * Null when the response carries no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A setter swaps in a whole section object, and a getter returns the held object itself, so
     * changes made through it are seen by every later reader of this Data.
     */
    public static class Data {
        private AuthConfig authConfig;
        private UIConfig uiConfig;
        private VoucherConfig voucherConfig;
        /**
         * Only this section uses an explicit key, so the JSON must name it secure_config, while
         * the other sections are read from keys matching their field names, such as authConfig and
         * uiConfig.
         */
        @SerializedName("secure_config")
        private SecureConfig secureConfig;
        private Customer customer;
        private InGameConfig inGameConfig;


        public AuthConfig getAuthConfig() {
            return authConfig;
        }

        public void setAuthConfig(AuthConfig authConfig) {
            this.authConfig = authConfig;
        }

        public UIConfig getUiConfig() {
            return uiConfig;
        }

        public void setUiConfig(UIConfig uiConfig) {
            this.uiConfig = uiConfig;
        }

        public Customer getCustomer() {
            return customer;
        }

        public void setCustomer(Customer customer) {
            this.customer = customer;
        }

        public VoucherConfig getVoucherConfig() {
            return voucherConfig;
        }

        public void setVoucherConfig(VoucherConfig voucherConfig) {
            this.voucherConfig = voucherConfig;
        }

        public SecureConfig getSecureConfig() {
            return secureConfig;
        }

        public void setSecureConfig(SecureConfig secureConfig) {
            this.secureConfig = secureConfig;
        }

        public InGameConfig getInGameConfig() {
            return inGameConfig;
        }

        public void setInGameConfig(InGameConfig inGameConfig) {
            this.inGameConfig = inGameConfig;
        }

        /**
         * Holds int flags and URL strings. Each int reads 0 when its key is missing, so a caller
         * cannot tell an absent flag from one the server sent as 0.
         */
        public static class UIConfig {
            private int check;
            private int extTime;
            private int checkUp;
            private int extTimeCheck;
            private int passportCheck;
            /**
             * Kept alongside the int passportCheck as a separate string; the two are not linked or
             * checked against each other here.
             */
            private String passportCheckStr;
            private int switchWxLogin;
            private int switchDyLogin;
            /**
             * The annotation maps the snake_case key use_mix_sdk. The companion mixSdkUrl comes
             * from a separate key, so a nonzero flag does not guarantee a URL is present.
             */
            @SerializedName("use_mix_sdk")
            private int useMixSdk;
            /**
             * Kept as a raw string; nothing here checks that it is a well-formed URL.
             */
            @SerializedName("mix_sdk_url")
            private String mixSdkUrl;
            /**
             * The string is taken as sent from user_privacy_url and is null when that key is
             * missing.
             */
            @SerializedName("user_privacy_url")
            private String userPrivacyUrl;
            /**
             * Same mapping rule: show_buoy in JSON, showBuoy in Java.
             */
            @SerializedName("show_buoy")
            private int showBuoy;
            /**
             * Unannotated, so these two are read from keys named exactly scanSwitch and regHidden.
             */
            private int scanSwitch;
            private int regHidden;
            /** 一键登录参数 */
            private OnceLoginData onceLoginData;

            /** 充值页面url */
            @SerializedName("prepaid_url")
            private String prepaidUrl;

            public int getSwitchWxLogin() {
                return switchWxLogin;
            }

            public void setSwitchWxLogin(int switchWxLogin) {
                this.switchWxLogin = switchWxLogin;
            }

            public int getSwitchDyLogin() {
                return switchDyLogin;
            }

            public void setSwitchDyLogin(int switchDyLogin) {
                this.switchDyLogin = switchDyLogin;
            }

            public int getCheck() {
                return check;
            }

            public void setCheck(int check) {
                this.check = check;
            }

            public int getCheckUp() {
                return checkUp;
            }

            public void setCheckUp(int checkUp) {
                this.checkUp = checkUp;
            }

            public int getExtTime() {
                return extTime;
            }

            public void setExtTime(int extTime) {
                this.extTime = extTime;
            }

            public int getExtTimeCheck() {
                return extTimeCheck;
            }

            public void setExtTimeCheck(int extTimeCheck) {
                this.extTimeCheck = extTimeCheck;
            }

            public String getMixSdkUrl() {
                return mixSdkUrl;
            }

            public void setMixSdkUrl(String mixSdkUrl) {
                this.mixSdkUrl = mixSdkUrl;
            }

            public OnceLoginData getOnceLoginData() {
                return onceLoginData;
            }

            public void setOnceLoginData(OnceLoginData onceLoginData) {
                this.onceLoginData = onceLoginData;
            }

            public int getPassportCheck() {
                return passportCheck;
            }

            public void setPassportCheck(int passportCheck) {
                this.passportCheck = passportCheck;
            }

            public String getPassportCheckStr() {
                return passportCheckStr;
            }

            public void setPassportCheckStr(String passportCheckStr) {
                this.passportCheckStr = passportCheckStr;
            }

            public String getPrepaidUrl() {
                return prepaidUrl;
            }

            public void setPrepaidUrl(String prepaidUrl) {
                this.prepaidUrl = prepaidUrl;
            }

            public int getRegHidden() {
                return regHidden;
            }

            public void setRegHidden(int regHidden) {
                this.regHidden = regHidden;
            }

            public int getShowBuoy() {
                return showBuoy;
            }

            public void setShowBuoy(int showBuoy) {
                this.showBuoy = showBuoy;
            }

            public int getUseMixSdk() {
                return useMixSdk;
            }

            public void setUseMixSdk(int useMixSdk) {
                this.useMixSdk = useMixSdk;
            }

            public String getUserPrivacyUrl() {
                return userPrivacyUrl;
            }

            public void setUserPrivacyUrl(String userPrivacyUrl) {
                this.userPrivacyUrl = userPrivacyUrl;
            }

            public int getScanSwitch() {
                return scanSwitch;
            }

            public void setScanSwitch(int scanSwitch) {
                this.scanSwitch = scanSwitch;
            }

            /**
             * Nested object under the key onceLoginData. It stays null when absent, so
             * onceLoginStatus cannot be read without a null check on getOnceLoginData first.
             */
            public static class OnceLoginData {
                private String onceLoginAppid;
                /**
                 * Int status that reads 0 when missing. The appid and appkey are independent
                 * strings, with no check that they are set together.
                 */
                private int onceLoginStatus;
                private String onceLoginAppkey;

                public String getOnceLoginAppid() {
                    return onceLoginAppid;
                }

                public void setOnceLoginAppid(String onceLoginAppid) {
                    this.onceLoginAppid = onceLoginAppid;
                }

                public String getOnceLoginAppkey() {
                    return onceLoginAppkey;
                }

                public void setOnceLoginAppkey(String onceLoginAppkey) {
                    this.onceLoginAppkey = onceLoginAppkey;
                }

                public int getOnceLoginStatus() {
                    return onceLoginStatus;
                }

                public void setOnceLoginStatus(int onceLoginStatus) {
                    this.onceLoginStatus = onceLoginStatus;
                }
            }
        }

        /**
         * Single-field section; use_voucher is both the field name and the JSON key, so no
         * annotation is needed.
         */
        public static class VoucherConfig {
            private int use_voucher;

            public int getUse_voucher() {
                return use_voucher;
            }

            public void setUse_voucher(int use_voucher) {
                this.use_voucher = use_voucher;
            }
        }


        /**
         * Each field carries an explicit value= annotation, which is equivalent to the plain form
         * used elsewhere; together they map edun_check_time, edun_max_error_times and
         * platformlog_domain.
         */
        public static class SecureConfig {
            /**
             * Plain int read as given, 0 when missing; no unit or bounds are applied here.
             */
            @SerializedName(value = "edun_check_time")
            private int edunCheckTime;
            @SerializedName(value = "edun_max_error_times")
            private int edunMaxErrorTimes;
            /**
             * The JSON key platformlog_domain has no underscore between platform and log, while
             * the Java name splits the two words.
             */
            @SerializedName(value = "platformlog_domain")
            private String platformLogDomain;

            public int getEdunCheckTime() {
                return edunCheckTime;
            }

            public void setEdunCheckTime(int edunCheckTime) {
                this.edunCheckTime = edunCheckTime;
            }

            public String getPlatformLogDomain() {
                return platformLogDomain;
            }

            public void setPlatformLogDomain(String platformLogDomain) {
                this.platformLogDomain = platformLogDomain;
            }

            public int getEdunMaxErrorTimes() {
                return edunMaxErrorTimes;
            }

            public void setEdunMaxErrorTimes(int edunMaxErrorTimes) {
                this.edunMaxErrorTimes = edunMaxErrorTimes;
            }
        }

        /**
         * Five int flags read from keys matching the field names. The last three are declared
         * after the first pair's accessors, which makes no difference to Gson, since it maps by
         * name, not order.
         */
        public static class AuthConfig {
            private int login;
            private int mainSwitch;

            public int getLogin() {
                return login;
            }

            public void setLogin(int login) {
                this.login = login;
            }

            public int getMainSwitch() {
                return mainSwitch;
            }

            public void setMainSwitch(int mainSwitch) {
                this.mainSwitch = mainSwitch;
            }

            private int pay;
            private int reg;
            private int skip;
            public int getPay() {
                return pay;
            }

            public void setPay(int pay) {
                this.pay = pay;
            }

            public int getReg() {
                return reg;
            }

            public void setReg(int reg) {
                this.reg = reg;
            }

            public int getSkip() {
                return skip;
            }

            public void setSkip(int skip) {
                this.skip = skip;
            }
        }

        /**
         * The customer strings mix two styles. gzh_url and follow_tips keep snake_case field names
         * that match their keys, while gameUrl, onkfUnread and downloadUrl use annotations to map
         * snake_case keys onto camelCase fields.
         */
        public static class Customer {
            private String gzh;
            private String gzh_url;
            private String follow_tips;
            /**
             * kft, pyqn, pyq and onkf are unannotated strings read from keys of the same names;
             * each is null when its key is missing.
             */
            private String kft;
            private String pyqn;
            private String pyq;
            private String onkf;
            @SerializedName("game_url")
            private String gameUrl;
            /**
             * The only int in this section; it reads 0 both when the key is missing and when the
             * server sends 0.
             */
            @SerializedName("onkf_unread")
            private int onkfUnread;
            @SerializedName("download_url")
            private String downloadUrl;

            public String getGameUrl() {
                return gameUrl;
            }

            public void setGameUrl(String gameUrl) {
                this.gameUrl = gameUrl;
            }

            public String getOnkf() {
                return onkf;
            }

            public void setOnkf(String onkf) {
                this.onkf = onkf;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public int getOnkfUnread() {
                return onkfUnread;
            }

            public void setOnkfUnread(int onkfUnread) {
                this.onkfUnread = onkfUnread;
            }

            public String getGzh() {
                return gzh;
            }

            public void setGzh(String gzh) {
                this.gzh = gzh;
            }

            public String getGzh_url() {
                return gzh_url;
            }

            public void setGzh_url(String gzh_url) {
                this.gzh_url = gzh_url;
            }

            public String getFollow_tips() {
                return follow_tips;
            }

            public void setFollow_tips(String follow_tips) {
                this.follow_tips = follow_tips;
            }

            public String getKft() {
                return kft;
            }

            public void setKft(String kft) {
                this.kft = kft;
            }

            public String getPyqn() {
                return pyqn;
            }

            public void setPyqn(String pyqn) {
                this.pyqn = pyqn;
            }

            public String getPyq() {
                return pyq;
            }

            public void setPyq(String pyq) {
                this.pyq = pyq;
            }
        }

        /**
         * Holds one url string read from the key url inside inGameConfig; it is null if either the
         * key or the section is absent.
         */
        public static class InGameConfig {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
