/*
 * Drives the SDK login flow. startLogin either runs an automatic login from stored credentials or
 * adds the manual login dialog fragment. Both the automatic path and loginWithAccount call
 * loginByAccount on the access repository and, on success, store the result in the shared
 * TwBaseInfo session before calling showLoginSuccess. showLoginSuccess closes the login UI, may
 * save the credentials, shows a welcome toast, passes a JSON payload to the plugin result listener
 * and may open an authentication dialog. One lazily created instance keeps the account-loading
 * popup between automatic-login attempts.
 */
package com.eltator.gamesdk.internal.eltator;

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
import com.eltator.gamesdk.dialog.com.DualActionCallback;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.model.DialogDataTipsBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.proguard.FloatBuoyPopup;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.eltator1.AccountLoadingPopup;
import com.eltator.gamesdk.eltator2.XGameLoginDialog;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * 登录流程管理类，处理登录相关业务逻辑
 */
public class LoginController {
    /**
     * Single shared controller, created on the first getInstance call and returned on every later
     * one.
     */
    private static LoginController instance = null;
    /**
     * Popup shown during automatic login. It is kept on the controller so that later autoLogin
     * calls reuse it instead of building a new one.
     */
    private AccountLoadingPopup loginDialog;

    public static LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    public void handleLoginResult(Activity activity, String username, String password,
                                  boolean isRemember, String typeInit, LoginReturn FloadSuccess) {
    }

    /**
     * Shows a dialog with one button, using the bean's message as content and its button's
     * user_back text as the label. Clicking the button only dismisses the dialog. The bean and its
     * button object must be non-null.
     */
    public void showTipsDialog(Activity activity, DialogDataTipsBean dialogDataTipsBean) {
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setShowOneBtn(true);
        dialog.setDisplayType(1);
        dialog.setContentTextSize(12);
        dialog.setContent(dialogDataTipsBean.getMsge());
        dialog.setLeftBtnText(dialogDataTipsBean.getButton().getUser_back());
        dialog.setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(activity.getFragmentManager(), "loginCommonDialog");
    }

    /**
     * 显示登录成功页面
     *
     * @param activity        当前Activity
     * @param username        用户名
     * @param password        密码
     * @param isRemember      是否记住密码
     * @param typeInit        登录类型初始化标识
     */
    public void showLoginSuccess(final Activity activity, String username, String password, boolean isRemember, String typeInit, int CancelResetLogin, String CancelResetMsg, boolean isMinor) {
        // Stops when the activity is gone. Because && binds tighter than ||, the API-level test
        // guards only the isDestroyed call, which does not exist before API 17.
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        if (TwBaseInfo.gSessionObj != null) {
            // The fcm string becomes the authentication code, and an empty value gives 0. For
            // example, "1" gives 1, while a non-numeric string makes parseInt throw
            // NumberFormatException.
            TwConnectSDK.getInstance().getAuthenticationBean().setCode(
                    TextUtils.isEmpty(TwBaseInfo.gSessionObj.getFcm()) ? 0 : Integer.parseInt(TwBaseInfo.gSessionObj.getFcm())
            );
            TwConnectSDK.getInstance().getAuthenticationBean().setAge(TwBaseInfo.gSessionObj.getAge());
        }

        final String mAgentId = CommonFunctionUtils.getAgentId(activity);
        final String mSiteId = CommonFunctionUtils.getSiteId(activity);
        LoginDialogState.clear(activity);

        LogUtil.i("mAgentId = " + mAgentId);
        LogUtil.i("mSiteId = " + mSiteId);
        final String uuid = Util.getDeviceParams(activity);

        // The global loading dialog and the fragment tagged logindialog are closed before the
        // toast appears. dismissAllowingStateLoss avoids an IllegalStateException when the
        // activity has already saved its state.
        LoadingDialog.dismiss();
        // 关闭登录对话框
        BaseDialogFragment loginDialogFragment = (BaseDialogFragment) activity.getFragmentManager().findFragmentByTag("logindialog");
        if (loginDialogFragment != null) {
            loginDialogFragment.dismissAllowingStateLoss();
        }

        // 保存登录信息
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && (typeInit.equals("1") || typeInit.equals("68") || ChannelControlManager.getChannleConfigured() == 1)) {
            LogUtil.e("save account");
            LoginInfoUtils.addLoginInfoToSDCard(activity, username, password, isRemember);
        }

        // 显示登录成功提示
        View layout = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_dialog_swiaccountloading"), null);
        TextView dialog_mes3_tv = (TextView) layout.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_loading_text"));
        // The greeting wraps the username argument, not the session name. For example, username
        // "amy" yields 亲爱的amy,欢迎回来.
        dialog_mes3_tv.setText("亲爱的" + username + ",欢迎回来");
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        //设置Toast要显示的view
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

