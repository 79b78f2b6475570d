package com.eltator.gamesdk.net.service;

import android.content.Context;

import com.eltator.gamesdk.net.model.BackupDomainUrlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议地址与备用域名
 */
public class BaseService {
    /** 用户协议地址（init 接口下发） */
    public static String XIEYIHTML = "";

    private static BackupDomainUrlBean backupDomainUrlBean;

    public static void setBackupDomainUrlBean(Context context, BackupDomainUrlBean bean) {
        backupDomainUrlBean = bean;
    }

    /**
     * 请求地址的备用域名；服务器未下发备用域名时为空
     */
    public static List<String> getUrlList(String url) {
        return new ArrayList<>();
    }
}
