/*
 * Implements the plugin callbacks that the SDK base class invokes, turning each event into Android
 * dialogs, repository requests or saved preferences. Before initialisation, a PermissionManager
 * built from the init-before data checks the agreement. Once that succeeds, it notifies the plugin
 * result listener and pre-fetches a one-tap login token. Account deletion reads the cached init
 * data to choose between the user-center menu and a confirmation dialog, and a successful request
 * leads into deleteAccountSuccess, which closes that menu and reports success. Session state is
 * read from and written to the shared TwBaseInfo.gSessionObj, and several dialogs are deduplicated
 * by looking up their fragment tags first.
 */
package com.eltator.gamesdk.eventlistener;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.landebex.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.PluginListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.dialog.AgreementDialog;
import com.eltator.gamesdk.dialog.AntiAddictionTipsDialog;
import com.eltator.gamesdk.dialog.PictureDialog;
import com.eltator.gamesdk.dialog.UpdateDialog;
import com.eltator.gamesdk.dialog.WebDialog;
import com.eltator.gamesdk.internal.com.PayState;
import com.eltator.gamesdk.internal.proguard.PermissionManager;
import com.eltator.gamesdk.internal.eltator.AuthenticationDialog2;
import com.eltator.gamesdk.internal.eltator.ControlCenter;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.proguard.FloatBuoyPopup;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.FileManagerUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.widget.LoadingDialog;
import com.google.gson.Gson;

/**
 * Each override shows its dialogs through the given Activity's fragment manager, so callers must
 * pass an Activity that can still commit fragments.
 */
public class TwPluginListener extends PluginListener {
    /**
     * The Activity argument is not stored; the other methods either take their own Activity or
     * fetch one from TwConnectSDK.
     */
    public TwPluginListener(Activity context) {
    }

    /**
     * 初始化之前的接口
     */
    @Override
    public void initBeforeEvent(Activity activity, InitBeforeBean bean) {
       // A fresh manager is built from the init-before bean on each call and is not held in a
       // field here, so the callback registered below is its only link back to this listener.
       PermissionManager mPermissionManager = new PermissionManager(bean);

        // Registered before checkAgreement is called so that a success reported during that call
        // still reaches the listener.
        mPermissionManager.setCallback(new PermissionManager.PermissionCallback() {
            @Override
            public void onPermissionManagerSuccess() {
                // pluginResultListener is inherited from PluginListener and may be unset, so
                // success is forwarded only when one is present; the token pre-fetch below runs
                // either way.
                if (pluginResultListener != null) {
                    pluginResultListener.onAgreementAndPermissionSuccess();
                }
               //获取协议成功后预取号
               TwOneLoginManager.getInstance().getHelper().preGetToken();
            }

        });
        // Starts the agreement check; its result arrives only through the callback above.
        mPermissionManager.checkAgreement();
    }

    @Override
    protected void applyPermission(Activity activity, InitBeforeBean bean) {
        // Uses a separate manager that goes straight to the permission check, with no agreement
        // step and no callback.
        PermissionManager permissionManager = new PermissionManager(bean);
        permissionManager.startPermissionCheck();
    }

