package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.viewmodel.ConnectViewModel;
import com.eltator.game.sdk.plugin.PluginResultListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.eltator2.LoginDialog2;
import com.eltator.gamesdk.internal.eltator.ControlCenter;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.worker.PaymentRetryWorker;
import com.tencent.mm.opensdk.WXAuth;

/**
 * SDK 流程调度：启动请求（域名、启动前配置、协议与权限、版本更新、初始化配置、登录方式、公告），
 * 登录、支付、角色上报、登出，并接收 UI 插件的处理结果回调给游戏
 */
public class TwConnectSDK implements PluginResultListener {

    /** 服务端错误码：登录过期（token 失效或被踢下线） */
    public static final int CODE_LOGIN_OVERDUE = 30010001;

    private static final TwConnectSDK instance = new TwConnectSDK();

    private Activity activity;
    private ConnectViewModel viewModel;
    private InitBeforeBean initBeforeBean;
    private PaymentRetryWorker paymentRetryWorker;
    /** 登录方式，由服务端 login_switch 下发 */
    private String loginType = "1";
    private String userExtraDataString = "";
    private final AuthenticationBean authenticationBean = new AuthenticationBean();

    public static TwConnectSDK getInstance() {
        return instance;
    }

    /** 是否谈玩渠道 */
    public static boolean isEltator() {
        return ChannelControlManager.isEltator();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 开始启动流程：先请求备用域名
     */
    public void init(Activity activity) {
        this.activity = activity;
        viewModel = new ConnectViewModel(this);
        SDKPlugin.getInstance().init();
        SDKPlugin.getInstance().setPluginResultListener(this);
        TwHttpUtils.getInstance().setOnBusinessErrorCodeListener(new TwHttpUtils.OnBusinessErrorCodeListener() {
            @Override
            public void onErrorCodeNotice(int errorCode, String errorMessage) {
                if (errorCode == CODE_LOGIN_OVERDUE && TWSDK.getInstance().getUser() != null) {
                    SDKPlugin.getInstance().loginOverdue(TwConnectSDK.this.activity);
                }
            }
        });
        if (paymentRetryWorker == null) {
            paymentRetryWorker = new PaymentRetryWorker("TwWorker");
            paymentRetryWorker.start();
        }
        ControlCenter.getInstance().handleDeeplink(activity.getIntent());
        viewModel.loadDomainData2(activity);
    }

    public void requestDomainSuccess() {
        viewModel.loadInitBeforeData2();
    }

    public void requestInitBeforeSuccess(InitBeforeBean bean) {
        initBeforeBean = bean;
        SPUtils.put(activity, "initbeforebean数据", JsonUtils.toJson(bean));
        SDKPlugin.getInstance().initBeforeEvent(activity, bean);
    }

    @Override
    public void onAgreementAndPermissionSuccess() {
        SDKPlugin.getInstance().applyPermission(activity, initBeforeBean);
        viewModel.loadUpdateData2();
        viewModel.loadInitData2(activity);
        viewModel.reportInstall2(activity);
        viewModel.reportSimulator2(activity);
    }

    public void loginTypeResult(String platform) {
        loginType = platform;
        viewModel.loadAnnouncementDialog2(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid());
        TWSDK.getInstance().onResult(TWSDK.CODE_INIT_SUCCESS, platform);
    }

    public void showInitFailTipsDialog(Activity activity, int code, String msg, boolean isInitBefore) {
        SDKPlugin.getInstance().showErrorDialogTips(activity, msg + "（错误码：" + code + "）");
        TWSDK.getInstance().onResult(TWSDK.CODE_INIT_FAIL, msg);
    }

    public void showAnnouncementDialog(AnnouncementBean announcementBean) {
        SDKPlugin.getInstance().showAnnouncement(activity, announcementBean);
    }

    public void login(Activity activity) {
        this.activity = activity;
        SDKPlugin.getInstance().sdkLogin(activity, loginType);
    }

    @Override
    public void onLoginSuccess(String loginJson, String loginType) {
        TwUser user = new TwUser();
        user.setUserID(TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUid()) ? 0 : Integer.parseInt(TwBaseInfo.gSessionObj.getUid()));
        user.setUsername(TwBaseInfo.gSessionObj.getUname());
        user.setToken(TwBaseInfo.gSessionObj.getSessionid());
        TWSDK.getInstance().setUser(user);
        SDKPlugin.getInstance().initFloatView(activity);
        viewModel.loadAnnouncementDialogAfterLogin2(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid());
        paymentRetryWorker.reportFailedOrder();
        Bundle ext = new Bundle();
        ext.putString("loginType", loginType);
        TWSDK.getInstance().onResult(TWSDK.CODE_LOGIN_SUCCESS, loginJson, ext);
    }

