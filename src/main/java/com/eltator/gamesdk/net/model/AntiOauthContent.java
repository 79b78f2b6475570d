package com.eltator.gamesdk.net.model;

import java.io.Serializable;

public class AntiOauthContent implements Serializable {
    private String nameFcm;
    private String appLogout;
    private String userBack;
    private String userLogout;

    public String getNameFcm() {
        return nameFcm;
    }

    public String getAppLogout() {
        return appLogout;
    }

    public String getUserBack() {
        return userBack;
    }

    public String getUserLogout() {
        return userLogout;
    }
}
