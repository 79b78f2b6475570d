package com.eltator.gamesdk.model.vo;

/**
 * 短信验证的会话
 */
public class Session {
}
