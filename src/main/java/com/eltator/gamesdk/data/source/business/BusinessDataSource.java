/*
 * Declares the asynchronous server operations of the business layer. These cover domain and
 * pre-init lookups, simulator, install and role reports, update and init data, verification codes,
 * recharge history, announcements, personal center and VIP data, bind-phone checks, a cloud box
 * upload and a login switch. Each method returns void and answers later through a Contract
 * callback. The interface is package-private, so outside code reaches it through
 * BusinessRepository, which forwards each call to a BusinessService.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.game.sdk.TWUserExtraData;

import java.util.HashMap;

interface BusinessDataSource {

    void loadDomainData(Contract.GetDomainDataCallBack callBack);

    void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callBack);

    void reportSimulator(Contract.GetSimulatorCallBack callBack);

    void reportInstall( Contract.GetInstallCallBack callBack);

    void loadUpdateData(Contract.GetUpdateDataCallBack updateDataCallBack);

    void loadInitData(Contract.GetInitCallBack callBack);

    void sendVerifyCode(String username, String type, HashMap<String, String> userInfoMap, Contract.GetDataCommonCallBack callBack);

    void checkVerifyCode(String code, String type, HashMap<String, String> userInfoMap, Contract.GetDataCommonCallBack callBack);

    void loadRechargeRecord(String userName, String uid, String gameIds, String startTime, String endTime, Contract.GetRechargeRecordCallBack callBack);

    void loadAnnouncement(int page, int pageSize, Contract.GetAnnouncementListCallback callback);

    /**
     * The service sends uname and phpsessid only when both are non-empty, while the after-login
     * variant below always sends its pair.
     */
    void loadAnnouncementDialog(String uname, String phpsessid, Contract.GetAnnouncementDialogCallback callback);

    void loadAnnouncementDialogAfterLogin(String uname, String sessionid, Contract.GetAnnouncementDialogCallback callback);

    void loadPersonalCenterConfig(Contract.GetPersonalCenterConfigCallback callback);

    void roleReport(String userId, String userName, TWUserExtraData userExtraData, Contract.GetDataCommonCallBack dataCommonCallBack);

    void loadVipInfo(Contract.GetVipInfoCallBack vipInfoCallBack);

    void loadVipRights(Contract.GetVipRightsCallBack vipRightsCallBack);

    void checkRequestBindPhone(String money, String orderId, Contract.GetBindPhoneCallBack bindPhoneCallBack);

    void uploadCloudBoxSymbol(String clData, Contract.CloudBoxSymbolBack symbolBack);

    void loadLoginSwitch(String channelId, String siteId, Contract.GetLoginSwitchCallBack callBack);
}
