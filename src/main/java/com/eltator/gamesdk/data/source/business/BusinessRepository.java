/*
 * Gives the rest of the SDK one shared entry point to the business data operations. provide() gets
 * the repository from a Singleton holder. Each interface method then passes its arguments and
 * callback unchanged to a BusinessService, which performs the HTTP request and answers through the
 * callback. The repository adds no caching, validation or threading of its own, so its behaviour,
 * including how null inputs are handled, is that of the service.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.internal.Singleton;

import java.util.HashMap;

/**
 * Public facade over the package-private BusinessDataSource, so code outside this package can
 * reach the operations through this class while the interface itself stays hidden.
 */
public class BusinessRepository implements BusinessDataSource {

    /**
     * Holder for the shared repository; of() is the factory it uses to build an instance, and
     * provide() obtains that instance through create().
     */
    private static final Singleton<BusinessRepository> singleton = new Singleton<BusinessRepository>() {

        @Override
        public BusinessRepository of() {
            return new BusinessRepository();
        }
    };

    /**
     * Entry point for callers; the result is whatever the holder's create() returns, built by of()
     * above.
     */
    public static BusinessRepository provide() {
        return singleton.create();
    }

    /**
     * Receives every call made on the repository; because the field is final and set at
     * construction, one repository keeps talking to the same service instance.
     */
    private final BusinessDataSource mDataSource = new BusinessService();

    @Override
    public void loadDomainData(Contract.GetDomainDataCallBack callBack) {
        mDataSource.loadDomainData(callBack);
    }

    @Override
    public void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callBack) {
        mDataSource.loadInitBeforeData(callBack);
    }

    @Override
    public void reportSimulator(Contract.GetSimulatorCallBack callBack) {
        mDataSource.reportSimulator(callBack);
    }

    @Override
    public void reportInstall(Contract.GetInstallCallBack callBack) {
        mDataSource.reportInstall(callBack);
    }

    @Override
    public void loadUpdateData(Contract.GetUpdateDataCallBack updateDataCallBack) {
        mDataSource.loadUpdateData(updateDataCallBack);
    }

    @Override
    public void loadInitData(Contract.GetInitCallBack callBack) {
        mDataSource.loadInitData(callBack);
    }

    @Override
    public void sendVerifyCode(String username, String type, HashMap<String, String> userInfoMap, Contract.GetDataCommonCallBack callBack) {
        mDataSource.sendVerifyCode(username, type, userInfoMap, callBack);
    }

    @Override
    public void checkVerifyCode(String code, String type, HashMap<String, String> userInfoMap, Contract.GetDataCommonCallBack callBack) {
        mDataSource.checkVerifyCode(code, type, userInfoMap, callBack);
    }

    @Override
    public void loadRechargeRecord(String userName, String uid, String gameIds, String startTime, String endTime, Contract.GetRechargeRecordCallBack callBack) {
        mDataSource.loadRechargeRecord(userName, uid, gameIds, startTime, endTime, callBack);
    }

    @Override
    public void loadAnnouncement(int page, int pageSize, Contract.GetAnnouncementListCallback callback) {
        mDataSource.loadAnnouncement(page, pageSize, callback);
    }

    @Override
    public void loadAnnouncementDialog(String uname, String phpsessid, Contract.GetAnnouncementDialogCallback callback) {
        mDataSource.loadAnnouncementDialog(uname, phpsessid, callback);
    }

    @Override
    public void loadAnnouncementDialogAfterLogin(String uname, String sessionid, Contract.GetAnnouncementDialogCallback callback) {
        mDataSource.loadAnnouncementDialogAfterLogin(uname, sessionid, callback);
    }

    @Override
    public void loadPersonalCenterConfig(Contract.GetPersonalCenterConfigCallback callback) {
        mDataSource.loadPersonalCenterConfig(callback);
    }

    /**
     * userExtraData is forwarded without a null check; the service calls its getters directly, so
     * a null value fails there rather than here.
     */
    @Override
    public void roleReport(String userId, String userName, TWUserExtraData userExtraData, Contract.GetDataCommonCallBack dataCommonCallBack) {
        mDataSource.roleReport(userId, userName, userExtraData, dataCommonCallBack);
    }

    @Override
    public void loadVipInfo(Contract.GetVipInfoCallBack vipInfoCallBack) {
        mDataSource.loadVipInfo(vipInfoCallBack);
    }

    @Override
    public void loadVipRights(Contract.GetVipRightsCallBack vipRightsCallBack) {
        mDataSource.loadVipRights(vipRightsCallBack);
    }

    @Override
    public void checkRequestBindPhone(String money, String orderId, Contract.GetBindPhoneCallBack bindPhoneCallBack) {
        mDataSource.checkRequestBindPhone(money, orderId, bindPhoneCallBack);
    }

    @Override
    public void uploadCloudBoxSymbol(String clData, Contract.CloudBoxSymbolBack symbolBack) {
        mDataSource.uploadCloudBoxSymbol(clData,symbolBack);
    }

    @Override
    public void loadLoginSwitch(String channelId, String siteId, Contract.GetLoginSwitchCallBack callBack) {
        mDataSource.loadLoginSwitch(channelId,siteId,callBack);
    }

}
