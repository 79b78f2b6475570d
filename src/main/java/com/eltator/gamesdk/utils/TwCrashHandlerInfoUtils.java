package com.eltator.gamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 崩溃信息
 */
public class TwCrashHandlerInfoUtils {

    /**
     * 本应用处于崩溃状态的进程的错误信息和堆栈，没有时返回空串
     */
    public static String getCrashHandlerInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.ProcessErrorStateInfo> infos = manager == null ? null : manager.getProcessesInErrorState();
        if (infos != null) {
            for (ActivityManager.ProcessErrorStateInfo info : infos) {
                if (info.condition == ActivityManager.ProcessErrorStateInfo.CRASHED) {
                    sb.append(info.processName).append("\n").append(info.longMsg).append("\n")
                            .append(info.stackTrace).append("\n");
                }
            }
        }
        return sb.toString();
    }
}
