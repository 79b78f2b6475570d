package com.eltator.gamesdk.net.model;

import java.util.List;

public class BackupDomainUrlBean extends BaseDataV2 {
    /** 备用域名地址（协议 + 域名），主域名请求失败时依次切换 */
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
