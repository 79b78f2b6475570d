/*
 * Connects the SDK's startup, announcement, login-info, role-report and ordering requests to the
 * TwConnectSDK view. Most public methods start one repository call, and its callback passes the
 * result to the view only while isActive() finds the view still present. loadInitData2 caches the
 * init response and then chains into loadLoginSwitch2, so the login type reaches the view only
 * after init succeeds. Data shared across calls lives in values saved through SPUtils (the domain
 * config, the init data, and one-shot flags for the install and simulator reports) and in static
 * fields of BaseService and TwBaseInfo. Both order requests show a loading dialog, and every one
 * of their callbacks cancels it before notifying the view.
 */
package com.eltator.game.sdk.connect.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.versionupdates.VersionUpdateManager;

/**
 * The view is reached through view.get() in every callback, and each view call is guarded by the
 * isActive() override at the end of this class.
 */
public class ConnectViewModel extends AbsViewModel< TwConnectSDK > {

    /**
     * Key under which loadDomainData2 saves the domain config as JSON through SPUtils.
     */
    private final String domainTagKey = "localDomaintag";

    public ConnectViewModel(TwConnectSDK view) {
        super(view);
    }


    /**
     * 获取初始化启动标志数据
     * */
    public void loadInitBeforeData2() {
        // On success the startup flags go to the view. On failure the init-failure dialog opens on
        // the view's own activity with a last argument of true, where loadInitData2 and
        // loadLoginSwitch2 pass false.
        BusinessRepository.provide().loadInitBeforeData(new Contract.GetInitBeforeDataCallBack() {

            @Override
            public void onInitBeforeDataLoad(InitBeforeBean data) {

                if (isActive()){
                    view.get().requestInitBeforeSuccess(data);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {

                if (isActive()){
                    view.get().showInitFailTipsDialog(view.get().getActivity(), errorCode, msg, true);
                }
            }
        });
    }

    /**
     * 获取域名配置的地址，以便赋值
     * */
    public void loadDomainData2(final Context context) {

        BusinessRepository.provide().loadDomainData(new Contract.GetDomainDataCallBack() {
            @Override
            public void onLoadDomainDataSuccess(BackupDomainUrlBean backupDomainUrlBean) {

                // The config is applied to BaseService first, then cached as JSON, and only then
                // is the view notified, so the view continues after both are done.
                BaseService.setBackupDomainUrlBean(context, backupDomainUrlBean);

                SPUtils.put(context, domainTagKey, JsonUtils.toJson(backupDomainUrlBean));


                if (isActive()){
                    view.get().requestDomainSuccess();
                }

            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {

                // On failure the backup config is set to null rather than kept. The view is still
                // told requestDomainSuccess, so startup continues the same way whether or not the
                // domain request worked.
                BaseService.setBackupDomainUrlBean(context, null);

                if (isActive()){
                    view.get().requestDomainSuccess();
                }

            }
        });
    }


    /** 上报模拟器数据  */
    public void reportSimulator2(final Context context) {
        // Returns without reporting when TwBaseInfo.gDes is empty.
        if (TextUtils.isEmpty(TwBaseInfo.gDes)) {
            return;
        }
        // The check is skipped when the stored value already equals "SIMULATOR" or there is no
        // network. The leading "" + turns whatever SPUtils returns into a string before the
        // compare.
        if (!("" + SPUtils.get(context, "SIMULATOR", "")).equals("SIMULATOR") && Util.isNetworkConnected(context)) {

            BusinessRepository.provide().reportSimulator(new Contract.GetSimulatorCallBack(){

                @Override
                public void onReportSuccess(BaseDataV2 baseDataV2) {

                    // The flag is written only on success, so a failed report leaves it unset and
                    // the next call reports again.
                    SPUtils.put(context, "SIMULATOR", "SIMULATOR");
                }

                @Override
                public void onDataNotAvailable(int errorCode, String msg) {

                }

            });
        }
    }

    /** 上报用户的安装情况 */
    public void reportInstall2(final Context context) {

        // The key includes the app id, so each app id keeps its own install flag; for example, an
        // app id of 1001 gives the key tanwanflag1001.
        final String tag = "tanwanflag" + TwBaseInfo.gAppId;
        // The default "no" lets a missing flag through. A stored "yes" or a missing network ends
        // the call before any request is made.
        if ("yes".equals("" + SPUtils.get(context, tag, "no")) || !Util.isNetworkConnected(context)) {
            return;
        }

        BusinessRepository.provide().reportInstall(new Contract.GetInstallCallBack() {

            @Override
            public void onInstallSuccess(BaseDataV2 baseDataV2) {

                SPUtils.put(context, tag, "yes");

            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {

            }
        });
    }


    /**
     * 版本更新
     */
    public void loadUpdateData2() {

        // Update data goes straight to VersionUpdateManager rather than to the view, and a failed
        // check does nothing.
        BusinessRepository.provide().loadUpdateData(new Contract.GetUpdateDataCallBack() {

            @Override
            public void onUpdateDataSuccess(VersionUpdateBean data) {

                VersionUpdateManager.getInstance().handleUpdate(data);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {


            }

        });
    }


    /**
     * 获取SDK的设置数据
     * */
    public void loadInitData2(final Activity context) {

        BusinessRepository.provide().loadInitData(new Contract.GetInitCallBack(){

            @Override
            public void onInitSuccess(InitBean result) {

                try {
                    // The whole init response is cached as JSON before anything else, so it stays
                    // stored even if a later step in this block throws.
                    SPUtils.put(context, "INITLOGINDATA", JsonUtils.toJson(result));

                    // Each level is null-checked before the privacy URL is read.
                    // BaseService.XIEYIHTML keeps its current value when the URL is missing or
                    // empty.
                    if (result != null && result.getData() != null && result.getData().getUiConfig() != null){
                        if (!TextUtils.isEmpty(result.getData().getUiConfig().getUserPrivacyUrl())){
                            BaseService.XIEYIHTML = result.getData().getUiConfig().getUserPrivacyUrl();
                        }

                    }


                    // This chains the login-switch request, so it starts only after init succeeds.
                    // An exception earlier in the block is printed and swallowed, and that also
                    // skips this call.
                    loadLoginSwitch2(TwBaseInfo.gChannelId, CommonFunctionUtils.getSiteId(context));

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {

                if (isActive()){
                    // This uses the activity passed into loadInitData2, not
                    // view.get().getActivity().
                    view.get().showInitFailTipsDialog(context, errorCode, msg, false);
                }


            }
        });
    }


    /**
     * 获取是什么登录方式
     * */
    public void loadLoginSwitch2(String channelNo, String appId) {

        BusinessRepository.provide().loadLoginSwitch(channelNo, appId, new Contract.GetLoginSwitchCallBack(){

            @Override
            public void onLoginSwitch(SwitchPlatformBean result) {

                if (isActive()){
                    // The platform value, whatever its type, is turned into a String with + ""
                    // before the view receives it.
                    view.get().loginTypeResult(result.getData().getPlatform() + "");
                }

            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {

                if (isActive()){
                    view.get().showInitFailTipsDialog(view.get().getActivity(), errorCode, msg, false);
                }

            }
        });

    }

    /**
     * 获取 SDK 启动前公告弹窗
     * */
    public void loadAnnouncementDialog2(final String channelNo, final String appId) {

        // Both announcement methods use the same callback type and the same view method and differ
        // only in the repository call. A failure shows nothing.
        BusinessRepository.provide().loadAnnouncementDialog(channelNo, appId, new Contract.GetAnnouncementDialogCallback(){

            @Override
            public void onAnnouncementDialogSuccess(AnnouncementBean result) {

                if (isActive()){
                    view.get().showAnnouncementDialog(result);
                }

            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {

            }
        });

    }



    /**
     * 游戏启动时主动请求公告
     * */
    public void loadAnnouncementDialogAfterLogin2(final String channelNo, final String appId) {


        BusinessRepository.provide().loadAnnouncementDialogAfterLogin(channelNo, appId, new Contract.GetAnnouncementDialogCallback(){
            @Override
            public void onAnnouncementDialogSuccess(AnnouncementBean result) {

                if (isActive()){
                    view.get().showAnnouncementDialog(result);
                }

            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {

            }
        });

    }


    /**
     * 获取游戏信息
     * */
    public void loadLoginInfoData2(final Context context, String token) {
        // This uses the access repository's own Contract, written fully qualified because the
        // business Contract is the one imported.
        AccessRepository.provide().loadLoginInfoData(token, new com.eltator.gamesdk.data.source.access.Contract.LoginCallback(){

            @Override
            public void onLoginSuccess(LoginInfoBean result) {

                if (isActive()){

                    // The fetched info goes into the shared session object through the passed
                    // context. The isActive() check drops it when the view is gone, even though
                    // the view itself is not used here.
                    TwBaseInfo.gSessionObj.setInfoBean(context, result);
                }

            }

            @Override
            public void onLoginFail(int code, String msg, String platformName, String channelLabel) {

                if (isActive()){

                    // A failure shows the code and message in a toast, and a success shows
                    // nothing.
                    ToastUtils.toastShow(context, "更新信息失败（错误码："+code+"   "+msg+"） ");
                }

            }
        });

    }


    /**
     * 上报游戏数据返回结果
     */
    public void reportRoleData(String eventType, String gameRole, TWUserExtraData data ) {


        // Both outcomes are ignored, so the caller gets no result and nothing is retried.
        BusinessRepository.provide().roleReport(eventType, gameRole, data, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 result) {

            }

            @Override
            public void onDataNotAvailable(int code, String msg) {

            }
        });
    }



    /**
     * 请求渠道订单
     * */
    public void loadOrder2(final Activity activity, String type, String bundle, final TWPayParams payParams) {

        // Each of the three callbacks cancels this loading dialog before its isActive() check, so
        // the dialog closes even when the view is gone.
        TwLoadingDialog.showDialogForLoading(activity);

        OrderRepository.provide().loadOrder(type, bundle, payParams, new com.eltator.gamesdk.data.source.order.Contract.LoadOrderCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg) {

                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()){

                    view.get().getOrderFail(code, msg);
                }

            }

            @Override
            public void onGetOrderSuccess(GetOrderResult result) {

                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()){

                    view.get().getOrderSuccess(payParams, result);
                }

            }

            @Override
            public void onGetOrderFailData(GetOrderResult result) {

                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()){

                    // A failure response whose dialog data has playero "dialog" and nested data
                    // becomes an order-limit prompt built from the button content and the message.
                    // Playero "dialog" without nested data, or any other playero, falls back to
                    // getOrderFail with the response's error code and message.
                    if (result.getData() != null && result.getData().getDialogData() != null && result.getData().getDialogData().getPlayero().equals("dialog")) {

                        if (result.getData().getDialogData().getData() != null) {
                            AntiOauthContent antiOauthContent = result.getData().getDialogData().getData().getButton();
                            String limit = result.getData().getDialogData().getData().getMsge();

                            view.get().getOrderLimit(antiOauthContent, limit);
                        }else {
                            view.get().getOrderFail(result.getErrorCode(), result.getErrorMessage());
                        }

                    }else {
                        view.get().getOrderFail(result.getErrorCode(), result.getErrorMessage());
                    }
                }

            }
        });
    }


    /**
     * 择定渠道下单
     * */
    public void loadOrderByChannel2(final Activity activity, String type, String channelNo, String bundle, final TWPayParams payParams) {

        TwLoadingDialog.showDialogForLoading(activity);

        // The flow matches loadOrder2 but with an explicit channelNo. Its fail-data callback
        // always calls getOrderFail and never shows the order-limit prompt.
        OrderRepository.provide().loadOrderByChannel(type, channelNo, bundle, payParams, new com.eltator.gamesdk.data.source.order.Contract.LoadOrderCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg) {

                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()){

                    view.get().getOrderFail(code, msg);
                }

            }

            @Override
            public void onGetOrderSuccess(GetOrderResult result) {

                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()){

                    view.get().getOrderSuccess(payParams, result);
                }

            }

            @Override
            public void onGetOrderFailData(GetOrderResult result) {

                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()){

                    view.get().getOrderFail(result.getErrorCode(), result.getErrorMessage());
                }

            }
        });
    }



    @Override
    protected boolean isActive() {
        // The view counts as active while view.get() returns non-null.
        return view.get() != null;
    }

}
