/*
 * Drives the SDK's account login on Android. Each public entry point (login, qudao_login,
 * twTencentLogin) first removes the float view. It then either auto-logs in, when the
 * "isautologin" flag and a stored account and password are present, or adds a login dialog
 * fragment under the shared tag "logindialog". Auto-login shows an AccountLoadingPopup: confirming
 * calls AccessRepository.loginByAccount, and cancelling clears the flag and re-enters login.
 * Successful logins end in startFloatViewService, which closes the login UI, may save credentials,
 * shows a welcome toast and passes a JSON parameter to the plugin's result listener.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.dialog.LoginDialogState;
import com.eltator.gamesdk.dialog.TwLoginDialog_qudao;
import com.eltator.gamesdk.dialog.TwLoginDialog_tencent;
import com.eltator.gamesdk.dialog.com.DualActionCallback;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.model.DialogDataTipsBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.eltator1.AccountLoadingPopup;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import org.json.JSONObject;

public class TwLoginControl {
    /**
     * Shared instance, created on the first call to getInstance; every entry point is reached
     * through it.
     */
    private static TwLoginControl mLoginControl;
    /**
     * Auto-login popup plus the activity it was built for; initAutoLogin compares the two and
     * rebuilds the popup when the activity changes.
     */
    private AccountLoadingPopup mTwSwiAccountLoadingPop;
    private Activity mTwSwiAccountLoadingPopActivity;

    public static TwLoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new TwLoginControl();
        }

        return mLoginControl;
    }

    /**
     * Tencent variant of qudao_login with the same auto-login test; the fallback dialog is a
     * TwLoginDialog_tencent.
     */
    public void twTencentLogin(Activity activity,String channelId){

        TwFloatView.getInstance().onDestroyFloatView();
        // All three conditions must hold: flag true, non-empty stored account and non-empty stored
        // password; for example a saved account with an empty password falls through to the
        // dialog.
        if ((boolean) SPUtils.get(activity, "isautologin", false) &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account")) &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_password"))) {
            initAutoLogin(activity,channelId);
        } else {
            FragmentManager fm = activity.getFragmentManager();
            // An existing fragment under the shared tag is reused; since it is already added,
            // showLoginDialog then skips it instead of adding a duplicate.
            BaseDialogFragment dialog = (BaseDialogFragment) fm.findFragmentByTag("logindialog");
            if (dialog == null) {
                dialog = new TwLoginDialog_tencent();
                // Cancelable unless the manifest meta-data ELTATOR_LOGIN_UNCANCELABLE reads true;
                // a true value gives setCancelable(false).
                dialog.setCancelable(!TWHttpUtils.getBooleanFromMateData(activity,"ELTATOR_LOGIN_UNCANCELABLE"));
            }
            showLoginDialog(fm, dialog);
        }
    }

    /**
     * Returns the fragment already registered as "logindialog", or a new LoginDialog with the same
     * cancelable rule; called from login.
     */
    private BaseDialogFragment ObtainTwLoginDialog(FragmentManager fm, Activity activity) {
        BaseDialogFragment dialog = (BaseDialogFragment) fm.findFragmentByTag("logindialog");
        if (dialog == null) {
            dialog = new LoginDialog();
            dialog.setCancelable(!TWHttpUtils.getBooleanFromMateData(activity,"ELTATOR_LOGIN_UNCANCELABLE"));
        }
        return dialog;
    }

    /**
     * 渠道登录接口
     */
    public void qudao_login(Activity activity,String channelId) {
        TwFloatView.getInstance().onDestroyFloatView();
        // Logs the auto-login flag and the stored account before the branch below.
        LogUtil.i((boolean) SPUtils.get(activity, "isautologin", false) + "----" + TwUtils.getStringKeyForValue(activity, "eltator_account"));
        if ((boolean) SPUtils.get(activity, "isautologin", false) &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account")) &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_password"))) {
            initAutoLogin(activity,channelId);
        } else {
            FragmentManager fm = activity.getFragmentManager();
            BaseDialogFragment dialog = (BaseDialogFragment) fm.findFragmentByTag("logindialog");
            if (dialog == null) {
                dialog = new TwLoginDialog_qudao();
                dialog.setCancelable(!TWHttpUtils.getBooleanFromMateData(activity, "ELTATOR_LOGIN_UNCANCELABLE"));
            }
            showLoginDialog(fm, dialog);
        }
    }

    /**
     * 登录接口
     *
     * @param activity
     */
    public void login(final Activity activity, final String channelId) {
        LogUtil.e("twlogincontrol  login");
        TwFloatView.getInstance().onDestroyFloatView();
        // Adds a fourth condition to the other entry points: the stored account must also exist in
        // the SD-card login store, otherwise the dialog is shown even with saved credentials.
        if ((boolean) SPUtils.get(activity, "isautologin", false) &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account")) &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_password")) &&
                LoginInfoUtils.isHaveAccountFormSDCard(activity.getApplication(), TwUtils.getStringKeyForValue(activity, "eltator_account"))){
            initAutoLogin(activity,channelId);
        } else {
            FragmentManager fm = activity.getFragmentManager();
            BaseDialogFragment dialog =  ObtainTwLoginDialog(fm, activity);
            showLoginDialog(fm, dialog);


            // Cached init JSON; an empty string skips parsing, and any exception from parsing or a
            // null along the getter chain is caught and printed, leaving the dialog shown.
            String initStr = (String) SPUtils.get(activity, "INITLOGINDATA", "");

            try {
                if (!TextUtils.isEmpty(initStr)) {
                    InitBean initBean = JsonUtils.fromJson(initStr, InitBean.class);
                    if (initBean != null) {
                        initBean.getData().getUiConfig().getRegHidden();
                    }

                    if (initBean != null){
                        initBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Adds the dialog only when it is not already added, visible or being removed, so the tag is
     * never registered twice by this method.
     */
    private void showLoginDialog(FragmentManager fm, BaseDialogFragment dialog) {
        if (dialog != null && !dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            // From API 24 the add is committed synchronously. Older versions commit and then flush
            // with executePendingTransactions, so a following findFragmentByTag("logindialog")
            // sees it. The state-loss variants avoid an exception after onSaveInstanceState.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                fm.beginTransaction().add(dialog, "logindialog").commitNowAllowingStateLoss();
            }else {
                fm.beginTransaction().add(dialog, "logindialog").commitAllowingStateLoss();
							  fm.executePendingTransactions();
            }

        }
    }

    public void prepareStartFloatViewService(Activity activity, String account, String password,
                                             boolean save, String channelId, LoginReturn returnBean) {

    }

    public void showDeviceAuthDialog(Activity activity, String account, String password,
                                     boolean save, String channelId,int code,String uid) {

    }

    /**
     * One-button notice whose text and button label come from dataTipsBean, which must be
     * non-null; the button only dismisses it.
     */
    public void showDataTipsDialog(Activity activity, DialogDataTipsBean dataTipsBean) {
        TwCommomDialog commomDialog = new TwCommomDialog();
        commomDialog.setShowOneBtn(true);
        commomDialog.setDisplayType(1);
        commomDialog.setContentTextSize(12);
        commomDialog.setContent(dataTipsBean.getMsge());
        commomDialog.setLeftBtnText(dataTipsBean.getButton().getUser_back());
        commomDialog.setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commomDialog.dismiss();
            }
        });
        commomDialog.show(activity.getFragmentManager(), "loginCommonDialog");
    }

    /**
     * 打开悬浮层
     *
     * @param activity         当前界面
     * @param account          账号
     * @param password         密码
     * @param save             是否为保存登录信息
     * @param channelId        渠道id
     * @param cancelResetLogin 登录返回的cancelResetLogin
     * @param cancelResetMsg   登录返回的cancelResetMsg
     * @param isAdult          是否成年，未成年时弹出实名认证
     */
    public void startFloatViewService(Activity activity, final String account, final String password,
                                      final boolean save, final String channelId, int cancelResetLogin,
                                      String cancelResetMsg, boolean isAdult) {
        // The whole method does nothing unless the activity exists and is not finishing;
        // isDestroyed is only consulted above API 17, where it exists.
        if (activity != null && !activity.isFinishing()&&!(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1&&activity.isDestroyed())) {
            if (TwBaseInfo.gSessionObj != null) {
                // Copies the session's fcm and age into the connect SDK's authentication bean. An
                // empty fcm becomes 0, and a non-numeric one makes Integer.parseInt throw
                // NumberFormatException.
                TwConnectSDK.getInstance().getAuthenticationBean().setCode(TextUtils.isEmpty(TwBaseInfo.gSessionObj.getFcm()) ? 0 : Integer.parseInt(TwBaseInfo.gSessionObj.getFcm()));
                TwConnectSDK.getInstance().getAuthenticationBean().setAge(TwBaseInfo.gSessionObj.getAge());
            }

            String mAgentId = CommonFunctionUtils.getAgentId(activity);
            String mSiteId = CommonFunctionUtils.getSiteId(activity);

            //登录成功后的
            LoginDialogState.clear(activity);
            LogUtil.i("mAgentId = " + mAgentId);
            LogUtil.i("mSiteId = " + mSiteId);

            String device = Util.getDeviceParams(activity);

            // Closes the loading spinner and the login dialog found by tag, so the login UI is
            // gone before the success callback runs.
            TwLoadingDialog.cancelDialogForLoading();
            BaseDialogFragment baseDialogFragment = (BaseDialogFragment) activity
                    .getFragmentManager().findFragmentByTag("logindialog");
            if (baseDialogFragment != null)
                baseDialogFragment.dismissAllowingStateLoss();

            // Credentials are saved only when both are non-empty and the channel is "1" or "68" or
            // the channel config is 1; for example channel "5" with config 0 saves nothing.
            // channelId must be non-null here.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                if (channelId.equals("1") || channelId.equals("68") || ChannelControlManager.getChannleConfigured() == 1) {
                    LogUtil.e("save account");
                    LoginInfoUtils.addLoginInfoToSDCard(activity, account, password, save);
                }
            }

            String strLogin = "亲爱的" + account + ",欢迎回来";
            // The welcome toast uses a custom layout at the top of the screen, with the account
            // name inserted into the greeting.
            View layout = LayoutInflater.from(activity)
                    .inflate(TwUtils.addRInfo(activity, "layout", "eltator_dialog_swiaccountloading"), null);
            TextView text = layout.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_loading_text"));
            text.setText(strLogin);
            Toast toast = new Toast(activity);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            // 返回登录信息
            String param = getEltatorLoginParam(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), device, mAgentId, mSiteId);
            SDKPlugin.getInstance().getPluginResultListener().onLoginSuccess(param, channelId);

            // For a user who is not an adult, the real-name authentication dialog opens after the
            // success callback has already fired.
            if (!isAdult) {
                AuthenticationDialog dialog = AuthenticationDialog.newInstance("");
                dialog.show(activity.getFragmentManager(), "authenticationDialog");
            }

        }
    }

    /**
     * Builds the login result JSON with a fixed platflag of "1". An exception from put is printed,
     * and the partly filled object is still returned.
     */
    private String getEltatorLoginParam(String uid, String token, String device, String mAgentId, String mSiteId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openid", uid);
            jsonObject.put("sessionid", token);
            jsonObject.put("uuid", device);
            jsonObject.put("agent_id", mAgentId);
            jsonObject.put("site_id", mSiteId);
            jsonObject.put("platflag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Skips a null or finishing activity, and returns early while the popup is showing so a repeat
     * call does not replace its listener.
     */
    private void initAutoLogin(final Activity activity,final String channelId){
        if (activity == null||activity.isFinishing())return;
        if(mTwSwiAccountLoadingPop==null||mTwSwiAccountLoadingPopActivity!=activity){
            mTwSwiAccountLoadingPop = new AccountLoadingPopup(activity);
            mTwSwiAccountLoadingPopActivity = activity;

        }
        if(mTwSwiAccountLoadingPop.isShowing()){
            return;
        }
        mTwSwiAccountLoadingPop.setListener(new DualActionCallback() {
            @Override
            public void onCancel() {
                TwFloatView.getInstance().onDestroyFloatView();
                // Persisting false before calling login makes that call take the dialog branch
                // instead of reopening this popup.
                SPUtils.put(activity.getApplication(), "isautologin", false);
                login(activity,channelId);
            }

            @Override
            public void onConfirm() {
                // Credentials are read again when the user confirms rather than when the popup is
                // built.
                final String uname = TwUtils.getStringKeyForValue(activity, "eltator_account");
                final String psd = TwUtils.getStringKeyForValue(activity, "eltator_password");

                psd.length();

                // A failure cancels the loading dialog and toasts the system message. A success
                // stores the session and continues with save set to true.
                AccessRepository.provide().loginByAccount(uname, psd, new Contract.LoginCallback() {
                    @Override
                    public void onLoginFail(int code, String systemMsg,String businessMsg, String detail) {
                        TwLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(activity,systemMsg);
                    }

                    @Override
                    public void onLoginSuccess(LoginInfoBean loginReturn) {
                        TwBaseInfo.gSessionObj.setInfoBean(activity, loginReturn);
                        startFloatViewService(activity, uname, psd, true, channelId,loginReturn.getData().getCancelResetLogin(),loginReturn.getData().getCancelResetMsg(),loginReturn.getData().isAdult());
                    }
                });
            }

        });
        mTwSwiAccountLoadingPop.setOutsideTouchable(false);
        mTwSwiAccountLoadingPop.show();
    }

    /**
     * Logs in with the given credentials; context must be an Activity because the success path
     * casts it. On success it marks LoginDialogState.loggedIn and stores the session, then starts
     * the float view with save set to isInput and opens RegisterSuccessDialog.
     */
    public void startAutoLogin(final Context context, final String account, final String password,
                               final boolean isInput, final String channelId) {
        String sessionId = "" + SPUtils.get(TwBaseInfo.gContext, "sessionid", "");

        // Only exceptions thrown while loginByAccount is being called are caught here and printed;
        // callback failures are shown as a toast using the global context.
        try {
            AccessRepository.provide().loginByAccount(account, password, new Contract.LoginCallback() {
                @Override
                public void onLoginFail(int code, String systemMsg,String businessMsg, String detail) {
                    ToastUtils.toastShow(TwBaseInfo.gContext, systemMsg);

                }

                @Override
                public void onLoginSuccess(LoginInfoBean loginReturn) {
                    LoginDialogState.loggedIn = true;
                    TwBaseInfo.gSessionObj.setInfoBean(context, loginReturn);
                    startFloatViewService(((Activity)context), account, password, isInput, channelId,loginReturn.getData().getCancelResetLogin(),loginReturn.getData().getCancelResetMsg(),loginReturn.getData().isAdult());
                    RegisterSuccessDialog.startDialog((Activity)context, account, password,loginReturn.getData().getUname(),""+loginReturn.getData().getUid());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
