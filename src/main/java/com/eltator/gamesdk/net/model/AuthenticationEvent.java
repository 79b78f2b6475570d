/*
 * Carries an AntiOauthContent fixed at construction together with an optional message string that
 * starts null and can be attached or replaced later through setMsg.
 */
package com.eltator.gamesdk.net.model;

public class AuthenticationEvent {

    private final AntiOauthContent antiOauthContent;

    private String msg;

    public AuthenticationEvent(AntiOauthContent antiOauthContent) {
        this.antiOauthContent = antiOauthContent;
    }

    public AntiOauthContent getAntiOauthContent() {return antiOauthContent;}


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
