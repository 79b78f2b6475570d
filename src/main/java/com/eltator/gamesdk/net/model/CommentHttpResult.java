package com.eltator.gamesdk.net.model;

public class CommentHttpResult extends BaseData {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
