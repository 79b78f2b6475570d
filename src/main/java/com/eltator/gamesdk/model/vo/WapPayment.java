/*
 * Holds two strings for a payment, payUlr and qrCodeImgUrl, each with a plain getter and setter
 * and null until set.
 */
package com.eltator.gamesdk.model.vo;

public class WapPayment {
    private String payUlr;
    private String qrCodeImgUrl;

    public String getPayUlr() {
        return payUlr;
    }

    public void setPayUlr(String payUlr) {
        this.payUlr = payUlr;
    }

    public String getQrCodeImgUrl() {
        return qrCodeImgUrl;
    }

    public void setQrCodeImgUrl(String qrCodeImgUrl) {
        this.qrCodeImgUrl = qrCodeImgUrl;
    }
}
