package com.eltator.gamesdk.eventbus.event;

/**
 * 消息红点事件
 */
public class RedPointShowEvent {
    private final String msg;

    public RedPointShowEvent(String msg) {
        this.msg = msg;
    }
}
