/*
 * Builds a record around a channel id and a message given to the constructor, plus optional title,
 * body and description blocks and discount details filled in through setters. Nothing is checked
 * or derived: each getter returns exactly what was last set.
 */
package com.eltator.gamesdk.net.model;

public class ExtensionBean {

    private String channelId;
    private String msg;

    private String title_block;
    private String body_block;
    private String desc_block;
    /**
     * Int rather than boolean, and not tied to discount_label or after_discount_money here; both
     * strings may be set whatever its value.
     */
    private int has_discount;
    private String discount_label;
    private String after_discount_money;

    /**
     * The only constructor, so code that calls new must always supply both values; the block and
     * discount strings start as null and has_discount as 0.
     */
    public ExtensionBean(String channelId, String msg) {
        this.channelId = channelId;
        this.msg = msg;
    }

    public String getTitle_block() {
        return title_block;
    }

    public void setTitle_block(String title_block) {
        this.title_block = title_block;
    }

    public String getBody_block() {
        return body_block;
    }

    public void setBody_block(String body_block) {
        this.body_block = body_block;
    }

    public String getDesc_block() {
        return desc_block;
    }

    public void setDesc_block(String desc_block) {
        this.desc_block = desc_block;
    }

    public int getHas_discount() {
        return has_discount;
    }

    public void setHas_discount(int has_discount) {
        this.has_discount = has_discount;
    }

    public String getDiscount_label() {
        return discount_label;
    }

    public void setDiscount_label(String discount_label) {
        this.discount_label = discount_label;
    }

    public String getAfter_discount_money() {
        return after_discount_money;
    }

    public void setAfter_discount_money(String after_discount_money) {
        this.after_discount_money = after_discount_money;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
