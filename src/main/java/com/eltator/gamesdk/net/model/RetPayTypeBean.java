/*
 * Extends BaseData and adds its own int code and a RetPayTypeDataBean payload, both plain
 * getter-and-setter fields with no checks.
 */
package com.eltator.gamesdk.net.model;

public class RetPayTypeBean extends BaseData {

    private int code;
    private RetPayTypeDataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public RetPayTypeDataBean getData() {
        return data;
    }

    public void setData(RetPayTypeDataBean data) {
        this.data = data;
    }
}
