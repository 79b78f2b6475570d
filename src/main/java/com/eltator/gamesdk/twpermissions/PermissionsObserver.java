package com.eltator.gamesdk.twpermissions;

/**
 * 权限申请结果回调
 */
public interface PermissionsObserver {

    /**
     * 每个权限的结果
     */
    void onNext(Permission permission);

    /**
     * 本次申请结束，参数为未授权的权限名，以逗号分隔
     */
    void onComplete(String errorMsg);

    /**
     * 全部已授权
     */
    void onGranted();

    /**
     * 有权限未授权
     */
    void onDenied();
}
