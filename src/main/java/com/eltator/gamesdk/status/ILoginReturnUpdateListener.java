package com.eltator.gamesdk.status;

/**
 * 登录信息更新的监听
 */
public interface ILoginReturnUpdateListener {
    void onUpdate();
}
