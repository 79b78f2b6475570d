/*
 * 微信授权替身：stands in for WeChat's OpenSDK login (IWXAPI.sendReq(SendAuth.Req), answered through
 * WXEntryActivity with SendAuth.Resp.code) and for WeChat's server redeeming that code for the user's
 * openid (sns/oauth2/access_token). Neither can be had here.
 *
 * The WeChat user signed in on the device is set only by a test's own call (signIn). authorize gives a
 * one-time code for that user and app id, or null when nobody is signed in (the player cancelled).
 * redeem gives the code's openid once; an unknown or used code, or another app id, gets null.
 * The SDK's main thread and the game-server stand-in's HTTP thread both call it, hence synchronized.
 */
package com.tencent.mm.opensdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class WXAuth {
    /** code -> {app id, openid} */
    private static final Map<String, String[]> codes = new HashMap<>();
    private static final Random random = new Random();
    private static String openid;

    /** Test only: the WeChat user signed in on the device, by openid; null = nobody (authorising is cancelled). */
    public static synchronized void signIn(String user) {
        openid = user;
    }

    /** The player authorises the app in WeChat: a one-time code, or null when cancelled. */
    public static synchronized String authorize(String appId) {
        if (openid == null) return null;
        String code = Long.toHexString(random.nextLong());
        codes.put(code, new String[]{appId, openid});
        return code;
    }

    /** WeChat's server: the openid the code was issued for, once; null for a bad or used code. */
    public static synchronized String redeem(String appId, String code) {
        String[] c = codes.remove(code);
        return c == null || !c[0].equals(appId) ? null : c[1];
    }
}
