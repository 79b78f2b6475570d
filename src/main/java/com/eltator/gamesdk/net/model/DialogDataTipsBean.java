/*
 * Pairs a message string with an LButton that holds a single user_back string; both nested levels
 * start null until their setters run.
 */
package com.eltator.gamesdk.net.model;

public class DialogDataTipsBean {
    private String msge;
    private LButton button;

    public String getMsge() {
        return msge;
    }

    public void setMsge(String msge) {
        this.msge = msge;
    }

    public LButton getButton() {
        return button;
    }

    public void setButton(LButton button) {
        this.button = button;
    }

    public static class LButton {
        /**
         * Snake_case field name, unlike the camelCase userBack in CheckBindPhoneBean's Button.
         */
        private String user_back;

        public String getUser_back() {
            return user_back;
        }

        public void setUser_back(String user_back) {
            this.user_back = user_back;
        }
    }
}
