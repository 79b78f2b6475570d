package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/**
 * 运行环境信息（安装上报用）
 */
public class SafeLibUtil {

    /**
     * @return 设备与运行环境，获取失败返回 null；virtual 表示应用是否运行在多开/虚拟环境中
     */
    public static JSONObject env(Context context) {
        try {
            JSONObject env = new JSONObject();
            env.put("brand", Build.BRAND);
            env.put("model", Build.MODEL);
            env.put("os_version", Build.VERSION.RELEASE);
            env.put("package_name", context.getPackageName());
            // 多开/虚拟环境中，应用的数据目录不是 .../包名
            env.put("virtual", !context.getFilesDir().getParent().endsWith(context.getPackageName()));
            return env;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
