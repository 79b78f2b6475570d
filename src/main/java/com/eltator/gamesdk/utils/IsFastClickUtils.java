/*
 * Debounces clicks by remembering the last click time, either in one static field or per tag in a
 * lazily created map, and reports whether a new click came within the given interval.
 */
package com.eltator.gamesdk.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class IsFastClickUtils {
    private static long lastClickTime;
    private static Map<String,Long> map;
    public static boolean isFastClick(long milliSeconds) {
        long curClickTime = System.currentTimeMillis();
        boolean flag;
        if (curClickTime - lastClickTime < milliSeconds) {
            flag = true;
        } else {
            flag = false;
        }
        // The time is updated even for a rejected click, so taps 300 ms apart with a 500 ms window
        // keep returning true.
        lastClickTime = curClickTime;
        return flag;
    }
    public static void setFastClickTrue(){
        lastClickTime = 0;
    }

    public static boolean isFastClick( long milliSeconds , String Tag){
        boolean flag = false;
        // A null or empty tag returns false and stores nothing.
        if (!TextUtils.isEmpty(Tag)) {
           if (map==null)
               map = new HashMap<>();
            //存在该标签
            long curClickTime = System.currentTimeMillis();
            // An unseen tag compares against 0, so its first click is never fast.
            long lastClickTime =0;
            if(map.containsKey(Tag))
                lastClickTime = map.get(Tag);
            if (curClickTime - lastClickTime < milliSeconds) {
                flag = true;
            } else {
                flag = false;
            }
            map.put(Tag,curClickTime);
        }
        return flag;
    }
    public static void setFastClickTrue(String Tag){
        if (map != null && !TextUtils.isEmpty(Tag))
            map.remove(Tag);
    }
}
