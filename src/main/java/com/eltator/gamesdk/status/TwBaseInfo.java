/*
 * Keeps static, process-wide SDK settings and session state that other classes read and write
 * directly. The phone login views cast gContext to an Activity when reporting success. The channel
 * view passes gChannelId, which stays null until assigned. gSessionObj is created once with the
 * class and owns the cached login record. gOAId and gSessionObj are volatile, so a write from one
 * thread is seen by others.
 */
package com.eltator.gamesdk.status;

import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * Game SDK运行时所需的基础信息
 */
public class TwBaseInfo{
	public static final int QQ = 1;
	public static final int WX = 2;
	/** 屏幕方向 {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE}、
	 * {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}*/
	public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/** 当前Game使用的AppId */
	public static String gAppId = "";
	/** 当前Game使用的AppKey */
	public static String gAppKey = "";
	/** （第三方平台注册后获得）当前Game使用的微信ID */
	public static String gWXAppId = "";
	/** （第三方平台注册后获得）当前Game使用的QQID */
	public static String gQQAppId = "";
	/** 设备OAID */
	public static volatile String gOAId = "";
	public static String gDes = "";
	/** 当前活动的 Activity */
	@Deprecated
	public static Context gContext = null;
	/** 媒体ID */
	public static String gChannelId = null;
	/** 应用宝 */
	public static String gTencentMtype = "68";
	/** IMSI */
	public static String gIMSI = null;
	/** 开放平台登录方式 */
	public static int gTencentLoginType = 0;
	/** 是否有账号升级 */
	public static int isHaveAccountUpgrade = 0;
	/** TW登录后的session信息 */
	public static volatile LoginReturnWrap gSessionObj = new LoginReturnWrap();
	public static String gEltatorLogo = "";
	public static String requestrole = "";

	/**ipv4*/
	public static String IPV4="";

	/**ipv6*/
	public static String IPV6="";

	public static String mediaSdkVersion = "";
}
