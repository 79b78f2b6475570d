package com.eltator.gamesdk.ui;

/***
 * UI模块 构建信息
 */
public final class UiBuildInfo {

    /**
     * 当前模块的包名
     */
    public static final String libraryPackageName = "com.eltator.gamesdk.ui";

    /**
     * 版本名称
     */
    public static final String versionName = "5.0.7";

    /**
     * 版本号
     */

    public static final int versionCode = 507;
    /**
     * 构建类型
     */
    public static final String buildType = "release";

    /**
     * 是否是debug模式
     */
    public static final boolean debug = false;

    /**
     * 皮肤名称
     */
    public static final String skinName = "eltator_skin";


}
