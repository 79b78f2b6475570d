package com.eltator.gamesdk.net.service;

import android.content.Context;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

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
     * 请求地址的备用域名；本次启动未取到时用上次保存在 localDomaintag 的，都没有时为空
     */
    public static List<String> getUrlList(String url) {
        BackupDomainUrlBean bean = backupDomainUrlBean;
        if (bean == null) {
            bean = JsonUtils.fromJson((String) SPUtils.get(TWSDK.getInstance().getApplication(), "localDomaintag", ""), BackupDomainUrlBean.class);
        }
        return bean == null || bean.getData() == null ? new ArrayList<String>() : bean.getData();
    }
}
