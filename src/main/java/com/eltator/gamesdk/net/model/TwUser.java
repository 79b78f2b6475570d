/*
 * Carries one user's login state as plain fields: a success flag, numeric and string ids, names, a
 * token, an extension string, a registration flag, a channel id, and the cancel/reset-login code
 * and message. Every method reads or writes one field without checks. Unset ints read as 0, unset
 * strings as null, and suc as false.
 */
package com.eltator.gamesdk.net.model;

public class TwUser {

    private boolean suc;
    private int userID;
    private String sdkUserID;
    private String username;
    /**
     * Both getSdkUserName and getSdkUsername return this field, so a value set through
     * setSdkUserName appears under either getter.
     */
    private String sdkUserName;
    private String token;
    private String extension;
    /**
     * Kept as an int rather than a boolean, and setIsReg applies no range check.
     */
    private int isReg;
    private int channelID;
    private int cancel_reset_login;//取消/退出注销申请
    private String cancel_reset_msg;//取消/退出注销文案

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUserName() {
        return sdkUserName;
    }

    public void setSdkUserName(String sdkUserName) {
        this.sdkUserName = sdkUserName;
    }

    /**
     * A second getter for sdkUserName that differs only in casing; it has no setter of its own.
     */
    public String getSdkUsername() {
        return sdkUserName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getIsReg() {
        return isReg;
    }

    public void setIsReg(int isReg) {
        this.isReg = isReg;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public int getCancel_reset_login() {
        return cancel_reset_login;
    }

    public void setCancel_reset_login(int cancel_reset_login) {
        this.cancel_reset_login = cancel_reset_login;
    }

    public String getCancel_reset_msg() {
        return cancel_reset_msg;
    }

    public void setCancel_reset_msg(String cancel_reset_msg) {
        this.cancel_reset_msg = cancel_reset_msg;
    }
}
