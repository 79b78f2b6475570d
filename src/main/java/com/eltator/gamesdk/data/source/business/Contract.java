/*
 * Groups the callback interfaces that data sources use to hand results back to callers. Each
 * nested interface extends DataSourceCallback and adds exactly one success method whose parameter
 * is the response model for one kind of request. A caller implements the interface that matches
 * the request it makes and receives the parsed bean there. The outer final class holds no state or
 * methods and serves only as a namespace for these types.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.data.source.DataSourceCallback;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.BoxSymbolBean;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;

public final class Contract {

    /**
     * Delivers the result as the base BaseDataV2 type rather than a dedicated bean;
     * GetSimulatorCallBack and GetInstallCallBack do the same under their own method names.
     */
    public interface GetDataCommonCallBack extends DataSourceCallback {
        void onSuccess(BaseDataV2 bean);
    }

    public interface GetDomainDataCallBack extends DataSourceCallback {
        void onLoadDomainDataSuccess(BackupDomainUrlBean bean);
    }

    public interface GetInitBeforeDataCallBack extends DataSourceCallback {
        void onInitBeforeDataLoad(InitBeforeBean bean);
    }


    public interface GetSimulatorCallBack extends DataSourceCallback {
        void onReportSuccess(BaseDataV2 data);
    }

    public interface GetInstallCallBack extends DataSourceCallback {
        void onInstallSuccess(BaseDataV2 data);
    }
    public interface GetUpdateDataCallBack extends DataSourceCallback {
        void onUpdateDataSuccess(VersionUpdateBean bean);
    }
    public interface GetInitCallBack extends DataSourceCallback {
        void onInitSuccess(InitBean bean);
    }

    public interface GetRechargeRecordCallBack extends DataSourceCallback {
        void onRechargeRecordLoad(PayRecordBean data);
    }

    public interface GetAnnouncementListCallback extends DataSourceCallback {
        void onAnnouncementListLoad(AnnouncementListBean data);
    }
    public interface GetAnnouncementDialogCallback extends DataSourceCallback {
        void onAnnouncementDialogSuccess(AnnouncementBean data);
    }


    public interface GetPersonalCenterConfigCallback extends DataSourceCallback {
        void onPersonalCenterConfigSuccess(PersonalCenterConfig data);
    }
    /**
     * VIP info and VIP rights arrive through separate interfaces with separate methods, so code
     * that needs both must implement two callbacks.
     */
    public interface GetVipInfoCallBack extends DataSourceCallback{
        void onVipInfoSuccess(VipInfoBean bean);
    }

    public interface GetVipRightsCallBack extends DataSourceCallback{
        void onVipRights(VipRightsBean bean);
    }
    public interface GetBindPhoneCallBack extends DataSourceCallback{
        void onBindPhoneData(CheckBindPhoneBean bean);
    }
    /**
     * Shares the method name onSuccess with GetDataCommonCallBack but takes a BoxSymbolBean, so
     * one class may implement both, and the two methods resolve as overloads by argument type.
     */
    public interface CloudBoxSymbolBack extends DataSourceCallback {
        void onSuccess(BoxSymbolBean data);
    }
    public interface GetLoginSwitchCallBack extends DataSourceCallback{
        void onLoginSwitch(SwitchPlatformBean bean);
    }
}
