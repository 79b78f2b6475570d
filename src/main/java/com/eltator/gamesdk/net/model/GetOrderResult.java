/*
 * Wraps a TWOrder payload and a playero string in a BaseDataV2 response; playero has a getter but
 * no setter.
 */
package com.eltator.gamesdk.net.model;

public class GetOrderResult extends BaseDataV2 {

    private TWOrder data;
    private String playero;


    public TWOrder getData() {
        return data;
    }

    public void setData(TWOrder data) {
        this.data = data;
    }

    public String getPlayero() {
        return playero;
    }
}
