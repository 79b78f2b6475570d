/*
 * Models the Gson-parsed login response: a BaseDataV2 envelope whose data holds the account
 * fields, several int and boolean flags, and an optional dialog block. Snake_case keys are mapped
 * with @SerializedName, and the rest come from keys named like the fields. Missing keys leave
 * strings and the dialog null, ints 0 and booleans false.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

public class LoginInfoBean extends BaseDataV2 {

    /**
     * Null when the response has no data object, so check it before reading uid or uname.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int reg;
        private int age;

        /**
         * Null when absent. Its is_bind_phone and is_bind_idcard values are booleans, while the
         * outer bindPhone is an int read from its own key.
         */
        private Dialog dialog;
        private int bindPhone;
        @SerializedName("cancel_reset_login")
        private int cancelResetLogin;
        @SerializedName("cancel_reset_msg")
        private String cancelResetMsg;
        /**
         * The field is named isAdult, but the JavaBean accessors are isAdult and setAdult. Gson
         * maps by field, so the annotation alone decides that the key is is_adult.
         */
        @SerializedName("is_adult")
        private boolean isAdult;

        /**
         * Unannotated boolean read from a key named fcm; false when missing.
         */
        private boolean fcm;

        private String pwd;
        /**
         * Int, so a uid beyond the int range cannot be stored here; such a value makes Gson's
         * parse fail rather than wrap.
         */
        private int uid;
        private String uname;
        /**
         * A string, not a boolean, so any value the server sends is kept as text; null when
         * missing.
         */
        private String whiteListFlag;
        /**
         * Top-level phone, separate from the phone inside Dialog. The two are independent strings
         * and may differ or be null.
         */
        private String phone;

        /**
         * Same field and accessor naming as isAdult: the annotation maps is_upgrade, and the
         * accessors are isUpgrade and setUpgrade.
         */
        @SerializedName("is_upgrade")
        private boolean isUpgrade;

        public Dialog getDialog() {
            return dialog;
        }

        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        public int getReg() {
            return reg;
        }

        public void setReg(int reg) {
            this.reg = reg;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }

        public int getCancelResetLogin() {
            return cancelResetLogin;
        }

        public void setCancelResetLogin(int cancelResetLogin) {
            this.cancelResetLogin = cancelResetLogin;
        }

        public String getCancelResetMsg() {
            return cancelResetMsg;
        }

        public void setCancelResetMsg(String cancelResetMsg) {
            this.cancelResetMsg = cancelResetMsg;
        }

        public boolean isFcm() {
            return fcm;
        }

        public void setFcm(boolean fcm) {
            this.fcm = fcm;
        }

        public boolean isAdult() {
            return isAdult;
        }

        public void setAdult(boolean adult) {
            isAdult = adult;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getWhiteListFlag() {
            return whiteListFlag;
        }

        public void setWhiteListFlag(String whiteListFlag) {
            this.whiteListFlag = whiteListFlag;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public boolean isUpgrade() {
            return isUpgrade;
        }

        public void setUpgrade(boolean upgrade) {
            isUpgrade = upgrade;
        }

        public static class Dialog {
            private String message;
            @SerializedName("is_bind_phone")
            private boolean isBindPhone;
            @SerializedName("is_bind_idcard")
            private boolean isBindIdCard;
            private String phone;

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public boolean isBindPhone() {
                return isBindPhone;
            }

            public void setBindPhone(boolean bindPhone) {
                isBindPhone = bindPhone;
            }

            public boolean isBindIdCard() {
                return isBindIdCard;
            }

            public void setBindIdCard(boolean bindIdCard) {
                isBindIdCard = bindIdCard;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }
    }
}
