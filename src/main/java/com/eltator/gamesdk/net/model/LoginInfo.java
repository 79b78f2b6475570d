package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * 本地保存的登录账号：u 账号，p 密码，s 是否记住密码
 */
public class LoginInfo implements Serializable {
    private String u;
    private String p;
    private boolean s;
    private int is_yyb;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public boolean isS() {
        return s;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public int getIs_yyb() {
        return is_yyb;
    }

    @Override
    public boolean equals(Object o) {
        // 同一账号名视为同一条记录
        return o instanceof LoginInfo && u != null && u.equals(((LoginInfo) o).u);
    }

    @Override
    public int hashCode() {
        return u == null ? 0 : u.hashCode();
    }
}