    /**
     * 向服务端登出，结束后通知游戏
     */
    public void sdkLogout(Activity activity) {
        TWSDK.getInstance().setUser(null);
        AccessRepository.provide().sdkLogout(TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                onLogout();
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                onLogout();
            }
        });
    }

    @Override
    public void onLogout() {
        SDKPlugin.getInstance().destroyFloatView(activity);
        TwBaseInfo.gSessionObj.setInfoBean(activity, null);
        TWSDK.getInstance().setUser(null);
        TWSDK.getInstance().onResult(TWSDK.CODE_LOGOUT, "logout");
    }

    /**
     * 下单，成功后打开支付界面
     */
    public void pay(Activity activity, TWPayParams payParams) {
        this.activity = activity;
        viewModel.loadOrder2(activity, TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getUname(), payParams);
    }

    public void getOrderSuccess(TWPayParams payParams, GetOrderResult result) {
        SDKPlugin.getInstance().sdkPay(activity, payParams, result.getData());
    }

    public void getOrderFail(int code, String msg) {
        ToastUtils.toastShow(activity, msg);
        onResult(TWSDK.CODE_PAY_FAIL, msg);
    }

    public void getOrderLimit(AntiOauthContent antiOauthContent, String tips) {
        SDKPlugin.getInstance().showAntiAddictionTips(activity, antiOauthContent, tips);
        onResult(TWSDK.CODE_PAY_FAIL, tips);
    }

    @Override
    public void onResult(int code, String msg) {
        TWSDK.getInstance().onResult(code, msg);
    }

    @Override
    public void deleteDatabaseOrder(TWPayParams payParams) {
        paymentRetryWorker.deleteOrder(payParams);
    }

    @Override
    public void checkOrderResult(int orderIdHash, String payParamsJson) {
        paymentRetryWorker.sendDelayedMessage(orderIdHash, payParamsJson, PaymentRetryWorker.RETRY_DELAY_MS);
    }

    /**
     * 上报角色数据
     */
    public void submitExtendData(Activity activity, TWUserExtraData extraData) {
        userExtraDataString = JsonUtils.toJson(extraData);
        viewModel.reportRoleData(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getUname(), extraData);
        LogReportUtils.getDefault().submitExtendData(activity, extraData);
    }

    public String getUserExtraDataString() {
        return userExtraDataString;
    }

    @Override
    public void onRealNameSuccess(int status, int age) {
        authenticationBean.setCode(status);
        authenticationBean.setAge(age);
        Bundle ext = new Bundle();
        ext.putInt("age", age);
        TWSDK.getInstance().onResult(TWSDK.CODE_REAL_NAME, status + "", ext);
    }

    @Override
    public void onUpdateLoginInfo() {
        viewModel.loadLoginInfoData2(activity, TwBaseInfo.gSessionObj.getSessionid());
    }

    /**
     * 注销账号
     */
    public void deleteAccount(Activity activity) {
        this.activity = activity;
        SDKPlugin.getInstance().sdkDeleteAccount(activity, TWSDK.getInstance().getUser(), initBeforeBean);
    }

    @Override
    public void onDeleteAccountSuccess() {
        TWSDK.getInstance().onResult(TWSDK.CODE_DELETE_ACCOUNT, "delete account");
        onLogout();
    }

    public AuthenticationBean getAuthenticationBean() {
        return authenticationBean;
    }

    private InitBean.Data.UIConfig getUiConfig() {
        InitBean bean = JsonUtils.fromJson((String) SPUtils.get(activity, "INITLOGINDATA", ""), InitBean.class);
        return bean == null || bean.getData() == null ? null : bean.getData().getUiConfig();
    }

    /** 是否需要通行证校验（服务端 passportCheck） */
    public boolean isNeedVerification() {
        InitBean.Data.UIConfig uiConfig = getUiConfig();
        return uiConfig != null && uiConfig.getPassportCheck() == 1;
    }

    /** 协议勾选框是否需要玩家手动勾选（服务端 check） */
    public boolean isCheck() {
        InitBean.Data.UIConfig uiConfig = getUiConfig();
        return uiConfig != null && uiConfig.getCheck() == 1;
    }

    /** 是否使用 XGame 登录界面 */
    public boolean isUseXGameSDK() {
        return TWHttpUtils.getBooleanFromMateData(activity, "ELTATOR_USE_XGAME");
    }

    /** 启动前协议弹窗开关，开启时登录界面不再显示协议勾选 */
    public int getAgreementSwitch() {
        if (initBeforeBean == null || initBeforeBean.getData() == null || initBeforeBean.getData().getUserOnceDetail() == null) {
            return 0;
        }
        return initBeforeBean.getData().getUserOnceDetail().getWinSwitch();
    }

    /** 申请权限前是否先弹说明（启动前配置中任一权限开启了说明弹窗） */
    public int getPolicyPermissionSwitch() {
        if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getPermissions() != null) {
            for (InitBeforeBean.DataDTO.Permissions permissions : initBeforeBean.getData().getPermissions()) {
                if (permissions.getDialog() != null && permissions.getDialog().getWinSwitch() == 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    public ThirdLoginHelper getThirdLoginHelper(String platform) {
        return new ThirdLoginHelper();
    }

    /**
     * 实名信息
     */
    public static class AuthenticationBean {
        private int code;
        private int age;

        public void setCode(int code) {
            this.code = code;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }

    /**
     * 第三方登录（微信）：微信授权取得一次性 code，交服务端换取登录
     */
    public static class ThirdLoginHelper {

        public void login(Activity activity) {
            final LoginDialog2 loginDialog = (LoginDialog2) activity.getFragmentManager().findFragmentByTag("logindialog");
            String code = WXAuth.authorize(TwBaseInfo.gWXAppId);
            if (code == null) {
                loginDialog.onLoginFail(-2, "已取消微信授权");
                return;
            }
            AccessRepository.provide().weChatLogin(TwBaseInfo.gWXAppId, code, new Contract.LoginCallback() {
                @Override
                public void onLoginSuccess(LoginInfoBean bean) {
                    SDKPlugin.getInstance().thirdSDKLoginSuccessHandle(bean);
                }

                @Override
                public void onLoginFail(int errorCode, String errorMsg, String url, String body) {
                    loginDialog.onLoginFail(errorCode, errorMsg);
                }
            });
        }
    }
}