        // 构建登录返回数据并回调
        final String logininfo = buildLoginJson(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), uuid, mAgentId, mSiteId);
        // The plugin listener receives the JSON string together with the unchanged typeInit value.
        SDKPlugin.getInstance().getPluginResultListener().onLoginSuccess(logininfo, typeInit);

        // The authentication dialog opens only when isMinor is false. Both callers pass the login
        // data's isFcm value for this parameter.
        if (!isMinor) {
            AuthenticationDialog2 authenticationDialog = AuthenticationDialog2.newInstance("");
            authenticationDialog.show(activity.getFragmentManager(), "authenticationDialog");
        }
    }

    /**
     * 构建登录返回的JSON字符串
     *
     * @param uname     用户名
     * @param sessionId 会话ID
     * @param uuid      设备UUID
     * @param agentId   代理ID
     * @param siteId    站点ID
     * @return 登录信息JSON字符串
     */
    private String buildLoginJson(String uname, String sessionId, String uuid, String agentId, String siteId) {
        // Builds a fresh object each call with six keys, and platflag is always "1". With
        // org.json, putting a null value removes that key, so a null argument is simply absent
        // from the output. For example, uname "u1" and sessionId "s9" give
        // {"openid":"u1","sessionid":"s9",...}.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("openid", uname);
            jsonObj.put("sessionid", sessionId);
            jsonObj.put("uuid", uuid);
            jsonObj.put("agent_id", agentId);
            jsonObj.put("site_id", siteId);
            jsonObj.put("platflag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * 用户名密码登录
     *
     * @param context    上下文
     * @param username   用户名
     * @param password   密码
     * @param isRemember 是否记住密码
     * @param typeInit   登录类型初始化标识
     */
    public void loginWithAccount(final Context context, final String username, final String password, final boolean isRemember, final String typeInit) {
        String sessionid = "" + SPUtils.get(TwBaseInfo.gContext, "sessionid", "");

        try {
            // On success, this sets LoginDialogState.loggedIn, stores the bean in the session and
            // calls showLoginSuccess, then shows the register-success dialog. Both the success
            // handler and that dialog cast the context to Activity. On failure, only the server
            // message is shown as a toast.
            AccessRepository.provide().loginByAccount(username, password, new Contract.LoginCallback() {
                @Override
                public void onLoginSuccess(LoginInfoBean loginBean) {
                    LoginDialogState.loggedIn = true;
                    TwBaseInfo.gSessionObj.setInfoBean(context, loginBean);
                    showLoginSuccess((Activity) context, username, password, isRemember, typeInit, loginBean.getData().getCancelResetLogin(), loginBean.getData().getCancelResetMsg(), loginBean.getData().isFcm());
                    RegisterSuccessDialog.showDialog((Activity) context, username, password, loginBean.getData().getUname(), "" + loginBean.getData().getUid());
                }

                @Override
                public void onLoginFail(int code, String msg, String username, String password) {
                    ToastUtils.toastShow(TwBaseInfo.gContext, msg);
                }
            });
        } catch (Exception e) {
            // This catches only exceptions thrown while starting the request. Exceptions thrown
            // later inside the callbacks are not handled here.
            e.printStackTrace();
        }
    }

    /**
     * 开始游戏登录流程
     *
     * @param activity  当前Activity
     * @param typeFloat 登录类型
     */
    public void startLogin(Activity activity, String typeFloat) {
        LogUtil.e("twlogincontrol  login");

        // The floating buoy is released before either branch runs, so it does not stay on screen
        // during login.
        FloatBuoyPopup.getInstance().release();

        // 如果之前有登录过且自动登录为true，选择自动登录，否则手动登录
        if ((Boolean) SPUtils.get(activity, "isautologin", false) &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account")) &&
                !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_password"))) {
            autoLogin(activity, typeFloat);
        } else {
            // Clears the stored login_type, using the SDK's current activity rather than the
            // activity argument.
            SPUtils.put(TwConnectSDK.getInstance().getActivity(), "login_type", "");
            FragmentManager fragmentManager = activity.getFragmentManager();
            BaseDialogFragment loginDialogFragment = createLoginDialog(fragmentManager, activity);
            showLoginDialog(fragmentManager, loginDialogFragment);
        }
    }

    /**
     * 创建登录对话框Fragment
     *
     * @param fragmentManager FragmentManager
     * @param context         上下文
     * @return 登录对话框Fragment实例
     */
    private BaseDialogFragment createLoginDialog(FragmentManager fragmentManager, Activity context) {
        // Reuses a fragment already tagged logindialog. Otherwise it creates the XGame or the
        // standard dialog and makes it non-cancelable when the ELTATOR_LOGIN_UNCANCELABLE
        // meta-data flag is true.
        BaseDialogFragment loginDialogFragment = (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
        if (loginDialogFragment == null) {
            if (TwConnectSDK.getInstance().isUseXGameSDK()) {
                loginDialogFragment = new XGameLoginDialog();
            } else {
                loginDialogFragment = new LoginDialog2();
            }
            loginDialogFragment.setCancelable(!TWHttpUtils.getBooleanFromMateData(context, "ELTATOR_LOGIN_UNCANCELABLE"));
        }
        return loginDialogFragment;
    }

    /**
     * 显示登录对话框
     *
     * @param fragmentManager    FragmentManager
     * @param loginDialogFragment 登录对话框Fragment
     */
    private void showLoginDialog(FragmentManager fragmentManager, BaseDialogFragment loginDialogFragment) {
        // Adds only a fragment that is not yet added, not visible and not being removed, so a
        // reused dialog is never added twice.
        if (loginDialogFragment != null && !loginDialogFragment.isAdded() && !loginDialogFragment.isVisible() && !loginDialogFragment.isRemoving()) {
            // On N and later, commitNowAllowingStateLoss applies the add at once. Earlier versions
            // commit and then call executePendingTransactions to get the same immediate effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fragmentManager.beginTransaction().add(loginDialogFragment, "logindialog").commitNowAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().add(loginDialogFragment, "logindialog").commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
    }

    /**
     * 自动登录流程
     *
     * @param activity  当前Activity
     * @param typeFloat 登录类型
     */
    private void autoLogin(final Activity activity, final String typeFloat) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The popup is built once, with the first activity passed in, and later calls reuse it
        // even when a different activity is passed.
        if (loginDialog == null) {
            loginDialog = new AccountLoadingPopup(activity);
        }

        // The listener is installed and the popup shown only when it is not already showing, so
        // repeated startLogin calls do not stack popups.
        if (!loginDialog.isShowing()) {
            loginDialog.setListener(new DualActionCallback() {
                @Override
                public void onConfirm() {
                    // Credentials are read again from storage when the user confirms, not captured
                    // when the popup opened.
                    final String username = TwUtils.getStringKeyForValue(activity, "eltator_account");
                    final String password = TwUtils.getStringKeyForValue(activity, "eltator_password");
                    if (password.length() == 32) {
                    }

                    AccessRepository.provide().loginByAccount(username, password, new Contract.LoginCallback() {
                        @Override
                        public void onLoginSuccess(LoginInfoBean aLoginInfoBean) {
                            // 该错误码带有需要展示的弹框（服务端要求验证身份，尚未登录）
                            if (aLoginInfoBean.getErrorCode() == 30050020 && aLoginInfoBean.getData() != null) {
                                LoginErrorHandleDialog dialog = new LoginErrorHandleDialog();
                                dialog.setAccountInfo(username, password, aLoginInfoBean.getData().getDialog());
                                dialog.show(activity, "LoginErrorHandleDialog");
                                return;
                            }
                            // Reached only when the error-code branch above did not return, so the
                            // session is filled only for a completed login.
                            TwBaseInfo.gSessionObj.setInfoBean(activity, aLoginInfoBean);
                            // isRemember is passed as true because these credentials were read
                            // from storage.
                            showLoginSuccess(activity, username, password, true, typeFloat, aLoginInfoBean.getData().getCancelResetLogin(), aLoginInfoBean.getData().getCancelResetMsg(), aLoginInfoBean.getData().isFcm());
                        }

                        @Override
                        public void onLoginFail(int code, String msg, String message, String desc) {
                            // On failure, the loading dialog is closed and msg is shown as a
                            // toast. This code does not show the popup again.
                            LoadingDialog.dismiss();
                            ToastUtils.toastShow(activity, msg);
                        }
                    });
                }

                @Override
                public void onCancel() {
                    // Cancelling turns off isautologin before restarting startLogin. With the flag
                    // now false, that call takes the manual dialog branch.
                    FloatBuoyPopup.getInstance().release();
                    SPUtils.put(activity.getApplication(), "isautologin", false);
                    startLogin(activity, typeFloat);
                }
            });
            // Touches outside the popup do not dismiss it, so the user must confirm or cancel.
            loginDialog.setOutsideTouchable(false);
            loginDialog.show();
        }
    }
}
