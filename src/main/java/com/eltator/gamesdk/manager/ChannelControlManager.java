/*
 * Maps the CHANNELCONFIGURED meta-data value of the SDK's application to one of five integer
 * channel codes, and offers a check for the plain eltator channel. Each call reads the meta-data
 * again; nothing is cached.
 */
package com.eltator.gamesdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.utils.FromMateDataUtils;

/**
 * 配置渠道开关
 */
public class ChannelControlManager {
    /**
     * Codes returned by getChannleConfigured. The value 0 covers both a missing key and a string
     * that matches none of the four names.
     */
    public static final int noConfigured =0;
    public static final int isEltator=1;
    public static final int isEltatorNoLogo =2;
    public static final int isEltatorForThirdLogin=3;
    public static final int isOtherChannel=4;


    /**
     *
     * 判断是不是谈玩渠道
     */
    public static boolean isEltator() {
        // True only for the exact string eltator; eltatorNoLogo and eltatorForthirdlogin give
        // other codes.
        return getChannleConfigured() == isEltator;
    }
    /*    CHANNELCONFIGURED
        1.谈玩渠道：eltator
        2.不带玩蛋logo：eltatorNoLogo
        3.谈玩第三方登录：eltatorForthirdlogin
        4.其他渠道：otherChannel
    没有配或者配了其他值：noConfigured*/
    /**
     *
     * 判断配置的是什么渠道包的值
     */
    public static int getChannleConfigured() {
        int num=noConfigured;
        if(FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(),"CHANNELCONFIGURED")!=null){
            // The value becomes a string by concatenation with an empty string, so a non-string
            // meta-data value is compared by its toString form.
            String s=FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(),"CHANNELCONFIGURED") + "";
            Log.i("eltator","CHANNELCONFIGURED="+s);
            if(!TextUtils.isEmpty(s)){
                // Matching is exact and case-sensitive, so eltatorForThirdLogin, with capital T
                // and L, stays noConfigured.
                if(s.equals("eltator")){
                    num=isEltator;
                } else if(s.equals("eltatorNoLogo")){
                    num=isEltatorNoLogo;
                } else if(s.equals("eltatorForthirdlogin")){
                    num=isEltatorForThirdLogin;
                } else if(s.equals("otherChannel")){
                    num=isOtherChannel;
                }
            }
        }
        return num;
    }

}