    /**
     * 显示协议
     */
    @Override
    protected void showAgreement(Activity activity, final InitBeforeBean bean) {
        // The dialog is shown only when the agreement data is present all the way down and its
        // window switch equals 1; a null bean, missing data or a switch of 0 logs an error and
        // returns.
        if (bean == null
                || bean.getData() == null
                || bean.getData().getUserOnceDetail() == null
                || bean.getData().getUserOnceDetail().getWinSwitch() != 1) {
            LogUtil.e("协议数据为 null 或没开启");
            return;
        }
        AgreementDialog agreementDialog = new AgreementDialog();
        agreementDialog.setData(bean.getData());
        // Both button handlers are empty here, so whatever happens on accept or decline is up to
        // AgreementDialog itself.
        agreementDialog.setAgreementCallback(new AgreementDialog.AgreementCallback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
            }
        });
        // Not cancelable, so the back key or an outside tap cannot dismiss the agreement; only a
        // button can.
        agreementDialog.setCancelable(false);
        agreementDialog.show(activity.getFragmentManager(), "TwTemporaryAgreementDialog2");
    }

    /**
     * 显示版本更新
     */
    @Override
    public void showUpdate(Activity activity, VersionUpdateBean version) {
        // version and its data are dereferenced without checks, so callers must pass a bean whose
        // data is set.
        UpdateDialog dialog = new UpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("UpdateTip", version.getData().getUpdateTip());
        bundle.putString("downloadPath", version.getData().getDownloadPath());
        bundle.putString("versionName", version.getData().getSdkVersionName());
        bundle.putString("UpdateType", version.getData().getUpdateType());
        // The download type uses the dialog's own key constant, while the other four values use
        // literal keys.
        bundle.putString(UpdateDialog.DOWNLOAD_TYPE_KEY, version.getData().getDownloadType());
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), "versionUpdateDialog");
    }

    /**
     * 显示公告弹窗
     */
    @Override
    public void showAnnouncement(Activity activity, AnnouncementBean announcementBean) {
        // The before item takes precedence, so when both items exist only getBfItem is shown. If
        // neither exists the method returns early, which also skips the cancellation tip below. A
        // null data object, by contrast, falls through to that tip.
        if (announcementBean.getData() != null) {
            AnnouncementBean.Data.Item item = null;
            if (announcementBean.getData().getBfItem() != null) {
                item = announcementBean.getData().getBfItem();
            } else if (announcementBean.getData().getAfItem() != null) {
                item = announcementBean.getData().getAfItem();
            }
            if (item == null) {
                return;
            }
            // Only items with show equal to 1 are displayed: type 1 opens a web page, type 2 a
            // picture, and any other type shows nothing.
            if (item.getShow() == 1) {
                if (item.getType() == 1) {
                    //显示公告网页
                    WebDialog webDialog = new WebDialog();
                    // The item URL is passed as the fragment tag, not as an argument.
                    webDialog.show(activity.getFragmentManager(), item.getUrl());
                } else if (item.getType() == 2) {
                    //显示公告图片
                    PictureDialog pictureDialog = new PictureDialog();
                    Bundle bundle = new Bundle();
                    // The aspect ratio travels in the arguments bundle, while the URL again goes
                    // in as the tag.
                    bundle.putFloat("aspect_ratio", item.getAspectRatio());
                    pictureDialog.setArguments(bundle);
                    pictureDialog.setCancelable(false);
                    pictureDialog.show(activity.getFragmentManager(), item.getUrl());
                }
            }
        }
        //显示注销审核中提示
        try {
            // Any exception in this block, such as a missing session bean, is only printed, so a
            // failure here does not propagate out of the announcement call.
            LoginInfoBean data = TwBaseInfo.gSessionObj.getInfoBean();
            // The tip appears only when the cancel-reset flag equals 1, and its text is the
            // cancel-reset message from the same login bean.
            if (data.getData() != null && data.getData().getCancelResetLogin() == 1) {
                final TwCommomDialog twCommomDialog = new TwCommomDialog();
                twCommomDialog.setContent(TwBaseInfo.gSessionObj.getInfoBean().getData().getCancelResetMsg())
                        .setShowOneBtn(true).setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        twCommomDialog.dismiss();
                    }
                }).show(activity.getFragmentManager(), "commonTips");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void sdkDeleteAccount(final Activity activity, TwUser twUser, InitBeforeBean bootstrapBean) {//进入注销
        // Cached init JSON is read from preferences under INITLOGINDATA. An empty value or a parse
        // failure leaves initBeanV2 null, which routes to the confirmation dialog in the outer
        // else branch.
        String data = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        InitBean initBeanV2 =null;
        try{
            if(!TextUtils.isEmpty(data)){
                initBeanV2=JsonUtils.fromJson(data,InitBean.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        String cang = TwBaseInfo.gChannelId;
        // gChannelId is dereferenced directly and must be non-null. For example, channel "1" with
        // showBuoy 0 opens the user-center menu; channel "1" with any other showBuoy value, or any
        // other channel, leads to the confirmation dialog.
        if (cang.equals("1") && initBeanV2 != null && initBeanV2.getData() != null&&initBeanV2.getData().getUiConfig()!=null) { //用户中心
            if (initBeanV2.getData().getUiConfig().getShowBuoy() == 0) {
                com.eltator.gamesdk.internal.usercenter.proguard.HomeMenuDialog homeMenuDialog =
                        new com.eltator.gamesdk.internal.usercenter.proguard.HomeMenuDialog();
                Bundle bundle = new Bundle();
                bundle.putString("child_jump", "delete_account");
                homeMenuDialog.setArguments(bundle);
                // The HomeMenuDialogFragment tag is what deleteAccountSuccess looks up later to
                // dismiss this menu.
                homeMenuDialog.show(activity, "HomeMenuDialogFragment");
            } else {
                // Returns silently when the logout details are missing or their window switch is
                // 0; bootstrapBean itself must be non-null.
                if (bootstrapBean.getData() == null) return;
                if (bootstrapBean.getData().getLogoutDetail() == null) return;
                final InitBeforeBean.DataDTO.LogOutDetailDTO logOutDetailDTO = bootstrapBean.getData().getLogoutDetail();
                if (logOutDetailDTO.getWinSwitch() == 0) return;
                final TwCommomDialog commomDialog = new TwCommomDialog();
                commomDialog.setTitle(logOutDetailDTO.getGameTitle());
                commomDialog.setContent(logOutDetailDTO.getGameText());
                // Type 2 shows a two-button confirmation whose right button performs the deletion.
                // Any other type shows a single acknowledgement button and deletes nothing.
                if (logOutDetailDTO.getType() == 2) {
                    commomDialog.setShowOneBtn(false);
                    commomDialog.setLeftBtnText("取消");
                    commomDialog.setRightBtnText("确认账号注销");
                    commomDialog.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmation is dismissed and a loading dialog is shown before
                            // the request, and each callback cancels the loading dialog before
                            // doing anything else.
                            commomDialog.dismiss();
                            TwLoadingDialog.showDialogForLoading(activity);
                            // The uid and session id are read from the shared session at click
                            // time, not when the dialog was built.
                            AccessRepository.provide().deleteAccount(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {
                                @Override
                                public void onRequestSuccess(BaseDataV2 baseDataV2) {
                                    TwLoadingDialog.cancelDialogForLoading();
                                    // The commit text from the logout details becomes the message
                                    // of the success dialog.
                                    deleteAccountSuccess(activity, logOutDetailDTO.getCommitText(), baseDataV2);
                                }

                                @Override
                                public void onDataNotAvailable(int requestCode, String errorMsg) {
                                    TwLoadingDialog.cancelDialogForLoading();
                                    // On failure only a toast with the code and message is shown;
                                    // no listener is notified.
                                    ToastUtils.toastShow(activity, "错误码：" + requestCode + "  " + errorMsg);
                                }
                            });
                        }
                    });
                } else {
                    commomDialog.setLeftBtnText("确定");
                    commomDialog.setShowOneBtn(true);
                }
                commomDialog.show(activity.getFragmentManager(), "deleteAccount1");
            }
        } else {
            // Same flow as the branch above; it is reached when the channel is not "1" or the
            // cached init data or its UI config is unusable.
            if (bootstrapBean.getData() == null) return;
            if (bootstrapBean.getData().getLogoutDetail() == null) return;
            final InitBeforeBean.DataDTO.LogOutDetailDTO logOutDetailDTO = bootstrapBean.getData().getLogoutDetail();
            if (logOutDetailDTO.getWinSwitch() == 0) return;
            final TwCommomDialog commomDialog = new TwCommomDialog();
            commomDialog.setTitle(logOutDetailDTO.getGameTitle());
            commomDialog.setContent(logOutDetailDTO.getGameText());
            if (logOutDetailDTO.getType() == 2) {
                commomDialog.setShowOneBtn(false);
                //删除账号
                commomDialog.setLeftBtnText("取消");
                commomDialog.setRightBtnText("确认账号注销");
                commomDialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commomDialog.dismiss();
                        TwLoadingDialog.showDialogForLoading(activity);
                        AccessRepository.provide().deleteAccount(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {
                            @Override
                            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                                TwLoadingDialog.cancelDialogForLoading();
                                deleteAccountSuccess(activity, logOutDetailDTO.getCommitText(), baseDataV2);
                            }

                            @Override
                            public void onDataNotAvailable(int requestCode, String errorMsg) {
                                TwLoadingDialog.cancelDialogForLoading();
                                ToastUtils.toastShow(activity, "错误码：" + requestCode + "  " + errorMsg);
                            }
                        });
                    }
                });
            } else {
                commomDialog.setLeftBtnText("确定");
                commomDialog.setShowOneBtn(true);
            }
            commomDialog.show(activity.getFragmentManager(), "deleteAccount1");
        }
    }

    @Override
    public void thirdSDKLoginSuccessHandle(LoginInfoBean loginInfoBean) {
        // Saves the account name and password to the on-device login list with the remember flag
        // set to true, then makes the bean the session's login info; loginInfoBean.getData() must
        // be non-null throughout.
        LoginInfoUtils.addLoginInfoToSDCard(TwConnectSDK.getInstance().getActivity(), loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true);
        TwBaseInfo.gSessionObj.setInfoBean(TwConnectSDK.getInstance().getActivity(), loginInfoBean);
        //添加登录窗日志
        Boom.create("login").message(new Gson().toJson(loginInfoBean)).endEvent();
        // Both preference flags are set to true, matching the true flag passed when the
        // credentials were saved.
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "isautologin", true);
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "savepsd", true);
        // Hands off to the login controller with login type "1" plus the cancel-reset and fcm
        // fields taken from the same bean.
        LoginController.getInstance().showLoginSuccess(TwConnectSDK.getInstance().getActivity(), loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true, "1", loginInfoBean.getData().getCancelResetLogin(), loginInfoBean.getData().getCancelResetMsg(), loginInfoBean.getData().isFcm());
    }


    public void deleteAccountSuccess(final Activity activity, String meg, BaseDataV2 baseDataV2) {
        // Looks up the user-center menu by the tag used in sdkDeleteAccount; the menu is absent on
        // the paths that show only a dialog, hence the null check.
        DialogFragment mHomeMenuDialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        if (mHomeMenuDialog != null) {
            mHomeMenuDialog.dismiss();
        }
        final TwCommomDialog twCommomDialog = new TwCommomDialog();
        // Not cancelable and has a single button, so the success listener fires only when the user
        // taps it.
        twCommomDialog.setDiaCancelable(false).setContent(meg).setShowOneBtn(true).setLeftBtnText("确 定").setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twCommomDialog.dismiss();
                SDKPlugin.getInstance().getPluginResultListener().onDeleteAccountSuccess();
            }
        }).show(activity.getFragmentManager(), "deleteSuccess");
    }

    @Override
    protected void sdkLogin(Activity activity, String sdkLoginType) {
        // Delegates entirely to the LoginController singleton with the requested login type.
        LoginController.getInstance().startLogin(activity, sdkLoginType);
    }

    @Override
    protected void sdkPay(Activity activity, TWPayParams twPayParams, TWOrder twOrderBean) {
        // The server order's id and voucher are written onto the caller's pay params in place
        // before the pay dialog receives them.
        twPayParams.setOrderID(twOrderBean.getOrderId());
        twPayParams.setVoucher(twOrderBean.getVoucher());
        ControlCenter.getInstance().showPayDialog(activity, twPayParams);
    }

    @Override
    protected void showErrorDialogTips(final Activity activity, String tips) {
        // Skips showing when a dialog tagged onAuthResult is already visible, so repeated errors
        // do not stack; an existing but hidden one does not block a new dialog.
        Fragment mOnAuthResultDialog = activity.getFragmentManager().findFragmentByTag("onAuthResult");
        if (mOnAuthResultDialog == null || !mOnAuthResultDialog.isVisible()) {
            final TwCommomDialog twCommomDialog = new TwCommomDialog();
            // Adds a hidden gesture on the title: taps less than 600 ms apart keep counting, and a
            // longer gap resets the count to zero.
            twCommomDialog.setContent(tips).setShowOneBtn(true).setDiaCancelable(false).setClickTitleListern(new View.OnClickListener() {
                public long startClickTime = 0; // 重置点击开始
                int clickCount = 0; // 点击次数

                @Override
                public void onClick(View v) {
                    long endClickTime = System.currentTimeMillis();
                    // Trace: tap 1 stores the time and sets the count to 1. Each quick tap after
                    // that raises the count, and at 4 a warning toast appears. Tap 6 deletes the
                    // local agent and site ids and closes the dialog. A gap of 600 ms or more
                    // zeroes both fields without counting that tap, so the next tap starts again
                    // at 1.
                    if (startClickTime <= 0) {// 初始状态，或者快速点击超时
                        startClickTime = System.currentTimeMillis();
                        clickCount++;// 增加点击次数
                    } else if (endClickTime - startClickTime < 600) {// 600毫秒内快速点击
                        // The start time moves forward on each counted tap, so the 600 ms limit
                        // applies between consecutive taps, not to the whole sequence.
                        startClickTime = System.currentTimeMillis();
                        clickCount++;// 增加点击次数
                        // Counts of 2, 3 and 5 only update the state.
                        if (clickCount == 6) {
                            FileManagerUtils.delLocalAgentId(activity);//清空广告位
                            FileManagerUtils.delLocalSiteId(activity);//清空渠道位
                            Toast.makeText(activity, "您已删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                            twCommomDialog.dismiss();
                        } else if (clickCount == 4) {
                            Toast.makeText(activity, "您即将删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                        }
                    } else {// 超过600毫秒，重置点击次数为0，同时重置点击开始时间为0
                        startClickTime = 0;
                        clickCount = 0;
                    }
                }
            }).show(activity.getFragmentManager(), "onAuthResult");
        }
    }


    @Override
    protected void showUserCenterDialog(Activity activity) {
    }

    @Override
    protected void initFloatView(Activity activity) {
        // Only the Activity given here reaches the popup singleton; showFloatView and
        // destroyFloatView ignore their Activity argument.
        FloatBuoyPopup.getInstance().attachTo(activity);
    }

    @Override
    protected void showFloatView(Activity activity) {
        FloatBuoyPopup.getInstance().showFloatWindow();
    }

    @Override
    protected void destroyFloatView(Activity activity) {
        FloatBuoyPopup.getInstance().release();
    }

    @Override
    protected void showBindPhoneDialog(final Activity activity) {
        LoadingDialog.show(activity);
        // Sends the price and order id held in PayState's static fields, with the price turned
        // into a string by concatenation; both callbacks close the loading dialog.
        BusinessRepository.provide().checkRequestBindPhone(PayState.price + "", PayState.orderId, new com.eltator.gamesdk.data.source.business.Contract.GetBindPhoneCallBack() {
            @Override
            public void onBindPhoneData(CheckBindPhoneBean checkBindPhoneBean) {
                LoadingDialog.dismiss();
                //dialog tips
                if (checkBindPhoneBean.getData() != null && checkBindPhoneBean.getData().getDataTips() != null
                        && checkBindPhoneBean.getData().getPlayero().equals("dialog")) {
                    // Reached only when data and tips are present and playero equals "dialog"; for
                    // any other value the loading dialog closes and nothing else is shown.
                    com.eltator.gamesdk.internal.usercenter.proguard.BindPhoneTipsDialog bindPhoneTipsDialog =
                            new com.eltator.gamesdk.internal.usercenter.proguard.BindPhoneTipsDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("check_bind_phone", checkBindPhoneBean.getData().getDataTips());
                    bindPhoneTipsDialog.setArguments(bundle);
                    bindPhoneTipsDialog.show(activity, "BindPhoneTipsDialog");
                }
            }

            @Override
            public void onDataNotAvailable(int requestCode, String errorMsg) {
                // A failed check just closes the loading dialog and shows no message.
                LoadingDialog.dismiss();
            }
        });

    }

    @Override
    protected void showAntiAddictionTips(Activity activity, AntiOauthContent content, String buttonCommitTitle) {
        // Delegates to the dialog's static show with the content and the commit button title.
        AntiAddictionTipsDialog.show(activity, content, buttonCommitTitle);
    }

    @Override
    protected void showAuthenticationDialog(Activity activity, boolean verifyText) {
        AuthenticationDialog2.newInstance("", verifyText)
                .show(activity.getFragmentManager(), "twAuthenticationDialog");
    }

    @Override
    protected void loginOverdue(final Activity activity) {
        // As in showErrorDialogTips, a visible dialog with the loginOverdueDialog tag suppresses
        // duplicates from repeated calls.
        Fragment mLoginOverdueDialog = activity.getFragmentManager().findFragmentByTag("loginOverdueDialog");
        if (mLoginOverdueDialog == null || !mLoginOverdueDialog.isVisible()) {
            final TwCommomDialog twCommomDialog = new TwCommomDialog();
            // The dialog cannot be cancelled, so the only way out is its button, which logs out
            // through TwConnectSDK using the same Activity.
            twCommomDialog.setDiaCancelable(false).setContent("登录过期，请重新登录").setShowOneBtn(true).setLiftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    twCommomDialog.dismiss();
                    TwConnectSDK.getInstance().sdkLogout(activity);
                }
            }).show(activity.getFragmentManager(), "loginOverdueDialog");
        }
    }
}
