package com.eltator.gamesdk.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.net.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的登录账号列表（应用私有的 SharedPreferences，按登录先后排列，最后一个为最近登录）
 */
public class LoginInfoUtils {
    private static final String LOGIN_INFO_KEY = "eltator_login_info_list";

    /**
     * 保存账号，并记为最近登录的账号
     *
     * @param isSavePwd 是否记住密码
     */
    public static void addLoginInfoToSDCard(Context context, String user, String pwd, boolean isSavePwd) {
        List<LoginInfo> list = getLoginInfoFormSDCard(context);
        removeAccount(list, user);
        LoginInfo info = new LoginInfo();
        info.setU(user);
        info.setP(isSavePwd ? pwd : "");
        info.setS(isSavePwd);
        list.add(info);
        save(context, list);
        TwUtils.setSharePreferences(context, "eltator_account", user);
        TwUtils.setSharePreferences(context, "eltator_password", isSavePwd ? pwd : "");
    }

    public static void delAccountFormSDCard(Context context, String user) {
        List<LoginInfo> list = getLoginInfoFormSDCard(context);
        removeAccount(list, user);
        save(context, list);
    }

    public static List<LoginInfo> getLoginInfoFormSDCard(Context context) {
        String json = TwUtils.getStringKeyForValue(context, LOGIN_INFO_KEY);
        List<LoginInfo> list = TextUtils.isEmpty(json) ? null : TwUtils.getLoginInfo(context, json);
        return list == null ? new ArrayList<LoginInfo>() : list;
    }

    /**
     * 本应用内保存的账号（与上面为同一份，只存于应用私有目录）
     */
    public static List<LoginInfo> getInnerLoginInfo(Application application) {
        return getLoginInfoFormSDCard(application);
    }

    public static List<LoginInfo> getPackageLoginInfoFormSDCard(Application application) {
        return getLoginInfoFormSDCard(application);
    }

    public static boolean isHaveAccountFormSDCard(Application application, String user) {
        for (LoginInfo info : getLoginInfoFormSDCard(application)) {
            if (info.getU().equals(user)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 列表中最近登录的账号，没有记录时取第一个
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        String lastUser = TwUtils.getStringKeyForValue(context, "eltator_account");
        for (LoginInfo info : list) {
            if (info.getU().equals(lastUser)) {
                return info;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 按账号名去重，保留先出现的
     */
    public static List<LoginInfo> removeRepartLoginInfoNew(List<LoginInfo> list) {
        List<LoginInfo> result = new ArrayList<>();
        for (LoginInfo info : list) {
            if (!result.contains(info)) {
                result.add(info);
            }
        }
        return result;
    }

    private static void removeAccount(List<LoginInfo> list, String user) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getU().equals(user)) {
                list.remove(i);
            }
        }
    }

    private static void save(Context context, List<LoginInfo> list) {
        TwUtils.setSharePreferences(context, LOGIN_INFO_KEY, JsonUtils.toJson(list));
    }
}
